/*
 * Adapts a Reactive Streams subscriber so that subclasses receive each item in onData and each
 * stream error as a NetworkException. Stream errors go to handleError first and reach
 * onNetworkError only when it returns false. A 401 code posts an event on the default EventBus.
 */
package com.galvivo.net;

import com.galvivo.net.event.NetExceptionEvent;
import com.galvivo.net.exception.NetworkException;
import com.galvivo.utils.debug.DLog;

import org.greenrobot.eventbus.EventBus;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public abstract class OnHttpListener <T> implements Subscriber<T> {

    //回调数据之前的拦截，用于处理异常信息，
    public boolean handleError(Throwable throwable){
        DLog.log(throwable.getMessage());
        return false;
    }

    abstract public void onData(T data) throws Throwable;

    private Subscription subscription = null;

    @Override
    public void onSubscribe(Subscription s) {
        this.subscription = s;
        // Requests a single item, so at most one onNext is delivered and later items are never
        // requested.
        this.subscription.request(1);
    }

    @Override
    public void onNext(T data) {
        try {
            onData(data);
        } catch (Throwable e) {
            // The return value is ignored, so a failure thrown in onData never reaches
            // onNetworkError.
            handleError(e);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        throwable.printStackTrace();
        NetworkException netException = NetworkException.parseThrowable(throwable);
        //错误信息处理之前预处理
        if(!handleError(netException)){
            //listener 处理错误信息
            onNetworkError(netException);

        }
    }

    @Override
    public void onComplete() {
        if(subscription != null) {
            subscription.cancel();
        }
    }


    //错误信息处理
    protected void onNetworkError(NetworkException netException) {
        //401 时发送事件
        if(netException.getCode() == 401){
            EventBus.getDefault().post(new NetExceptionEvent(netException.getCode()));
        }
    }
}
