/*
 * A checked exception carrying only a message text, handed to IMessageObserver's error callbacks.
 */
package com.galvivo.plugin.chat;

/**
 * A chat connection or join failure.
 */
public class MessageException extends Exception {

    public MessageException(String message) {
        super(message);
    }
}
