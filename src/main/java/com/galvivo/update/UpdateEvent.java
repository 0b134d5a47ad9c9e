/*
 * Carries one update state as a plain mutable pair. data is untyped, so a receiver casts it
 * according to type.
 */
package com.galvivo.update;

/**
 * Update state: type 1 progress (data Float), 2 downloaded, 3 error (data Throwable),
 * 4 waiting for wifi, 5 ready to install (data VersionInfoResp, or the file path for downloads).
 */
public class UpdateEvent {

    public int type;
    public Object data;

    /**
     * Leaves type at 0 and data null until the fields are assigned.
     */
    public UpdateEvent() {
    }

    public UpdateEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
