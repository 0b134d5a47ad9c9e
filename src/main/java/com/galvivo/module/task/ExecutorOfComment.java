package com.galvivo.module.task;

import com.galvivo.utils.debug.DLog;

public class ExecutorOfComment extends AbsTaskExecutor {

    private TaskConfigData taskConfig; //当前任务的状态

    public ExecutorOfComment() {
    }

    @Override
    protected TaskHelper.TaskType getTaskType() {
        return TaskHelper.TaskType.COMMENT;
    }

    @Override
    void checkCompletion() {
        taskConfig = getOrCreateConfig();
        // Submits while todayCount is 0 or 1, so only the first trigger of a day submits.
        if (taskConfig != null && taskConfig.todayCount > 1) {
            DLog.log("ExecutorOfComment", "该任务已完成");
        } else {
            submitCompletion();
        }
    }
}
