/*
 * Serializable settings parsed by Gson: button text, a jump target, message text and an enabled
 * flag.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SecurityConfig implements Serializable {

    @SerializedName("btnText")
    private String btnText;

    @SerializedName("jumpUrl")
    private String jumpUrl;

    /**
     * A primitive boolean, so a missing key reads as false rather than null.
     */
    @SerializedName("enabled")
    private boolean enabled;

    @SerializedName("messageText")
    private String messageText;

    public String getBtnText() {
        return btnText;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getMessageText() {
        return messageText;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
