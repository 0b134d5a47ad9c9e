/*
 * Header of the task page. initView fills a cached ViewHolder: it shows the registration reward
 * from ConfigPointsReward and an info line whose last six characters are a link to the invite
 * detail screen. The view registers itself as click listener on the status text, but its onClick
 * handles no ids.
 */
package com.galvivo.module.task;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvivo.base.BaseLayout;
import com.galvivo.bird.R;
import com.galvivo.module.invite.ActivityInviteDetail;
import com.galvivo.net.data.ConfigPointsReward;

public class TaskHeaderView extends BaseLayout implements View.OnClickListener {

    private ViewHolder holder;
    /**
     * Loaded once in initView; a later change to the reward config does not reach this header.
     */
    private ConfigPointsReward pointsReward;

    public TaskHeaderView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.task_header_view;
    }


    @Override
    protected void initView(View view) {
        holder = new ViewHolder(this);
        holder.statusView.setOnClickListener(this);
        pointsReward = ConfigPointsReward.load();
        // The reward is shown as "+" then the number then the coin unit, e.g. 50 shows as "+50金币".
        holder.rewardView.setText("+" + pointsReward.getRegisterReward() + "金币");

        SpannableString ss = new SpannableString("邀请新用户安装即可获取奖励，查看邀请记录");
        // The 20-character string has its comma at index 13, so 14 to 20 covers exactly the
        // closing six-character link text; changing the text means changing these offsets.
        ss.setSpan(new ClickSpanner(), 14, 20, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.infoView.setText(ss);
        // Without LinkMovementMethod, taps never reach the ClickableSpan.
        holder.infoView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Opens the invite detail screen from the link text.
     */
    public class ClickSpanner extends ClickableSpan {
        @Override
        public void onClick(@NonNull View widget) {
            ActivityInviteDetail.launch(getContext());
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Drops the default underline and draws the link in a fixed blue.
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#ff00AAEE"));
        }
    }

    @Override
    public void onClick(View v) {
        // The switch has no cases, so a tap on the status view has no effect.
        switch (v.getId()) {

        }
    }


    /**
     * Ids come from three R classes. findViewById returns null for an id that is not in this
     * layout.
     */
    static class ViewHolder {
        TextView titleView;
        FrameLayout titleLayout;
        ImageView iconView;
        TextView infoView;
        TextView adName;
        TextView rewardView;
        TextView statusView;

        ViewHolder(View view) {
            titleView = (TextView) view.findViewById(com.galvivo.danmu.R.id.tv_title);
            titleLayout = (FrameLayout) view.findViewById(R.id.layout_title);
            iconView = (ImageView) view.findViewById(R.id.iv_icon);
            infoView = (TextView) view.findViewById(R.id.tv_info);
            rewardView = (TextView) view.findViewById(R.id.tv_reward);
            statusView = (TextView) view.findViewById(R.id.tv_status);
            adName = (TextView) view.findViewById(com.galvivo.adv.R.id.tv_name);
        }
    }

}
