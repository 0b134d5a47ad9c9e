// Stand-in for Pangle/CSJ TTNativeAd: only its interaction listener type is named by the app.
package com.bytedance.sdk.openadsdk;

public interface TTNativeAd {

    interface AdInteractionListener {
    }
}
