/*
 * Free-watch tips card offering share, close and an ad view. initView creates the holder and
 * routes clicks from share, close and the ad view's proxy to this card. It then loads
 * ConfigSystemCommon to decide whether close is shown. Any click other than share posts
 * MovieFreeEvent with code 3 on the default EventBus. onEvent hides the whole root layout whatever
 * code arrives.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adv.views.AdvPlayTipView;
import com.galvivo.bird.R;
import com.galvivo.event.MovieFreeEvent;
import com.galvivo.net.data.ConfigSystemCommon;
import com.galvivo.net.data.DramaBean;

import org.greenrobot.eventbus.EventBus;

public class PlayerTipsFreeCardImpl extends AbsCardItemView implements View.OnClickListener {

    static class ViewHolder {
        FrameLayout rootLayout;
        Button shareButton;
        ImageView closeButton;
        AdvPlayTipView advView;

        ViewHolder(View view) {
            TextView tipsMsg1 = (TextView) view.findViewById(R.id.tv_tips_msg_1);
            shareButton = (Button) view.findViewById(R.id.btn_share);
            LinearLayout shareLayout = (LinearLayout) view.findViewById(R.id.layout_share);
            advView = (AdvPlayTipView) view.findViewById(R.id.adv_view);
            FrameLayout advLayout = (FrameLayout) view.findViewById(R.id.layout_adv);
            closeButton = (ImageView) view.findViewById(com.galvivo.chat.R.id.iv_close);
            rootLayout = (FrameLayout) view.findViewById(R.id.layout_root);
        }
    }

    public PlayerTipsFreeCardImpl(Context context) {
        super(context);
    }

    public PlayerTipsFreeCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerTipsFreeCardImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.player_tips_free_card_impl;
    }

    /**
     * Assigned in initView; onClick and onEvent rely on it being set.
     */
    private PlayerTipsFreeCardImpl.ViewHolder holder;


    /**
     * Read only during initView, to decide the close button's visibility.
     */
    private ConfigSystemCommon config;

    @Override
    public void bindData(CardItemData data) {

    }

    @Override
    protected void initView(View rootView) {
        this.holder = new ViewHolder(rootView);
        holder.shareButton.setOnClickListener(this);
        holder.closeButton.setOnClickListener(this);
        // The proxy listener routes ad taps to onClick, where they take the non-share path like
        // close.
        holder.advView.setOnProxyClickListener(this);

        config = ConfigSystemCommon.load();
        // The close button is hidden only when freeClose is 1; a missing config or
        // feature keeps it visible.
        if (config != null && config.getFreeWatch() != null && config.getFreeWatch().getFreeClose() == 1) {
            holder.closeButton.setVisibility(View.GONE);
        } else {
            holder.closeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Share taps fail this test, so they post nothing from here.
        if (v.getId() != R.id.btn_share) {
            if (v.getId() == com.galvivo.chat.R.id.iv_close) {
                EventBus.getDefault().post(new MovieFreeEvent(3));
            } else {
                EventBus.getDefault().post(new MovieFreeEvent(3));
            }
        }
    }

    @Override
    public void onEvent(int code, Object obj) {
        // The base handler runs first. A non-null obj that is not a DramaBean then makes the cast
        // throw, while null passes it. After that the root is hidden for every code.
        super.onEvent(code, obj);
        DramaBean item = (DramaBean) obj;
        holder.rootLayout.setVisibility(View.GONE);
    }
}
