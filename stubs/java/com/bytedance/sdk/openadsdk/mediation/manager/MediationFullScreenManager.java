// Stand-in for Pangle/CSJ MediationFullScreenManager: the interstitial ad's manager.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationFullScreenManager extends MediationBaseManager {
}
