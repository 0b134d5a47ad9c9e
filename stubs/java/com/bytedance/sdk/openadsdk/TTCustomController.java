// Stand-in for Pangle/CSJ TTCustomController: the privacy hooks the app overrides, with permissive defaults.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;

/**
 * The isCanUse checks return false here, whereas the Pangle SDK's defaults return true.
 */
public abstract class TTCustomController {

    public boolean isCanUsePermissionRecordAudio() {
        return false;
    }

    public String getMacAddress() {
        return null;
    }

    public String getDevOaid() {
        return null;
    }

    public boolean isCanUseWriteExternal() {
        return false;
    }

    public String getAndroidId() {
        return null;
    }

    public boolean isCanUseWifiState() {
        return false;
    }

    public boolean isCanUseAndroidId() {
        return false;
    }

    public MediationPrivacyConfig getMediationPrivacyConfig() {
        return null;
    }
}
