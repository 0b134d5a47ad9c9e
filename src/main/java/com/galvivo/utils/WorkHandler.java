/*
 * Binds to the main Looper whatever thread creates it, so messages are handled on the main thread.
 */
package com.galvivo.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread Handler that passes each message on to its owner, held weakly so a pending
 * message does not keep a closed screen alive.
 */
public class WorkHandler extends Handler {
    private final WeakReference<IWorkHandler> ownerRef;

    public WorkHandler(IWorkHandler owner) {
        super(Looper.getMainLooper());
        ownerRef = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        IWorkHandler owner = ownerRef.get();
        // Once the owner has been collected, the message is dropped. Pending messages stay queued
        // until they are delivered.
        if (owner != null) {
            owner.handleMessage(msg);
        }
    }

    public interface IWorkHandler {
        void handleMessage(Message msg);
    }
}
