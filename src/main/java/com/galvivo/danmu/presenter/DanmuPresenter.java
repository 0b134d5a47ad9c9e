/*
 * Loads danmu for the current movie, caches each response, turns them into DanmuItemModel entries
 * grouped by time offset in danmuMap, and hands each group to the view when playback reaches it.
 * request() creates a CountDownLatch sized to the number of sources it expects, which is the local
 * API plus, in client mode, one third-party source. Each source counts down once, either on a
 * cache hit or when its network call finishes. A pooled worker waits on that latch and then posts
 * dispatchCachedDanmu to the UI thread. The presenter registers on EventBus when it is built and
 * unregisters in destroy.
 */
package com.galvivo.danmu.presenter;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.galvivo.danmu.contract.IDanmuPresenter;
import com.galvivo.danmu.contract.IDanmuView;
import com.galvivo.danmu.model.DanmuExtInfo;
import com.galvivo.danmu.model.DanmuItemModel;
import com.galvivo.danmu.model.DanmuNetConfig;
import com.galvivo.danmu.model.DanmuResp;
import com.galvivo.danmu.model.OtherDanmuResp;
import com.galvivo.danmu.net.DanmuApiService;
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.BaseApiService;
import com.galvivo.net.BaseResult;
import com.galvivo.net.NetHelper;
import com.galvivo.net.RxTransformer;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.danmu.DanmuConfig;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.utils.thread.ThreadPools;
import com.galvivo.utils.thread.UIHandlerUtils;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.widgets.CommonToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import okhttp3.CacheControl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.reactivestreams.Subscription;

/**
 * 这个类是依赖外部的配置的, 所以可以自己来更新配置
 */

public class DanmuPresenter implements IDanmuPresenter {

    /**
     * Supplies movieId, movieKey, requestRange, thirdPartyUrls, speed and textSize, which are read
     * at each use.
     */
    private final DanmuConfig config;
    private IDanmuView view;
    /**
     * Pixels per dp, measured once in the constructor and multiplied into config.textSize for
     * every item.
     */
    private int scale = 1;
    /**
     * The key is a playback offset. setPosition looks it up by exact equality and removes the
     * group once shown.
     */
    public Map<Long, List<DanmuItemModel>> danmuMap = new HashMap<>();
    /**
     * Last known position from request or setPosition; setSwitch re-requests from it and
     * addInstantDanmu places items relative to it.
     */
    private long currentTime = 0;
    private boolean enabled = true;
    /**
     * Also passed to setupSpeed with the text length.
     */
    private int maxTextLength = 20; // 弹幕文字的最大长度, 超出部分截断
    /**
     * Latch of the most recent request. Callbacks compare their captured latch with it to tell
     * whether a newer request has replaced theirs.
     */
    private CountDownLatch countDownLatch;
    /**
     * Built only in server-fetch mode and sent to the local API as exDanmuUrl.
     */
    private String extraDanmuUrl; // 扩展的弹幕配置

    // 通用弹幕配置
    private DanmuNetConfig netConfig;
    //请求三方弹幕的index
    private int thirdPartyIndex;

    // 他家的弹幕url
    private String thirdPartyUrl;
    /**
     * End of the requested window, for example 100 + requestRange 300 = 400, sent as danmuEnd.
     */
    private long endTime;
    /**
     * Keyed by third-party URL or by getMovieKey(). A non-empty entry makes request skip the
     * network, and entries are cleared only in destroy.
     */
    private HashMap<String, ArrayList<DanmuResp>> cacheMap;
    /**
     * Created on first use in randomColor.
     */
    private Random random;

    public DanmuPresenter(IDanmuView view) {
        EventBus.getDefault().register(this);
        cacheMap = new HashMap<>();
        this.view = view;
        scale = CommonUtils.dpToPx(GlobalApp.getContext(), 1);
        config = ComponentManager.getInstance().getProvider(IDanmuManagerProvider.class).getConfig();
        // A null netConfig sends request down the single-source path, and getMovieKey then falls
        // back to movieKey.
        netConfig = GlobalConfig.getInstance().getObject("app.config.danmu", DanmuNetConfig.class, null);
    }


