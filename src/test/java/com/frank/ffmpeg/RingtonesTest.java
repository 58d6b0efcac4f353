/*
 * Drives the main activity against a local MockWebServer that answers every request with the same
 * 5000-byte body, and checks the Home list, audio preview, download and set-as-ringtone flows plus
 * the nine library tabs. setUp fills the body, starts the server and hooks ShadowMediaPlayer so
 * every player created is recorded in players; playing() then reports which of them are started.
 * Each list shown on screen is compared with titles parsed from the same voice/ JSON assets.
 * idle() advances the main looper by 50 ms, and await() polls for an expected toast while real
 * background threads finish. Setting failure switches every later response to a chosen broken one.
 */
package com.frank.ffmpeg;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.media.RingtoneManager.TYPE_ALARM;
import static android.media.RingtoneManager.TYPE_RINGTONE;
import static android.media.RingtoneManager.getActualDefaultRingtoneUri;
import static java.util.Collections.emptyList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.frank.ffmpeg.activity.MainActivity;
import com.frank.ffmpeg.download.DownloadListener;
import com.frank.ffmpeg.download.MediaDownloader;
import com.frank.ffmpeg.fragment.HomeFragment;
import com.frank.ffmpeg.fragment.RingTonesFragment;
import com.frank.ffmpeg.fragment.VoiceFragment;
import com.frank.ffmpeg.model.AudioEntityVo;
import com.frank.ffmpeg.model.RingEntity;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogMenuItemView;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.rt.ringt.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The Home ringtone list and the nine library tabs, preview, download, set as ringtone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // every row on screen
public class RingtonesTest {
    /**
     * Success toast of the download flow; await() compares it exactly, so it must match character
     * for character.
     */
    private static final String DOWNLOADED = "下载成功，可在我的作品查看";
    /**
     * Body served for every audio request. setUp sets byte i to (byte) i, so the bytes run 0, 1
     * ... 127, -128 ... and repeat every 256; a truncated or shifted copy then fails
     * assertArrayEquals.
     */
    private final byte[] mp3 = new byte[5000];
    /**
     * Every MediaPlayer created during a test, in creation order. Stopped or released players stay
     * in the list, which is why playing() keeps only those in STARTED state.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private MockWebServer server;
    /**
     * When non-null, the dispatcher returns this for every request instead of the mp3. It is
     * volatile because the dispatcher runs on the server's thread while the test thread sets it.
     */
    private volatile MockResponse failure;
    /**
     * Counts requests whose path starts with /ring/; the test reads it to show that a repeat
     * download sends no request.
     */
    private volatile int ringRequests;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < mp3.length; i++) {
            mp3[i] = (byte) i;
        }
        Dispatcher dispatcher = new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Other paths are still answered but are not counted.
                if (request.getPath().startsWith("/ring/")) {
                    ringRequests++;
                }
                return failure != null ? failure : new MockResponse().setBody(new Buffer().write(mp3));
            }
        };
        server = new MockWebServer();
        server.setDispatcher(dispatcher);
        server.start(InetAddress.getByName("127.0.0.1"), 8765);
        // Every source reports a 60 s duration and a 0 ms preparation delay, so previews prepare
        // at once; the buffering test overrides this with a 3000 ms delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Registered before the activity is built, so players created during start-up are also
        // recorded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets work posted during setup, such as the first list layout, run before the test body
        // starts.
        idle();
    }

    @After
    public void tearDown() throws Exception {
        // Frees the fixed port, since the next test starts a server on the same one.
        server.shutdown();
    }

    @Test
    public void homeListsZuixinAndPreviewsOneRowAtATime() throws Exception {
        Fragment home = find(activity.getSupportFragmentManager(), HomeFragment.class, null);
        RingEntity[] data = data("zuixin");
        // The Home list shows exactly the zuixin asset's titles, in file order.
        assertEquals(titles(data), shown(home));

        // A row tap toggles the row: the first tap shows its setLayout panel and starts that row's
        // preview, and the second tap hides the panel and stops the preview.
        row(home, 0).performClick();
        assertEquals(View.VISIBLE, row(home, 0).findViewById(R.id.setLayout).getVisibility());
        assertEquals(playing(data[0]), playing());
        row(home, 0).performClick();
        assertEquals(View.GONE, row(home, 0).findViewById(R.id.setLayout).getVisibility());
        assertEquals(emptyList(), playing());
        // Row 0 is opened again and then row 1 is tapped; afterwards only row 1's source is
        // started, so opening one row stops the other row's preview.
        row(home, 0).performClick();
        row(home, 1).performClick();
        idle();
        assertEquals(playing(data[1]), playing());
    }

    @Test
    public void previewBuffersWithoutHoldingTheScreenAndReportsASourceThatFails() throws Exception {
        // A 3000 ms preparation delay makes the player buffer; the tap must not block while it
        // does.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 3000));
        Fragment home = find(activity.getSupportFragmentManager(), HomeFragment.class, null);
        RingEntity[] data = data("zuixin");
        View first = row(home, 0);
        // Read just before the tap, so the elapsed looper time shows whether the click blocked for
        // the 3 s preparation.
        long tapped = SystemClock.uptimeMillis();
        first.performClick();
        // buffering takes 3 s; the tap does not wait for it
        assertTrue(SystemClock.uptimeMillis() - tapped < 3000);
        // Three seconds of looper time let the asynchronous prepare complete, and playback then
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(playing(data[0]), playing());

        // Registering an IOException for row 1's URL makes opening that source throw; the test
        // expects a failure toast and no started player, rather than a crash.
        ShadowMediaPlayer.addException(DataSource.toDataSource(data[1].getAudiourl()), new IOException("unreachable"));
        row(home, 1).performClick();
        assertEquals("播放失败", ShadowToast.getTextOfLatestToast());
        assertEquals(emptyList(), playing());
        // Closes row 1 again; there is no assertion after it, so the tap only has to not throw.
        row(home, 1).performClick();
    }

    @Test
    public void downloadSavesFileAndWorkRecordAndRefusesFailuresAndEscapes() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        Fragment home = find(activity.getSupportFragmentManager(), HomeFragment.class, null);
        RingEntity[] data = data("zuixin");
        // The expected path joins the save path, the row title and .mp3 by plain concatenation;
        // the download must land at exactly this path.
        String dir = FFmpegApplication.getInstance().getSavePath();
        File file = new File(dir + data[0].getTitle() + ".mp3");
        row(home, 0).performClick();
        row(home, 0).findViewById(R.id.downRingtones).performClick();
        // The download runs off the main thread, so await polls up to 300 × 20 ms of real time for
        // the success toast.
        await(DOWNLOADED);
        assertArrayEquals(mp3, Files.readAllBytes(file.toPath()));
        // Exactly one work record is stored, of type 1 and pointing at the file, and the most
        // recently shown dialog is no longer showing.
        List<AudioEntityVo> saved = LitePal.findAll(AudioEntityVo.class);
        assertEquals(1, saved.size());
        assertEquals(1, saved.get(0).getType());
        assertEquals(file.getPath(), saved.get(0).getFilePath());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The same title again reuses the file without a request.
        int requests = ringRequests;
        // Reset so that await cannot match the toast left over from the first download.
        ShadowToast.reset();
        row(home, 0).findViewById(R.id.downRingtones).performClick();
        await(DOWNLOADED);
        assertEquals(requests, ringRequests);

        // no answer, an error status, a body cut off: each fails and leaves no file to reuse
        row(home, 1).performClick();
        for (MockResponse broken : new MockResponse[]{
                new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST),
                new MockResponse().setResponseCode(404).setBody("not found"),
                new MockResponse().setBody(new Buffer().write(mp3)).setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY)}) {
            failure = broken;
            ShadowToast.reset();
            row(home, 1).findViewById(R.id.downRingtones).performClick();
            await("下载失败");
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // The count stays at 2, not 1, because the repeat download of row 0 also stored a
            // record, and none of the failures adds one.
            assertEquals(2, LitePal.findAll(AudioEntityVo.class).size());
            // Checked after every case, including the cut-off body, where some bytes did arrive
            // before the disconnect.
            assertFalse(new File(dir + data[1].getTitle() + ".mp3").exists());
        }

        // Clears the failure so the server would answer normally; the next case must fail because
        // of its name alone.
        failure = null;
        boolean[] failed = {false};
        // Calls the downloader directly with a name containing ../, which would resolve outside
        // the save directory; the name must be refused even though the request would succeed.
        MediaDownloader.Companion.downloadMp3(activity, data[2].getAudiourl(), "../escape", new DownloadListener() {
            @Override
            public void onSuccess(String path) {
                fail(path);
            }

            @Override
            public void onFailure() {
                failed[0] = true;
            }
        });
        // Only one 50 ms idle runs before the check, so the failure callback has to arrive within
        // it.
        idle();
        assertTrue(failed[0]);
        // Concatenated this way, the path names escape.mp3 in the parent of the save directory;
        // that file must not exist.
        assertFalse(new File(dir + "../escape.mp3").exists());
    }

    @Test
    public void setAsRingtoneNeedsWriteSettingsAndSetsTheChosenType() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        // The write-settings app op is allowed, so setting the ringtone goes ahead without the
        // system settings screen.
        writeSettings(AppOpsManager.MODE_ALLOWED);
        // The media store's part: the entry the app inserts takes the bytes it writes.
        Uri entry = Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/1");
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        // Bytes the app writes to that URI collect in stored, which is compared with mp3 below.
        shadowOf(activity.getContentResolver()).registerOutputStream(entry, stored);
        Fragment home = find(activity.getSupportFragmentManager(), HomeFragment.class, null);
        row(home, 0).performClick();
        // The set button opens a QMUI menu dialog; click() finds the entry by its label and clicks
        // the menu item view that encloses it.
        row(home, 0).findViewById(R.id.setRongtones).performClick();
        idle();
        click(ShadowDialog.getLatestDialog(), "来电");
        await("设置成功");
        // Only the ringtone default points at the new entry and the alarm default stays unset, so
        // only the chosen type is applied.
        assertEquals(entry, getActualDefaultRingtoneUri(activity, TYPE_RINGTONE));
        assertNull(getActualDefaultRingtoneUri(activity, TYPE_ALARM));
        assertArrayEquals(mp3, stored.toByteArray());

        // Refused: the user comes back from the system settings screen without allowing it.
        writeSettings(AppOpsManager.MODE_ERRORED);
        row(home, 1).performClick();
        row(home, 1).findViewById(R.id.setRongtones).performClick();
        idle();
        // Answers the activity that the app started for a result with RESULT_CANCELED, as when the
        // user backs out without allowing.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("权限获取失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void libraryHasNineTabsEachListingItsJsonAndPageChangeStopsPreview() throws Exception {
        // Tab labels, and the asset tags of the pages behind them, matched index for index.
        String[] names = {"最新", "潮流", "闹钟", "欧美", "纯音乐", "动漫", "短信", "搞笑", "影视"};
        String[] tags = {"zuixin", "chaoliu", "naozhong", "oumeirihan", "chunyinyue", "dongmanyouxi", "duanxin", "gaoxiao", "yingshi"};
        ((QMUITabSegment) activity.findViewById(R.id.main_tabs)).selectTab(1);
        idle();
        Fragment voice = find(activity.getSupportFragmentManager(), VoiceFragment.class, null);
        QMUITabSegment tabs = voice.requireView().findViewById(R.id.tabs);
        assertEquals(9, tabs.getTabCount());
        Fragment page = null;
        for (int i = 0; i < 9; i++) {
            assertEquals(names[i], tabs.getTab(i).getText().toString());
            tabs.selectTab(i);
            idle();
            // The pages differ only by their tag argument, so the page for tab i is found by that
            // tag among the child fragments.
            page = find(voice.getChildFragmentManager(), RingTonesFragment.class, tags[i]);
            assertEquals(titles(data(tags[i])), shown(page));
        }
        // The neighbouring page stays alive, so only the page change event can stop it.
        row(page, 0).performClick();
        idle();
        // Row 0 of the last page (yingshi) is now playing.
        assertEquals(playing(data(tags[8])[0]), playing());
        tabs.selectTab(7);
        idle();
        assertEquals(emptyList(), playing());
        // a source that cannot be opened is reported, and nothing is left playing
        page = find(voice.getChildFragmentManager(), RingTonesFragment.class, tags[7]);
        // Fails opening the first source on the gaoxiao page.
        ShadowMediaPlayer.addException(DataSource.toDataSource(data(tags[7])[0].getAudiourl()), new IOException("unreachable"));
        row(page, 0).performClick();
        assertEquals("播放失败", ShadowToast.getTextOfLatestToast());
        assertEquals(emptyList(), playing());
    }

    /**
     * Sets the WRITE_SETTINGS app op in the shadow AppOpsManager for this app's own uid and
     * package.
     */
    private void writeSettings(int mode) {
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                android.os.Process.myUid(), activity.getPackageName(), mode);
    }

    private void idle() {
        // Runs main-looper tasks that fall due within the next 50 ms of simulated time and
        // advances the clock by that much; it does not wait for real background threads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Polls for a toast produced by background work: up to 300 rounds of a 20 ms real sleep plus a
     * looper idle, about 6 s in all. The closing assert makes a timeout fail and report the latest
     * toast actually seen.
     */
    private void await(String toast) throws InterruptedException {
        for (int i = 0; i < 300 && !toast.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the first fragment of the given type whose tag argument equals tag; a null tag
     * matches any fragment of that type. requireArguments throws if a tag is given and a matching
     * fragment has no arguments, and an AssertionError naming the type and tag is thrown when
     * nothing matches.
     */
    private static Fragment find(FragmentManager manager, Class<?> type, String tag) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && (tag == null || tag.equals(f.requireArguments().getString("tag")))) {
                return f;
            }
        }
        throw new AssertionError(type + " " + tag);
    }

    private View row(Fragment fragment, int position) {
        // Idles first so any pending layout has placed the row. If the position is not laid out,
        // the view holder is null and this throws NullPointerException, which the class's tall
        // h2000dp screen avoids for these lists.
        idle();
        RecyclerView list = fragment.requireView().findViewById(R.id.list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads every row's title through row(), so every row has to be laid out on screen.
     */
    private List<String> shown(Fragment fragment) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = fragment.requireView().findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(fragment, i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /**
     * Parses voice/<tag>.json, the same asset the app lists, into an array of RingEntity with
     * Gson.
     */
    private RingEntity[] data(String tag) throws Exception {
        try (InputStreamReader in = new InputStreamReader(activity.getAssets().open("voice/" + tag + ".json"), "UTF-8")) {
            return new Gson().fromJson(in, RingEntity[].class);
        }
    }

    private static List<String> titles(RingEntity[] data) {
        List<String> titles = new ArrayList<>();
        for (RingEntity e : data) {
            titles.add(e.getTitle());
        }
        return titles;
    }

    /**
     * The value playing() should return when only this entity's URL is playing.
     */
    private static List<DataSource> playing(RingEntity entity) {
        return singletonList(DataSource.toDataSource(entity.getAudiourl()));
    }

    /**
     * Data sources of the recorded players that are currently STARTED. The list is empty when
     * nothing plays and has several entries if previews overlap.
     */
    private List<DataSource> playing() {
        List<DataSource> sources = new ArrayList<>();
        for (MediaPlayer p : players) {
            if (shadowOf(p).getState() == ShadowMediaPlayer.State.STARTED) {
                sources.add(shadowOf(p).getDataSource());
            }
        }
        return sources;
    }

    /**
     * Finds the TextView showing text, then walks up its parents to the enclosing
     * QMUIDialogMenuItemView and clicks that view. A label not inside such a view would walk up to
     * a null parent and throw.
     */
    private static void click(Dialog dialog, String text) {
        View v = findText(dialog.getWindow().getDecorView(), text);
        while (!(v instanceof QMUIDialogMenuItemView)) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /**
     * Depth-first search, visiting children in order, for the first TextView whose text equals
     * text; returns null when none does.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
