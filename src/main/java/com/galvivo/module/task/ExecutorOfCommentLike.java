package com.galvivo.module.task;

import com.galvivo.utils.debug.DLog;

public class ExecutorOfCommentLike extends AbsTaskExecutor {

    private TaskConfigData taskConfig; //当前任务的状态

    public ExecutorOfCommentLike() {
    }

    @Override
    protected TaskHelper.TaskType getTaskType() {
        return TaskHelper.TaskType.COMMENT_LIKE;
    }

    @Override
    void checkCompletion() {
        taskConfig = getOrCreateConfig();
        // Submits while todayCount is 0 or 1, so only the first trigger of a day submits.
        if (taskConfig != null && taskConfig.todayCount > 1) {
            DLog.log("ExecutorOfCommentLike", "该任务已完成");
        } else {
            submitCompletion();
        }
    }

}
