/*
 * One WebSocket client per chat room. It passes every text frame, unparsed, to the MessageHandler
 * singleton and turns a socket error into a MessageException for the room given by vid. Opening
 * and closing are only logged.
 */
package com.galvivo.chat.core;

import com.galvivo.plugin.chat.MessageException;
import com.galvivo.utils.debug.DLog;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.Map;

/**
 * The WebSocket connection of one room: every text the chat server sends goes to MessageHandler,
 * and a connection error is reported to the room's observers.
 */
public class MessageSocket extends WebSocketClient {

    /**
     * Room id this socket belongs to, used in the logs and to route errors to that room.
     */
    private final int vid;

    public MessageSocket(int vid, URI serverUri, Map<String, String> headers) {
        super(serverUri, headers);
        this.vid = vid;
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        DLog.debug("MessageSocket open, room=" + vid);
    }

    @Override
    public void onMessage(String message) {
        MessageHandler.getInstance().notifyMessageReceived(message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        DLog.debug("MessageSocket closed, room=" + vid + " code=" + code + " " + reason);
    }

    @Override
    public void onError(Exception ex) {
        // String.valueOf turns a null exception message into the text "null" rather than throwing.
        MessageHandler.getInstance().dispatchError(vid, new MessageException(String.valueOf(ex.getMessage())));
    }
}
