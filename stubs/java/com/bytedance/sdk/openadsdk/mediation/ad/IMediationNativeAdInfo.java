// Stand-in for Pangle/CSJ IMediationNativeAdInfo: only named by the app as a parameter type.
package com.bytedance.sdk.openadsdk.mediation.ad;

public interface IMediationNativeAdInfo {
}
