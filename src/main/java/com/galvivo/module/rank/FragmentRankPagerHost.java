/*
 * Hosts the ranking tabs by building one FragmentRankingPagerList per ranking config and handing
 * them to the pager host. Tab configs are first read from a page cache on a background thread,
 * then requested from "ranking/rankList". When the cache yields tabs, they are shown at once and
 * the network reply only refreshes the caches. Otherwise the network reply decides between tabs,
 * the empty state and the error state. UI changes from either background path are posted to the
 * main thread. A rankings ad is requested when the view is created and whenever the fragment
 * becomes visible again.
 */
package com.galvivo.module.rank;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.galvivo.feature.ads.MaxAdsManager;
import com.galvivo.net.BaseApiService;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.data.BaseResp;
import com.galvivo.net.data.ConfigRanking;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.PageCacheManager;
import com.galvivo.utils.global.MMKVTools;
import com.galvivo.utils.thread.ThreadPools;
import com.galvivo.utils.thread.UIHandlerUtils;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.fragment.PagerHostFragment;
import com.galvivo.views.fragment.PagerTag;
import com.kwad.sdk.R;

import org.reactivestreams.Subscription;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class FragmentRankPagerHost extends PagerHostFragment<RankTitleView> {

    private StatefulLayout statefulLayout;

    @Override
    public int getLayoutId() {
        return com.galvivo.bird.R.layout.fragment_rank_host;
    }

    @Override
    public void initView() {
        statefulLayout = getLayoutView().findViewById(R.id.root);
        super.initView();
    }

    @Override
    protected void initContent() {
        // Old page fragments are cleared here because showRankPages appends to pagers rather than
        // replacing them.
        pagers.clear();
        // Keeps up to two pages on each side of the current one alive.
        viewHolder.viewPager.setOffscreenPageLimit(2);
        statefulLayout.showLoading();
        ThreadPools.getInstance().execute(() -> {
            Type type = new TypeToken<ArrayList<ConfigRanking>>() {
            }.getType();
            String cacheData = PageCacheManager.INSTANCE.getRankTabConfig();
            ArrayList<ConfigRanking> cacheRanking1 = (ArrayList<ConfigRanking>) GsonHelper.getInstance().fromJson(cacheData, type);
            // A null parse result and an empty list both count as no cache.
            boolean isCacheAvailable = cacheRanking1 != null && !cacheRanking1.isEmpty();
            if (isCacheAvailable) showRankPages(cacheRanking1);
            // The flag decides whether the request's outcome drives the UI. It is false when
            // cached tabs are already shown, so later data or a failure leaves those tabs
            // untouched and only updates the stored config.
            fetchRankList(!isCacheAvailable, false);
        });
    }

    private void fetchRankList(boolean isFinalState, boolean showLoading) {
        if (showLoading) statefulLayout.showLoading();
        HashMap<String, String> params = new HashMap<>();
        BaseApiService.getInstance()
                .request("api/ex/v3/ranking/rankList", getCommonHeaders(), params)
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpStateListener<String>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        super.onSubscribe(s);
                    }

                    @Override
                    public void onSuccess(String response) throws Throwable {
                        // Parsing and cache writes run on the pool; showRankPages and
                        // showErrorState post back to the main thread themselves.
                        ThreadPools.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(response)) {
                                    BaseResp baseResp = new BaseResp(response);
                                    if (baseResp.isSuccess()) {
                                        Type type = new TypeToken<ArrayList<ConfigRanking>>() {
                                        }.getType();
                                        ArrayList<ConfigRanking> rankings = (ArrayList<ConfigRanking>) baseResp.parseDataType(type);
                                        // Tabs are built only when no cached tabs were shown, so a
                                        // second set is not appended to pagers.
                                        if (isFinalState) showRankPages(rankings);
                                        // Both forms are stored: the raw data string feeds the
                                        // next initContent cache read, and the parsed list goes to
                                        // MMKV under "config.ranking".
                                        PageCacheManager.INSTANCE.saveRankTabConfig(baseResp.getResponseData());
                                        MMKVTools.getInstance().putObject(rankings, "config.ranking");//缓存榜单配置数据
                                    } else {
                                        if (isFinalState) showErrorState();
                                    }
                                } else {
                                    if (isFinalState) showErrorState();
                                }
                            }
                        });
                    }

                    @Override
                    public boolean onFailure(Throwable e) {
                        super.onFailure(e);
                        if (isFinalState) showErrorState();
                        return true;
                    }
                });
    }

    /**
     * Can be called from any thread: off the main looper it posts the work, and on it the work
     * runs inline. Retry refetches with isFinalState true and a loading state, so the retry result
     * always updates the UI.
     */
    final void showErrorState() {
        Runnable runnable = () -> {
            if (statefulLayout != null)
                statefulLayout.showError(v -> {
                    statefulLayout.showContent();
                    fetchRankList(true, true);
                });
        };
        if (Looper.getMainLooper() != Looper.myLooper()) UIHandlerUtils.getInstance().post(runnable);
        else runnable.run();
    }

    private void showRankPages(ArrayList<ConfigRanking> rankingList) {
        Runnable runnable = () -> {
            boolean isRankingExists = false;
            // A null list shows the empty state. A non-null but empty list still counts as
            // existing and shows content with no tabs.
            if (rankingList != null) {
                for (ConfigRanking ranking : rankingList) {
                    FragmentRankingPagerList pagerList = FragmentRankingPagerList.newInstance();
                    pagerList.setPagerTag(new PagerTag(ranking.getName(), ranking.getId()));
                    pagers.add(pagerList);
                }
                setPagers(pagers);
                isRankingExists = true;
            }
            if (statefulLayout != null) {
                if (isRankingExists) statefulLayout.showContent();
                else statefulLayout.showEmpty();
            }
        };
        if (Looper.getMainLooper() != Looper.myLooper()) UIHandlerUtils.getInstance().post(runnable);
        else runnable.run();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Requests the ad again each time the tab comes back into view, in addition to the request
        // in onViewCreated.
        if (!hidden) {
            MaxAdsManager.getInstance().loadOrShowRankingsAd(getActivity());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MaxAdsManager.getInstance().loadOrShowRankingsAd(getActivity());
    }

}
