// Stand-in for the ad SDK entry point (the ad SDK is not served here). It has no ads to give:
// every load reports an error to its listener on the main thread; nothing is faked.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {
    /** Error code reported for every load: there is no ad to serve. */
    static final int ERROR_NO_AD = 404;
    static final String MESSAGE_NO_AD = "no ad available";

    private static final TTAdManager MANAGER = context -> new NoAdNative();

    private TTAdSdk() {
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    /** Loader that answers every request with "no ad available". */
    private static final class NoAdNative implements TTAdNative {
        private final Handler main = new Handler(Looper.getMainLooper());

        @Override
        public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeoutMs) {
            // timeoutMs is ignored and onTimeout is never called, whereas the real SDK reports a
            // timeout when no ad arrives within it.
            main.post(() -> listener.onError(ERROR_NO_AD, MESSAGE_NO_AD));
        }

        @Override
        public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
            main.post(() -> listener.onError(ERROR_NO_AD, MESSAGE_NO_AD));
        }
    }
}
