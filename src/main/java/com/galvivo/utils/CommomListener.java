/*
 * Groups callback interfaces; Callback reports an int type with an untyped argument.
 */
package com.galvivo.utils;

public interface CommomListener {


    public interface Callback {
        void onResult(int type, Object arg);
    }

    public interface Callback2 {
    }
}
