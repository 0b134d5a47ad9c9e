/*
 * Handles a point-consume reply. It validates the code, writes the returned level and point totals
 * into the saved user info, and then calls onSuccess. On failure, handleError forwards the error
 * message to the listener and to a toast.
 */
package com.galvivo.utils;

import com.galvivo.net.data.RespConsumePoint;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;
import com.galvivo.user.net.UserResp;
import com.galvivo.views.widgets.CommonToast;

class BirdVipControl$2 extends OnHttpStateListener<RespConsumePoint> {
    BirdVipControl.OnConsumeListener listener;

    @Override
    public void onData(RespConsumePoint result) throws Throwable {
        // Without a listener the reply is ignored entirely, including the user-info update.
        if (listener == null) {
            return;
        }
        if (result == null) {
            throw new Exception("服务器出错!");
        } else if (result.getCode() != 200) {
            // Any code except 200 is treated as failure, with the server message as the text.
            throw new Exception(result.getMsg());
        }
        UserModel userModel = UserProvider.getInstance().getUserInfo();
        UserResp.PointResultBean pnt = userModel.getPointResult();
        if (pnt == null) {
            pnt = new UserResp.PointResultBean();
        }
        pnt.setLevel(result.getData().getLevel());
        pnt.setPoint(result.getData().getPoint());
        // Persisting first means onSuccess callers read the new level and points.
        UserProvider.getInstance().saveUserInfo(userModel);
        listener.onSuccess();
    }

    @Override
    public boolean handleError(Throwable t) {
        if (listener == null) {
            return false;
        }
        listener.onFailure(t.getMessage());
        CommonToast.show(t.getMessage());
        // Returns false on both paths.
        return false;
    }
}
