/*
 * Renders one task in the task center: icon, name, description, coin reward and a status area.
 * Status 1 counts as finished. A finished task shows the finish mark. An unfinished task shows an
 * action button when TaskHelper has action text for the task's key, and shows the finish mark
 * instead when it does not. Tapping the action button asks TaskHelper to run the action for that
 * key. The bound task is kept in the task field for the click handler.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.data.RespTask;
import com.galvivo.utils.BirdImageLoader;

/**
 * 任务中心每个任务卡片
 */
public class TaskCenterItemCardImpl extends AbsCardItemView implements View.OnClickListener {

    public TaskCenterItemCardImpl(Context context) {
        super(context);
    }

    private ViewHolder viewHolder;
    private RespTask task;

    @Override
    protected int getLayoutId() {
        return R.layout.task_center_item_card_impl;
    }

    @Override
    protected void initView(View view) {
        viewHolder = new ViewHolder(view);
        // Only the status button takes clicks, and it is hidden for finished tasks or when no
        // action text exists.
        viewHolder.statusView.setOnClickListener(this);
    }

    @Override
    public void bindData(CardItemData data) {
        if (data.getData() == null) return;
        task = (RespTask) data.data;
        boolean isFinish = task.getStatus() == 1;
        viewHolder.nameView.setText(task.getName());
        // The reward renders as "+" then the reward amount then the coin label.
        viewHolder.rewardView.setText("+" + task.getReward() + "金币");
        // The selected states of the reward and finish views follow the finished flag, so their
        // selected styling marks completion.
        viewHolder.rewardView.setSelected(isFinish);
        //任务描述
        viewHolder.infoView.setText(task.getDes());
        viewHolder.finishView.setSelected(isFinish);
        BirdImageLoader.loadImageWithPlaceholder(viewHolder.iconView, task.getIcon(), R.mipmap.icon_task);
        String desc = TaskHelper.getInstance().getActionText(task.getTkey());
        if (isFinish) {
            viewHolder.statusView.setVisibility(GONE);
            viewHolder.finishView.setVisibility(VISIBLE);
        } else {
            // The text is set only when there is action text. When there is none, the view is
            // hidden instead, so its old text is never seen.
            if (!TextUtils.isEmpty(desc)) {
                viewHolder.statusView.setText(desc);
            }
            viewHolder.statusView.setVisibility(TextUtils.isEmpty(desc) ? GONE : VISIBLE);
            viewHolder.finishView.setVisibility(TextUtils.isEmpty(desc) ? VISIBLE : GONE);
        }
    }


    @Override
    public void onClick(View v) {
        TaskHelper.getInstance().runAction(getContext(), task.getTkey());
    }

    static class ViewHolder {


        ImageView iconView;
        ImageView finishView;
        TextView infoView;
        TextView rewardView;
        TextView statusView;
        TextView nameView;

        ViewHolder(View view) {
            iconView = view.findViewById(R.id.iv_icon);
            finishView = view.findViewById(R.id.iv_finish);
            infoView = view.findViewById(R.id.tv_info);
            rewardView = view.findViewById(R.id.tv_reward);
            statusView = view.findViewById(R.id.tv_status);
            nameView = view.findViewById(R.id.tv_name);
        }
    }
}
