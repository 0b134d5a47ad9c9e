// Stand-in for Pangle/CSJ MediationNativeManager: the feed ad's manager.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationNativeManager extends MediationBaseManager {

    boolean isExpress();
}
