package com.galvivo.module.task;

import com.galvivo.utils.debug.DLog;

public class ExecutorOfMovieCast extends AbsTaskExecutor {

    private TaskConfigData taskConfig; //当前任务的状态

    public ExecutorOfMovieCast() {

    }

    @Override
    protected TaskHelper.TaskType getTaskType() {
        return TaskHelper.TaskType.MOVIE_CAST;
    }


    @Override
    void checkCompletion() {
        taskConfig = getOrCreateConfig();
        // Submits while todayCount is 0 or 1, so only the first trigger of a day submits.
        if (taskConfig != null && taskConfig.todayCount > 1) {
            DLog.log("ExecutorOfMovieCast", "该任务已完成");
        } else {
            submitCompletion();
        }
    }
}
