/*
 * The chat provider contract: it keeps a token and a ChatConfiguration, creates chat views and
 * sets them up with a ChatViewConfiguration, and accepts observers registered per vid.
 */
package com.galvivo.plugin.provider;

import android.content.Context;

import com.galvivo.plugin.chat.ChatConfiguration;
import com.galvivo.plugin.chat.ChatViewConfiguration;
import com.galvivo.plugin.chat.IChatView;
import com.galvivo.plugin.chat.IMessageObserver;

/**
 * Live room chat component.
 */
public interface IChatProvider {

    void init(Context context);

    void configView(IChatView view, ChatViewConfiguration config);

    void setToken(String token);

    String getToken();

    ChatConfiguration getConfiguration();

    IChatView createChatView(Context context);

    void registerObserver(int vid, IMessageObserver observer);
}
