// Stand-in for Cling ActionException: a device refused or failed an action.
package org.fourthline.cling.model.action;

public class ActionException extends Exception {

    public ActionException(String message) {
        super(message);
    }
}
