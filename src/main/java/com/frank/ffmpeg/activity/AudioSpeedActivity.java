/*
 * Lets the user play an audio file and export a copy at one of four speeds. initContent reads the
 * file path from the intent, sizes the seek bar to the file's length in seconds and creates the
 * AudioProcessor that runs the export. One Handler, progressHandler, receives both the
 * once-a-second playback ticks from a scheduled executor and the begin, progress and finish
 * messages from the AudioProcessor, so all of these UI updates run on the handler's thread. When
 * an export finishes, it is saved as an AudioEntityVo, the source screen opens and playback stops.
 */
package com.frank.ffmpeg.activity;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.frank.ffmpeg.FFmpegApplication;
import com.frank.ffmpeg.processor.AudioProcessor;
import com.frank.ffmpeg.download.AudioUtils;
import com.frank.ffmpeg.download.FFmpegCommands;
import com.frank.ffmpeg.download.FileUtils;
import com.frank.ffmpeg.download.MathUtils;
import com.frank.ffmpeg.download.TimeUtils;
import com.frank.ffmpeg.model.AudioEntityVo;
import com.frank.ffmpeg.view.SeekBarPressure;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rt.ringt.R;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AudioSpeedActivity extends BaseActivity {

    @BindView(R.id.seekBar)
    SeekBarPressure seekBar;
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.tv3)
    TextView tv3;
    @BindView(R.id.tv4)
    TextView tv4;
    @BindView(R.id.tvAudioName)
    TextView tvAudioName;
    @BindView(R.id.tvStartTime)
    TextView tvStartTime;
    @BindView(R.id.tvEndTime)
    TextView tvEndTime;
    @BindView(R.id.tvPlayTime)
    TextView tvPlayTime;
    @BindView(R.id.btnPlay)
    Button btnPlay;
    /**
     * Looked up with findView in initContent rather than bound, so both stay null until then; the
     * handler uses them to show export progress.
     */
    private LinearLayout layoutProgress;
    private TextView txtProgress;

    /**
     * Index into the speed table in runFfmpegCommand; it stays 0 until a tab is tapped, so an
     * export with no tab chosen uses 0.5.
     */
    private int selectedIndex = 0;
    private boolean isPlaying = false;
    /**
     * The player and the scheduler below exist only while playing; stopPlayback releases both and
     * sets them back to null.
     */
    private MediaPlayer mediaPlayer = null;
    private String filePath = "";
    private ScheduledThreadPoolExecutor playbackScheduler = null;
    private AudioProcessor ffmpegExecutor;

    /**
     * Set when each export starts and read by onExportFinished once MSG_FINISH arrives, so it
     * names the file of the most recently started export.
     */
    private String outputPath = "";

    /**
     * Resets all four tabs to plain text on a transparent background, then highlights the tapped
     * one and records its index; an id outside the four leaves none highlighted and the index
     * unchanged.
     */
    private void selectSpeedTab(int id) {
        tv1.setTextColor(getResources().getColor(R.color.mainBgColor));
        tv2.setTextColor(getResources().getColor(R.color.mainBgColor));
        tv3.setTextColor(getResources().getColor(R.color.mainBgColor));
        tv4.setTextColor(getResources().getColor(R.color.mainBgColor));

        tv1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        tv2.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        tv3.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        tv4.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        switch (id) {
            case R.id.tv1:
                selectedIndex = 0;
                tv1.setTextColor(getResources().getColor(R.color.colorWhite));
                tv1.setBackgroundResource(R.mipmap.reduce_red);
                break;
            case R.id.tv2:
                selectedIndex = 1;
                tv2.setTextColor(getResources().getColor(R.color.colorWhite));
                tv2.setBackgroundResource(R.mipmap.reduce_red);
                break;
            case R.id.tv3:
                selectedIndex = 2;
                tv3.setTextColor(getResources().getColor(R.color.colorWhite));
                tv3.setBackgroundResource(R.mipmap.reduce_red);
                break;
            case R.id.tv4:
                selectedIndex = 3;
                tv4.setTextColor(getResources().getColor(R.color.colorWhite));
                tv4.setBackgroundResource(R.mipmap.reduce_red);
                break;
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    void onFilePicked(String filePath) {

    }

    /**
     * Runs the export when an ad shown before an action closes, using the speed selected at that
     * moment. The ad shown at screen start starts nothing.
     */
    @Override
    protected void onAdClosed() {
        runFfmpegCommand();
    }

    /**
     * Resets the play button, seek bar and time label even when nothing is playing; shutdownNow
     * stops further progress ticks from being posted.
     */
    private void stopPlayback() {
        isPlaying = false;
        btnPlay.setBackgroundResource(R.mipmap.play);
        seekBar.setProgressLow(0.0);
        tvPlayTime.setText("00:00");
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (playbackScheduler != null) {
            playbackScheduler.shutdownNow();
            playbackScheduler = null;
        }
    }

    private void runFfmpegCommand() {
        // A millisecond timestamp gives each export its own file name in the output directory.
        outputPath = FFmpegApplication.getInstance().getOutputDir() + System.currentTimeMillis() + ".mp3";
        // Indexed by selectedIndex: tv1 gives 0.5, tv2 0.75, tv3 1.5 and tv4 2.0; for example
        // tapping tv3 sets index 2 and exports at 1.5.
        final float[] speedSet = {0.5f, 0.75f, 1.5f, 2.00f};
        String command[] = FFmpegCommands.changeSpeed(
                filePath, outputPath, speedSet[selectedIndex]);
        // The result is not returned here; it arrives later as MSG_BEGIN, MSG_PROGRESS and
        // MSG_FINISH messages on progressHandler.
        ffmpegExecutor.executeCommand(command);
    }

    private void onExportFinished() {
        AudioEntityVo audio = new AudioEntityVo();
        // The displayed name is the text after the last slash of the output path.
        audio.setName(outputPath.substring(outputPath.lastIndexOf("/") + 1));
        audio.setDuration(AudioUtils.getDuration(outputPath));
        audio.setFileSize(FileUtils.getFileSize(outputPath));
        audio.setFilePath(outputPath);
        // The duration is in milliseconds; dividing by 1000 gives whole seconds for the time text,
        // for example 95400 becomes 95.
        audio.setAudioTime(TimeUtils.formatTime(audio.getDuration() / 1000));
        audio.setType(1);
        audio.save();

        AudioSourceActivity.startSource(this);

        stopPlayback();
    }

    /**
     * Runs on each tick while playing: converts the player position from milliseconds to rounded
     * seconds, for example 12600 becomes 12.6 and then 13, and moves the seek bar's low thumb and
     * the time label to it.
     */
    private void updateProgress() {
        if (null == mediaPlayer) {
            return;
        }

        int endTime = seekBar.getSeekEnd();
        long posTime = mediaPlayer.getCurrentPosition();
        try {
            double progress = Math.round(MathUtils.divide(posTime, 1000.0));
            seekBar.setProgressLow(progress);

            tvPlayTime.setText(TimeUtils.formatTime((int) progress));

            // Once the position reaches the end of the range, a stop message is posted one second
            // later, so the last second is still shown before stopPlayback runs.
            if (progress >= endTime) {
                // stop playback once the end of the range is reached
                progressHandler.sendEmptyMessageDelayed(8899, 1000);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void playAudio() {
        btnPlay.setBackgroundResource(R.mipmap.pause);
        // Only drives the repeating progress tick below.
        playbackScheduler = new ScheduledThreadPoolExecutor(2);
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            // The seek bar works in seconds and the player in milliseconds, so a start of 5 seeks
            // to 5000.
            mediaPlayer.seekTo(seekBar.getSeekStart() * 1000);
            tvPlayTime.setText(TimeUtils.formatTime(seekBar.getSeekStart()));
            mediaPlayer.start();
            isPlaying = true;

            // First tick at once, then every 1000 ms; the tick only posts a message, so
            // updateProgress touches views on the handler's thread, not the executor's.
            playbackScheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    progressHandler.sendEmptyMessage(AudioProcessor.MSG_PROGRESS);
                }
            }, 0, 1000, TimeUnit.MILLISECONDS);
        } catch (IOException e) {
            e.printStackTrace();
            // Nothing plays: the unprepared player and the scheduler are released, the play icon
            // comes back and a toast says so.
            mediaPlayer.release();
            mediaPlayer = null;
            stopPlayback();
            showToast("播放失败");
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case AudioProcessor.MSG_BEGIN: // processing started
                    layoutProgress.setVisibility(View.VISIBLE);
                    break;
                case 8899: // stop playback
                    stopPlayback();
                    break;
                case AudioProcessor.MSG_PROGRESS: // progress tick
                    if (isPlaying)
                        updateProgress();
                    // Scheduler ticks are empty messages, so arg1 is 0 and the percent label
                    // hides; a positive arg1 from the processor shows, for example, 42 as "42%".
                    int rawProgress = msg.arg1;
                    if (rawProgress > 0) {
                        txtProgress.setVisibility(View.VISIBLE);
                        txtProgress.setText(String.format(Locale.getDefault(), "%d%%", rawProgress));
                    } else {
                        txtProgress.setVisibility(View.INVISIBLE);
                    }
                    break;
                case AudioProcessor.MSG_FINISH: // processing finished
                    // Saves the record and leaves the screen state reset before the progress panel
                    // is hidden.
                    onExportFinished();
                    layoutProgress.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    protected void initContent() {
        topBar.setTitle("音频变速");
        topBar.addLeftBackImageButton().setOnClickListener(v -> onBackClick(v));
        setOnClickListeners(R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.btnPlay, R.id.btnExport);

        // A missing or empty path closes the screen before any later step uses it.
        filePath = getIntent().getStringExtra("filePath");
        if (TimeUtils.isEmpty(filePath)) {
            finish();
            return;
        }

        if (filePath.contains("/")) {
            tvAudioName.setText(filePath.substring(filePath.lastIndexOf("/") + 1));
        }

        // The seek bar is display only; its high end is the length in seconds, so playback runs
        // from the seek start to the file's end.
        seekBar.setCanTouch(false);
        seekBar.setProgressHigh(AudioUtils.getDuration(filePath) / 1000);
        tvEndTime.setText(TimeUtils.formatTime(AudioUtils.getDuration(filePath) / 1000));

        // Must be created before any export, because runFfmpegCommand uses ffmpegExecutor.
        ffmpegExecutor = new AudioProcessor(progressHandler);
        layoutProgress = (LinearLayout) findView(R.id.layout_progress);
        txtProgress = (TextView) findView(R.id.txt_progress);
        // onAdClosed calls runFfmpegCommand, so filePath and ffmpegExecutor must already be set
        // when the ad dialog is shown.
        showAdDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback, then drops queued ticks and stop messages so none reaches the released
        // player.
        stopPlayback();
        if (null != progressHandler) {
            progressHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv1:
            case R.id.tv2:
            case R.id.tv3:
            case R.id.tv4:
                selectSpeedTab(v.getId());
                break;

            case R.id.btnPlay:
                // The same button starts or stops playback depending on isPlaying.
                if (isPlaying)
                    stopPlayback();
                else
                    playAudio();
                break;

            case R.id.btnExport:
                // Starts the export at once with the current selectedIndex.
                runFfmpegCommand();
                break;
        }
    }

    @Override
    int getLayoutId() {
        return R.layout.audio_speed_ui;
    }
}
