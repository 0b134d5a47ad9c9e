/*
 * Loads the registerReward integer from config.points.reward; the fallback is a new instance,
 * whose reward is 0, and the result is not null-checked here.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

public class ConfigPointsReward {

    @SerializedName("registerReward")
    private int registerReward;


    public static ConfigPointsReward load(){
        return GlobalConfig.getInstance().getConfig("config.points.reward",ConfigPointsReward.class,new ConfigPointsReward());
    }


    public int getRegisterReward() {
        return registerReward;
    }
}
