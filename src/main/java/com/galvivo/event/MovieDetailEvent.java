/*
 * Holds one flag; the constructor's value replaces the false initializer.
 */
package com.galvivo.event;

public class MovieDetailEvent {

    public MovieDetailEvent(boolean expand) {
        this.expanded = expand; 
    }
    public boolean expanded = false;
}
