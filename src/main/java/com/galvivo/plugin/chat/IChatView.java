/*
 * The contract for the views that IChatProvider.createChatView returns and configView configures.
 */
package com.galvivo.plugin.chat;

import android.view.View;

/**
 * A live room chat view.
 */
public interface IChatView {

    View getChatView();

    void setConfig(ChatViewConfiguration config);

    void setRoomId(int roomId);

    void release();
}
