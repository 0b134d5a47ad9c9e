/*
 * Chat provider that hands out chat room views, passes view settings to a view, stores the session
 * token and registers message observers for a room id. Observer registration is handed to the
 * MessageDispatcher singleton.
 */
package com.galvivo.chat;

import android.content.Context;
import android.text.TextUtils;

import com.galvivo.chat.core.MessageDispatcher;
import com.galvivo.chat.view.ChatRoomLayout;
import com.galvivo.global.GlobalConfig;
import com.galvivo.plugin.chat.ChatConfiguration;
import com.galvivo.plugin.chat.ChatViewConfiguration;
import com.galvivo.plugin.chat.IChatView;
import com.galvivo.plugin.chat.IMessageObserver;
import com.galvivo.plugin.provider.IChatProvider;
import com.galvivo.utils.debug.DLog;

public class ChatProvider implements IChatProvider {

    private ChatConfiguration configuration;

    @Override
    public void init(Context context) {


    }

    @Override
    public void configView(IChatView view, ChatViewConfiguration config) {
        view.setConfig(config);
    }

    private String token;

    @Override
    public void setToken(String token) {
        DLog.debug("当前聊天室Token:" + this.token);
        // Only the first non-empty token is kept. Once one is set, later calls return early, and
        // the debug log shows the token already held, not the new one.
        if (!TextUtils.isEmpty(this.token)) return;
        this.token = token;
    }

    @Override
    public String getToken() {
        return token;
    }

    /**
     * The setting is read from GlobalConfig under "config.chat.setting" on every call, and the
     * result overwrites the cached field, so the field only holds the latest read.
     */
    @Override
    public ChatConfiguration getConfiguration() {
        // The chat server's address and enter message come from the backend's config.
        configuration = GlobalConfig.getInstance().getObject("config.chat.setting", ChatConfiguration.class, new ChatConfiguration());
        return configuration;
    }

    @Override
    public IChatView createChatView(Context context) {
        return new ChatRoomLayout(context);
    }

    @Override
    public void registerObserver(int vid, IMessageObserver observer) {
        MessageDispatcher.getInstance().addObserver(vid,observer);
    }
}
