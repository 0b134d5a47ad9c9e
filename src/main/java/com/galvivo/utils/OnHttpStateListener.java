/*
 * Each hook only forwards to the next one in its chain. Success runs onData, then onSuccess, then
 * onRequestSuccess. Failure runs handleError, then onFailure, then onFail, then onRequestFailure.
 * Overriding a hook cuts off the hooks after it.
 */
package com.galvivo.utils;

import com.galvivo.net.OnHttpListener;

/**
 * OnHttpListener with success and failure hooks. A subclass overrides one success hook
 * (onData, onSuccess or onRequestSuccess) and at most one failure hook (handleError, onFailure,
 * onFail or onRequestFailure); each hook hands on to the next, and the last failure hook gives
 * OnHttpListener's default handling. A failure hook returns true when it has handled the error.
 */
public abstract class OnHttpStateListener<T> extends OnHttpListener<T> {

    public OnHttpStateListener() {
    }

    /**
     * The owner is the screen or view that made the request; it is not kept.
     */
    public OnHttpStateListener(Object owner) {
    }

    @Override
    public void onData(T data) throws Throwable {
        onSuccess(data);
    }

    public void onSuccess(T data) throws Throwable {
        onRequestSuccess(data);
    }

    /**
     * This is the empty end of the success chain, so a listener that overrides no success hook
     * drops the data.
     */
    public void onRequestSuccess(T data) throws Throwable {
    }

    @Override
    public boolean handleError(Throwable throwable) {
        return onFailure(throwable);
    }

    public boolean onFailure(Throwable throwable) {
        return onFail(throwable);
    }

    public boolean onFail(Throwable throwable) {
        return onRequestFailure(throwable);
    }

    public boolean onRequestFailure(Throwable throwable) {
        // super here is OnHttpListener, so the call reaches the base handling rather than this
        // class's handleError, which would loop back into the chain.
        return super.handleError(throwable);
    }
}
