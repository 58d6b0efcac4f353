/*
 * Single access point to the ad SDK's TTAdManager, used to create ad loaders.
 */
package com.frank.ffmpeg.ad;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Hands out the ad SDK's manager.
 */
public class AdSdkProvider {
    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }
}
