// Stand-in for Pangle/CSJ MediationConfigUserInfoForSegment: the user and channel the app sets.
package com.bytedance.sdk.openadsdk.mediation.init;

public class MediationConfigUserInfoForSegment {

    private String userId;
    private String channel;
    private String subChannel;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }
}
