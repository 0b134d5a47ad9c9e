/*
 * Builds a category filter bar. For a category id it takes the filter options from a page cache or
 * from the typeExtend request, splits them into groups, and creates one MenuBarViewHolderN for
 * each group that is enabled and not empty; each holds MenuSubViewHolderN choices led by a "全部"
 * entry. initMenus must run first, because it sets the category, the fresh menuBars list and the
 * float title view that loadFilterInfo, reloadData and buildMenus rely on. The network path and
 * the cache path both end in handleResponse, which shows or hides the bar and rebuilds the menus.
 * buildTitleText and updateMenuTitle turn a map of group key to choice into a title, ordered by a
 * fixed group order.
 */
package com.galvivo.views.filter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.bird.R;
import com.galvivo.net.BaseApiService;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.data.BaseResp;
import com.galvivo.net.data.ConfigCateList;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.PageCacheManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.reactivestreams.Subscription;

/**
 * 筛选视图
 */
public class FilterMenuBarViewN extends FilterMenuBarView {

    /**
     * Label looked up in the inflated layout; only updateMenuTitle writes to it.
     */
    private TextView titleView;
    /**
     * Last title joined by updateMenuTitle.
     */
    private String currentTitle = "全部";

    /**
     * Category recorded by initMenus; reloadData requests it again, and it is 0 until initMenus
     * runs.
     */
    private int cateId;
    /**
     * Per-category switches read by buildMenus; when null, every group is shown and the year-first
     * rule is off.
     */
    private ConfigCateList.CateBean cateBean;
    /**
     * Handle of the latest request, captured in onSubscribe so cancelFilterRequest can stop it
     * before a new load starts.
     */
    private Subscription subscription;
    /**
     * External label passed to initMenus; when null, the float title updates are skipped.
     */
    private TextView floatTitleView;

    public FilterMenuBarViewN(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = (TextView) findViewById(R.id.filter_menu_title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.movie_filter_tab_bar_n;
    }

    /**
     * Keeps the choices whose key is non-null, orders them by getSortOrder and joins their texts
     * with "·". A "全部" choice has key "" and still counts. With class "Y" and area "X" chosen, the
     * title is "Y·X", shown bold and black with no icon. With no choices, the label shows "点击筛选"
     * with a down-arrow icon on the right.
     */
    public void updateMenuTitle(Map<String, MenuSubViewHolder> map) {
        StringBuilder builder = new StringBuilder();
        List<MenuSubViewHolder> list = new LinkedList<>();
        if (!(map == null || map.size() <= 0)) {
            Object[] objects = map.keySet().toArray();
            for (int i = 0; i < objects.length; i++) {
                String key = objects[i].toString();
                MenuSubViewHolder holder = map.get(key);
                if (holder.key != null) {
                    list.add(holder);
                }
            }
        }
        Collections.sort(list, new Comparator<MenuSubViewHolder>() {
            @Override
            public int compare(MenuSubViewHolder o1, MenuSubViewHolder o2) {
                // getSortOrder returns only 0 to 8, so this subtraction cannot overflow.
                return getSortOrder(o1) - getSortOrder(o2);
            }
        });

        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                builder.append(list.get(i).text);
                if (i < list.size() - 1) builder.append("·");
            }
            currentTitle = builder.toString();
            titleView.setText(currentTitle);
            titleView.setCompoundDrawables(null, null, null, null);
            titleView.setTextColor(Color.BLACK);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            titleView.setText("点击筛选");
            Drawable d = getContext().getResources().getDrawable(R.mipmap.icon_mini_arr_down);
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
            titleView.setTextColor(Color.BLACK);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Asks every ancestor not to intercept this gesture before dispatching it, so an enclosing
        // scrolling container does not take touches meant for the bar.
        requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Sends the id as a string under "cate". A success goes through handleResponse and is cached;
     * a failure hides the whole bar.
     */
    public void loadFilterInfo(final int cateId) {
        Map<String, String> params = new HashMap<>();
        params.put("cate", cateId + "");

        // Stops any earlier request first, so an older response cannot rebuild the menus after
        // this one has been issued.
        cancelFilterRequest();

        BaseApiService.getInstance().request("api/ex/v3/drama/typeExtend", new HashMap<>(), params)
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpStateListener<String>(this) {
                    @Override
                    public void onSubscribe(Subscription s) {
                        super.onSubscribe(s);
                        // Kept so that cancelFilterRequest can reach this request.
                        subscription = s;
                    }

                    @Override
                    public void onRequestSuccess(String resp) throws Throwable {
                        handleResponse(cateId, resp, true);
                    }

                    @Override
                    public boolean onRequestFailure(Throwable e) {
                        super.onRequestFailure(e);
                        setVisibility(GONE);
                        return true;
                    }
                });

    }

