/*
 * Both constructors defer to Exception; the no-argument one leaves the message null.
 */
package com.galvivo.exception;

/**
 * Checked exception whose message is shown to the user as it is.
 */
public class BaseException extends Exception {

    public BaseException() {
        super();
    }

    public BaseException(String message) {
        super(message);
    }
}
