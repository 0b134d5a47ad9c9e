/*
 * Carries a tab index from the constructor; data stays null unless assigned.
 */
package com.galvivo.event;

public class TabEvent {

    public int tabIndex;
    public Object data;

    public TabEvent(int index) {
        this.tabIndex = index;
    }
}