    /**
     * Uses subMenuMap, which createSubHolders fills with each group's "全部" entry; right after
     * buildMenus with two groups, this gives "全部 · 全部".
     */
    public String getInitMenuTitle() {
        return buildTitleText(subMenuMap);
    }

    @Override
    protected ArrayList<MenuSubViewHolder> getOrderMenus() {
        ArrayList<MenuSubViewHolder> menus = new ArrayList<>();
        // Builds four ordering choices and pre-selects the first, so the default order appears as
        // chosen.
        menus.add(createMenuSubViewHolder(getContext(), "vod_id", "默认排序"));
        menus.add(createMenuSubViewHolder(getContext(), "vod_hits", "最热"));
        menus.add(createMenuSubViewHolder(getContext(), "vod_year", "最新"));
        menus.add(createMenuSubViewHolder(getContext(), "vod_score", "好评"));
        menus.get(0).setSelected(true);
        return menus;
    }

    @Override
    protected void refreshMenuBar() {
        // Clearing first stops a rebuild from leaving old bar items beside the new ones; each bar
        // takes the full width.
        layoutHolder.wrapperLayout.removeAllViews();
        for (int i = 0; i < menuBars.size(); i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutHolder.wrapperLayout.addView(menuBars.get(i).itemView, lp);
        }
    }

    // cancels the pending filter request, if any
    public void cancelFilterRequest() {
        if (subscription != null) {
            subscription.cancel();
        }
    }

    public boolean hasMenus() {
        // Checks for null because menuBars is only created by initMenus.
        return menuBars != null && !menuBars.isEmpty();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always reports the event as consumed, whatever super does, so the parent's onTouchEvent
        // does not receive it.
        requestDisallowInterceptTouchEvent(true);
        super.onTouchEvent(event);
        return true;
    }

    /**
     * Skips the cache and always goes to the network for the stored category.
     */
    public void reloadData() {
        loadFilterInfo(cateId);
    }

    /**
     * Uses the " · " format of buildTitleText and does nothing when no float title view was given.
     */
    public void setFloatTitle(Map<String, MenuSubViewHolder> map) {
        if (floatTitleView != null) {
            floatTitleView.setText(buildTitleText(map));
        }
    }

    @Override
    public void initMenus(int cateId, ConfigCateList.CateBean cateBean, TextView titleView) {
        this.cateId = cateId;
        this.menuBars = new ArrayList<>();
        this.cateBean = cateBean;
        this.floatTitleView = titleView;

        cancelFilterRequest();
        String cache = PageCacheManager.INSTANCE.getHomeTypeExtend(cateId);
        if (TextUtils.isEmpty(cache)) {
            loadFilterInfo(cateId);
        } else {
            handleResponse(cateId, cache, false);
        }
    }

