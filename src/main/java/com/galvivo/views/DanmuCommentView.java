/*
 * A danmu control bar: a switch turns danmu on or off through the danmu provider, and an edit
 * label slides in beside it while danmu is on. initView looks up the provider and, only if one
 * exists, builds the view holder. It then wires the switch and label, lays out for the chosen side
 * and syncs with the provider's current state. The alignLeft attribute mirrors margins, pinning
 * and backgrounds for left or right placement. Tapping the label while logged in posts a
 * ShowDanmuInputViewEvent on the default EventBus.
 */
package com.galvivo.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.anim.AnimUtils;
import com.galvivo.base.BaseLayout;
import com.galvivo.event.ShowDanmuInputViewEvent;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.JumpCenter;
import com.galvivo.views.widgets.SwitchImageView;

import org.greenrobot.eventbus.EventBus;

public class DanmuCommentView extends BaseLayout implements  View.OnClickListener{

    private IDanmuManagerProvider danmuProvider;

    private ViewHolder viewHolder;

    /**
     * True when the bar sits on the left, read from the DanmuCommentView styleable. It defaults to
     * false.
     */
    private boolean alignLeft;

    // Slides the edit panel in when danmu is switched on, out when switched off
    private void animatePanel(boolean init) {
        // Posted so the label's measured width is known. With a width of 200 on the left,
        // switching on slides it from -200 to 0 and switching off from 0 to -200. The right side
        // uses +200 instead.
        post(() -> {
            int width = viewHolder.editView.getMeasuredWidth();
            if (alignLeft) {
                AnimUtils.translateX(viewHolder.editView, (init ? -width : 0), (init ? 0 : -width));
            } else {
                AnimUtils.translateX(viewHolder.editView, (init ? width : 0), (init ? 0 : width));
            }
        });

    }

    /**
     * Mirrors the bar for the chosen side. The content gets a margin on the near edge, the switch
     * is pinned to that edge, and the label and switch get side-specific backgrounds and padding.
     */
    private void updateLayout() {
        if (alignLeft) {
            ((RelativeLayout.LayoutParams)viewHolder.contentView.getLayoutParams()).setMargins(14 * px, 0, 0, 0);
            ((RelativeLayout.LayoutParams)viewHolder.switchView.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ((RelativeLayout.LayoutParams)viewHolder.switchView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            viewHolder.editView.setBackgroundResource(com.galvivo.bird.R.drawable.xml_round_layout_bg_3);
            viewHolder.editView.setPadding(16 * px, 0, 0, 0);
            viewHolder.switchView.setBackgroundResource(com.galvivo.bird.R.drawable.xml_round_layout_black_bg);
        } else {
            ((RelativeLayout.LayoutParams)viewHolder.contentView.getLayoutParams()).setMargins(0, 0, 14 * px, 0);
            ((RelativeLayout.LayoutParams)viewHolder.switchView.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            ((RelativeLayout.LayoutParams)viewHolder.switchView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            viewHolder.editView.setBackgroundResource(com.galvivo.bird.R.drawable.xml_round_layout_bg_2);
            viewHolder.editView.setPadding(12 * px, 0, 0, 0);
            viewHolder.switchView.setBackgroundResource(com.galvivo.bird.R.drawable.xml_round_layout_white_bg);
        }
    }

    @Override
    protected void initAttrs(AttributeSet attrs) {
        super.initAttrs(attrs);
        if (null != attrs) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, com.galvivo.bird.R.styleable.DanmuCommentView);
            // Index 0 is the first attribute in the styleable's order. The default of false puts
            // the bar on the right.
            alignLeft = typedArray.getBoolean(0, false);
            typedArray.recycle();
        }
    }

    public DanmuCommentView(Context context) {
        super(context);
    }

    public DanmuCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmuCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(View view) {
        danmuProvider = ComponentManager.getInstance().getProvider(IDanmuManagerProvider.class);
        // Without the provider the view holder stays null and no listener is set. refreshSwitch
        // checks the same provider, so it never touches the null holder.
        if (null == danmuProvider) {
            return;
        }
        viewHolder = new ViewHolder(view);
        this.setVisibility(danmuProvider == null ? GONE : VISIBLE);
        viewHolder.editView.setOnClickListener(this);
        // Each toggle updates the provider and slides the label, so the two never drift apart.
        viewHolder.switchView.setOnSwitcherListener((on) -> {
            if (null != danmuProvider) {
                danmuProvider.setSwitch(on);
            }
            animatePanel(on);
        });
        updateLayout();
        // Applies the provider's current state once at start so the switch and label match it.
        refreshSwitch();

    }

    /**
     * Resyncs the switch icon and the label's position with the provider. Each call also replays
     * the slide animation.
     */
    public void refreshSwitch() {
        if (null != danmuProvider) {
            viewHolder.switchView.setSwitchStatus(danmuProvider.getSwitch());
            animatePanel(danmuProvider.getSwitch());
        }
    }

    @Override
    public int getLayoutId() {
        return com.galvivo.bird.R.layout.danmu_comment_view;
    }

    @Override
    public void onClick(View v) {
        // The login check runs before the id check, so any click while signed out leads to login.
        if (!UserProvider.getInstance().isLogin()) {
            JumpCenter.requireLogin(getContext());
            return;
        }
        if (v.getId() == com.galvivo.bird.R.id.tv_edit) {
            EventBus.getDefault().post(new ShowDanmuInputViewEvent());
        }
    }

    /**
     * Views found once in initView. contentView is the one that receives the side margin in
     * updateLayout.
     */
    static class ViewHolder {
        SwitchImageView switchView;
        TextView editView;
        View contentView;

        ViewHolder(View view) {
            switchView = view.findViewById(com.galvivo.bird.R.id.switch_image_view);
            editView = view.findViewById(com.galvivo.bird.R.id.tv_edit);
            contentView = view.findViewById(R.id.layout_content);
        }

    }
}
