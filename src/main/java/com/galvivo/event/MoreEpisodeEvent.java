/*
 * Holds one flag; the constructor's value overrides the false initializer.
 */
package com.galvivo.event;

public class MoreEpisodeEvent {

    public MoreEpisodeEvent(boolean expand) {
        this.expanded = expand; 
    }
    public boolean expanded = false;
}
