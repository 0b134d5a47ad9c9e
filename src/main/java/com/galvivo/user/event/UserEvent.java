/*
 * Carries only a type code, which is public and can be changed after construction.
 */
package com.galvivo.user.event;

/**
 * User state change: 1 logged in, 2 registered, 4 user info updated, 5 logged out, 6 history synced.
 */
public class UserEvent {

    public int type;

    public UserEvent(int type) {
        this.type = type;
    }
}
