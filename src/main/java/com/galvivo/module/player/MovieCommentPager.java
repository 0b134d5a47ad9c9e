/*
 * Shows a paged, lazily loaded comment list for one drama episode, with three header tabs that set
 * the sort parameters. bindDrama stores the drama and episode and passes the number returned by
 * getCommentInfo to hostLayout.setTabIndex. The first time the pager becomes visible with a drama
 * bound, the first tab is selected, which fills requestParams and loads page 1. getRequestUrl
 * needs both drama and videos, so bindDrama must run before any load, and setHostLayout before a
 * comment is sent. getRequestParams adds a refreshCache timestamp only to the one request that
 * follows onRefresh or a sent comment.
 */
package com.galvivo.module.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.bird.R;
import com.galvivo.net.BaseResult;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.CommentConfig;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.net.data.RespDramaComment;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.CommentInputDialog;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.view_pager.PagerListLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MovieCommentPager extends PagerListLayout implements View.OnClickListener{

    private PagerTag layoutTag;
    private DramaBean drama;
    private DramaVideosBean videos;
    private MovieHostLayout hostLayout;
    private View editView;
    private View headerView;
    /**
     * One map shared by the tab selection and getRequestParams; the same instance is returned to
     * the loader on every request.
     */
    private HashMap<String,String> requestParams;


    /**
     * Choosing any tab resets all three, marks the chosen one, rewrites the sort parameters and
     * reloads page 1.
     */
    class HeadViewHolder implements OnClickListener{
        TextView tab1;
        TextView tab2;
        TextView tab3;

        HeadViewHolder(View itemView) {
            tab1 = itemView.findViewById(R.id.tv_tab_1);
            tab2 = itemView.findViewById(R.id.tv_tab_2);
            tab3 = itemView.findViewById(R.id.tv_tab_3);

            tab1.setOnClickListener(this);
            tab2.setOnClickListener(this);
            tab3.setOnClickListener(this);
        }


        private void resetTabColors() {
            tab1.setSelected(false);
            tab2.setSelected(false);
            tab3.setSelected(false);

            tab1.setTextColor(getResColor(com.galvivo.adv.R.color.color_ff818183));
            tab2.setTextColor(getResColor(com.galvivo.adv.R.color.color_ff818183));
            tab3.setTextColor(getResColor(com.galvivo.adv.R.color.color_ff818183));
        }

        public void selectFirstTab() {
            selectTab(tab1);
        }

        @Override
        public void onClick(View v) {
            // Only TextView clicks are handled, because selectTab casts its argument to TextView.
            if(v instanceof TextView) {
                selectTab(v);
            }
        }

        public  void selectTab(View v){
            resetTabColors();
            v.setSelected(true);
            ((TextView)v).setTextColor(getResColor(com.galvivo.adv.R.color.color_black));
            if(requestParams==null){
                requestParams = new HashMap<>();
            }
            // Clearing drops keys from the previous tab. Example: going from tab 1 to tab 2
            // removes orderBy and leaves desc=true, while tab 3 gives desc=false only.
            requestParams.clear();
            if(v.getId() == R.id.tv_tab_1){
                requestParams.put("desc","true");
                requestParams.put("orderBy","comment_up");
            }
            if(v.getId() == R.id.tv_tab_2){
                requestParams.put("desc","true");
            }
            if(v.getId() == R.id.tv_tab_3){
                requestParams.put("desc","false");
            }
            pageLoader.loadPage(1,true);
        }

    }

    private MovieCommentPager.HeadViewHolder headViewHolder;

    public MovieCommentPager(Context context) {
        super(context);
    }

    /**
     * Only an error value of 0 triggers the forced reload of page 1 and the call to
     * hostLayout.incrementTabIndex.
     */
    public void onCommentSent(int error) {
        if (error == 0) {
            // Makes the reload below carry the refreshCache parameter.
            refreshRequested = true;
            pageLoader.loadPage(1, true);
            hostLayout.incrementTabIndex();
        }
    }


    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public View getFooterView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.comment_footer_view, null);

    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
    }

    @Override
    public PagerTag getLayoutTag() {
        return layoutTag;
    }

    @Override
    public Map<String, String> getRequestParams() {
        if(requestParams==null){
            requestParams= new HashMap<>();
        }
        // Example: after onRefresh, the next request gets refreshCache set to the current
        // milliseconds; the flag is then cleared, so the following page request has the key
        // removed.
        if(refreshRequested) {
            requestParams.put("refreshCache", "" + System.currentTimeMillis());
        } else {
            requestParams.remove("refreshCache");
        }
        refreshRequested = false;
        return requestParams;
    }

    @Override
    public String getRequestUrl() {
        // Dereferences drama and videos without null checks, so both must be bound before a page
        // loads.
        return "/api/comment/getMovieCommentList.do?movieId=" + drama.getId() + "&movieKey=" + videos.getTitle();
    }

    @Override
    public void initView() {
        headerView = findViewById(R.id.comment_header_view);
        headViewHolder = new HeadViewHolder(headerView);
        editView = findViewById(R.id.tv_edit);
        editView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_edit){
            // A missing drama gives an empty name; the dialog's first callback value is passed to
            // onCommentSent.
            String dramaName = drama!=null?drama.getName():"";
            CommentInputDialog.showVideoDialog(getContext(),0,videos,dramaName,(onDone,rdo)-> {
                onCommentSent(onDone);
            });
        }
    }

    @Override
    public void onRefresh() {
        // Set before super.onRefresh so that a request made by the refresh carries the
        // refreshCache timestamp.
        refreshRequested = true;
        super.onRefresh();
    }


    @Override
    public boolean isLazyLoad() {
        return true;
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.movie_comment_pager;
    }

    @Override
    public int getPageSize() {
        return 20;
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    public void setHostLayout(MovieHostLayout layout){
        this.hostLayout=layout;
    }

    @Override
    public void setPagerTag(PagerTag tag){
        this.layoutTag = tag;
    }

    /**
     * Ensures the first-tab auto-load happens only once, and only after a drama is bound.
     */
    private boolean loaded= false;


    private boolean refreshRequested = false;


    /**
     * Set by bindDrama when the episode changes and consumed the next time the pager becomes
     * visible.
     */
    private volatile boolean needsRefresh = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            // If the pager becomes visible before bindDrama, nothing loads and loaded stays false,
            // so the next visibility tries again.
            if(!loaded){
                if(drama!=null) {
                    headViewHolder.selectFirstTab();
                    loaded = true;
                }
            }


            // Example: comments of episode A are loaded, bindDrama switches to episode B while
            // isCommentPageSwitch is false, and the next visibility shows the content and selects
            // tab 1, which loads B's comments.
            if(needsRefresh){
                needsRefresh=false;
                listHolder.statefulLayout.showContent();
                headViewHolder.selectFirstTab();
            }

        }

    }

    public void bindDrama(DramaBean drama,DramaVideosBean bean){
        this.drama = drama;
        // Only replacing an already bound, different episode can set the flag; the first bind
        // leaves it unchanged.
        if(this.videos!=null&&this.videos!=bean){
            needsRefresh = !CommentConfig.load().isCommentPageSwitch();
        }
        this.videos =bean;

        // On code 200 the data string is parsed as an int and passed to setTabIndex; a non-numeric
        // value makes parseInt throw out of onSuccess, and onFail returns true.
        BirdApiService.getDataApi().getCommentInfo(videos.getDramaId(),videos.getTitle()).compose(RxTransformer.ioToMain)
                .subscribe(new OnHttpStateListener<BaseResult<String>>() {
                    @Override
                    public void onSuccess(BaseResult<String> result) throws Throwable {
                        if(result.getCode()==200){
                            int i = Integer.parseInt(result.getData());
                            hostLayout.setTabIndex(i);
                        }
                    }

                    @Override
                    public boolean onFail(Throwable e) {
                        return true;
                    }
                });
    }

    @Override
    public List<CardItemData> parseData(String data) {
        final List<CardItemData> list = new ArrayList<>();
        final RespDramaComment resp = GsonHelper.getInstance().fromJson(data, RespDramaComment.class);
        if(resp!=null&&resp.getData()!=null){
            // Each comment becomes a card of type 28 carrying the drama; a null response or null
            // data gives an empty list.
            for(int i = 0; i<resp.getData().size(); i++){
                list.add(new CardItemData(28,resp.getData().get(i),drama));
            }
        }
        return list;
    }

    @Override
    public void onLoadError(int state, Throwable e) {
        // States 0 and 1 show an error view whose retry shows the content again and reloads page
        // 1; other states are ignored.
        if(state == 0||state== 1){
            listHolder.statefulLayout.showError((v)->{
                listHolder.statefulLayout.showContent();
                this.pageLoader.loadPage(1,true);
            });
        }
    }


}
