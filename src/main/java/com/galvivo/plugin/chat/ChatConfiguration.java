/*
 * A plain mutable holder; both fields are null until a setter fills them, and readers get whatever
 * was set last.
 */
package com.galvivo.plugin.chat;

/**
 * Chat service settings: the socket address and the message sent on entering a room.
 */
public class ChatConfiguration {

    private String socketUrl;
    private String enterMessage;

    public String getSocketUrl() {
        return socketUrl;
    }

    public void setSocketUrl(String socketUrl) {
        this.socketUrl = socketUrl;
    }

    public String getEnterMessage() {
        return enterMessage;
    }

    public void setEnterMessage(String enterMessage) {
        this.enterMessage = enterMessage;
    }
}