    /**
     * Clears the bars, then adds one bar for each enabled group whose option array is non-empty,
     * in the order class, area, language, star, director, state, version; year is inserted last,
     * at a computed position. When at least one bar exists, the float title and the bar layout are
     * refreshed; otherwise both stay as they were.
     */
    private void buildMenus(FilterMenuInfo info) {
        menuBars.clear();
        // init must run before the getters, because they return the arrays it fills.
        info.init();

        boolean showDirector = true;
        boolean showStar = true;
        boolean showVersion = true;
        boolean showState = true;
        boolean showArea = true;  //地区
        boolean showYear = true;  //年代
        boolean showClass = true;
        boolean showLang = true;
        boolean showYearDefault = false;


        if (cateBean != null) {
            showDirector = cateBean.showDirector();
            showStar = cateBean.showStar();
            showVersion = cateBean.showVersion();
            showState = cateBean.showState();
            showArea = cateBean.showRegion();
            showYear = cateBean.showDecade();
            showClass = cateBean.showCategory();
            showLang = cateBean.showLanguage();
            showYearDefault = cateBean.defaultDecadeDisplay();
        }

        ArrayList<MenuSubViewHolder> subHolders;
        MenuBarViewHolder newHolder;

        if (showClass) {
            String[] clz = info.getArrClass();
            if (clz != null && clz.length > 0) {
                subHolders = createSubHolders(clz, "vodClass");
                newHolder = createMenuBarViewHolder(this, "vodClass", "分类");
                newHolder.setSubItems(subHolders);
                menuBars.add(newHolder);
            }
        }


        if (showArea) {
            String[] areas = info.getArrArea();
            if (areas != null && areas.length > 0) {
                subHolders = createSubHolders(areas, "vodArea");
                newHolder = createMenuBarViewHolder(this, "vodArea", "地区");
                newHolder.setSubItems(subHolders);
                menuBars.add(newHolder);
            }
        }

        if (showLang) {
            String[] lang = info.getArrLang();
            if (lang != null && lang.length > 0) {
                subHolders = createSubHolders(lang, "vodLang");
                newHolder = createMenuBarViewHolder(this, "vodLang", "语言");
                newHolder.setSubItems(subHolders);
                menuBars.add(newHolder);
            }
        }

        if (showStar) {
            String[] stars = info.getArrStar();
            if (stars != null && stars.length > 0) {
                subHolders = createSubHolders(stars, "vodActor");
                newHolder = createMenuBarViewHolder(this, "vodActor", "明星");
                newHolder.setSubItems(subHolders);
                menuBars.add(newHolder);
            }
        }

        if (showDirector) {
            String[] directors = info.getArrDirector();
            if (directors != null && directors.length > 0) {
                subHolders = createSubHolders(directors, "vodDirector");
                newHolder = createMenuBarViewHolder(this, "vodDirector", "导演");
                newHolder.setSubItems(subHolders);
                menuBars.add(newHolder);
            }
        }

        if (showState) {
            String[] states = info.getArrState();
            if (states != null && states.length > 0) {
                subHolders = createSubHolders(states, "vodState");
                newHolder = createMenuBarViewHolder(this, "vodState", "状态");
                newHolder.setSubItems(subHolders);
                menuBars.add(newHolder);
            }
        }

        if (showVersion) {
            String[] versions = info.getArrVersion();
            if (versions != null && versions.length > 0) {
                subHolders = createSubHolders(versions, "vodVersion");
                newHolder = createMenuBarViewHolder(this, "vodVersion", "版本");
                newHolder.setSubItems(subHolders);
                menuBars.add(newHolder);
            }
        }

        if (showYear) {
            String[] years = info.getArrYear();
            if (years != null && years.length > 0) {
                subHolders = createSubHolders(years, "vodYear");
                // With year-first set, year becomes the first bar. Otherwise it goes to index 3
                // when more than three bars exist, to index 2 when exactly three exist, and to the
                // end otherwise. With class, area, language and star present, year lands between
                // language and star; with only class, area and language, it lands between area and
                // language.
                if (showYearDefault) {
                    newHolder = createMenuBarViewHolder(this, "vodYear", "年份");
                    newHolder.setSubItems(subHolders);
                    menuBars.add(0, newHolder);
                } else {
                    if (menuBars.size() > 3) {
                        newHolder = createMenuBarViewHolder(this, "vodYear", "年份");
                        newHolder.setSubItems(subHolders);
                        menuBars.add(3, newHolder);
                    } else if (menuBars.size() > 2) {
                        newHolder = createMenuBarViewHolder(this, "vodYear", "年份");
                        newHolder.setSubItems(subHolders);
                        menuBars.add(2, newHolder);
                    } else {
                        newHolder = createMenuBarViewHolder(this, "vodYear", "年份");
                        newHolder.setSubItems(subHolders);
                        menuBars.add(newHolder);
                    }
                }

            }
        }

        if (!menuBars.isEmpty()) {
            if (floatTitleView != null) {
                floatTitleView.setText(getInitMenuTitle());
            }
            refreshMenuBar();
        }
    }

