/*
 * Serves as the base for the ad managers. It implements each AdsLoadListener callback by
 * forwarding it to one registered listener, so subclasses report events by calling their own
 * inherited methods; with no listener set, events are dropped silently. It also gives empty hooks
 * for subclasses, a route that turns locally detected failures into load errors, and
 * SimpleCSJAdError for errors that did not come from the SDK.
 */
package com.cydelio.ads.mgr;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.cydelio.ads.enity.AdsResourceEnum;
import com.cydelio.ads.listener.AdsLoadListener;

public class BaseAdManager implements AdsLoadListener {

    /**
     * A single listener; setListener replaces any earlier one, and null turns forwarding off.
     */
    protected AdsLoadListener listener;

    public void setListener(AdsLoadListener listener) {
        this.listener = listener;
    }


    @Override
    public void onAdLoaded(MediationBaseManager manager, AdsResourceEnum adResource) {
        if (listener != null) {
            listener.onAdLoaded(manager, adResource);
        }
    }

    @Override
    public void onAdErrorDetailed(CSJAdError adError, String event, AdsResourceEnum adResource, boolean second) {
        if (listener != null) {
            listener.onAdErrorDetailed(adError, event, adResource, second);
        }
    }

    @Override
    public void onAdError(CSJAdError error, String event, AdsResourceEnum adResource) {
        if (listener != null) {
            listener.onAdError(error, event, adResource);
        }
    }

    @Override
    public void onAdReady(MediationBaseManager manager, AdsResourceEnum adResource, boolean bSecondReady) {
        if (listener != null) {
            listener.onAdReady(manager, adResource, bSecondReady);
        }
    }

    @Override
    public void onAdEvent(String event, AdsResourceEnum adResource) {
        if (listener != null) {
            listener.onAdEvent(event, adResource);
        }
    }

    @Override
    public void onAdPreload(MediationBaseManager manager, AdsResourceEnum adResource, boolean bPreload) {
        if (listener != null) {
            listener.onAdPreload(manager, adResource, bPreload);
        }
    }

    @Override
    public void onAdShow2(MediationBaseManager manager, AdsResourceEnum adResource, boolean bSecondShow) {
        if (listener != null) {
            listener.onAdShow2(manager, adResource, bSecondShow);
        }
    }

    @Override
    public void onAdClose2(MediationBaseManager manager, AdsResourceEnum adResource, boolean bClose) {
        if (listener != null) {
            listener.onAdClose2(manager, adResource, bClose);
        }
    }

    @Override
    public void onAdClick(MediationBaseManager manager, AdsResourceEnum adResource, boolean bSecondClick) {
        if (listener != null) {
            listener.onAdClick(manager, adResource, bSecondClick);
        }
    }

    @Override
    public void onAdComplete(MediationBaseManager manager, AdsResourceEnum adResource, boolean bSecondComp) {
        if (listener != null) {
            listener.onAdComplete(manager, adResource, bSecondComp);
        }
    }

    /**
     * This method and onAdStatusChanged are empty hooks that subclasses may override.
     */
    protected void onActivityPrepare(Activity activity, String codeId) {

    }

    public void onAdStatusChanged(MediationBaseManager manager, AdsResourceEnum adResource, boolean bStatus) {

    }

    /**
     * Errors raised here instead of by the SDK (render failures) reach the listener as load errors.
     */
    public void onAdLoadError(CSJAdError csjAdError, String codeId, AdsResourceEnum adResource,
                              boolean bSplash) {
        // bSplash is not read here; codeId becomes the event argument of onAdError.
        onAdError(csjAdError, codeId, adResource);
    }

    /**
     * Errors are built through this method because SimpleCSJAdError is an inner class and needs an
     * enclosing manager. For example, createError(-9000, "onRenderFail") gives a toString of
     * SimpleCSJAdError{errorCode=-9000, errMsg='onRenderFail'}.
     */
    protected CSJAdError createError(int code, String msg) {
        return new SimpleCSJAdError(code, msg);
    }

    /**
     * Keeps code and message exactly as given, including a null message.
     */
    public class SimpleCSJAdError extends CSJAdError {

        int code;
        String msg;

        public SimpleCSJAdError(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getMsg() {
            return msg;
        }

        @Override
        public String toString() {
            return "SimpleCSJAdError{" +
                    "errorCode=" + code +
                    ", errMsg='" + msg + '\'' +
                    '}';
        }
    }

}
