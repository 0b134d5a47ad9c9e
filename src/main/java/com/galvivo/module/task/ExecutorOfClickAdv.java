/*
 * Ad-click task. performAction asks the ad provider, when one is registered, to load an ad and
 * shows a waiting toast. checkCompletion submits once a day, on that day's second trigger.
 */
package com.galvivo.module.task;

import android.app.Activity;
import android.content.Context;

import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IAdmobProvider;
import com.galvivo.utils.debug.DLog;
import com.galvivo.views.widgets.CommonToast;

public class ExecutorOfClickAdv extends AbsTaskExecutor {
    private TaskConfigData taskConfig; //当前任务的状态

    public ExecutorOfClickAdv() {
    }

    @Override
    public void performAction(Context context) {
        // With no provider registered, nothing loads and no toast is shown. The context is cast to
        // Activity, so it must be one.
        IAdmobProvider admobBannerProvider = ComponentManager.getInstance().getProvider(IAdmobProvider.class);
        if (admobBannerProvider != null) {
            admobBannerProvider.loadAd((Activity) context, true);
            CommonToast.getInstance().showText("正在获取广告中，请稍后…");
        }
    }

    @Override
    protected TaskHelper.TaskType getTaskType() {
        return TaskHelper.TaskType.CLICK_ADV;
    }


    @Override
    void checkCompletion() {
        taskConfig = getOrCreateConfig();
        // Daily count traced: 1 does nothing, 2 submits, and 3 or more only logs. A stop call on a
        // day that has a count of 2 submits again.
        if (taskConfig != null && taskConfig.todayCount > 2) {
            DLog.log("ExecutorOfClickAdv", "该任务已完成");
        } else {
            // Submits only at exactly todayCount 2, which is the second trigger of a day.
            if (taskConfig.todayCount == 2) {
                submitCompletion();
            }
        }
    }

    @Override
    public String getButtonText() {
        // Button label for this task.
        return "获取广告";
    }
}
