/*
 * Fills a grid with website tiles, read once in initView from the "config.web.home" list in
 * GlobalConfig, with GCDefaultConst.getWebsites() as the fallback. Each tile is an ItemViewHolder
 * that inflates its own layout and shows a name, a URL and an icon. On a click, a tile plays a
 * click animation and then reports its site to the OnItemClickListener set through
 * setOnItemClickListener. bindData does nothing, so the tiles change only when initView runs
 * again.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.anim.AnimUtils;
import com.galvivo.bird.R;
import com.galvivo.db.WebFavorite;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.module.web.WebUrlTools;
import com.galvivo.net.data.WebsiteInfo;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.GCDefaultConst;
import com.galvivo.views.widgets.CustomGridView;

import java.util.List;

public class WebGridCardImpl extends AbsCardItemView implements View.OnClickListener {
    private ViewHolder holder;
    /**
     * Read at the end of each tile's click animation, so a listener set after the grid is built
     * still receives clicks.
     */
    public OnItemClickListener listener;

    public WebGridCardImpl(Context context) {
        super(context);
    }

    public WebGridCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebGridCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.web_grid_card_impl;
    }

    @Override
    protected void initView(View rootView) {
        holder = new ViewHolder(rootView);

        List<WebsiteInfo> websiteInfoList = GlobalConfig.getInstance().getList(
                "config.web.home"
                , WebsiteInfo.class
                , GCDefaultConst.getWebsites());
        // Removes the old tiles first, so rebuilding the grid does not add duplicates.
        holder.gridLayout.removeAllViews();
        if (websiteInfoList != null) {
            for (int i = 0; i < websiteInfoList.size(); i++) {
                // Only entries with status 1 become tiles. For example, statuses 1, 0, 1 give two
                // tiles, kept in list order.
                if (websiteInfoList.get(i).getStatus()!=1){
                    continue;
                }
                ItemViewHolder itemViewHolder = new ItemViewHolder(getContext());
                itemViewHolder.bind(websiteInfoList.get(i));
                holder.gridLayout.addView(itemViewHolder.itemView);
            }
        }
    }

    @Override
    public void bindData(CardItemData data) {
    }

    @Override
    public void onClick(View view) {
        // Expects the clicked view's tag to be an Integer, which is passed as it is to
        // PlayDetailActvity.start; a tag of any other type throws ClassCastException.
        Integer wid = (Integer) view.getTag();
        PlayDetailActvity.start(getContext(), wid);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class ItemViewHolder implements View.OnClickListener {
        private View itemView;
        ImageView icon;
        TextView nameView;
        TextView extView;
        WebsiteInfo website;

        ItemViewHolder(Context context) {
            itemView = LayoutInflater.from(context).inflate(R.layout.web_grid_card_item, null);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            nameView = (TextView) itemView.findViewById(com.galvivo.adv.R.id.tv_name);
            extView = (TextView) itemView.findViewById(R.id.tv_ext);
            LinearLayout contentView = (LinearLayout) itemView.findViewById(com.galvivo.adv.R.id.layout_content);
            ImageView closeButton = (ImageView) itemView.findViewById(com.galvivo.chat.R.id.iv_close);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener is called from onAnimEnd, so the site is reported after the animation
            // rather than at the tap. Without a listener, a tap only plays the animation.
            AnimUtils.playClickAnim(v, new AnimUtils.AnimListener() {
                @Override
                public void onAnimEnd(View mView) {
                    super.onAnimEnd(mView);
                    if (listener != null) {
                        listener.onWebsiteClicked(website);
                    }
                }
            });

        }

        public void bind(WebsiteInfo websiteInfo) {
            this.website = websiteInfo;
            nameView.setText(website.getName());
            extView.setText(website.getUrl());
            // A tile with an icon URL loads that icon with the tab_internet placeholder. A tile
            // without one keeps the layout's icon and tints it with a color that WebUrlTools picks
            // from the site URL.
            if (!TextUtils.isEmpty(website.getIconUrl())) {
                BirdImageLoader.loadImageWithPlaceholder(icon, website.getIconUrl(), R.mipmap.tab_internet);
            } else {
                icon.setColorFilter(WebUrlTools.pickColorForUrl(website.getUrl()));
            }
        }
    }


    static class ViewHolder {
        CustomGridView gridLayout;

        ViewHolder(View view) {
            gridLayout = (CustomGridView) view.findViewById(R.id.grid_layout);
        }
    }


    public interface OnItemClickListener {
        void onWebsiteClicked(WebsiteInfo websiteInfo);

        void onFavoriteClicked(WebFavorite webFavorite);

    }
}
