/*
 * The message is the enum constant's name, so Md5_error yields the message Md5_error.
 */
package com.galvivo.exception;

/**
 * Failure of the app update; the message names the step that failed.
 */
public class UpdateException extends BaseException {

    public enum Error {
        Download_error,
        Md5_error
    }

    public UpdateException(Error error) {
        super(error.name());
    }
}
