// Stand-in for the ad SDK's manager interface (the ad SDK is not served here).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}
