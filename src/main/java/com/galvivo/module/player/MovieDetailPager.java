/*
 * Shows a three-column grid of recommended dramas below a movie's detail header. bindMovie either
 * replays a cached response for the movie id through loadData, with loading disabled, or enables
 * loading and fetches page 1 from the recommend endpoint. parseData turns the response list into
 * cards and stores first-page network responses in MovieDetailCacheManager, so a later bindMovie
 * of the same id skips the network. The header is inflated once and starts a feed ad load.
 */
package com.galvivo.module.player;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.bird.R;
import com.galvivo.card.MovieExtraCardImpl;
import com.galvivo.card.MovieInfoCardImpl;
import com.galvivo.card.MovieTagsCardImpl;
import com.galvivo.feature.ads.MaxAdsManager;
import com.galvivo.module.player.episode_pager.MovieEpisodeCardImpl;
import com.galvivo.net.data.BaseResp;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.PageCacheConfigManager;
import com.galvivo.views.DetailTopScrollTextView;
import com.galvivo.views.view_pager.PagerListLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MovieDetailPager extends PagerListLayout {

    /**
     * Building it starts a play-page feed ad load into adContainer; the cast requires the pager's
     * context to be an Activity.
     */
    class HeadViewHolder{
        ViewGroup adContainer;

        HeadViewHolder(View view) {
            MovieInfoCardImpl movieInfoCard = view.findViewById(R.id.movie_info_card);
            MovieTagsCardImpl movieTagsCard = view.findViewById(R.id.movie_tag_card);
            MovieEpisodeCardImpl movieEpisodeCard = view.findViewById(R.id.movie_episode_card);
            MovieExtraCardImpl movieExtraCard = view.findViewById(R.id.movie_extra_card);
            adContainer = view.findViewById(R.id.ad_feed_content);
            TextView title = view.findViewById(com.galvivo.danmu.R.id.tv_title);
            MaxAdsManager.getInstance().loadPlayPageFeedAd((Activity) getContext(),adContainer);
        }
    }

    private CardItemData movie;
    private View headerLayout;

    public MovieDetailPager(Context context) {
        super(context);
    }

    public MovieDetailPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieDetailPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public List<CardItemData> parseData(String data) {

        final List<CardItemData> list = new ArrayList<>();
        if (movie != null) {
            final BaseResp resp = new BaseResp(data);
            // A failed response, or one with no list, returns an empty list before the caching
            // step below.
            if (!resp.isSuccess()) {
                return list;
            }
            final RespDrama.DataBean bean = resp.parseDataDecoded(RespDrama.DataBean.class, true);
            if (bean == null || bean.getList() == null) {
                return list;
            }
            for (DramaBean dramaBean : bean.getList()) {
                list.add(new CardItemData(801, dramaBean));
            }
        }
        // Only page 1 of network-loaded, non-empty data is written, so a later visit of the same
        // movie can be served from the cache.
        if (pageLoader.isFromNetwork() && pageLoader.getCurrentPage() == 1 && !TextUtils.isEmpty(data)) {
            MovieDetailCacheManager.getInstance().putDetail(getMovieId(), data);
        }
        return list;
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    public View getHeaderLayout() {
        // Inflated once with no parent, so the header holder, and its ad load, is created only
        // once per pager.
        if (headerLayout == null) {
            headerLayout = LayoutInflater.from(getContext()).inflate(R.layout.movie_detail_pager_header, null);
            new HeadViewHolder(headerLayout);
        }
        return headerLayout;
    }

    @Override
    public Map<String, String> getHeaderParams() {
        return PageCacheConfigManager.noCacheHeaders();
    }

    @Override
    public View getHeaderView() {
        return getHeaderLayout();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Three items per row in the recommendation grid.
        return new GridLayoutManager(getContext(), 3);
    }

    @Override
    public Map<String, String> getRequestParams() {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("id", getMovieId());
        return requestParams;
    }

    @Override
    public String getRequestUrl() {
        return "api/ex/v3/security/drama/recommend";
    }

    @Override
    public void initView() {
        // Nested scrolling is turned off, and the tip view is tied to the same recycler view.
        listHolder.recyclerView.setNestedScrollingEnabled(false);
        DetailTopScrollTextView tipView = findViewById(R.id.top_tip_view);
        tipView.setRecyclerView(listHolder.recyclerView);
    }

    @Override
    public boolean isLazyLoad(){
        return true;
    }

    private String getMovieId() {
        // The id is the string form of the movie's data object; for example, Integer 123 gives
        // "123", which MovieDetailCacheManager parses back to an int.
        return String.valueOf(movie.getData());
    }

    public void bindMovie(CardItemData movie) {
        this.movie = movie;
        // The adapter is refreshed right away so it redraws for the new movie before any data
        // arrives.
        pageLoader.getAdapter().notifyDataSetChanged();
        String cacheData = MovieDetailCacheManager.getInstance().getDetail(getMovieId());
        // Cached data is replayed with loading disabled; without it, loading is enabled and page 1
        // is requested.
        if (!TextUtils.isEmpty(cacheData)) {
            pageLoader.setLoadingEnabled(false);
            pageLoader.loadData(cacheData, true);
        } else {
            this.pageLoader.setLoadingEnabled(true);
            this.pageLoader.loadPage(1, true);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.movie_detail_pager;
    }

    @Override
    public int getPageSize() {
        // Refresh and load-more are both disabled, so only the first page of up to 10 items is
        // shown.
        return 10;
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    /**
     * Empty, so nothing extra happens when a load finishes.
     */
    @Override
    public void onLoadFinished() {
    }


}
