/*
 * A mutable model of a chat socket message, serialized by toString with Gson and read through
 * getters by the observers. Gson works on the fields, so their names become the JSON keys. uData
 * holds the sender and result holds the server's code and text, while getSenderType and getUser
 * are second names for self and uData.
 */
package com.galvivo.plugin.chat;

import com.google.gson.Gson;

/**
 * One chat socket message; toString gives the JSON that is sent.
 */
public class MessageData {

    /**
     * Starts at -1 rather than 0, so an unset value can be told apart from a real 0.
     */
    private int rId = -1;
    private int rpcId;
    private int code;
    private int status;
    private int self;
    private int sendType;
    private int type;
    private long time;
    private String content;
    private UDataBean uData;
    /**
     * There is no setter, so only reflection such as Gson's can fill this field; otherwise it
     * stays null.
     */
    private ResultBean result;

    public int getRId() {
        return rId;
    }

    public void setRId(int rId) {
        this.rId = rId;
    }

    public int getRpcId() {
        return rpcId;
    }

    public void setRpcId(int rpcId) {
        this.rpcId = rpcId;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSelf() {
        return self;
    }

    public void setSelf(int self) {
        this.self = self;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 1 when this user sent the message (the self flag), else 0.
     */
    public int getSenderType() {
        // Reads the same field as getSelf, so the two always agree.
        return self;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public UDataBean getUData() {
        return uData;
    }

    public void setUData(UDataBean uData) {
        this.uData = uData;
    }

    /**
     * The sender, as the chat cards name it.
     */
    public UDataBean getUser() {
        // Returns the same object as getUData, so a change made through either getter is seen by
        // both.
        return uData;
    }

    public ResultBean getResult() {
        return result;
    }

    @Override
    public String toString() {
        // A new Gson runs on each call. By default Gson leaves a null uData or result out of the
        // JSON, while the int and long fields always appear, even when they are 0.
        return new Gson().toJson(this);
    }

    /**
     * The sender.
     */
    public static class UDataBean {
        private int userId;
        private int userType;
        private String nickname;
        private String avatar;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getUserType() {
            return userType;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }

    /**
     * The server's answer to a call.
     */
    public static class ResultBean {
        /**
         * Like result, these fields have only getters, so they are 0 and null unless reflection
         * fills them.
         */
        private int code;
        private String msg;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }
}
