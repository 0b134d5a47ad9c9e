/*
 * Lets a settings menu take a selection listener and be shown or hidden by its owner.
 */
package com.galvivo.player;

/**
 * The player's settings menu: the adapter listens to its selections and shows or hides it.
 */
public interface IPlayerMenu {

    void setMenuListener(OnMenuListener listener);

    void setMenuVisibility(boolean visible);
}
