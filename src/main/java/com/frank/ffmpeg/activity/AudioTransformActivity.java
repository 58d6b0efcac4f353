/*
 * Lets the user play an audio file and export it in one of four formats chosen by tab. initContent
 * reads the path from the intent, sizes the seek bar to the file's length in seconds and creates
 * the AudioProcessor; progressHandler then receives both the once-a-second playback ticks and the
 * processor's begin, progress and finish messages. The chosen format reaches the export only as
 * the extension of the output path. When an export finishes, it is saved as an AudioEntityVo,
 * passed to FileUtils.scanFile, a success toast shows and the screen closes.
 */
package com.frank.ffmpeg.activity;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class AudioTransformActivity extends BaseActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    @BindView(R.id.tvMp3)
    TextView tvMp3;
    @BindView(R.id.tvWav)
    TextView tvWav;
    @BindView(R.id.tvM4a)
    TextView tvM4a;
    @BindView(R.id.tvAac)
    TextView tvAac;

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
    @BindView(R.id.seekBar)
    SeekBarPressure seekBar;

    /**
     * Looked up with findView in initContent, not bound, so both are null before it runs.
     */
    private LinearLayout layoutProgress;
    private TextView txtProgress;

    /**
     * Index into formatSet in runFfmpegCommand; 0 until a tab is tapped, so the default export is
     * mp3.
     */
    private int selectedIndex = 0;
    private boolean isPlaying = false;
    /**
     * Live only while playing; stopPlayback releases the player and scheduler and nulls both.
     */
    private MediaPlayer mediaPlayer = null;
    private String filePath = "";
    private ScheduledThreadPoolExecutor playbackScheduler = null;
    private AudioProcessor ffmpegExecutor;

    /**
     * Set when an export starts and read by onExportFinished on MSG_FINISH, so it names the most
     * recently started export.
     */
    private String outputPath = "";

    /**
     * Clears all four tabs, then highlights the tapped one; the index order mp3, m4a, wav, aac
     * here must match formatSet, not the order of the fields.
     */
    private void selectFormatTab(int id) {
        tvMp3.setTextColor(getResources().getColor(R.color.mainBgColor));
        tvWav.setTextColor(getResources().getColor(R.color.mainBgColor));
        tvM4a.setTextColor(getResources().getColor(R.color.mainBgColor));
        tvAac.setTextColor(getResources().getColor(R.color.mainBgColor));

        tvMp3.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        tvWav.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        tvM4a.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        tvAac.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        switch (id) {
            case R.id.tvMp3:
                selectedIndex = 0;
                tvMp3.setTextColor(getResources().getColor(R.color.colorWhite));
                tvMp3.setBackgroundResource(R.mipmap.reduce_red);
                break;
            case R.id.tvM4a:
                selectedIndex = 1;
                tvM4a.setTextColor(getResources().getColor(R.color.colorWhite));
                tvM4a.setBackgroundResource(R.mipmap.reduce_red);
                break;
            case R.id.tvWav:
                selectedIndex = 2;
                tvWav.setTextColor(getResources().getColor(R.color.colorWhite));
                tvWav.setBackgroundResource(R.mipmap.reduce_red);
                break;
            case R.id.tvAac:
                selectedIndex = 3;
                tvAac.setTextColor(getResources().getColor(R.color.colorWhite));
                tvAac.setBackgroundResource(R.mipmap.reduce_red);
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
     * Runs the export when an ad shown before an action closes, with the format selected at that
     * moment. The ad shown at screen start starts nothing.
     */
    @Override
    protected void onAdClosed() {
        runFfmpegCommand();
    }

    /**
     * Resets button, seek bar and time label even if nothing plays; shutdownNow stops further
     * ticks.
     */
    private void stopPlayback() {
        isPlaying = false;
        btnPlay.setBackgroundResource(R.mipmap.play);
        seekBar.setProgressLow(0.0);
        tvPlayTime.setText("00:00");
        if (null != mediaPlayer) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (null != playbackScheduler) {
            playbackScheduler.shutdownNow();
            playbackScheduler = null;
        }
    }

    private void runFfmpegCommand() {
        // Indexed by selectedIndex: tvMp3 gives mp3, tvM4a m4a, tvWav wav, tvAac aac; for example
        // tapping tvWav sets index 2 and names the output with ".wav".
        String[] formatSet = new String[]{"mp3", "m4a", "wav", "aac"};
        outputPath = FFmpegApplication.getInstance().getOutputDir() + System.currentTimeMillis() + "."
                + formatSet[selectedIndex];
        // Only the two paths are passed, so the extension chosen above is the only format input.
        String command[] = FFmpegCommands.transformAudio(filePath, outputPath);
        // Completion comes back later as a MSG_FINISH message on progressHandler, not as a return
        // value.
        ffmpegExecutor.executeCommand(command);
    }

    private void onExportFinished() {
        AudioEntityVo audio = new AudioEntityVo();
        // The name is the text after the last slash.
        audio.setName(outputPath.substring(outputPath.lastIndexOf("/") + 1));
        audio.setDuration(AudioUtils.getDuration(outputPath));
        audio.setFileSize(FileUtils.getFileSize(outputPath));
        audio.setFilePath(outputPath);
        // Duration in milliseconds divided by 1000 gives whole seconds, for example 61500 becomes
        // 61.
        audio.setAudioTime(TimeUtils.formatTime(audio.getDuration() / 1000));
        audio.setType(1);
        audio.save();

        stopPlayback();

        FileUtils.scanFile(context, outputPath);
        Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
        // Closing here means only one export is recorded per visit to this screen.
        this.finish();
    }

    /**
     * On each tick while playing: position in milliseconds is rounded to seconds, for example
     * 30499 gives 30, then shown on the seek bar's low thumb and the time label.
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

            // Reaching the range end posts a stop message one second later, so the last second is
            // still shown.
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
        // Two threads, used only for the repeating tick below.
        playbackScheduler = new ScheduledThreadPoolExecutor(2);
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            // Seconds from the seek bar become milliseconds for the player, for example 3 seeks to
            // 3000.
            mediaPlayer.seekTo(seekBar.getSeekStart() * 1000);
            tvPlayTime.setText(TimeUtils.formatTime(seekBar.getSeekStart()));
            mediaPlayer.start();
            isPlaying = true;

            // Ticks start at once and repeat every 1000 ms, and only post to the handler, so view
            // updates happen on the handler's thread.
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
                    Log.i("FFmpegApplication", "MSG_BEGIN");
                    layoutProgress.setVisibility(View.VISIBLE);
                    break;
                case 8899: // stop playback
                    stopPlayback();
                    break;
                case AudioProcessor.MSG_PROGRESS: // progress tick
                    Log.i("FFmpegApplication", "MSG_PROGRESS");
                    if (isPlaying)
                        updateProgress();
                    // Scheduler ticks carry arg1 of 0, which hides the label; a positive value
                    // from the processor, such as 75, shows as "75%".
                    int rawProgress = msg.arg1;
                    if (rawProgress > 0) {
                        txtProgress.setVisibility(View.VISIBLE);
                        txtProgress.setText(String.format(Locale.getDefault(), "%d%%", rawProgress));
                    } else {
                        txtProgress.setVisibility(View.INVISIBLE);
                    }
                    break;
                case AudioProcessor.MSG_FINISH: // processing finished
                    Log.i("FFmpegApplication", "MSG_FINISH");
                    // Runs the save, scan, toast and finish before hiding the progress panel.
                    onExportFinished();
                    layoutProgress.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    protected void initContent() {
        topBar.setTitle("格式转换");
        topBar.addLeftBackImageButton().setOnClickListener(v -> onBackClick(v));
        setOnClickListeners(R.id.tvMp3, R.id.tvWav, R.id.tvM4a, R.id.tvAac, R.id.btnPlay, R.id.btnExport);

        // A missing or empty path ends the screen before anything else reads it.
        filePath = getIntent().getStringExtra("filePath");
        if (TimeUtils.isEmpty(filePath)) {
            finish();
            return;
        }

        if (filePath.contains("/")) {
            tvAudioName.setText(filePath.substring(filePath.lastIndexOf("/") + 1));
        }

        // Touch is disabled, so the range is the file's whole length in seconds as set here.
        seekBar.setCanTouch(false);
        seekBar.setProgressHigh(AudioUtils.getDuration(filePath) / 1000);
        tvEndTime.setText(TimeUtils.formatTime(AudioUtils.getDuration(filePath) / 1000));

        // Must exist before any export, because runFfmpegCommand uses it.
        ffmpegExecutor = new AudioProcessor(progressHandler);
        layoutProgress = (LinearLayout) findView(R.id.layout_progress);
        txtProgress = (TextView) findView(R.id.txt_progress);
        // onAdClosed starts an export, so filePath and ffmpegExecutor must be set before the ad
        // dialog appears.
        showAdDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback, then clears queued ticks and stop messages so none runs after the player
        // is released.
        stopPlayback();
        if (null != progressHandler) {
            progressHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tvMp3:
            case R.id.tvWav:
            case R.id.tvM4a:
            case R.id.tvAac:
                selectFormatTab(v.getId());
                break;

            case R.id.btnPlay:
                // One button toggles between starting and stopping playback based on isPlaying.
                if (isPlaying)
                    stopPlayback();
                else
                    playAudio();
                break;

            case R.id.btnExport:
                // Exports right away in the currently selected format.
                runFfmpegCommand();
                break;

        }
    }

    @Override
    int getLayoutId() {
        return R.layout.audio_transform_ui;
    }
}
