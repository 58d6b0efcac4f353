// Stand-in for the ad SDK's constants (the ad SDK is not served here).
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {
    /** Interaction type of an ad that downloads an app. */
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;

    private TTAdConstant() {
    }
}
