/*
 * Supplies privacy and user agreement addresses from config.policy.agreement, with built-in
 * relative paths as starting values; load falls back to a new instance carrying those paths.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

public class ConfigPolicyAgreement {
    @SerializedName("privacy")
    private String privacyUrl = "/static/agreement_privacy.html";


    @SerializedName("agreement")
    private String agreementUrl = "/static/agreement_user.html";


    public static ConfigPolicyAgreement load(){
        return GlobalConfig.getInstance().getConfig("config.policy.agreement",ConfigPolicyAgreement.class,new ConfigPolicyAgreement());
    }


    public String getAgreementUrl() {
        return agreementUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }
}
