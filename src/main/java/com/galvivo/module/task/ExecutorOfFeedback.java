/*
 * Feedback task. performAction opens the feedback screen with a fixed source string.
 * checkCompletion submits until a successful submit has set hasDown.
 */
package com.galvivo.module.task;

import android.content.Context;

import com.galvivo.module.personal.FragmentFeedbackHost;

public class ExecutorOfFeedback extends AbsTaskExecutor {

    private TaskConfigData taskConfig; //当前任务的状态

    public ExecutorOfFeedback() {

    }

    @Override
    public void performAction(Context context) {
        // This opens the screen only; completion comes from a later trigger or stop.
        FragmentFeedbackHost.open(context, "任务页");
    }

    @Override
    protected TaskHelper.TaskType getTaskType() {
        return TaskHelper.TaskType.FEEDBACK;
    }


    @Override
    void checkCompletion() {
        taskConfig = getOrCreateConfig();
        // Repeats on every check until the server call succeeds.
        if (!taskConfig.hasDown) {
            submitCompletion();
        }
    }

    @Override
    public String getButtonText() {
        return "去反馈";
    }
}
