// Stand-in for Pangle/CSJ MediationRewardManager: the reward ad's manager.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationRewardManager extends MediationBaseManager {
}
