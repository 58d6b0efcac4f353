/*
 * Follows the app's start-up chain from the launcher intent, building each activity that the
 * previous one starts. The chain stops when no activity is started within the wait, or after ten
 * screens. Each screen, and any showing AlertDialog, is rendered to a PNG, and the dialog's
 * positive button is clicked so the chain can go on. The last screen must be MainActivity with
 * four main tabs.
 */
package com.frank.ffmpeg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;


import com.frank.ffmpeg.activity.MainActivity;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.rt.ringt.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android would: the manifest's launcher activity, then every activity each
 * screen starts. Prints each screen reached and saves a PNG of it under target/screens. A dialog a
 * screen shows is answered with its positive button, as a user going on would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void startReachesMainWithFourTabs() throws Exception {
        // If no launch intent is found, the loop is skipped and the final assertion throws
        // NullPointerException on the null activity.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.rt.ringt");
        Activity activity = null;
        int screen = 0;
        // The ten-screen cap stops a chain of activities that keep starting one another.
        while (intent != null && screen < 10) {
            // The class comes from the intent's component, so an intent with no explicit component
            // would throw here.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            screen++;
            System.out.println("Screen reached: " + type.getSimpleName());
            save(activity.getWindow().getDecorView(), screen + "-" + type.getSimpleName());
            // This is the latest dialog of the whole run; the isShowing check keeps a dialog
            // already dismissed on an earlier screen from being answered again.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                save(dialog.getWindow().getDecorView(), screen + "-" + type.getSimpleName() + "-dialog");
                System.out.println("Dialog answered: " + ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).getText());
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
            intent = null;
            // Waits up to 300 rounds, each of 50 ms looper time plus a 10 ms real sleep, for the
            // screen to start another activity; this allows for delayed and background start-up
            // work. If intent is still null after that, the chain has ended.
            for (int i = 0; i < 300 && intent == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
                intent = shadowOf(activity).getNextStartedActivity();
                if (intent == null) {
                    Thread.sleep(10);
                }
            }
        }
        assertEquals(MainActivity.class, activity.getClass());
        assertEquals(4, ((QMUITabSegment) activity.findViewById(R.id.main_tabs)).getTabCount());
    }

    private static void save(View view, String name) throws Exception {
        // A view that was never laid out has zero size, and Bitmap.createBitmap rejects a zero
        // width or height, so such a view is skipped.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Written relative to the working directory; PNG is lossless, so the quality argument of
        // 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
