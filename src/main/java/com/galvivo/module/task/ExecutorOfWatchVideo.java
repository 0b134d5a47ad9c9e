/*
 * Video-watching task. It ignores the trigger count: checkCompletion reads the day's watch time,
 * stored under PlayerAdapter's key, and a stamp of the last submit. It submits when the stamp is
 * not from today and the time is above 600. performAction opens tab "f0" or closes the current
 * Activity.
 */
package com.galvivo.module.task;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;

import com.galvivo.MainTabActivity;
import com.galvivo.TabHelper;
import com.galvivo.player.PlayerAdapter;
import com.galvivo.utils.DefaultSPTools;

public class ExecutorOfWatchVideo extends AbsTaskExecutor {


    public ExecutorOfWatchVideo() {
    }

    @Override
    public void performAction(Context context) {
        if (context instanceof MainTabActivity) {
            TabHelper.switchTab("f0");
        } else {
            ((Activity) context).finish();
        }

    }

    @Override
    protected TaskHelper.TaskType getTaskType() {
        return TaskHelper.TaskType.WATCH_VIDEO;
    }


    @Override
    void checkCompletion() {
        // The return value is not kept; the call only makes sure a stored record exists before any
        // submit.
        getOrCreateConfig();
        long todayTime = DefaultSPTools.getInstance().getLong(PlayerAdapter.todayTimeKey, 0L);
        long markTime = DefaultSPTools.getInstance().getLong("watch_video_task_time_mark", 0L);
        boolean todayFirstTask = !DateUtils.isToday(markTime);
        // Example: a time of 601 with a stamp from yesterday submits; 600 or a stamp from today
        // does nothing.
        if (todayFirstTask && todayTime > 600) {
            submitCompletion();
            // The stamp is written as soon as the request starts, not on success, so a failed
            // request still blocks further submits until the next day.
            DefaultSPTools.getInstance().putLong("watch_video_task_time_mark", System.currentTimeMillis());
        }

    }

    @Override
    public String getButtonText() {
        return "去观看";
    }
}
