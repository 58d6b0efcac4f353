/*
 * Plays a video given as the "filePath" extra and pulls its audio track out into a new .aac file
 * in the app's audio folder. A confirm click or closing the ad calls extractAudio, which sends one
 * ffmpeg command to the processor. The handler only acts on the finish message: it records the new
 * file in the database, opens the source list and releases the player. onDestroy drops queued
 * messages and releases the player and the orientation helper.
 */
package com.frank.ffmpeg.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import butterknife.BindView;

import com.frank.ffmpeg.FFmpegApplication;
import com.frank.ffmpeg.processor.AudioProcessor;
import com.frank.ffmpeg.download.AudioUtils;
import com.frank.ffmpeg.download.FFmpegCommands;
import com.frank.ffmpeg.download.FileUtils;
import com.frank.ffmpeg.download.TimeUtils;
import com.frank.ffmpeg.model.AudioEntityVo;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rt.ringt.R;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.io.File;

public class AudioExtractActivity extends BaseActivity {

    OrientationUtils orientationUtils;
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.video_player)
    StandardGSYVideoPlayer videoPlayer;
    private AudioProcessor ffmpegTask;
    private String outputPath;
    private String filePath;

    public static void start(Context context, String path) {
        Intent intent = new Intent(context, AudioExtractActivity.class);
        intent.putExtra("filePath", path);
        context.startActivity(intent);
    }

    private void extractAudio() {
        // Unlike the other screens, a separator is placed between the folder and the timestamp
        // name.
        outputPath = FFmpegApplication.getInstance().getAudioDir() + File.separator + System.currentTimeMillis() + ".aac";
        String[] commands = FFmpegCommands.extract(filePath, outputPath);
        ffmpegTask.executeCommand(commands);
    }

    /**
     * The name is the text after the last '/', and the duration in milliseconds is divided by 1000
     * for the display time. The video player is released once the source list is opened.
     */
    private void saveExtractedAudio() {
        AudioEntityVo audioEntity = new AudioEntityVo();
        audioEntity.setName(outputPath.substring(outputPath.lastIndexOf("/") + 1));
        audioEntity.setDuration(AudioUtils.getDuration(outputPath));
        audioEntity.setFileSize(FileUtils.getFileSize(outputPath));
        audioEntity.setFilePath(outputPath);
        audioEntity.setAudioTime(TimeUtils.formatTime(audioEntity.getDuration() / 1000));
        audioEntity.setType(1);
        audioEntity.save();
        AudioSourceActivity.startSource(AudioExtractActivity.this);
        videoPlayer.release();
    }

    /**
     * The title shown on the player is the file name after the last '/'.
     */
    private void initPlayer() {
        videoPlayer.setUp(filePath, true, filePath.substring(filePath.lastIndexOf("/") + 1));
//增加title
        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
//设置返回按键功能
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);

        //外部辅助的旋转，帮助全屏
        orientationUtils = new OrientationUtils(this, videoPlayer);

        // The fullscreen button hands rotation to the orientation helper instead of the player's
        // own handling.
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
            }
        });
//是否可以滑动调整
        videoPlayer.setIsTouchWiget(true);

        // The player's back button closes the whole screen.
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Playback starts as soon as the screen opens.
        videoPlayer.startPlayLogic();

    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Closing the ad runs the same extraction as the confirm button.
     */
    @Override
    protected void onAdClosed() {
        extractAudio();
    }

    /**
     * No progress overlay is shown here; begin and progress messages are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case AudioProcessor.MSG_FINISH:
                    saveExtractedAudio();
                    break;
            }
        }
    };

    @Override
    int getLayoutId() {
        return R.layout.audio_extract_ui;
    }

    @Override
    void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.btnConfirm) {
            extractAudio();
        }
    }

    @Override
    protected void initContent() {
        filePath = getIntent().getStringExtra("filePath");
        // Without a path there is no video to play or extract, so the screen closes.
        if (TimeUtils.isEmpty(filePath)) {
            finish();
            return;
        }
        topBar.setTitle("音频提取");
        topBar.addLeftBackImageButton().setOnClickListener(view -> onBackClick(view));
        ffmpegTask = new AudioProcessor(handler);

        setOnClickListeners(R.id.btnConfirm);

        initPlayer();
        showAdDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // The field is nulled after release so that it is not used again.
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }

    }

    @Override
    void onFilePicked(String currentPath) {

    }
}
