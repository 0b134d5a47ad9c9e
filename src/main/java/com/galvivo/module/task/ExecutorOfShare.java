/*
 * Share task. Completion comes only from triggers: checkCompletion submits while the daily count
 * is at most 1.
 */
package com.galvivo.module.task;

import android.content.Context;

import com.galvivo.utils.debug.DLog;

public class ExecutorOfShare extends AbsTaskExecutor {

    private TaskConfigData taskConfig; //当前任务的状态

    public ExecutorOfShare() {

    }

    /**
     * Left empty, so tapping this task's button does nothing even though a label is given.
     */
    @Override
    public void performAction(Context context) {

    }

    @Override
    protected TaskHelper.TaskType getTaskType() {
        return TaskHelper.TaskType.SHARE;
    }

    @Override
    void checkCompletion() {
        taskConfig = getOrCreateConfig();
        // Submits while todayCount is 0 or 1, so only the first trigger of a day submits.
        if (taskConfig != null && taskConfig.todayCount > 1) {
            DLog.log("ExecutorOfShare", "该任务已完成");
        } else {
            submitCompletion();
        }
    }


    @Override
    public String getButtonText() {
        // Button label for this task.
        return "去分享";
    }
}
