/*
 * Fetches movie categories from the API and caches them as JSON in preferences. After a fetch that
 * differs from the cache, it posts a tab event. Readers parse the cached JSON, or a built-in JSON
 * list when nothing is cached, and then filter by parent id or look up names by id. Every read
 * re-parses the cached string, so results always reflect the latest fetch.
 */
package com.galvivo.utils;

import android.text.TextUtils;

import com.galvivo.event.TabEvent;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.RespCategory;
import com.galvivo.utils.utils.GsonHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * @description 类型处理中心
 *
 */
public class CategoryHelper {

    /**
     * Created lazily on first access, with no locking.
     */
    private static CategoryHelper instance;
    public static CategoryHelper getInstance() {
        if (instance == null) {
            instance = new CategoryHelper();
        }
        return instance;
    }

    /**
     * 更新电影分类
     */
    public void fetchCategories() {
        BirdApiService.getDataApi()
                .getCategories(BirdFormatUtils.cacheHeaders())
                .compose(RxTransformer.transform())
                .subscribe(new OnHttpStateListener<List<RespCategory>>() {
                    @Override
                    public void onData(List<RespCategory> t) throws Throwable {
                        if (t != null) {
                            // The comparison runs on the full list, before typeMid 2 entries are
                            // removed, while the cache holds the filtered list.
                            boolean changeEvent = hasChanged(t);

                            // 过滤掉 typeMid 为 2 的分类
                            Iterator<RespCategory> iterator = t.iterator();
                            while (iterator.hasNext()) {
                                // The Short 2 is boxed so that equals compares against a Short; an
                                // Integer 2 would never match.
                                if (iterator.next().getTypeMid().equals((short)2)) {
                                    iterator.remove();
                                }
                            }

                            String cacheCate = GsonHelper.getInstance().toJson(t);
                            // The filtered list overwrites the cache whether or not it changed,
                            // and the event is posted only after the new cache is written.
                            DefaultSPTools.getInstance().put(SPConst.categoryCacheKey, cacheCate);
                            if (changeEvent) {
                                // TabEvent(1) tells subscribers to rebuild category tabs.
                                EventBus.getDefault().post(new TabEvent(1));
                            }
                        }
                    }
                });
    }

    /**
     * 判断数据与缓存相比是否有变化
     *
     * @param data 新数据
     */
    private boolean hasChanged(List<RespCategory> data) {
        String cacheData = GsonHelper.getInstance().toJson(data);
        // The fresh JSON doubles as the default, so with no cache present the strings match and no
        // change is reported on the first fetch.
        String oldData = DefaultSPTools.getInstance().get(SPConst.categoryCacheKey, cacheData);
        return !cacheData.equals(oldData);
    }

    public List<RespCategory> getCategories() {
        String cate = DefaultSPTools.getInstance().get(SPConst.categoryCacheKey, null);
        if (TextUtils.isEmpty(cate)) {
            // An empty or missing cache falls back to the bundled list, so parsing always has
            // input.
            cate = getDefaultCategories();
        }
        return GsonHelper.getInstance().parseList(cate, RespCategory.class);
    }


