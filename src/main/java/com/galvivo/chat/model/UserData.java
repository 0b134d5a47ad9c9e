/*
 * Read-only model of the user as parsed from the profile: it has getters only, and nothing in this
 * class changes a field after it is read.
 */
package com.galvivo.chat.model;

/**
 * The logged-in user as the chat reads it from the user module's profile JSON. The profile keeps
 * no account, so its type stays 0.
 */
public class UserData {

    /**
     * null until a profile containing a user is read.
     */
    private User user;
    /**
     * Starts as an empty Account, so getAccount returns an object with type 0 even when the
     * profile holds no account.
     */
    private Account account = new Account();

    public User getUser() {
        return user;
    }

    public Account getAccount() {
        return account;
    }

    public static class User {
        private int id;
        private String nickname;
        private String avatar;

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }
    }

    public static class Account {
        private int type;

        public int getType() {
            return type;
        }
    }
}
