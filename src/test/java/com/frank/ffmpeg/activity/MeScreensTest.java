/*
 * Checks the me tab of MainActivity and the screens it opens. Each entry must start the expected
 * activity or show the matching text dialog, and every listed screen must close from its top bar
 * back button. The about screen must show its version, and the feedback screen must keep only one
 * question selected and refuse an empty submission.
 */
package com.frank.ffmpeg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.rt.ringt.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The me tab and the about and feedback screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MeScreensTest {

    @Test
    public void meEntriesOpenWhatTheyName() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // myRingTones is expected to start AudioSourceActivity for a result, with sourceType extra
        // 1; the 0 default means the extra is missing.
        assertEquals(AudioSourceActivity.class.getName(), click(main, R.id.myRingTones).getComponent().getClassName());
        assertEquals(1, shadowOf(main).getNextStartedActivityForResult().intent.getIntExtra("sourceType", 0));
        assertEquals(AboutActivity.class.getName(), click(main, R.id.about).getComponent().getClassName());
        assertEquals(FeedbackActivity.class.getName(), click(main, R.id.feedback).getComponent().getClassName());
        // The yinsi and xieyi entries open dialogs whose messages are the privacy_policy and
        // user_agreement strings.
        click(main, R.id.yinsi);
        assertEquals(main.getString(R.string.privacy_policy), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        click(main, R.id.xieyi);
        assertEquals(main.getString(R.string.user_agreement), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /**
     * Clicks the view with this id, runs posted main-looper work, and returns the next started
     * intent without removing it, or null if none was started.
     */
    private static Intent click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).peekNextStartedActivity();
    }

    @Test
    public void topBarBackClosesTheScreen() {
        // Each screen is built on its own, not opened from the me tab, and its QMUI top bar back
        // item must finish it.
        for (Class<? extends BaseActivity> type : Arrays.asList(AboutActivity.class, FeedbackActivity.class,
                AudioSourceActivity.class, AudioConcatActivity.class)) {
            BaseActivity screen = Robolectric.buildActivity(type).setup().get();
            screen.findViewById(R.id.qmui_topbar_item_left_back).performClick();
            assertTrue(type.getSimpleName(), screen.isFinishing());
        }
    }

    @Test
    public void aboutShowsTheVersionName() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Expects the text V1.0.0, so changing the version name breaks this test.
        assertEquals("V1.0.0", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
    }

    @Test
    public void feedbackSelectsOneQuestionAndNeedsText() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The questions act as a single choice: selecting q2 leaves q1 and q3 unselected.
        feedback.findViewById(R.id.q2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(feedback.findViewById(R.id.q1).isSelected());
        assertTrue(feedback.findViewById(R.id.q2).isSelected());
        assertFalse(feedback.findViewById(R.id.q3).isSelected());

        // With empty input, the prompt toast is shown and the screen stays open.
        feedback.findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入您的问题", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.input)).setText("无法播放");
        feedback.findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("谢谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }
}