    /**
     * @param parentId 父分类 id
     * @param fetchChild parentId 为 0 且为 true 时返回全部非根分类,否则返回 typePid 等于 parentId 的分类
     */
    public List<RespCategory> getCategoriesByType(int parentId, boolean fetchChild) {
        List<RespCategory> categories = getCategories();
        if (categories == null) {
            return new ArrayList<>();
        }
        List<RespCategory> children = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            // For example, with the bundled list, (0, true) returns every entry whose typePid is
            // not 0, such as ids 33 and 13. (1, false) returns only typePid 1 entries, such as ids
            // 33 and 9. (0, false) returns the root entries, such as ids 1 and 2.
            if (parentId == 0 && fetchChild) {
                if (categories.get(i).getTypePid().shortValue() != 0) {
                    children.add(categories.get(i));
                }
            } else {
                // typePid is narrowed to short before comparing with the int id.
                if (categories.get(i).getTypePid().shortValue() == parentId) {
                    children.add(categories.get(i));
                }
            }

        }
        return children;
    }

    public String getCategoryName(int typeId) {
        List<RespCategory> categories = getCategories();
        if (categories == null) {
            // A null parse result gives null here, but an id with no match gives an empty string.
            return null;
        }
        for(int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getId() == typeId) {
                return categories.get(i).getName();
            }
        }
        return "";

    }


    /**
     * Offline default category list in the same JSON shape the API returns, used until a fetch has
     * been cached.
     */
    private String getDefaultCategories() {
        return "[{\"id\":33,\"name\":\"动画片\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":0,\"typePid\":1,\"typeTitle\":\"\"},{\"id\":32,\"name\":\"其他\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":0,\"typePid\":2,\"typeTitle\":\"\"},{\"id\":30,\"name\":\"惊悚片\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":0,\"typePid\":1,\"typeTitle\":\"\"},{\"id\":9,\"name\":\"科幻片\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":0,\"typePid\":1,\"typeTitle\":\"好看的科幻片-最新科幻片-经典科幻片-最新科幻片推荐\"},{\"id\":7,\"name\":\"喜剧片\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":0,\"typePid\":1,\"typeTitle\":\"好看的喜剧片-最新喜剧片-经典喜剧片-最新喜剧片推荐\"},{\"id\":6,\"name\":\"动作片\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":0,\"typePid\":1,\"typeTitle\":\"好看的动作片-最新动作片-经典动作片-最新动作片推荐\"},{\"id\":13,\"name\":\"国产剧\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":1,\"typePid\":2,\"typeTitle\":\"好看的国产剧-最新国产剧-经典国产剧-最新国产剧推荐\"},{\"id\":29,\"name\":\"悬疑片\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":2,\"typePid\":1,\"typeTitle\":\"\"},{\"id\":14,\"name\":\"港台剧\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":2,\"typePid\":2,\"typeTitle\":\"好看的港台剧-最新港台剧-经典港台剧-最新港台剧推荐\"},{\"id\":15,\"name\":\"泰国剧\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":3,\"typePid\":2,\"typeTitle\":\"好看的日韩剧-最新日韩剧-经典日韩剧-最新日韩剧推荐\"},{\"id\":8,\"name\":\"爱情片\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":3,\"typePid\":1,\"typeTitle\":\"好看的爱情片-最新爱情片-经典爱情片-最新爱情片推荐\"},{\"id\":16,\"name\":\"欧洲剧\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":4,\"typePid\":2,\"typeTitle\":\"好看的欧美剧-最新欧美剧-经典欧美剧-最新欧美剧推荐\"},{\"id\":10,\"name\":\"恐怖片\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":5,\"typePid\":1,\"typeTitle\":\"好看的恐怖片-最新恐怖片-经典恐怖片-最新恐怖片推荐\"},{\"id\":11,\"name\":\"剧情片\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":6,\"typePid\":1,\"typeTitle\":\"好看的剧情片-最新剧情片-经典剧情片-最新剧情片推荐\"},{\"id\":12,\"name\":\"战争片\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":7,\"typePid\":1,\"typeTitle\":\"好看的战争片-最新战争片-经典战争片-最新战争片推荐\"},{\"id\":28,\"name\":\"犯罪片\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":9,\"typePid\":1,\"typeTitle\":\"\"},{\"id\":27,\"name\":\"伦理片\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":10,\"typePid\":1,\"typeTitle\":\"\"},{\"id\":1,\"name\":\"电影\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":10,\"typePid\":0,\"typeTitle\":\"电影\"},{\"id\":21,\"name\":\"韩剧\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":11,\"typePid\":0,\"typeTitle\":\"\"},{\"id\":20,\"name\":\"美剧\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":12,\"typePid\":0,\"typeTitle\":\"\"},{\"id\":2,\"name\":\"连续剧\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":14,\"typePid\":0,\"typeTitle\":\"电视剧\"},{\"id\":22,\"name\":\"日剧\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":15,\"typePid\":0,\"typeTitle\":\"\"},{\"id\":4,\"name\":\"动漫\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":15,\"typePid\":0,\"typeTitle\":\"动画片\"},{\"id\":3,\"name\":\"综艺\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":16,\"typePid\":0,\"typeTitle\":\"综艺\"},{\"id\":26,\"name\":\"音乐MTV\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":17,\"typePid\":0,\"typeTitle\":\"\"},{\"id\":25,\"name\":\"微电影\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":18,\"typePid\":1,\"typeTitle\":\"\"},{\"id\":24,\"name\":\"纪录片\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":19,\"typePid\":0,\"typeTitle\":\"\"},{\"id\":35,\"name\":\"美女视频\",\"converUrl\":null,\"typeMid\":1,\"typeSort\":100,\"typePid\":0,\"typeTitle\":\"\"}]";
    }
}
