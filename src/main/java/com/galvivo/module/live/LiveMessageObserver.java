/*
 * Receives chat events for a live room and turns chat text into danmu. Connection and join
 * callbacks only log; received, sent and event messages all go through dispatchMessage, which
 * queues them on a WorkHandler as what 0 and triggers the COMMENT_LIVE task for messages whose
 * sender type and type are both 1. handleMessage then takes each message of type 1, shortens long
 * text and sends it through the danmu manager, red for sender type 1 and light grey otherwise.
 */
package com.galvivo.module.live;

import android.graphics.Color;
import android.os.Message;

import com.galvivo.module.task.TaskHelper;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.chat.IMessageObserver;
import com.galvivo.plugin.chat.MessageData;
import com.galvivo.plugin.chat.MessageException;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.utils.WorkHandler;
import com.galvivo.utils.debug.DLog;

public class LiveMessageObserver implements IMessageObserver,
    WorkHandler.IWorkHandler {

    private IDanmuManagerProvider danmuManager;

    private WorkHandler workHandler;

    public LiveMessageObserver() {
        workHandler = new WorkHandler(this);
        danmuManager = ComponentManager
            .getInstance().getProvider(IDanmuManagerProvider.class);
    }

    @Override
    public void onConnectionError(MessageException e) {
        DLog.info("ActivityLive", "onConnectionError");
    }

    @Override
    public void onConnectionSuccess() {
        DLog.info("ActivityLive", "onConnectionSuccess");
    }

    @Override
    public void onJoinFailed(MessageData messageData, MessageException e) {
        DLog.info("ActivityLive", "onJoinFailed");
    }

    @Override
    public void onJoinSuccess(MessageData messageData) {
        DLog.info("ActivityLive", "onJoinSuccess");
    }

    @Override
    public void onMessageReceived(MessageData messageData) {
        DLog.info("ActivityLive", "onMessageReceived");
        dispatchMessage(messageData);
    }

    @Override
    public void onMessageSent(MessageData messageData) {
        DLog.info("ActivityLive", "onMessageSent");
        dispatchMessage(messageData);
    }

    @Override
    public void onMessageEvent(MessageData messageEvent) {
        DLog.info("ActivityLive", "onMessageEvent");
        dispatchMessage(messageEvent);
    }

    private void dispatchMessage(MessageData messageData) {
        // Message.obtain takes a pooled Message; the MessageData travels as obj and the danmu is
        // sent later from handleMessage rather than inside this callback.
        Message message = Message.obtain();
        message.what = 0;
        message.obj = messageData;
        workHandler.sendMessage(message);
        // Sent messages are dispatched too, so a matching message this client sends counts toward
        // the task as well as one it receives.
        if (messageData.getSenderType() == 1
            && messageData.getType() == 1) {
            TaskHelper.getInstance().triggerTask(TaskHelper.TaskType.COMMENT_LIVE);
        }
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                //获取消息数据，发送弹幕
                MessageData data = (MessageData) message.obj;
                if (data.getType() == 1) {
                    String content;
                    // Text of up to 20 characters is sent whole; longer text is cut to its first
                    // 19, so a 25-character message shows 19.
                    if (data.getContent().length() <= 20) {
                        content = data.getContent();
                    } else {
                        content = data.getContent().substring(0, 19);
                    }
                    // 0xFFDADADA is an opaque light grey, used for every sender type other than 1.
                    danmuManager.sendInstant(
                        content, data.getSenderType() == 1 ? Color.RED
                            : 0xFFDADADA);
                }
                break;
        }
    }
}
