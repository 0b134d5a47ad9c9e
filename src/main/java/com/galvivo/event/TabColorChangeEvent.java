/*
 * Holds no state; the boolean constructor argument is not stored.
 */
package com.galvivo.event;

public class TabColorChangeEvent {

    public TabColorChangeEvent(boolean enabled) {
    }
}
