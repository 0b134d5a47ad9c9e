/*
 * Base for the per-task executors, which tie one task type to one server task and decide when it
 * is done. The constructor and each trigger or stop call loadTask, which finds the RespTask whose
 * key matches getTaskType in TaskHelper's shared list. onTaskTriggered keeps a per-task record in
 * preferences under "task_" plus the key, holding a daily count and a time stamp, then calls the
 * subclass's checkCompletion. checkCompletion may call submitCompletion, which posts the record to
 * the server; on success it sets hasDown and posts a TaskEvent.
 */
package com.galvivo.module.task;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.google.gson.annotations.SerializedName;
import com.galvivo.event.TaskEvent;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.RespTask;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.utils.PreferencesUtils;
import com.galvivo.views.widgets.CommonToast;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class AbsTaskExecutor {

    /**
     * Stays null until the shared list holds an entry with this type's key; every method that
     * reads or writes the preference record needs it non-null.
     */
    protected RespTask task;

    public AbsTaskExecutor() {
        // getTaskType runs here, before the subclass constructor body, so overrides must not
        // depend on subclass fields; the ones shown return enum constants.
        loadTask();
    }

    private void loadTask() {
        TaskHelper.TaskType type = getTaskType();
        List<RespTask> list = TaskHelper.getInstance().getTaskList();
        if (list != null) {
            // There is no break, so with duplicate keys the last match wins; when nothing matches,
            // task keeps its earlier value.
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.equals(list.get(i).getTkey(), type.key)) {
                    task = list.get(i);
                }
            }
        }
    }

    /**
     * Its key picks both the RespTask here and this executor's map entry in TaskHelper.
     */
    protected abstract TaskHelper.TaskType getTaskType();

    /**
     * Called only once task is non-null; each subclass uses the stored record to choose whether to
     * call submitCompletion.
     */
    abstract void checkCompletion();

    /**
     * Default: the task's button does nothing.
     */
    public void performAction(Context context) {
    }

    /**
     * Default: no button text, so TaskHelper.getActionText returns null for this task.
     */
    public String getButtonText() {
        return null;
    }

    /**
     * 当任务发生后要记录
     */
    public void onTaskTriggered() {
        // Reloads so a list set by TaskHelper.updateTotalReward after construction is picked up.
        loadTask();
        if (task == null) {
            return;
        }
        TaskConfigData config = getOrCreateConfig();
        // A trigger on a new day restarts the count at 1, so the first trigger of a day is
        // counted.
        if (DateUtils.isToday(config.timeStamp)) {
            config.todayCount += 1;
        } else {
            config.todayCount = 1;
        }
        // The stamp moves to now on every trigger. Example: a count of 3 stamped yesterday becomes
        // 1 on today's first trigger and 2 on the next.
        config.timeStamp = System.currentTimeMillis();
        saveConfig(config);
        checkCompletion();
    }

    /**
     * 任务结束时检查是否完成
     */
    public void onTaskStopped() {
        // A stop only reruns the completion check; the daily count and stamp are left as they are.
        loadTask();
        if (task != null) {
            checkCompletion();
        }
    }

    /**
     * Needs task non-null. A missing record is created with count 0, stamped now and saved, so the
     * very first trigger sees isToday true and raises the count to 1.
     */
    protected TaskConfigData getOrCreateConfig() {
        TaskConfigData config = PreferencesUtils.get(GlobalApp.appContext, "task_" + task.getTkey(), TaskConfigData.class, null);
        if (config == null) {
            config = new TaskConfigData();
            config.taskId = task.getId();
            config.taskKey = task.getTkey();
            config.timeStamp = System.currentTimeMillis();
            config.todayCount = 0;
            saveConfig(config);
        }
        return config;
    }

    /**
     * Has no null guard, so task must already be loaded. The record is changed only in onData,
     * which sets hasDown; it is re-read there, so it picks up any writes made while the request
     * was out.
     */
    public void submitCompletion() {
        BirdApiService.getDataApi().submitTaskRecord(task.getId(), task.getTkey()).compose(RxTransformer.SCHEDULERS).subscribe(new OnHttpListener<BaseResult<BaseResult<String>>>() {
            @Override
            public void onData(BaseResult<BaseResult<String>> data) {
                CommonToast.showToast("完成任务：" + task.getName() + "，+" + task.getReward() + "金币");
                TaskConfigData config = getOrCreateConfig();
                config.hasDown = true;
                saveConfig(config);
                // Posted after the save, so listeners that read the record see hasDown already
                // true.
                EventBus.getDefault().post(new TaskEvent());
            }
        });
    }


    /**
     * Uses the same key as getOrCreateConfig, so a record saved here replaces the one read there.
     */
    protected void saveConfig(TaskConfigData config) {
        PreferencesUtils.put(GlobalApp.appContext, "task_" + task.getTkey(), config, null);
    }


    /**
     * The per-task record kept in preferences. The SerializedName values fix the stored field
     * names, so renaming a Java field does not orphan saved data.
     */
    public class TaskConfigData implements Serializable {
        @SerializedName("taskId")
        public int taskId;

        @SerializedName("taskKey")
        public String taskKey;

        @SerializedName("timeStamp")
        public long timeStamp;

        @SerializedName("todayCount")
        public int todayCount;

        /**
         * Set only by a successful submitCompletion; the one-time tasks stop submitting once it is
         * true.
         */
        @SerializedName("hasDown")
        public boolean hasDown = false;

    }


}
