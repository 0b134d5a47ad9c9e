/*
 * Builds one pager page that wraps a single PagerCardView inside the content container of a simple
 * linear layout. The page's tag object becomes the card's data, and refresh calls go straight to
 * the card. setPagerTag and onRefresh both use cardView, which initView creates, so they rely on
 * initView having run first.
 */
package com.galvivo.views.dynamic_card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.card.FeedIndexDynamicCardImpl;
import com.galvivo.utils.IRefreshInterface;
import com.galvivo.utils.ViewUtils;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.view_pager.PagerLayout;

public class DynamicCardPagerView extends PagerLayout implements IRefreshInterface {

    @Override
    protected void initView(View parentView) {
        viewHolder = new ViewHolder(parentView);
        cardView = new PagerCardView(getContext());
        viewHolder.layoutContent.addView(cardView);
        // Turns off clipping on every ViewGroup traverseViews reaches, so card children can draw
        // past their parents' bounds.
        ViewUtils.traverseViews(this, vw -> {
            if (vw instanceof ViewGroup) {
                ((ViewGroup) vw).setClipChildren(false);
                ((ViewGroup) vw).setClipChildren(false);
            }
        });

    }

    @Override
    public void onRefresh() {
        cardView.onRefresh();
    }

    /**
     * Reuses FeedIndexDynamicCardImpl with its own content layout. setMoreStyle is overridden with
     * an empty body, so no more-style change is applied on this page.
     */
    public class PagerCardView extends FeedIndexDynamicCardImpl {
        public PagerCardView(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.dynamic_card_pager_view_content;
        }

        @Override
        protected void setMoreStyle(boolean isMore) {
        }
    }

    static class ViewHolder {
        LinearLayout layoutContent;
        ViewHolder(View parentView) {
            // Looks up the container that initView adds the card to. If the id is absent, addView
            // fails on null.
            layoutContent = parentView.findViewById(com.galvivo.views.R.id.layout_content);
        }
    }

    private ViewHolder viewHolder;
    private PagerCardView cardView;

    public DynamicCardPagerView(Context context) {
        super(context);
    }


    @Override
    public void setPagerTag(PagerTag pagerTag) {
        super.setPagerTag(pagerTag);
        // pagerTag must be non-null. Its obj, which DynamicCardHostView sets to the topic bean, is
        // wrapped as the card's item data.
        cardView.bindCardData(new CardItemData(pagerTag.obj));
    }

    @Override
    public int getLayoutId() {
        return R.layout.simple_linear_layout;
    }

    public DynamicCardPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicCardPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
