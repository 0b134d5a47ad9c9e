/*
 * One-time avatar task. performAction sends a logged-in user to the account screen and anyone else
 * to login. checkCompletion ignores the daily count and submits on every check until a successful
 * submit has set hasDown.
 */
package com.galvivo.module.task;

import android.content.Context;

import com.galvivo.module.personal.ActivityAccountManager;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.JumpCenter;

public class ExecutorOfChangeAvatar extends AbsTaskExecutor {

    private TaskConfigData taskConfig; //当前任务的状态

    public ExecutorOfChangeAvatar() {

    }

    @Override
    public void performAction(Context context) {
        if (UserProvider.getInstance().isLogin()) {
            ActivityAccountManager.start(context);
        } else {
            JumpCenter.requireLogin(context);
        }
    }

    @Override
    protected TaskHelper.TaskType getTaskType() {
        return TaskHelper.TaskType.CHANGE_AVATAR;
    }


    @Override
    void checkCompletion() {
        taskConfig = getOrCreateConfig();
        // hasDown turns true only in the success callback, so a failed request, or a check made
        // before the reply arrives, submits again.
        if (!taskConfig.hasDown) {
            submitCompletion();
        }
    }

    @Override
    public String getButtonText() {
        // The same label that the nickname task uses.
        return "去设置";
    }
}
