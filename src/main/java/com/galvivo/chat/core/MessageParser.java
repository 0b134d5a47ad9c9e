package com.galvivo.chat.core;

import com.galvivo.chat.model.UserData;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.chat.MessageData;
import com.galvivo.plugin.provider.IUserProvider;
import com.galvivo.utils.utils.GsonHelper;

/**
 * Builds outgoing messages stamped with the logged-in user's profile and decides whether a message
 * was sent by this user. The profile JSON is read in the constructor and again for each message
 * built or checked, so a user who logs in later is the sender.
 */
public class MessageParser {

    private IUserProvider userProvider;

    private UserData userData;


    public MessageParser() {
        this.userProvider = ComponentManager.getInstance().getProvider(IUserProvider.class);
        this.userData = GsonHelper.getInstance().fromJson(userProvider.getUserInfoJson(),UserData.class);
    }

    /**
     * The parameter named status is written as the code, and status itself is always 0.
     */
    public MessageData createMessage(int vid, @Code int status) {
        MessageData data = createBaseMessage();
        data.setCode(status);
        data.setSelf(1);
        data.setRId(vid);
        data.setStatus(0);
        return data;
    }

    public void markSelf(MessageData messageData) {
        userData = GsonHelper.getInstance().fromJson(userProvider.getUserInfoJson(), UserData.class);
        if(messageData.getUData() == null || userData == null) return;
        // Equal user ids give a self flag of 1. Other messages get 0.
        messageData.setSelf(messageData.getUData().getUserId() == userData.getUser().getId() ? 1 : 0);
    }

    public boolean isSelfMessage(MessageData messageData) {
        // Requires a login and a sender, and compares the sender's id with the current user's id.
        userData = GsonHelper.getInstance().fromJson(userProvider.getUserInfoJson(), UserData.class);
        return userProvider != null && userProvider.isLogin() && messageData != null && messageData.getUData() != null && messageData.getUData().getUserId() == userData.getUser().getId();
    }

    public MessageData createTextMessage(int vid, String text) {
        MessageData messageData = createBaseMessage();
        messageData.setCode(2);
        messageData.setContent(text);
        messageData.setRId(vid);
        messageData.setSelf(1);
        messageData.setStatus(0);
        return messageData;
    }

    public MessageData createBaseMessage() {
        MessageData messageData = new MessageData();
        messageData.setSendType(1);
        messageData.setTime(System.currentTimeMillis());
        messageData.setSelf(1);
        // Without a user provider or a login the message has no sender.
        if (userProvider == null || !userProvider.isLogin()) return messageData;
        userData = GsonHelper.getInstance().fromJson(userProvider.getUserInfoJson(), UserData.class);
        MessageData.UDataBean uDataBean = new MessageData.UDataBean();
        uDataBean.setAvatar(userData.getUser().getAvatar());
        uDataBean.setNickname(userData.getUser().getNickname());
        uDataBean.setUserId(userData.getUser().getId());
        uDataBean.setUserType(userData.getAccount().getType());
        messageData.setUData(uDataBean);
        return messageData;
    }

    public void fillSender(MessageData data) {
        data.setUData(createBaseMessage().getUData());
    }


    public @interface SendType {
    }

    @interface UserType {
    }

    @interface Status {
    }

    @interface Type {
    }

    @interface Code {
    }
}
