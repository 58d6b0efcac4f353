/*
 * Cuts a chosen time range out of an audio file and previews that range on a loop. The file path
 * arrives as the "filePath" extra, and the two-thumb seek bar holds the start and end in seconds.
 * Playback shares playing, mediaPlayer and progressExecutor with the handler. A one-second ticker
 * posts progress messages, and once the position reaches the range end the handler gets message
 * 7789, which rebuilds playback from the range start. Cutting sends one ffmpeg command to the
 * processor. On finish the result is saved, the source list opens and playback stops.
 */
package com.frank.ffmpeg.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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

public class AudioCutActivity extends BaseActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.tvAudioName)
    TextView tvAudioName;
    @BindView(R.id.seekBar)
    SeekBarPressure seekBar;
    @BindView(R.id.ivPlay)
    ImageView ivPlay;
    @BindView(R.id.tvPlayTime)
    TextView tvPlayTime;
    private AudioProcessor ffmpegTask;
    /**
     * Set by cut and read by saveCutAudio when the processor reports it is done.
     */
    private String outputPath;
    /**
     * True from playAudio until stopPlay; the handler only updates the play time while it is true.
     */
    private boolean playing = false;
    private LinearLayout layoutProgress;
    private TextView txtProgress;
    private MediaPlayer mediaPlayer = null;
    private ScheduledThreadPoolExecutor progressExecutor = null;
    private String filePath = "";

    /**
     * Progress messages come from both the ticker and the processor. Only an arg1 above 0 shows
     * the percent text.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case AudioProcessor.MSG_BEGIN:
                    layoutProgress.setVisibility(View.VISIBLE);
                    break;
                case AudioProcessor.MSG_PROGRESS:
                    if (playing) {
                        updateProgress();
                    }
                    int what = msg.arg1;
                    if (what > 0) {
                        txtProgress.setVisibility(View.VISIBLE);
                        txtProgress.setText(String.format(Locale.getDefault(), "%d%%", what));
                    } else {
                        txtProgress.setVisibility(View.INVISIBLE);
                    }
                    break;
                case AudioProcessor.MSG_FINISH:
                    // The file is recorded before the progress overlay is hidden.
                    saveCutAudio();
                    layoutProgress.setVisibility(View.GONE);
                    break;
                case 7789:
                    // Restarting means releasing the old player and ticker, then building both
                    // again from the range start.
                    mediaPlayer.release();
                    progressExecutor.shutdownNow();
                    progressExecutor = null;
                    playAudio();
                    break;
            }
        }
    };

    /**
     * Start and end are seek bar seconds. Start 5 and end 20 give a duration of 15 passed to the
     * cut command. When end is not after start, no command runs and a toast is shown instead.
     */
    private void cut() {
        int start = seekBar.getSeekStart();
        int end = seekBar.getSeekEnd();
        int duration = end - start;
        if (end > start) {
            // The output keeps the source file's extension; only the timestamp name is new.
            String extension = FileUtils.getExtension(filePath);
            outputPath = FFmpegApplication.getInstance().getAudioDir() + System.currentTimeMillis() + extension;
            String[] commands = FFmpegCommands.cut(filePath, start, duration, outputPath);
            // A null command array or a missing processor means nothing is run.
            if (ffmpegTask != null && commands != null) {
                ffmpegTask.executeCommand(commands);
            }
        } else {
            showToast("裁剪时长必须大于1秒");
        }
    }

    private void saveCutAudio() {
        AudioEntityVo cutAudio = new AudioEntityVo();
        cutAudio.setName(outputPath.substring(outputPath.lastIndexOf("/") + 1));
        cutAudio.setDuration(AudioUtils.getDuration(outputPath));
        cutAudio.setFileSize(FileUtils.getFileSize(outputPath));
        cutAudio.setFilePath(outputPath);
        cutAudio.setAudioTime(TimeUtils.formatTime(cutAudio.getDuration() / 1000));
        cutAudio.setType(1);
        cutAudio.save();
        // Playback is stopped after the source list is opened, so the preview does not keep
        // playing behind it.
        AudioSourceActivity.startSource(AudioCutActivity.this);
        stopPlay();
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onAdClosed() {
        cut();
    }

    /**
     * Opens the cut screen with the path in the "filePath" extra that initContent reads.
     */
    public static void start(Context context, String path) {
        Intent intent = new Intent(context, AudioCutActivity.class);
        intent.putExtra("filePath", path);
        context.startActivity(intent);
    }

    private void stopPlay() {
        playing = false;
        // A restart asked for at the range end must not come after the player is gone.
        handler.removeMessages(7789);
        ivPlay.setBackgroundResource(R.mipmap.play);
        // Each resource is nulled after release, so calling again, as onDestroy does, skips work
        // already done.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (progressExecutor != null) {
            progressExecutor.shutdownNow();
            progressExecutor = null;
        }
    }

    /**
     * Converts the position from milliseconds to whole seconds by rounding, so 14600 becomes 15.
     * At or past the range end, a restart is asked for one second later.
     */
    private void updateProgress() {
        if (mediaPlayer == null) {
            return;
        }

        final int maxTime = seekBar.getSeekEnd();
        double cur = mediaPlayer.getCurrentPosition();
        try {
            double round = Math.round(MathUtils.divide(cur, 1000));
            Log.i("FFmpegApplication", "round=" + round + " , max =" + maxTime);
            tvPlayTime.setText(TimeUtils.formatTime((int) round));
            if (round >= maxTime) {
                handler.sendEmptyMessageDelayed(7789, 1000);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh player and a one-second ticker, starting from the range start. If the file
     * cannot be read, both are released, the play icon comes back and a toast says so.
     */
    private void playAudio() {
        playing = true;
        progressExecutor = new ScheduledThreadPoolExecutor(2);
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(filePath);
            // prepare is synchronous, so the file is read on this thread before seeking.
            mediaPlayer.prepare();
            // seekTo takes milliseconds, so a start of 12 seconds becomes 12000.
            mediaPlayer.seekTo(seekBar.getSeekStart() * 1000);
            tvPlayTime.setText(TimeUtils.formatTime(seekBar.getSeekStart()));
            mediaPlayer.start();
            playing = true;
            progressExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(AudioProcessor.MSG_PROGRESS);
                }
            }, 0, 1000, TimeUnit.MILLISECONDS);
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
            stopPlay();
            showToast("播放失败");
        }
    }

    @Override
    int getLayoutId() {
        return R.layout.audio_cut_ui;
    }

    /**
     * The play icon toggles playback; the export button cuts.
     */
    @Override
    void onViewClick(View view) {
        int id = view.getId();
        if (id != R.id.btnExport) {
            if (id == R.id.ivPlay) {
                if (playing) {
                    stopPlay();
                } else {
                    // The pause icon is set before starting; on failure stopPlay puts the play
                    // icon back.
                    ivPlay.setBackgroundResource(R.mipmap.pause);
                    playAudio();
                }
            }
        } else {
            cut();
        }
    }

    @Override
    protected void initContent() {
        setupActionBar();
        filePath = getIntent().getStringExtra("filePath");
        // Without a path there is nothing to cut, so the screen closes before any view setup.
        if (TimeUtils.isEmpty(filePath)) {
            finish();
            return;
        }
        if (filePath.contains("/")) {
            tvAudioName.setText(filePath.substring(filePath.lastIndexOf("/") + 1));
        }
        topBar.addLeftBackImageButton().setOnClickListener(view -> onBackClick(view));
        topBar.setTitle("音频裁剪");
        // The seek bar maximum is the duration in seconds, so 183500 milliseconds gives 183.
        seekBar.setProgressHigh(AudioUtils.getDuration(filePath) / 1000);
        ffmpegTask = new AudioProcessor(handler);

        setOnClickListeners(R.id.btnExport, R.id.ivPlay);
        layoutProgress = (LinearLayout) findView(R.id.layout_progress);
        txtProgress = (TextView) findView(R.id.txt_progress);
        showAdDialog();
    }

    /**
     * Stops playback, then drops any queued message so none reach released players or views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlay();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    void onFilePicked(String currentPath) {

    }
}
