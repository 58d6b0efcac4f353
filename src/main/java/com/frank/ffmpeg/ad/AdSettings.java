/*
 * Holds fixed ad identifiers behind getters plus one mutable static flag. BaseActivity passes the
 * full-screen code id to the ad SDK, and FFmpegApplication uses getConfigUrl as RxHttp's domain.
 */
package com.frank.ffmpeg.ad;

/**
 * Ad settings: the app key and code ids given to the ad SDK and the config service, whether ads
 * are shown without clicks, and the config service's address.
 */
public class AdSettings {
    /**
     * Set from the config service at start: true keeps the splash ad from taking clicks.
     */
    public static boolean hideAd = false;

    private static final String APP_KEY = "ringt";
    private static final String SPLASH_CODE_ID = "ringt_splash";
    private static final String FULL_SCREEN_CODE_ID = "ringt_full_screen";

    public static String getAppKey() {
        return APP_KEY;
    }

    public static String getSplashCodeId() {
        return SPLASH_CODE_ID;
    }

    public static String getFullScreenCodeId() {
        return FULL_SCREEN_CODE_ID;
    }

    /**
     * The config service's address: the system property ringt.config.url, else this machine.
     */
    public static String getConfigUrl() {
        // Setting the property before FFmpegApplication.onCreate runs sends config requests
        // elsewhere.
        return System.getProperty("ringt.config.url", "http://127.0.0.1:8080/");
    }
}
