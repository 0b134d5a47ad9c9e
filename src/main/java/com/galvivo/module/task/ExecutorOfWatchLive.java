/*
 * Live-watching task. performAction switches the main screen to tab "f8", or closes the current
 * Activity. checkCompletion submits while the day's trigger count is at most 1.
 */
package com.galvivo.module.task;

import android.app.Activity;
import android.content.Context;

import com.galvivo.MainTabActivity;
import com.galvivo.TabHelper;
import com.galvivo.utils.debug.DLog;

public class ExecutorOfWatchLive extends AbsTaskExecutor {
    private TaskConfigData taskConfig; //当前任务的状态

    public ExecutorOfWatchLive() {

    }

    @Override
    public void performAction(Context context) {
        // From any context other than MainTabActivity, the context is cast to Activity and
        // finished, so it must be one.
        if (context instanceof MainTabActivity) {
            TabHelper.switchTab("f8");
        } else {
            ((Activity) context).finish();
        }
    }

    @Override
    protected TaskHelper.TaskType getTaskType() {
        return TaskHelper.TaskType.WATCH_LIVE;
    }


    @Override
    void checkCompletion() {
        taskConfig = getOrCreateConfig();
        // Submits while todayCount is 0 or 1, so only the first trigger of a day submits.
        if (taskConfig != null && taskConfig.todayCount > 1) {
            DLog.log("ExecutorOfWatchLive", "该任务已完成");
        } else {
            submitCompletion();
        }
    }

    @Override
    public String getButtonText() {
        // The same label that the video task uses.
        return "去观看";
    }


}
