/*
 * Ad-reward task. performAction opens the reward ad dialog, with a count read from an integer
 * resource, only for a logged-in user. Each trigger bumps the daily count, and checkCompletion
 * submits while that count is at most 1.
 */
package com.galvivo.module.task;

import android.app.Activity;
import android.content.Context;

import com.galvivo.adv.views.AdvRewardDialog;
import com.galvivo.bird.R;
import com.galvivo.plugin.adv.IThirdAdCallback;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.debug.DLog;

public class ExecutorOfAdTaskReward extends AbsTaskExecutor {
    /**
     * Record read by the latest checkCompletion.
     */
    private TaskConfigData taskConfig; //当前任务的状态

    public ExecutorOfAdTaskReward() {
    }

    @Override
    public void performAction(Context context) {
        // A user who is not logged in gets nothing, not even a login prompt. The context is cast
        // to Activity, so it must be one.
        if (UserProvider.getInstance().isLogin()) {
            //调用激励广告
            AdvRewardDialog.show((Activity) context, context.getResources().getInteger(R.integer.ad_reward_task), new IThirdAdCallback() {});
        }
    }

    @Override
    protected TaskHelper.TaskType getTaskType() {
        return TaskHelper.TaskType.AD_TASK_REWARD;
    }


    @Override
    void checkCompletion() {
        taskConfig = getOrCreateConfig();
        // Every trigger with todayCount 0 or 1 submits, so only the first trigger of a day
        // submits.
        if (taskConfig != null && taskConfig.todayCount > 1) {
            DLog.log("ExecutorOfComment", "该任务已完成");
        } else {
            submitCompletion();
        }
    }

    @Override
    public String getButtonText() {
        // Button label for this task.
        return "去完成";
    }
}
