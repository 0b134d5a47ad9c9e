/*
 * Carries one int, editType, set once by the constructor.
 */
package com.galvivo.event;

public class EditEvent {

    public int editType;

    public EditEvent(int i) {
        editType = i;
    }
}
