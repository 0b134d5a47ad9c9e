/*
 * A pull-to-refresh list of the replies to one comment, with that comment shown in a header card.
 * getHeaderView must run before bindComment, which binds the header and loads page 1 using the ids
 * from getRequestUrl. parseData turns each reply into a card of type 29 built by CardFactoryImpl.
 * A posted reply, or a card reporting type 0, sets needRefresh and reloads page 1, so
 * getRequestParams sends a one-time refreshCache timestamp. The close button posts a
 * CommentDetailEvent(false).
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListLayout;
import com.galvivo.bird.R;
import com.galvivo.event.CommentDetailEvent;
import com.galvivo.net.data.DramaCommentBean;
import com.galvivo.net.data.RespDramaComment;
import com.galvivo.utils.CommomListener;
import com.galvivo.utils.utils.GsonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CommentDetailLayout extends BaseListLayout implements View.OnClickListener, CommomListener.Callback {

    /**
     * A one-shot flag: getRequestParams reads it and resets it, so only the next request carries
     * refreshCache.
     */
    private boolean needRefresh = false;
    private CommentDetailHeaderView headerView;
    private ViewHolder viewHolder;
    /**
     * Reused across requests so other entries stay while refreshCache is added or removed.
     */
    private Map<String, String> requestParams;
    public CommentDetailLayout(Context context) {
        super(context);
    }

    public CommentDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.comment_detail_card_impl;
    }

    /**
     * Must be set by bindComment before any request, since getRequestUrl reads it without a null
     * check.
     */
    private DramaCommentBean comment;

    @Override
    public List<CardItemData> parseData(String json) {
        List<CardItemData> list = new ArrayList<>();
        RespDramaComment respDramaComment = GsonHelper.getInstance().fromJson(json, RespDramaComment.class);
        if (respDramaComment != null && respDramaComment.getData() != null) {

            for (int i = 0; i < respDramaComment.getData().size(); i++) {
                // Every reply becomes a card of type 29; a null response or null data gives an
                // empty list rather than an error.
                CardItemData cardItemData = new CardItemData(29, respDramaComment.getData().get(i));
                list.add(cardItemData);
            }
        }
        return list;
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public Map<String, String> getRequestParams() {
        if (requestParams == null) {
            requestParams = new HashMap<>();
        }
        // Example: after a reply, the map gets refreshCache=<current millis> for that one request;
        // the next call removes it because needRefresh is already false.
        if (needRefresh) {
            requestParams.put("refreshCache", "" + System.currentTimeMillis());
        } else {
            requestParams.remove("refreshCache");
        }
        needRefresh = false;
        return requestParams;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public String getRequestUrl() {
        // Example: record 10, movie 3, key "5" gives "...&commentId=10&movieId=3&movieKey=5"; the
        // values are concatenated as they are, so a null key appears as "null".
        return "/api/comment/getMovieCommentList.do?desc=true&commentId=" + comment.getRecordId() + "&movieId=" + comment.getMovieId() + "&movieKey=" + comment.getMovieKey();
    }

    @Override
    public boolean isAutoLoadEnabled() {
        // Loading starts only from bindComment or a reload, once a comment is set.
        return false;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public View getFooterView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.comment_footer_view, null);
    }

    @Override
    public View getHeaderView() {
        // A new header is made each time this is called, and this layout is set as its listener so
        // that a reply posted from the header reloads the list.
        headerView = new CommentDetailHeaderView(getContext());
        headerView.setEvenListener(this);
        return headerView;
    }

    @Override
    public void initData() {
        viewHolder = new ViewHolder(this);
        // The root is also sent to onClick, but only the close id does anything there.
        setOnClickListener(this);
        viewHolder.closeButton.setOnClickListener(this);
    }

    static class ViewHolder {
        ImageView closeButton;

        ViewHolder(View v) {
            closeButton = v.findViewById(com.galvivo.chat.R.id.iv_close);
        }
    }

    public void bindComment(CardItemData item) {
        comment = (DramaCommentBean) item.data;
        // The header gets the same bean, so its counters and replies share state with the comment
        // stored here.
        headerView.bindData(new CardItemData(comment));
        listHelper.loadPage(1, true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.galvivo.chat.R.id.iv_close) {
            CommentDetailEvent event = new CommentDetailEvent(false);
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onResult(int type, Object object) {
        // Type 0 is the reply result passed on from the header; a page-1 reload that skips the
        // cache shows the new reply.
        if (type == 0) {
            needRefresh = true;
            listHelper.loadPage(1, true);
        }
    }

    /**
     * 更新item数据
     */
    @Override
    public void onCardItemClick(int type, Object object, AbsCardItemView itemView) {
        // The base handler runs first; type 0 from a card, such as a reply posted from a reply
        // card, reloads the list like a header reply.
        super.onCardItemClick(type, object, itemView);
        if (type == 0) {
            needRefresh = true;
            listHelper.loadPage(1, true);
        }
    }

    @Override
    public void onLoadFailed(int type, Throwable throwable) {
        // For load types 0 and 1, retry shows the loading state and reloads page 1; other types
        // leave the retry listener as it was.
        if (type == 0 || type == 1) {
            listHelper.statefulLayout.setOnRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listHelper.statefulLayout.showLoading();
                    listHelper.loadPage(1, true);
                }
            });
        }
    }
}