    @Override
    public void destroy() {
        // view is nulled below, so a second call returns here and does not unregister from
        // EventBus again.
        if (view == null) return;

        view.clear();
        view.destroy();
        view = null;

        if (danmuMap != null) danmuMap.clear();
        if (cacheMap != null) cacheMap.clear();

        Log.d("DanmuPresenter", "destroy .... ");

        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean getSwitch() {
        return enabled;
    }

    /**
     * 更新弹幕配置
     *
     * @param event 事件
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDanmuConfigUpdateEvent(DanmuConfigUpdateEvent event) {
        Log.d("DanmuPresenter", "更新三方弹幕配置 ---------- ");
        // Delivered on the main thread, this restarts rotation at the first URL. With an empty
        // list it returns after resetting the index and leaves thirdPartyUrl as it was.
        thirdPartyIndex = 0;
        ArrayList<String> list = config.thirdPartyUrls;
        if (list == null || list.isEmpty()) return;

        thirdPartyUrl = list.get(0);

        // In server mode the whole list goes to the local API, for example [a,b] becomes "a,b", so
        // the server fetches the third-party data instead of the client.
        if (netConfig != null && netConfig.getServerFetch()) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                builder.append(list.get(i));
                if (i < list.size() - 1)
                    builder.append(",");
            }
            extraDanmuUrl = builder.toString();
        }
    }

    @Override
    public void pause() {
        if (view != null) view.pause();
    }

    /**
     * 弹幕请求
     */
    @Override
    public void request(long currentTime) {
        Log.d("DanmuPresenter", "弹幕请求 -------------- movieId=" + config.movieId + " movieKey=" + config.movieKey);
        if (netConfig != null)
            Log.d("DanmuPresenter", "弹幕请求 -------------- server mode=" + netConfig.getServerFetch());

        // currentTime and endTime are updated before the early returns, so a skipped request still
        // moves the window that a later setSwitch re-request uses.
        this.currentTime = currentTime;
        endTime = currentTime + config.requestRange;
        if (TextUtils.isEmpty(config.movieKey) || config.movieId == -1) return;

        if (!enabled) return;

        // With no netConfig or in server mode only the local API is awaited. In client mode with
        // URLs the latch is 2 and the third-party list comes from cache or the network.
        if (netConfig == null || netConfig.getServerFetch()) {
            startCountDown(1);
        } else {
            boolean hasXml = hasThirdPartyConfig();
            startCountDown(hasXml ? 2 : 1);
            if (hasXml) {
                ArrayList<DanmuResp> cacheList = cacheMap.get(thirdPartyUrl);
                if (cacheList != null && !cacheList.isEmpty()) {
                    Log.d("DanmuPresenter", "缓存获取三方弹幕-----------");
                    // A cache hit counts down at once because dispatchCachedDanmu reads the lists
                    // straight from cacheMap.
                    countDownLatch.countDown();
                } else {
                    Log.d("DanmuPresenter", "在线请求三方弹幕-----------");
                    requestThirdParty(thirdPartyUrl);
                }
            }
        }

        // 请求本地弹幕,无论哪种模式
        ArrayList<DanmuResp> cacheList = cacheMap.get(getMovieKey());
        // Local data is cached under getMovieKey(), which in server mode is thirdPartyUrl. A miss
        // always fetches from offset 0 up to endTime.
        if (cacheList != null && !cacheList.isEmpty()) {
            Log.d("DanmuPresenter", "缓存获取本地弹幕-----------");
            countDownLatch.countDown();
        } else {
            Log.d("DanmuPresenter", "在线请求本地弹幕-----------");
            requestLocalDanmu(0);
        }

    }

    @Override
    public void resume() {
        if (view != null) view.resume();
    }

    @Override
    public void send(final String content, int time, String extension) {
        // Without movieKey or a movieId other than -1, nothing is sent and the latch is not
        // touched.
        if (TextUtils.isEmpty(config.movieKey)) return;
        final DanmuExtInfo danmuExtInfo = new DanmuExtInfo(extension);
        Map<String, Object> params = new HashMap<>();
        if (config.movieId != -1) {
            params.put("movieId", config.movieId);
        } else {
            return;
        }

        params.put("movieKey", config.movieKey);
        params.put("danmuContent", content);

        params.put("danmuTime", time);
        // The extension string is both wrapped as DanmuExtInfo for the attributes and, on success,
        // parsed as the item's color.
        params.put("danmuAttrs", danmuExtInfo.toJson());

        params.put("movieEpisode", config.movieEpisode);
        params.put("movieName", config.movieName);
        Log.d("DanmuPresenter", "movieEpisode=" + config.movieEpisode);
        Log.d("DanmuPresenter", "movieName=" + config.movieName);
        Log.d("DanmuPresenter", "danmuContent=" + content);

        DanmuApiService.getApi().sendDanmu(NetHelper.jsonBody(params))
                .compose(RxTransformer.DEFAULT_TRANSFORMER)
                .subscribe(new OnHttpStateListener<BaseResult<String>>() {
                    @Override
                    public void onSuccess(BaseResult<String> o) throws Throwable {
                        if (o.getCode() == 200) {
                            CommonToast.show("发送成功！");
                            // The sender sees their danmu only after a 200 answer. It is added
                            // locally and not re-fetched, and cacheMap keeps the older list.
                            addInstantDanmu(content, danmuExtInfo.layer, Color.parseColor(extension));
                        }
                    }

                    @Override
                    public boolean onFailure(Throwable e) {
                        CommonToast.show("发送失败，请稍后重试！");
                        return super.onFailure(e);
                    }
                });
    }

    /**
     * 发送弹幕
     *
     * @param message 信息
     * @param color   颜色
     */
    @Override
    public void sendInstant(String message, int color) {
        // nextInt(10) gives 0 to 9, so the layer is 1 to 10.
        Random random = new Random();
        int i = random.nextInt(10);
        addInstantDanmu(message, i + 1, color);
    }

    @Override
    public void setSwitch(boolean enabled) {
        // request also checks this flag, so while disabled no fetch starts. Re-enabling restarts
        // the view and requests again from the last position.
        this.enabled = enabled;
        if (view == null) return;

        if (!this.enabled) {
            view.stop();
        } else {
            view.start();
            request(currentTime);
        }
    }

    @Override
    public void stop() {
        if (view != null) view.clear();
    }

    /**
     * 缓存设置
     *
     * @param cacheTime 秒
     */
    private HashMap<String, String> buildCacheHeaders(int cacheTime) {
        // For example cacheTime 60 gives "max-age=60", while 0 or below uses OkHttp's
        // force-network directive so the response cache is bypassed.
        HashMap<String, String> headers = new HashMap<>();
        String cacheControl;
        if (cacheTime > 0) {
            cacheControl = "max-age=" + cacheTime;
            headers.put("Cache-Control", cacheControl);
        } else {
            headers.put("Cache-Control", CacheControl.FORCE_NETWORK.toString());
        }

        return headers;
    }

    private int randomColor() {
        if (netConfig != null) {

            ArrayList<String> list = netConfig.getColorList();
            // At least two palette entries are needed. A single-entry list falls through to white.
            if (list != null && list.size() > 1) {

                if (random == null) {
                    random = new Random();
                }

                return Color.parseColor(list.get(random.nextInt(list.size())));
            }
        }

        return Color.WHITE;
    }

    /**
     * 是否已经是最后一个三方弹幕地址
     */
    private boolean isLastThirdPartySource() {
        // For example, with 3 URLs index 2 is the last.
        return thirdPartyIndex >= config.thirdPartyUrls.size() - 1;
    }

    /**
     * 在主线程把缓存的弹幕数据加入弹幕表
     */
    private void dispatchCachedDanmu() {
        Log.d("DanmuPresenter", "处理弹幕数据------");
        // It is posted to the UI handler because the caller is a pool thread, while setPosition
        // reads and removes danmuMap entries on the main thread.
        UIHandlerUtils.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (cacheMap == null) return;

                // Keys are read when the runnable runs, so it uses whatever thirdPartyUrl and
                // movie key are current then. Third-party items are added before local ones.
                ArrayList<DanmuResp> xmlList = cacheMap.get(thirdPartyUrl);
                if (xmlList != null) {
                    for (DanmuResp item : xmlList) {
                        addDanmuItem(item);
                    }
                }

                ArrayList<DanmuResp> netList = cacheMap.get(getMovieKey());
                if (netList != null) {
                    for (DanmuResp item : netList) {
                        addDanmuItem(item);
                    }
                }
            }
        });
    }

    /**
     * 通用弹幕接口
     *
     * @param url 地址
     */
    private void requestThirdParty(final String url) {
        // The URL being tried becomes current, so later cache lookups and the dispatch read the
        // source that was last tried.
        if (!url.equals(thirdPartyUrl)) {
            thirdPartyUrl = url;
        }
        Log.d("DanmuPresenter", "请求三方弹幕--- url=" + url);
        if (netConfig == null || TextUtils.isEmpty(netConfig.getUrl())) return;
        String url2 = netConfig.getUrl() + url;
        // Both are captured now. The callbacks compare latch with countDownLatch to see whether a
        // newer request began meanwhile.
        final DanmuNetConfig netDanmuConfig = netConfig;
        final CountDownLatch latch = countDownLatch;
        HashMap<String, String> headers = buildCacheHeaders(netDanmuConfig.getCacheTime());
        BaseApiService.getApi().get(url2, headers, new HashMap<>())
                .compose(RxTransformer.applyStringSchedulers())
                .subscribe(new OnHttpStateListener<String>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        super.onSubscribe(s);
                    }

                    @Override
                    public void onSuccess(String o) throws Throwable {
                        boolean isEmptyResult = true;
                        if (!TextUtils.isEmpty(o)) {
                            GsonHelper gsonHelper = new GsonHelper();
                            // The third-party payload is parsed as OtherDanmuResp and converted to
                            // DanmuResp with the shared config.
                            ArrayList<DanmuResp> list = gsonHelper.fromJson(o, OtherDanmuResp.class).formatData(netConfig);
                            if (list != null && !list.isEmpty()) {
                                cacheMap.put(url, list);
                                isEmptyResult = false;
                            }
                        }

                        // An empty result moves on to the next URL unless this is the last one or
                        // the request is stale. Only the final attempt counts down, so a chain
                        // counts down once. For example, with [a,b,c], a empty, b failing and c
                        // filled, the single count comes after c.
                        boolean isLast = true;
                        if (isEmptyResult) {
                            isLast = isLastThirdPartySource() || latch != countDownLatch;
                            if (!isLast) {
                                thirdPartyIndex = ++thirdPartyIndex;
                                requestThirdParty(config.thirdPartyUrls.get(thirdPartyIndex));
                            }
                        }

                        if (latch != null && isLast) {
                            Log.d("DanmuPresenter", "返回三方弹幕---");
                            latch.countDown();
                        }

                    }

                    @Override
                    public boolean onFailure(Throwable e) {
                        super.onFailure(e);
                        // Same rotation rule as an empty success: count down only when no further
                        // URL will be tried.
                        boolean isLast = isLastThirdPartySource() || latch != countDownLatch;

                        if (latch != null && isLast) {
                            Log.d("DanmuPresenter", "返回三方弹幕 fail---");
                            latch.countDown();
                        }

                        if (!isLast) {
                            thirdPartyIndex = ++thirdPartyIndex;
                            requestThirdParty(config.thirdPartyUrls.get(thirdPartyIndex));
                        }
                        return true;
                    }
                });
    }

    /**
     * 弹幕唯一id
     *
     * @return key
     */
    private String getMovieKey() {
        // For example, server mode with thirdPartyUrl "x" yields "x", while client mode always
        // yields movieKey.
        if (netConfig == null || TextUtils.isEmpty(thirdPartyUrl) || !netConfig.getServerFetch()) {
            return config.movieKey;
        }

        return thirdPartyUrl;
    }

    /**
     * 获取本地弹幕
     */
    private void requestLocalDanmu(long start) {
        Log.d("DanmuPresenter", "请求本地弹幕--- ");
        HashMap<String, Object> map = new HashMap<>();
        map.put("movieId", config.movieId);
        map.put("movieKey", config.movieKey);
        map.put("danmuStart", start);
        map.put("danmuEnd", endTime);

        if (!TextUtils.isEmpty(extraDanmuUrl))
            map.put("exDanmuUrl", extraDanmuUrl);

        // Captured so the response counts down the latch of the request that issued it, even if a
        // newer request replaced countDownLatch.
        final CountDownLatch latch = countDownLatch;
        DanmuApiService.getApi().getDanmuList(map)
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpStateListener<ArrayList<DanmuResp>>() {

                    @Override
                    public void onSuccess(ArrayList<DanmuResp> list) throws Throwable {
                        // A null list keeps any earlier cached entry, and the latch is counted
                        // down either way.
                        if (list != null) {
                            cacheMap.put(getMovieKey(), list);
                        }

                        if (latch != null) {
                            Log.d("DanmuPresenter", "返回本地弹幕---");
                            latch.countDown();
                        }
                    }

                    @Override
                    public boolean onFailure(Throwable e) {
                        // A failed request still counts the latch down, so the waiting dispatch
                        // for this request runs.
                        if (latch != null) latch.countDown();
                        return true;
                    }
                });
    }

    /**
     * 开启倒计时
     *
     * @param num 个数
     */
    private void startCountDown(int num) {
        // A count of zero or less starts no worker, so nothing would be dispatched.
        if (num <= 0) return;

        // The latch count is 2 when a third-party source is expected and 1 otherwise; each source
        // must count down exactly once or the dispatch never runs. A new request replaces the
        // latch; a worker already waiting on the old one is released by the old request's sources.
        final CountDownLatch latch = new CountDownLatch(num);
        countDownLatch = latch;
        // The wait blocks a pool thread, not the UI. If interrupted, this request's dispatch is
        // skipped.
        ThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    latch.await();
                    dispatchCachedDanmu();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 判断是否有第三方接口
     *
     * @return 是否有
     */
    private boolean hasThirdPartyConfig() {
        return config != null && config.thirdPartyUrls != null && !config.thirdPartyUrls.isEmpty();
    }

    /**
     * 弹幕加入
     *
     * @param resp 接口返回解析好的数据
     */
    private void addDanmuItem(DanmuResp resp) {
        // Items are grouped under the offset of their time. The existing group is reused so
        // repeated dispatches add to it.
        long offset = resp.getTime();
        DanmuExtInfo danmuExtInfo = DanmuExtInfo.fromJson(resp.getAttrs());
        List<DanmuItemModel> danmuItemModelList = danmuMap.get(offset);
        if (danmuItemModelList == null) {
            danmuItemModelList = new ArrayList<>();
        }
        if (!isDuplicate(danmuItemModelList, resp)) {
            DanmuItemModel danmuItemModel = new DanmuItemModel();
            danmuItemModel.id = resp.getId();
            danmuItemModel.layer = danmuExtInfo.layer;
            danmuItemModel.text = resp.getContent();
            danmuItemModel.progress = 0;
            danmuItemModel.setupSpeed(danmuItemModel.text.length(), maxTextLength, config.speed);
            try {
                // -1 is opaque white (#ffffff), which is swapped for a palette color. A color that
                // fails to parse falls back to light grey.
                danmuItemModel.textColor = Color.parseColor(danmuExtInfo.color);
                if (danmuItemModel.textColor == -1) {
                    danmuItemModel.textColor = randomColor();
                }
            } catch (Exception e) {
                e.printStackTrace();
                danmuItemModel.textColor = 0xffebebeb;
            }
            danmuItemModel.borderColor = 0xff383838;
            // config.textSize is in dp and is scaled to pixels here.
            danmuItemModel.textSize = config.textSize * scale;
            danmuItemModelList.add(danmuItemModel);
            danmuMap.put(offset, danmuItemModelList);
        }
    }

    /**
     * 判断是否有重复弹幕，去除反复发送
     *
     * @return 是否重复
     */
    private boolean isDuplicate(List<DanmuItemModel> itemModelList, DanmuResp resp) {
        // Only ids within the same offset group are compared, so the same id at another offset is
        // added again.
        for (int i = 0; i < itemModelList.size(); i++) {
            if (itemModelList.get(i).id == resp.getId()) {
                return true;
            }
        }
        return false;
    }

    private void addInstantDanmu(String message, int layer, int color) {
        // For example, a 25-character message becomes its first 20 characters plus "…".
        if (message.length() > maxTextLength) {
            message = message.substring(0, maxTextLength) + "…";
        }
        // An offset of currentTime + 2 puts the item just ahead of the position so a coming
        // setPosition picks it up. At position 0 it goes into group 0.
        long offset = currentTime + (currentTime == 0 ? 0 : 2);
        List<DanmuItemModel> danmuItemModelList = danmuMap.get(offset);
        if (danmuItemModelList == null) {
            danmuItemModelList = new ArrayList<>();
        }
        DanmuItemModel danmuItemModel = new DanmuItemModel();
        danmuItemModel.layer = layer;
        danmuItemModel.text = message;
        danmuItemModel.progress = 0;
        danmuItemModel.setupSpeed(danmuItemModel.text.length(), maxTextLength, config.speed);
        danmuItemModel.textColor = color;
        danmuItemModel.borderColor = 0xff383838;
        // Marks it as the user's own, unlike items built from server data.
        danmuItemModel.isSelf = true;
        danmuItemModel.textSize = config.textSize * scale;
        danmuItemModelList.add(danmuItemModel);
        danmuMap.put(offset, danmuItemModelList);
    }

    /**
     * 投放当前播放位置的弹幕
     *
     * @param position 当前播放位置
     */
    @Override
    public void setPosition(long position) {
        // Exact-key lookup: only a group whose offset equals position is shown, and a seek that
        // skips a key never shows that group.
        if (danmuMap == null || view == null) return;

        // Resumes the view on each position update while the view reports itself enabled.
        if (view.isEnabled()) {
            resume();
        }

        currentTime = position;

        List<DanmuItemModel> danmuItemModelList = danmuMap.get(position);
        if (danmuItemModelList == null
                || danmuItemModelList.isEmpty()) return;

        for (int i = 0; i < danmuItemModelList.size(); i++) {
            view.addDanmu(danmuItemModelList.get(i));
        }

        // Removing the group makes each item go to the view only once. A later dispatch can refill
        // the offset with ids not yet in a group.
        danmuItemModelList.clear();
        danmuMap.remove(position);
    }
}
