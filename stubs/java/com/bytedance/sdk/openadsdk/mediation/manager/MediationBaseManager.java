// Stand-in for Pangle/CSJ MediationBaseManager: the manager type handed to the app's listeners.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationBaseManager {
}
