/*
 * Turns the drama's comma-separated tag string into tappable chips in a flow layout, and each chip
 * opens a search for its tag. The card hides when there are no tags and rebuilds its chips from
 * scratch on each bind.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.module.search.ActivitySearch;
import com.galvivo.net.data.DramaBean;
import com.galvivo.views.widgets.FlowLayout;

public class MovieTagsCardImpl extends AbsCardItemView {

    private FlowLayout tagsLayout;

    public MovieTagsCardImpl(Context context) {
        super(context);
    }

    public MovieTagsCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieTagsCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.movie_tags_card_impl;
    }

    @Override
    protected void initView(View view) {
        tagsLayout = view.findViewById(R.id.flow_view);
    }

    private DramaBean drama;

    @Override
    public void bindData(CardItemData cardData) {
        this.drama = (DramaBean) cardData.getData();
        // A null or empty tag string hides the card.
        if (TextUtils.isEmpty(drama.getTag())) {
            setVisibility(GONE);
            return;
        }
        // Example: "a,b,,c" splits into four entries, one of them empty, and each gets a chip; a
        // string of only commas splits into an empty array, which the next check hides.
        String[] tags = drama.getTag().split(",");
        if (tags == null || tags.length == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Clearing first stops a rebind from stacking chips from earlier dramas.
        tagsLayout.removeAllViews();
        for (int i = 0; i < tags.length; i++) {
            ItemViewHolder holder = new ItemViewHolder();
            holder.bind(tags[i]);
            tagsLayout.addView(holder.itemView);
        }
    }

    /**
     * Inner class so it can reach the card's context; there is one instance per chip, and each
     * holds its tag for the click.
     */
    public class ItemViewHolder implements View.OnClickListener {

        private View itemView;
        private TextView nameView;
        private String tag;

        public ItemViewHolder() {
            // Inflated without a parent, so the flow layout supplies layout params when the view
            // is added.
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.movie_tags_card_item, null);
            nameView = itemView.findViewById(com.galvivo.adv.R.id.tv_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            ActivitySearch.startWithSearchKey(getContext(), tag);
        }

        public void bind(String tag) {
            this.tag = tag;
            nameView.setText(tag);
        }
    }
}
