// Stand-in for GSYVideoPlayer's OrientationUtils, which is not served here: toggles the activity
// between portrait and landscape when the player's full-screen button is clicked.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class OrientationUtils {
    private final Activity activity;
    private final StandardGSYVideoPlayer player;

    public OrientationUtils(Activity activity, StandardGSYVideoPlayer player) {
        this.activity = activity;
        this.player = player;
    }

    public void resolveByClick() {
        int current = activity.getRequestedOrientation();
        activity.setRequestedOrientation(current == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /** This stand-in turns the screen only on a click and listens to no sensor: nothing to release. */
    public void releaseListener() {
    }
}
