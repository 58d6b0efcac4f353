/*
 * Robolectric tests of the start path: StartActivity shows a dialog and then starts
 * LauncherActivity, which sends a config request and then starts MainActivity. Each test gets a
 * fresh MockWebServer, set as RxHttp's domain, so the request meets a scripted answer and can be
 * inspected afterwards. The answer comes back from a network thread, so waitForStart mixes looper
 * idling with real sleeps instead of idling once.
 */
package com.frank.ffmpeg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.frank.ffmpeg.ad.AdSettings;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import rxhttp.wrapper.param.RxHttp;

/**
 * The start chain: the first-start gate, then the splash with its config request and ad.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // This must run before any activity is built, since the config path
        // "/api/queryConfigByKey" is resolved against this domain.
        RxHttp.setDomain(server.url("/").toString());
        // hideAd is static and outlives a test, so without this reset the false check in the
        // failure test would depend on test order.
        AdSettings.hideAd = false;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void skipAndContinueOpenTheSplashAndContinuedGateIsNotShownAgain() {
        StartActivity first = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The negative button skips, and idle runs the work it posts so the finish and the start
        // have both happened before the asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isFinishing());
        assertEquals(LauncherActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        StartActivity second = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LauncherActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());

        // Clears the second start's dialog, so the null below proves the third start showed none
        // once the positive choice was remembered.
        ShadowAlertDialog.reset();
        StartActivity third = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(LauncherActivity.class.getName(), shadowOf(third).getNextStartedActivity().getComponent().getClassName());
        assertTrue(third.isFinishing());
    }

    @Test
    public void configAnswerSetsHideAdAndAdErrorOpensMain() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"obj\":{\"official\":\"1.0\"}}"));
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/api/queryConfigByKey", request.getPath());
        assertEquals("key=" + AdSettings.getAppKey(), request.getBody().readUtf8());
        Intent main = waitForStart(launcher);
        assertTrue(AdSettings.hideAd);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A successful answer is not retried.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void failedConfigRequestIsSentThreeTimesThenSplashGoesOn() throws Exception {
        // One more 500 is queued than the three attempts expected, so a fourth attempt would be
        // answered and counted, failing the count of 3, instead of waiting on an empty queue.
        for (int i = 0; i < 4; i++) {
            server.enqueue(new MockResponse().setResponseCode(500));
        }
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent main = waitForStart(launcher);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(3, server.getRequestCount());
        assertFalse(AdSettings.hideAd);
    }

    /**
     * Polls up to 500 rounds of 20 ms looper time plus 5 ms real sleep, about 10 s of looper time,
     * so the network thread can deliver and delayed main-thread work can run;
     * getNextStartedActivity consumes the intent it returns.
     */
    private static Intent waitForStart(LauncherActivity launcher) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            Intent intent = shadowOf(launcher).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(5);
        }
        throw new AssertionError("nothing started");
    }
}
