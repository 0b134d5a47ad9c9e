/*
 * One-time nickname task. performAction opens the same account screen as the avatar task, or asks
 * an anonymous user to log in. checkCompletion submits on every check until a successful submit
 * has set hasDown.
 */
package com.galvivo.module.task;

import android.content.Context;

import com.galvivo.module.personal.ActivityAccountManager;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.JumpCenter;

public class ExecutorOfChangeNick extends AbsTaskExecutor {

    private TaskConfigData taskConfig; //当前任务的状态

    public ExecutorOfChangeNick() {

    }

    @Override
    public void performAction(Context context) {
        // The login check decides between the account screen and the login prompt; the task itself
        // is completed only by a later trigger or stop.
        if (UserProvider.getInstance().isLogin()) {
            ActivityAccountManager.start(context);
        } else {
            JumpCenter.requireLogin(context);
        }
    }

    @Override
    protected TaskHelper.TaskType getTaskType() {
        return TaskHelper.TaskType.CHANGE_NICK;
    }


    @Override
    void checkCompletion() {
        taskConfig = getOrCreateConfig();
        // The daily count plays no part here; only the success flag written by submitCompletion
        // stops further submits.
        if (!taskConfig.hasDown) {
            submitCompletion();
        }
    }

    @Override
    public String getButtonText() {
        return "去设置";
    }
}
