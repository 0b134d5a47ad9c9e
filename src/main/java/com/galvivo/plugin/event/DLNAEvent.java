/*
 * Holds a single public action code, set when the event is built.
 */
package com.galvivo.plugin.event;

/**
 * A cast state change: 0 casting started, 2 casting ended.
 */
public class DLNAEvent {

    public int action;

    public DLNAEvent(int action) {
        this.action = action;
    }
}
