/*
 * Loads the single float rate from config.account.setting, giving getConfig a new instance as
 * fallback, whose rate is 0; the result is returned without a null check.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

public class ConfigAccountSetting {

    @SerializedName("rate")
    private float rate;

    public static ConfigAccountSetting load(){
        ConfigAccountSetting configAccountSetting = GlobalConfig.getInstance().getConfig("config.account.setting",ConfigAccountSetting.class,new ConfigAccountSetting());
        return configAccountSetting;
    }


    public float getRate() {
        return rate;
    }
}
