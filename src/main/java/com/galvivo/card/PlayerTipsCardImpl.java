/*
 * Player tips card with a drawer, a back button, a share button and a VIP area; it shows no
 * per-item data, so bindData does nothing. A WorkHandler forwards Handler messages to the card
 * through a weak reference. handleMessage opens the drawer when what is -1 and closes it when what
 * is -2. onClick opens the task center from share; from back it either returns a landscape
 * activity to portrait or finishes it. setBackButtonVisibly lets the host show or hide back.
 */
package com.galvivo.card;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.module.FragmentTaskCenter;
import com.galvivo.views.widgets.drawer.DrawerView;

import java.lang.ref.WeakReference;

public class PlayerTipsCardImpl extends AbsCardItemView implements View.OnClickListener {
    static class ViewHolder {
        DrawerView drawerView;
        ImageView backButton;
        RelativeLayout vipsLayout;
        Button shareButton;

        ViewHolder(View view) {
            drawerView = view.findViewById(R.id.drawer_tips_view);
            shareButton = view.findViewById(R.id.btn_share);
            vipsLayout = view.findViewById(R.id.layout_vips);
            backButton = view.findViewById(R.id.iv_back);
            TextView vipsTipsText = (TextView) view.findViewById(R.id.tv_vip_tips);
            TextView vipsTips2 = (TextView) view.findViewById(R.id.tv_tips_msg_1);
            TextView vipsTips3 = (TextView) view.findViewById(R.id.tv_tips_msg_2);
            TextView vipsTips4 = (TextView) view.findViewById(R.id.tv_tips_msg_3);
        }

    }

    public PlayerTipsCardImpl(Context context) {
        super(context);
    }

    public PlayerTipsCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerTipsCardImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.player_tips_card_impl;
    }

    /**
     * Assigned in initView; handleMessage, onClick and setBackButtonVisibly all need it set first.
     */
    private PlayerTipsCardImpl.ViewHolder holder;

    /**
     * Static and holding only a WeakReference, so queued messages do not keep the card alive; once
     * the card is collected, messages are dropped.
     */
    public static class WorkHandler extends Handler {
        WeakReference<PlayerTipsCardImpl> implRef;

        public WorkHandler(PlayerTipsCardImpl impl) {
            implRef = new WeakReference<>(impl);
        }

        @Override
        public void handleMessage(Message msg) {
            // WorkHandler uses the no-argument Handler constructor, so it runs on the looper of
            // the thread that created it; drawer calls must come through the main looper.
            super.handleMessage(msg);
            if (implRef != null && implRef.get() != null) {
                implRef.get().handleMessage(msg);
            }
        }
    }

    public void handleMessage(Message msg) {
        // Any what value other than -1 and -2 is ignored.
        switch (msg.what) {
            case -2:
                holder.drawerView.close(null);
                break;

            case -1:
                holder.drawerView.open(null);

                break;
        }
    }


    @Override
    public void bindData(CardItemData data) {

    }

    @Override
    protected void initView(View rootView) {
        new WorkHandler(this);
        this.holder = new ViewHolder(rootView);
        holder.backButton.setOnClickListener(this);
        holder.shareButton.setOnClickListener(this);
        holder.vipsLayout.setOnClickListener(this);
        holder.drawerView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_share) {
            FragmentTaskCenter.start(getContext());
        }
        if (v.getId() == R.id.layout_vips) {
        }
        if (v.getId() == R.id.iv_back) {
            // Only an Activity context can change orientation or finish; with any other context,
            // back does nothing.
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                int currentOritation = activity.getRequestedOrientation();
                // Example: back in landscape rotates to portrait, and a second back, now in
                // portrait, finishes the activity; any other requested orientation, including
                // sensor landscape, finishes at once.
                if (currentOritation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 设置后退按钮的可见性
     */
    public void setBackButtonVisibly(boolean visible) {
        // GONE also removes the button from layout, so neighbouring views can take its space.
        holder.backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
