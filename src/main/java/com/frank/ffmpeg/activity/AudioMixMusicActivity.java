/*
 * Builds a mixed track and lets the user preview and save it. initContent reads the source path,
 * sizes the seek bar and creates an AudioProcessor that reports to the handler, then calls
 * mixAudio. mixAudio either queues a batch of extract commands and a concat command, or goes
 * straight to exportAudio. The handler gets the processor's begin, progress and finish messages.
 * The processing flag tells it whether a finish ends the looping batch, which leads on to
 * clearTempFiles and exportAudio, or ends the mix. Playback uses a MediaPlayer and a one-second
 * scheduler whose ticks reuse the progress message.
 */
package com.frank.ffmpeg.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Mixes the audio file passed in "filePath" with one of four background tracks, then lets the user
 * preview and save the result. mixAudio first loops the chosen track into
 * bgMusicPaths[selectedIndex], long enough to cover the source. When that batch completes,
 * clearTempFiles deletes the pieces and exportAudio mixes sourcePath with that looped track.
 */
public class AudioMixMusicActivity extends BaseActivity {

    @BindView(R.id.btnPlay)
    Button btnPlay;
    @BindView(R.id.tvPlayTime)
    TextView tvPlayTime;
    /**
     * Shows the playback position in whole seconds. initContent sets its high mark to the source
     * duration in seconds and makes it untouchable, so only code moves it.
     */
    @BindView(R.id.seekBar)
    SeekBarPressure seekBar;
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.tvAudioName)
    TextView tvAudioName;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.tv3)
    TextView tv3;
    @BindView(R.id.tv4)
    TextView tv4;
    @BindView(R.id.tvStartTime)
    TextView tvStartTime;
    @BindView(R.id.tvEndTime)
    TextView tvEndTime;
    /**
     * Looped-track outputs, one per tab, indexed by selectedIndex (0..3). mixAudio treats an
     * existing file here as already built and mixes it without rebuilding.
     */
    private String[] bgMusicPaths = new String[]{
            FFmpegApplication.getInstance().getSavePath()+"wenxinbg.mp3",FFmpegApplication.getInstance().getSavePath()+"huankuaibg.mp3",
            FFmpegApplication.getInstance().getSavePath()+"zhenhanbg.mp3",FFmpegApplication.getInstance().getSavePath()+"jingsongbg.mp3"};

    /**
     * Holds the pieces of the current looping batch in join order. mixAudio fills it, and
     * clearTempFiles deletes the files and empties it.
     */
    private List<String> tempFiles = new ArrayList<>();
    /**
     * True while a looping batch runs; the handler reads it to decide which step a finish message
     * closes.
     */
    private boolean processing = false;
    /**
     * True from exportAudio until its command finishes; outputPath is complete only after that.
     */
    private boolean exporting = false;
    /**
     * Indexes both bgMusicPaths and the background source list in mixAudio. selectTab sets it, and
     * its start value 0 makes the first automatic mix use the first track.
     */
    private int selectedIndex = 0;
    private boolean playing = false;
    private MediaPlayer mediaPlayer = null;
    private String sourcePath = "";
    /**
     * Posts a progress message every second while playing; stopPlayback shuts it down and clears
     * it.
     */
    private ScheduledThreadPoolExecutor executor = null;
    private AudioProcessor audioProcessor;
    private LinearLayout progressLayout;
    private TextView progressText;
    /**
     * Timestamped path of the latest mix, replaced on every exportAudio call; playAudio and
     * saveResult read it.
     */
    private String outputPath = "";

    // 1112: command finished, 1002: progress / playback tick, 8899: playback reached the end, 9012: command started
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A finish with processing set closes the looping batch and starts the export;
                // otherwise it closes the export.
                case AudioProcessor.MSG_FINISH:
                    if (processing) {
                        clearTempFiles();
                    } else {
                        exporting = false;
                    }
                    progressLayout.setVisibility(View.GONE);
                    break;

                case AudioProcessor.MSG_PROGRESS:
                    // Playback ticks and processor progress share this message, so the seek bar
                    // only moves while playing.
                    if (playing) {
                        updateProgress();
                    }

                    // The scheduler sends empty messages whose arg1 is 0, so playback ticks hide
                    // the percentage text.
                    int progress = msg.arg1;
                    if (progress > 0) {
                        progressText.setVisibility(View.VISIBLE);
                        progressText.setText(String.format(Locale.getDefault(), "%d%%", progress));
                    } else {
                        progressText.setVisibility(View.INVISIBLE);
                    }
                    break;

                // Queued by updateProgress one second after the position reaches the seek range's
                // end.
                case 8899:
                    stopPlayback();
                    break;

                case AudioProcessor.MSG_BEGIN:
                    progressLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Resets all four tabs to the unchecked look, marks the tapped one and records its index, then
     * starts a new mix. An id outside the four leaves selectedIndex as it was but still remixes.
     */
    private void selectTab(int tabId) {
        tv1.setTextColor(getResources().getColor(R.color.colorPrimary));
        tv2.setTextColor(getResources().getColor(R.color.colorPrimary));
        tv3.setTextColor(getResources().getColor(R.color.colorPrimary));
        tv4.setTextColor(getResources().getColor(R.color.colorPrimary));
        tv1.setBackgroundResource(R.drawable.uncheck_bg);
        tv2.setBackgroundResource(R.drawable.uncheck_bg);
        tv3.setBackgroundResource(R.drawable.uncheck_bg);
        tv4.setBackgroundResource(R.drawable.uncheck_bg);
        switch (tabId) {
            case R.id.tv1:
                selectedIndex = 0;
                tv1.setTextColor(getResources().getColor(R.color.colorWhite));
                tv1.setBackgroundResource(R.drawable.check_bg);
                break;
            case R.id.tv2:
                selectedIndex = 1;
                tv2.setTextColor(getResources().getColor(R.color.colorWhite));
                tv2.setBackgroundResource(R.drawable.check_bg);
                break;
            case R.id.tv3:
                selectedIndex = 2;
                tv3.setTextColor(getResources().getColor(R.color.colorWhite));
                tv3.setBackgroundResource(R.drawable.check_bg);
                break;
            case R.id.tv4:
                selectedIndex = 3;
                tv4.setTextColor(getResources().getColor(R.color.colorWhite));
                tv4.setBackgroundResource(R.drawable.check_bg);
                break;

        }
        mixAudio();
    }

    @Override
    void onFilePicked(String filePath) {

    }

    /**
     * Builds the looped background for selectedIndex and then the mix. Each copy gets its own
     * extract command writing a temp file from the background source, and one concat command joins
     * the temp files into bgMusicPaths[selectedIndex]. executeCommands receives the whole batch in
     * that order.
     */
    private void mixAudio() {
        String[] bgMusicSourcePaths = new String[]{
                FFmpegApplication.getInstance().getSavePath()+"wenxin.mp3",FFmpegApplication.getInstance().getSavePath()+"huankuai.mp3",
                FFmpegApplication.getInstance().getSavePath()+"zhenhan.mp3",FFmpegApplication.getInstance().getSavePath()+"jingsong.mp3"};

        // initContent deletes these outputs on entry, so a track built earlier on this screen is
        // mixed again as it is instead of rebuilt.
        if (new File(bgMusicPaths[selectedIndex]).exists()) {
            exportAudio();
            return;
        }

        processing = true;
        // Both durations come from AudioUtils in the same unit, so only their ratio matters.
        int audioDuration = AudioUtils.getDuration(sourcePath);
        int bgDuration = AudioUtils.getDuration(bgMusicSourcePaths[selectedIndex]);
        try {
            double count = MathUtils.divide(audioDuration, bgDuration);
            // Copies = duration ratio rounded, plus one. Example: source 60 000 ms and background
            // 25 000 ms give 2.4, which rounds to 2, so 3 copies.
            int loopCount = (int) Math.round(count) + 1;
            List<String[]> commands = new ArrayList<>();
            for (int i = 0; i < loopCount; i++) {
                // The timestamp plus the loop index keeps the names within one batch apart.
                String temp = FFmpegApplication.getInstance().getSavePath() + System.currentTimeMillis() + i + "tmp.mp3";
                String[] copyCommand = FFmpegCommands.extract(bgMusicSourcePaths[selectedIndex], temp);
                tempFiles.add(temp);
                commands.add(copyCommand);
            }

            String[] merge = FFmpegCommands.concat(tempFiles, bgMusicPaths[selectedIndex]);
            commands.add(merge);
            audioProcessor.executeCommands(commands);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs from the batch's finish message. Clearing processing first makes the next finish
     * message count as the end of the export that this method starts.
     */
    private void clearTempFiles() {
        processing = false;
        for (String temp : tempFiles) {
            FileUtils.deleteFile(temp);
        }
        tempFiles.clear();

        exportAudio();
    }

    @Override
    int getLayoutId() {
        return R.layout.audio_mix_music_ui;
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Launches this screen with the source path in the "filePath" extra that initContent reads.
     */
    public static void start(Context context, String filePath) {
        Intent intent = new Intent(context, AudioMixMusicActivity.class);
        intent.putExtra("filePath", filePath);
        context.startActivity(intent);
    }

    /**
     * Returns the controls to the stopped state and releases the player and the scheduler. Because
     * of the null checks, a second call from the end message, the play toggle or onDestroy does
     * nothing more.
     */
    private void stopPlayback() {
        playing = false;
        btnPlay.setBackgroundResource(R.mipmap.play);
        seekBar.setProgressLow(0);
        tvPlayTime.setText("00:00");
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /**
     * Each call writes a new timestamped file, so earlier mixes stay on disk. The finish message,
     * arriving with processing false, then clears exporting.
     */
    private void exportAudio() {
        outputPath = FFmpegApplication.getInstance().getSavePath() + System.currentTimeMillis() + ".mp3";
        exporting = true;
        String[] cmd = FFmpegCommands.mixAudio(sourcePath,
                bgMusicPaths[selectedIndex], outputPath);
        audioProcessor.executeCommand(cmd);
    }

    /**
     * Stores the current mix as a record of type 1, opens the works list and stops playback. The
     * display time is formatted from the duration divided by 1000; for example, 95 000 gives 95
     * seconds.
     */
    private void saveResult() {
        AudioEntityVo recordVO = new AudioEntityVo();
        recordVO.setName(outputPath.substring(outputPath.lastIndexOf("/") + 1));
        recordVO.setDuration(AudioUtils.getDuration(outputPath));
        recordVO.setFileSize(FileUtils.getFileSize(outputPath));
        recordVO.setFilePath(outputPath);
        recordVO.setAudioTime(TimeUtils.formatTime(recordVO.getDuration() / 1000));
        recordVO.setType(1);
        recordVO.save();
        AudioSourceActivity.startSource(this);
        stopPlayback();
    }

    /**
     * Converts the player position to whole seconds and moves the seek bar's low mark to it. For
     * example, 12 600 ms divides to 12.6 and rounds to 13.
     */
    private void updateProgress() {
        if (mediaPlayer == null) {
            return;
        }
        int finishTime = seekBar.getSeekEnd();
        long currentPosition = mediaPlayer.getCurrentPosition();
        try {
            double count = MathUtils.divide(currentPosition, 1000);
            long progress = Math.round(count);
            seekBar.setProgressLow(progress);
            tvPlayTime.setText(TimeUtils.formatTime((int) progress));
            // Once the rounded position reaches getSeekEnd, the stop message is queued a second
            // later.
            if (progress >= finishTime) {
                handler.sendEmptyMessageDelayed(8899, 1000);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the current outputPath as a work when the base class reports the ad closed.
     */
    @Override
    protected void onAdClosed() {
        saveResult();
    }

    /**
     * Plays outputPath from the seek bar's start mark, converting seconds to milliseconds by
     * multiplying by 1000. It starts one-second ticks, the first of them at once.
     */
    private void playAudio() {
        btnPlay.setBackgroundResource(R.mipmap.pause);
        executor = new ScheduledThreadPoolExecutor(2);
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(outputPath);
            mediaPlayer.prepare();
            mediaPlayer.seekTo(seekBar.getSeekStart() * 1000);
            tvPlayTime.setText(TimeUtils.formatTime(seekBar.getSeekStart()));
            mediaPlayer.start();
            playing = true;
            executor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(AudioProcessor.MSG_PROGRESS);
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

    /**
     * Wires the controls and finishes at once if no path was passed. It sizes the seek bar and end
     * label to the source in seconds, removes looped tracks left from before, and starts the first
     * mix with the first track.
     */
    @Override
    protected void initContent() {
        topBar.setTitle("混音");
        topBar.addLeftBackImageButton().setOnClickListener(view -> {
            onBackClick(view);
        });
        setOnClickListeners(R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.btnPlay, R.id.btnExport);
        sourcePath = getIntent().getStringExtra("filePath");
        if (TimeUtils.isEmpty(sourcePath)) {
            finish();
            return;
        }
        if (sourcePath.contains("/")) {
            tvAudioName.setText(sourcePath.substring(sourcePath.lastIndexOf("/") + 1));
        }
        seekBar.setCanTouch(false);
        seekBar.setProgressHigh(AudioUtils.getDuration(sourcePath) / 1000);
        tvEndTime.setText(TimeUtils.formatTime(AudioUtils.getDuration(sourcePath) / 1000));
        // The processor reports to the handler and must exist before mixAudio queues commands.
        audioProcessor = new AudioProcessor(handler);
        progressLayout = (LinearLayout) findView(R.id.layout_progress);
        progressText = (TextView) findView(R.id.txt_progress);

        for(String path:bgMusicPaths){
            FileUtils.deleteFile(path);
        }
        mixAudio();
        showAdDialog();
    }

    /**
     * Stops playback and drops queued messages, so no pending tick or stop message reaches the
     * views of a finished screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlayback();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Tabs start a remix, the play button toggles playback, and export saves.
     */
    @Override
    void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv1:
            case R.id.tv2:
            case R.id.tv3:
            case R.id.tv4:
                selectTab(view.getId());
                break;
            case R.id.btnPlay:
                if (playing) {
                    stopPlayback();
                } else {
                    playAudio();
                }
                break;
            case R.id.btnExport:
                // Saves only a finished mix, not one still being built or written.
                if (!processing && !exporting) {
                    saveResult();
                }
                break;
        }
    }
}
