/*
 * Process-wide registry that maps each task key to its executor and forwards calls to it: button
 * actions and labels from the UI, and trigger and stop events. updateTotalReward stores the shared
 * task list that every executor binds to through getTaskList, so it must run before triggers can
 * find any tasks. It also sums the reward of the active daily tasks.
 */
package com.galvivo.module.task;

import android.content.Context;

import com.galvivo.net.data.RespTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskHelper {

    private static TaskHelper instance;
    /**
     * Static and replaced on each updateTotalReward; executors re-read it on every trigger and
     * stop.
     */
    private static List<RespTask> taskList;

    /**
     * Filled in getInstance, once the instance is set: each executor reads the task list through
     * getInstance while it is built.
     */
    private Map<String, AbsTaskExecutor> executors = new HashMap<>();

    /**
     * Recomputed from scratch on each updateTotalReward and zero before the first call.
     */
    private float totalReward; //当前获取的总额

    public static TaskHelper getInstance() {
        if (instance == null) {
            instance = new TaskHelper();
            AbsTaskExecutor[] all = {new ExecutorOfClickAdv(), new ExecutorOfWatchVideo(), new ExecutorOfCommentLike(),
                    new ExecutorOfComment(), new ExecutorOfMovieCast(), new ExecutorOfShare(), new ExecutorOfWatchLive(),
                    new ExecutorOfCommentLive(), new ExecutorOfChangeNick(), new ExecutorOfChangeAvatar(),
                    new ExecutorOfFeedback(), new ExecutorOfWatchVip(), new ExecutorOfAdTaskReward()};
            for (AbsTaskExecutor executor : all) {
                // Keys come from each executor's own type. The thirteen executors cover the
                // thirteen TaskType values one each, so no entry overwrites another.
                instance.executors.put(executor.getTaskType().key, executor);
            }
        }
        return instance;
    }

    /**
     * An unknown key does nothing.
     */
    public void runAction(Context context, String key) {
        AbsTaskExecutor executor = executors.get(key);
        if (executor != null) {
            executor.performAction(context);
        }
    }

    public float getTotalReward() {
        return totalReward;
    }

    /**
     * Null both for an unknown key and for executors that keep the default button text.
     */
    public String getActionText(String key) {
        AbsTaskExecutor executor = executors.get(key);
        if (executor != null) {
            return executor.getButtonText();
        }
        return null;
    }

    /**
     * A type with no executor is ignored.
     */
    public void triggerTask(TaskType taskKey) {
        AbsTaskExecutor executor = executors.get(taskKey.key);
        if (executor != null) {
            executor.onTaskTriggered();
        }
    }

    public void stopTask(TaskType taskKey) {
        AbsTaskExecutor executor = executors.get(taskKey.key);
        if (executor != null) {
            executor.onTaskStopped();
        }
    }

    /**
     * Example: tasks (type 0, status 1, reward 10), (type 0, status 0, reward 5) and (type 1,
     * status 1, reward 20) give 10. A null list gives 0 and clears the shared list, though
     * executors keep any task already bound.
     */
    public void updateTotalReward(List<RespTask> taskList) {
        totalReward = 0;
        // The list the executors bind their tasks to (AbsTaskExecutor.loadTask).
        TaskHelper.taskList = taskList;
        if (TaskHelper.taskList == null) {
            return;
        }
        for (int i = 0; i < taskList.size(); i++) {
            if (taskList.get(i).getType() == 0 && taskList.get(i).getStatus() == 1) {
                totalReward += taskList.get(i).getReward();
            }
        }
    }

    /**
     * The key of each constant must match a RespTask's tkey for its executor to bind a task.
     */
    public enum TaskType {
        CLICK_ADV("click_adv"),
        WATCH_VIDEO("watch_video"),
        COMMENT_LIKE("comment_like"),
        COMMENT("comment"),
        MOVIE_CAST("movie_cast"),
        SHARE("share"),
        WATCH_LIVE("watch_live"),
        COMMENT_LIVE("comment_live"),
        CHANGE_NICK("change_nick"),
        CHANGE_AVATAR("change_avatar"),
        FEEDBACK("feedback"),
        WATCH_VIP("watch_vip"),
        AD_TASK_REWARD("ad_task_reward"),
        ;

        public String key;

        TaskType(String key) {
            this.key = key;
        }
    }

    public List<RespTask> getTaskList() {
        return taskList;
    }

    /**
     * Maps type 0, the type updateTotalReward sums, to the daily group and type 1 to the newcomer
     * group; any other value falls into the other group.
     */
    public static String getGroupName(int type) {
        switch (type) {
            case 0:
                return "每日任务";
            case 1:
                return "新手任务";
            default:
                return "其他任务";
        }

    }

}
