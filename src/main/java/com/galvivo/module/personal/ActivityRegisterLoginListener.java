/*
 * Handles a login response for ActivityRegister. It restores the activity's form, raises a non-200
 * result as a BaseException carrying the server message, and otherwise shows a success toast and
 * finishes the activity.
 */
package com.galvivo.module.personal;

import com.galvivo.exception.BaseException;
import com.galvivo.net.BaseResult;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.views.widgets.CommonToast;

class ActivityRegisterLoginListener extends OnHttpStateListener<BaseResult<String>> {

    /**
     * Must be assigned before any callback runs, since both methods read it directly.
     */
    ActivityRegister activity;

    @Override
    public void onData(BaseResult<String> data) throws Throwable {
        activity.holder.stateLayout.showContent();
        if (data.getCode() != 200) {
            throw new BaseException(data.getMsg());
        }
        CommonToast.showToast("登录成功" );
        activity.finish();
    }

    @Override
    public boolean handleError(Throwable t) {
        CommonToast.showToast(t.getMessage());
        activity.holder.stateLayout.showContent();
        return true;
    }
}
