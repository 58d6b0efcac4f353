/*
 * Shows a one-time notice dialog and records in private SharedPreferences once the user has chosen
 * continue. Only continue is stored, so after a skip the dialog appears again on the next call.
 */
package com.frank.ffmpeg.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;

/**
 * The first-start gate before the ads: a dialog with continue and skip, shown until the user has
 * continued once.
 */
public class AdGate {
    private static final String PREFS = "ad_gate";
    private static final String CONTINUED = "continued";

    public interface AdGateListener {
        void onContinue();

        void onSkip();
    }

    /**
     * Returns false, showing nothing, once the gate has been continued; otherwise shows it.
     */
    public static boolean show(Activity activity, AdGateListener listener) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
        // The flag is absent until continue is first pressed, so it reads false at first.
        if (prefs.getBoolean(CONTINUED, false)) {
            return false;
        }
        // Not cancelable, so back or an outside tap cannot close it; the listener is called only
        // when a button is pressed, after show has already returned true.
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("本应用通过展示广告提供免费服务，继续使用即表示同意展示广告。")
                .setCancelable(false)
                .setPositiveButton("继续", (dialog, which) -> {
                    // Stored before onContinue runs, so any later call returns false at once.
                    prefs.edit().putBoolean(CONTINUED, true).apply();
                    listener.onContinue();
                })
                .setNegativeButton("跳过", (dialog, which) -> listener.onSkip())
                .show();
        return true;
    }
}
