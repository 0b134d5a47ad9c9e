// Stand-in for Pangle/CSJ MediationSplashManager: the splash ad's manager.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationSplashManager extends MediationBaseManager {

    void destroy();
}
