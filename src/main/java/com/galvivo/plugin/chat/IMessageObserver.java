/*
 * Callbacks registered per vid through IChatProvider.registerObserver; each event hands over its
 * MessageData, and the failure events also carry a MessageException.
 */
package com.galvivo.plugin.chat;

/**
 * Receives a chat room's connection and message events.
 */
public interface IMessageObserver {

    void onConnectionSuccess();

    void onConnectionError(MessageException e);

    void onJoinSuccess(MessageData messageData);

    void onJoinFailed(MessageData messageData, MessageException e);

    void onMessageReceived(MessageData messageData);

    void onMessageSent(MessageData messageData);

    void onMessageEvent(MessageData messageData);
}
