/*
 * VIP-viewing task. performAction opens the membership screen. checkCompletion submits until a
 * successful submit has set hasDown.
 */
package com.galvivo.module.task;

import android.content.Context;

import com.galvivo.module.personal.ActivityMember;

public class ExecutorOfWatchVip extends AbsTaskExecutor {

    private TaskConfigData taskConfig; //当前任务的状态

    public ExecutorOfWatchVip() {

    }

    @Override
    public void performAction(Context context) {
        // No login check here, unlike the account tasks.
        ActivityMember.start(context);
    }

    @Override
    protected TaskHelper.TaskType getTaskType() {
        return TaskHelper.TaskType.WATCH_VIP;
    }


    @Override
    void checkCompletion() {
        taskConfig = getOrCreateConfig();
        // The daily count is ignored; only the stored success flag stops repeats.
        if (!taskConfig.hasDown) {
            submitCompletion();
        }
    }

    @Override
    public String getButtonText() {
        return "去查看";
    }
}