    /**
     * Fixed order for the parts of a title. Unknown group keys get 0 and so come before class.
     * Year ranks fourth here, wherever buildMenus placed its bar.
     */
    private int getSortOrder(MenuSubViewHolder holder) {
        switch (holder.groupKey) {
            case "vodClass":
                return 1;
            case "vodArea":
                return 2;
            case "vodLang":
                return 3;
            case "vodYear":
                return 4;
            case "vodActor":
                return 5;
            case "vodDirector":
                return 6;
            case "vodState":
                return 7;
            case "vodVersion":
                return 8;
            default:
                return 0;
        }

    }

    /**
     * Puts a "全部" entry with key "" first and selects it, then adds one entry per text, each
     * tagged with groupKey: {"X","Y"} gives 全部, X, Y. The 全部 entry is stored in subMenuMap under
     * the group key, replacing any earlier choice for that group.
     */
    private ArrayList<MenuSubViewHolder> createSubHolders(String[] itemText, String groupKey) {
        ArrayList<MenuSubViewHolder> subHolders = new ArrayList<>();
        MenuSubViewHolder newSubHolder = createMenuSubViewHolder(getContext(), "", "全部");
        newSubHolder.groupKey = groupKey;
        subHolders.add(newSubHolder);
        for (String subMenuText : itemText) {
            newSubHolder = createMenuSubViewHolder(getContext(), subMenuText, subMenuText);
            newSubHolder.groupKey = groupKey;
            subHolders.add(newSubHolder);
        }
        subHolders.get(0).setSelected(true);


        // Without a subMenuMap, the entries are still built, but no default choice is recorded.
        if (subMenuMap != null) {
            subMenuMap.put(subHolders.get(0).groupKey, subHolders.get(0));
        }

        return subHolders;
    }

    @Override
    protected MenuBarViewHolder createMenuBarViewHolder(FilterMenuBarView menuBar, String key, String title) {
        return new MenuBarViewHolderN(menuBar, key, title);
    }

    @Override
    protected MenuSubViewHolder createMenuSubViewHolder(Context context, String key, String title) {
        return new MenuSubViewHolderN(context, key, title);
    }

    /**
     * Selects and orders choices the same way as updateMenuTitle, but joins them with " · " and
     * returns the text instead of showing it. A null or empty map, or one with only null keys,
     * gives "全部".
     */
    public String buildTitleText(Map<String, MenuSubViewHolder> map) {
        StringBuilder builder = new StringBuilder();
        List<MenuSubViewHolder> list = new LinkedList<>();
        if (!(map == null || map.size() <= 0)) {
            Object[] objects = map.keySet().toArray();
            for (int i = 0; i < objects.length; i++) {
                String key = objects[i].toString();
                MenuSubViewHolder holder = map.get(key);
                if (holder.key != null) {
                    list.add(holder);
                }
            }
        }
        Collections.sort(list, new Comparator<MenuSubViewHolder>() {
            @Override
            public int compare(MenuSubViewHolder o1, MenuSubViewHolder o2) {
                return getSortOrder(o1) - getSortOrder(o2);
            }
        });

        String resultTitle;
        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                builder.append(list.get(i).text);
                if (i < list.size() - 1) builder.append(" · ");
            }
            resultTitle = builder.toString();
        } else {
            resultTitle = "全部";
        }

        return resultTitle;
    }

    private void handleResponse(int cateId, String resp, boolean saveCache) {
        // Makes the bar visible before parsing and hides it again if the response does not report
        // success. Only successful network responses are cached, so a failed one is never served
        // from the cache later.
        setVisibility(VISIBLE);
        BaseResp baseResp = new BaseResp(resp);
        if (baseResp.isSuccess()) {
            if (saveCache) PageCacheManager.INSTANCE.saveHomeTypeExtend(cateId, resp);
            buildMenus(baseResp.parseData(FilterMenuInfo.class));
        } else {
            setVisibility(GONE);
        }
    }

}
