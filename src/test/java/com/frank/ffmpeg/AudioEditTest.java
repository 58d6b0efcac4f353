/*
 * Drives each audio-editing screen under Robolectric on real files that the machine's ffmpeg makes
 * and ffprobe checks, so both programs must be on its path. Helpers create sine tones and register
 * their lengths with the shadow metadata retriever, then click views and idle the main looper.
 * await polls while background ffmpeg runs post their results back. A finished edit is checked
 * through the works list the screen opens, the single LitePal record it saved and ffprobe readings
 * of the written file.
 */
package com.frank.ffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.frank.ffmpeg.activity.AudioConcatActivity;
import com.frank.ffmpeg.activity.AudioCutActivity;
import com.frank.ffmpeg.activity.AudioExtractActivity;
import com.frank.ffmpeg.activity.AudioMixMusicActivity;
import com.frank.ffmpeg.activity.AudioSourceActivity;
import com.frank.ffmpeg.activity.AudioSpeedActivity;
import com.frank.ffmpeg.activity.AudioTransformActivity;
import com.frank.ffmpeg.download.FFmpegCommands;
import com.frank.ffmpeg.download.FileUtils;
import com.frank.ffmpeg.download.MathUtils;
import com.frank.ffmpeg.download.TimeUtils;
import com.frank.ffmpeg.model.AudioEntityVo;
import com.frank.ffmpeg.processor.AudioProcessor;
import com.frank.ffmpeg.view.SeekBarPressure;
import com.rt.ringt.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Each editing screen, run on real files through the machine's ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class AudioEditTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void cutExportsTheChosenRangeOnly() throws Exception {
        // The bar's end must equal the 10 s that tone registered, which shows the screen read the
        // length when it opened.
        AudioCutActivity activity = open(AudioCutActivity.class, tone("src.mp3", 10));
        SeekBarPressure bar = activity.findViewById(R.id.seekBar);
        assertEquals(10, bar.getSeekEnd());
        // Moving start to 10 leaves an empty range, so export must refuse with a toast.
        bar.setProgressLow(10);
        click(activity, R.id.btnExport);
        assertEquals("裁剪时长必须大于1秒", ShadowToast.getTextOfLatestToast());
        // setProgressHigh also lowers max to 6; with start 2 the range is 4 s, and the written
        // file must match it within 0.1 s.
        bar.setProgressHigh(6);
        bar.setProgressLow(2);
        click(activity, R.id.btnExport);
        // a run of the empty range would have saved a record and opened the list first
        assertEquals(4.0, seconds(awaitWork(activity).getFilePath()), 0.1);
    }

    @Test
    public void cutPreviewStoppedWhileItLoopsStaysStopped() throws Exception {
        String path = tone("src.mp3", 3);
        // Registers a 3000 ms length with no preparation delay, so the shadow player can prepare
        // and play the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        AudioCutActivity activity = open(AudioCutActivity.class, path);
        ((SeekBarPressure) activity.findViewById(R.id.seekBar)).setProgressLow(3);
        // Start and end are both 3 s, so the range is empty and the preview is at its end at once.
        click(activity, R.id.ivPlay);
        // the first tick finds the range end and asks for a restart a second later
        Thread.sleep(300);
        // The real-time sleep lets the background ticker fire, and idle then runs what it posted
        // to the main thread.
        idle();
        click(activity, R.id.ivPlay);
        // Moving the clock on 2 s runs the restart queued a second out; the icon must still show
        // play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(R.mipmap.play, shadowOf(activity.findViewById(R.id.ivPlay).getBackground()).getCreatedFromResId());
    }

    @Test
    public void concatJoinsTwoOrMoreAddedItems() throws Exception {
        ActivityController<AudioConcatActivity> screen = Robolectric.buildActivity(AudioConcatActivity.class).setup();
        AudioConcatActivity activity = screen.get();
        add(activity, tone("a.mp3", 3));
        // With one item the export must not run: the checks after the real export find one record
        // and one file.
        click(activity, R.id.btnExport);
        add(activity, tone("b.wav", 4));
        click(activity, R.id.btnExport);
        AudioEntityVo work = awaitWork(activity);
        assertEquals(7.0, seconds(work.getFilePath()), 0.2);
        // only the result is left: no temporary files, nothing from the one-item export
        assertEquals(Arrays.asList(new File(work.getFilePath()).getName()),
                Arrays.asList(new File(FFmpegApplication.getInstance().getAudioDir()).list()));
        // the play button's ticker, however often pressed, ends with the screen
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // Pressed twice, to check that no ticker thread outlives the screen, however many were
        // started.
        click(activity, R.id.ivPlay);
        click(activity, R.id.ivPlay);
        screen.pause().stop().destroy();
        // Any thread that has appeared since the presses and shows a ScheduledThreadPoolExecutor
        // in its stack must be gone; threads that existed before are ignored.
        await(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(t -> !before.contains(t.getKey())
                && Arrays.toString(t.getValue()).contains("ScheduledThreadPoolExecutor")));
    }

    @Test
    public void extractWritesTheVideoSoundAsAac() throws Exception {
        String video = tmp.getRoot() + "/v.mp4";
        // A 2 s test-pattern video with a sine sound track; -shortest ends the file when the
        // shorter input ends.
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=duration=2:size=160x120:rate=10",
                "-f", "lavfi", "-i", "sine=duration=2", "-shortest", video);
        AudioExtractActivity activity = open(AudioExtractActivity.class, video);
        click(activity, R.id.btnConfirm);
        AudioEntityVo work = awaitWork(activity);
        assertTrue(work.getFilePath().endsWith(".aac"));
        assertEquals("aac", probe(work.getFilePath(), "stream=codec_name"));
    }

    @Test
    public void mixLoopsTheChosenTrackUnderTheWholeSourceAndSaves() throws Exception {
        // a 440 Hz source longer than the 8 s tracks; huankuai is 660 Hz, zhenhan 220 Hz
        String source = tone("src.mp3", 20);
        // The bundled tracks are looked up in the save path, and each gets 8046 ms registered, so
        // the screen sees them as shorter than the 20 s source.
        String dir = FFmpegApplication.getInstance().getSavePath();
        for (String track : new String[]{"wenxin", "huankuai", "zhenhan"}) {
            ShadowMediaMetadataRetriever.addMetadata(dir + track + ".mp3",
                    MediaMetadataRetriever.METADATA_KEY_DURATION, "8046");
        }
        AudioMixMusicActivity activity = open(AudioMixMusicActivity.class, source);
        View progress = activity.findViewById(R.id.layout_progress);
        // export before the mix is written saves nothing
        click(activity, R.id.btnExport);
        assertTrue(LitePal.findAll(AudioEntityVo.class).isEmpty());
        // One mix is written on opening, before any tab is clicked.
        await(() -> mixed(dir, progress, 1));
        click(activity, R.id.tv2);
        await(() -> mixed(dir, progress, 2));
        // The looped copy of huankuai must cover the whole 20 s source.
        assertTrue(seconds(dir + "huankuaibg.mp3") >= 20);
        // No intermediate file with tmp in its name may be left behind.
        assertFalse(Arrays.toString(new File(dir).list()).contains("tmp"));
        click(activity, R.id.tv3);
        await(() -> mixed(dir, progress, 3));
        // huankuai again: its looped track is there already and is mixed anew
        click(activity, R.id.tv2);
        // The count reaching 4 shows that the repeat made a new mix and did not reuse the second
        // one.
        await(() -> mixed(dir, progress, 4));
        click(activity, R.id.btnExport);
        String work = awaitWork(activity).getFilePath();
        // The export lands in the save path and has the source's 20 s length, not the track's 8 s.
        assertTrue(work.startsWith(dir));
        assertEquals(20.0, seconds(work), 0.2);
        // The 660 Hz band must be above -40 dB over the first 3 s and over seconds 17 to 20. This
        // shows the huankuai track chosen last, not zhenhan, plays at both ends of the source.
        assertTrue(level(work, 660, 0) > -40);
        assertTrue(level(work, 660, 17) > -40);
    }

    @Test
    public void speedTabExportsAFasterCopy() throws Exception {
        AudioSpeedActivity activity = open(AudioSpeedActivity.class, tone("src.mp3", 6));
        // tv3 picks a speed at which 6 s becomes 4 s, so the copy plays 1.5 times faster.
        click(activity, R.id.tv3);
        click(activity, R.id.btnExport);
        assertEquals(4.0, seconds(awaitWork(activity).getFilePath()), 0.15);
    }

    @Test
    public void formatTabExportsWavScansAndCloses() throws Exception {
        AudioTransformActivity activity = open(AudioTransformActivity.class, tone("src.mp3", 3));
        click(activity, R.id.tvWav);
        click(activity, R.id.btnExport);
        // This screen closes itself instead of opening the works list, so the test waits for it to
        // finish.
        await(activity::isFinishing);
        AudioEntityVo work = savedWork();
        assertEquals("wav", probe(work.getFilePath(), "format=format_name"));
        assertTrue(work.getFilePath().endsWith(".wav"));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(work.getFilePath()));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rulesTheEditsRestOn() throws Exception {
        assertEquals("00:00", TimeUtils.formatTime(0));
        assertEquals("01:05", TimeUtils.formatTime(65));
        assertEquals(".mp3", FileUtils.getExtension("/a.b/c.mp3"));
        // Only the last path segment counts, so the dot in the folder name gives no extension.
        assertEquals("", FileUtils.getExtension("/a.b/c"));
        assertThrows(IllegalAccessException.class, () -> MathUtils.divide(1, 0));
        // a failing command ends the run: what follows is not run, the end is still reported
        List<Integer> seen = new ArrayList<>();
        // Creating and then deleting the file reserves a path that does not exist yet.
        File out = tmp.newFile("never.wav");
        out.delete();
        // The handler records each message code on the main looper. The first command reads a
        // missing input, so it fails and the conversion into out never starts.
        new AudioProcessor(new Handler(Looper.getMainLooper(), m -> seen.add(m.what))).executeCommands(Arrays.asList(
                FFmpegCommands.convertToMp3(tmp.getRoot() + "/missing.mp3", tmp.getRoot() + "/x.mp3"),
                FFmpegCommands.transformAudio(tone("t.mp3", 1), out.getPath())));
        await(() -> seen.contains(AudioProcessor.MSG_FINISH));
        // No progress code appears either, because the failing command breaks out before its
        // report.
        assertEquals(Arrays.asList(AudioProcessor.MSG_BEGIN, AudioProcessor.MSG_FINISH), seen);
        assertFalse(out.exists());
    }

    /** A sine tone; its length registered with the host's retriever, as a device would read it. */
    private String tone(String name, int seconds) throws Exception {
        String path = tmp.getRoot() + "/" + name;
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=duration=" + seconds, path);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, seconds + "000");
        return path;
    }

    private static String run(String... command) throws Exception {
        // stderr is merged into stdout and all output is read before waitFor, so a full pipe
        // cannot stall the process; a non-zero exit fails the test with that output as the
        // message.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes()).trim();
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    private static String probe(String path, String entry) throws Exception {
        // -v error hides the banner and csv=p=0 drops section names, which leaves the bare value.
        return run("ffprobe", "-v", "error", "-show_entries", entry, "-of", "csv=p=0", path);
    }

    /** Mean level in dB, over the 3 s from the given second, of the narrow band around hz. */
    private static double level(String path, int hz, int from) throws Exception {
        String band = "bandpass=f=" + hz + ":width_type=h:w=20";
        // -ss before -i seeks within the input. The band filter runs twice for a steeper cut. -f
        // null writes no file, and volumedetect's report on stderr reaches run through the merged
        // stream.
        String out = run("ffmpeg", "-ss", String.valueOf(from), "-t", "3", "-i", path,
                "-af", band + "," + band + ",volumedetect", "-f", "null", "-");
        return Double.parseDouble(out.replaceAll("(?s).*mean_volume: (\\S+) dB.*", "$1"));
    }

    private static double seconds(String path) throws Exception {
        return Double.parseDouble(probe(path, "format=duration"));
    }

    private static <T extends Activity> T open(Class<T> type, String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("filePath", path);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void await(BooleanSupplier done) throws Exception {
        // Polls at most 1500 times, 20 ms apart, about 30 s in all, idling each time so messages
        // posted by worker threads get handled; the final assert fails on timeout.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Adds a material through the multi-select list's result, as the top bar's add button asks. */
    private static void add(Activity activity, String path) {
        click(activity, R.id.qmui_dialog_edit_right_icon);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, pick.getIntExtra("selectType", 0));
        // The result is a JSON list of objects with filePath and name, the form the screen reads
        // back.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("filePathList", "[{\"filePath\":\"" + path + "\",\"name\":\"x\"}]"));
        idle();
    }

    /** True once count mixes are written and no run is going (the file is seen before idling). */
    private static boolean mixed(String dir, View progress, int count) {
        // Mixes are the files whose names are only digits plus .mp3, so the bundled tracks and
        // their looped copies are not counted.
        boolean written = new File(dir).list((d, name) -> name.matches("\\d+\\.mp3")).length == count;
        idle();
        return written && progress.getVisibility() == View.GONE;
    }

    /** Waits for the works list the screen opens, then returns the one record saved. */
    private static AudioEntityVo awaitWork(Activity activity) throws Exception {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioSourceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("sourceType", 0));
        return savedWork();
    }

    private static AudioEntityVo savedWork() {
        List<AudioEntityVo> all = LitePal.findAll(AudioEntityVo.class);
        assertEquals(1, all.size());
        assertEquals(1, all.get(0).getType());
        assertTrue(new File(all.get(0).getFilePath()).length() > 0);
        return all.get(0);
    }
}
