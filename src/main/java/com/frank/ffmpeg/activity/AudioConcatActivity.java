/*
 * Joins several audio files into one mp3 that is stored in the app's audio folder and recorded in
 * the database. Chosen files arrive as JSON through onActivityResult and fill the adapter, whose
 * order sets the join order. An export click or closing the ad calls merge, which queues one
 * re-encode command per file plus a final concat command on the processor. The processor reports
 * back through the handler. On finish, the merging flag tells the handler to delete the temporary
 * files, save a record for the result and open the source list.
 */
package com.frank.ffmpeg.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.frank.ffmpeg.FFmpegApplication;
import com.frank.ffmpeg.adapter.AudioConcatAdapter;
import com.frank.ffmpeg.decoration.SpaceItemDecoration;
import com.frank.ffmpeg.processor.AudioProcessor;
import com.frank.ffmpeg.download.AudioUtils;
import com.frank.ffmpeg.download.FFmpegCommands;
import com.frank.ffmpeg.download.FileUtils;
import com.frank.ffmpeg.download.TimeUtils;
import com.frank.ffmpeg.model.AudioEntityVo;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rt.ringt.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AudioConcatActivity extends BaseActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.list)
    RecyclerView list;
    /**
     * Holds the chosen audios; merge reads them by index, so list order is output order.
     */
    private AudioConcatAdapter audioAdapter;
    private AudioProcessor ffmpegTask;
    private ScheduledThreadPoolExecutor progressExecutor = null;
    /**
     * Temporary mp3 paths from the latest merge; the finish branch deletes each one.
     */
    private List<String> pathList = new ArrayList<>();
    private LinearLayout layoutProgress;
    private TextView txtProgress;
    /**
     * Tick counter bumped by updateProgress; messages sent by the handler do not carry it.
     */
    private double progress = 0.0;
    private String outputPath;

    /**
     * Does nothing unless the processor exists and there are at least two items. With three items
     * the batch has four commands: three conversions and one concat. merging is set before the
     * batch runs so that the finish message knows to clean up.
     */
    private void merge() {
        if (ffmpegTask == null || audioAdapter.getData().size() < 2) {
            return;
        }
        merging = true;
        String fileName = System.currentTimeMillis() + ".mp3";
        outputPath = FFmpegApplication.getInstance().getAudioDir() + fileName;
        List<String[]> commandList = new ArrayList<>();
        // A fresh list replaces pathList, so the handler deletes only this batch's temporary
        // files.
        List<String> tmpList = pathList = new ArrayList<>();
        for (int i = 0; i < audioAdapter.getData().size(); i++) {
            AudioEntityVo audio = audioAdapter.getItem(i);
            // The loop index is appended after the timestamp T, giving T0tmp.mp3, T1tmp.mp3 and so
            // on. This keeps names apart when several iterations read the same millisecond.
            String tmpPath = FFmpegApplication.getInstance().getAudioDir() + System.currentTimeMillis() + i + "tmp.mp3";
            String[] commands = FFmpegCommands.convertToMp3(audio.getFilePath(), tmpPath);
            tmpList.add(tmpPath);
            commandList.add(commands);
        }
        // Every input to the join is one of the converted mp3 copies, so all inputs share one
        // format.
        String[] commands = FFmpegCommands.concat(tmpList, outputPath);
        commandList.add(commands);
        ffmpegTask.executeCommands(commandList);
    }

    /**
     * Builds the record from the finished output file. The name is the text after the last '/',
     * and the duration is divided by 1000 before formatting, so 65000 becomes 65.
     */
    private void saveMergedAudio() {
        AudioEntityVo mergedAudio = new AudioEntityVo();
        mergedAudio.setName(outputPath.substring(outputPath.lastIndexOf("/") + 1));
        mergedAudio.setDuration(AudioUtils.getDuration(outputPath));
        mergedAudio.setFileSize(FileUtils.getFileSize(outputPath));
        mergedAudio.setFilePath(outputPath);
        mergedAudio.setAudioTime(TimeUtils.formatTime(mergedAudio.getDuration() / 1000));
        mergedAudio.setType(1);
        mergedAudio.save();
        AudioSourceActivity.startSource(AudioConcatActivity.this);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onAddClick(View view) {
        AudioSourceActivity.startSelect(AudioConcatActivity.this);
    }

    /**
     * Closing the ad starts the same merge as the export button.
     */
    @Override
    protected void onAdClosed() {
        merge();
    }

    /**
     * A removed item no longer takes part in the next merge.
     */
    private void onDeleteItem(AudioEntityVo audio) {
        audioAdapter.remove(audio);
    }

    /**
     * An empty message carries an arg1 of 0, so the handler takes its hiding branch for these
     * ticks.
     */
    private void updateProgress() {
        progress++;
        handler.sendEmptyMessage(AudioProcessor.MSG_PROGRESS);
    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it runs on that
     * thread's looper and can touch the views.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case AudioProcessor.MSG_PROGRESS:
                    // A value above 0 is shown as a percent, so 42 shows "42%"; 0 or less hides
                    // the text.
                    int progress = msg.arg1;
                    if (progress > 0) {
                        txtProgress.setVisibility(View.VISIBLE);
                        txtProgress.setText(String.format(Locale.getDefault(),"%d%%", progress));
                    } else {
                        txtProgress.setVisibility(View.INVISIBLE);
                    }
                    break;
                case AudioProcessor.MSG_FINISH:
                    layoutProgress.setVisibility(View.GONE);
                    // The flag is cleared before cleanup, so a second finish message does not save
                    // the result twice.
                    if (merging) {
                        merging = false;
                        for (String path : pathList) {
                            // The temporary copies are removed before the merged file is recorded.
                            FileUtils.deleteFile(path);
                        }
                        saveMergedAudio();
                    }
                    break;
                case AudioProcessor.MSG_BEGIN:
                    layoutProgress.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    private boolean merging = false;


    private void playAudio() {
        // Ticks start immediately and repeat every 100 ms; a ticker from an earlier press stops.
        if (progressExecutor != null) {
            progressExecutor.shutdownNow();
        }
        progressExecutor = new ScheduledThreadPoolExecutor(2);
        progressExecutor.scheduleAtFixedRate(() -> updateProgress(), 0, 100, TimeUnit.MILLISECONDS);
    }

    @Override
    int getLayoutId() {
        return R.layout.audio_concat_ui;
    }

    /**
     * The only other registered view is the play icon, so any click that is not export starts the
     * ticker.
     */
    @Override
    void onViewClick(View view) {
        int id = view.getId();
        if (id != R.id.btnExport) {
            playAudio();
        } else {
            merge();
        }
    }

    @Override
    protected void initContent() {
        topBar.addLeftBackImageButton().setOnClickListener(view -> onBackClick(view));
        topBar.setTitle("音频拼接");
        topBar.addRightTextButton("添加", R.id.qmui_dialog_edit_right_icon).setOnClickListener(view -> onAddClick(view));
        setOnClickListeners(R.id.ivPlay, R.id.btnExport);
        layoutProgress = (LinearLayout) findView(R.id.layout_progress);
        txtProgress = (TextView) findView(R.id.txt_progress);
        // Passing the handler makes the processor's begin, progress and finish messages arrive
        // here.
        ffmpegTask = new AudioProcessor(handler);
        audioAdapter = new AudioConcatAdapter();
        audioAdapter.setClickListener(audio -> onDeleteItem(audio));
        // One column makes the grid a plain vertical list.
        list.setLayoutManager(new GridLayoutManager(AudioConcatActivity.this, 1));
        list.addItemDecoration(new SpaceItemDecoration(1, 10, 10));
        list.setAdapter(audioAdapter);
        showAdDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 8888 is read. The "filePathList" extra is a JSON array
        // parsed into audios and appended after the current items.
        if (8888 == requestCode && RESULT_OK == resultCode) {
            String json = data.getStringExtra("filePathList");
            List<AudioEntityVo> audios = TimeUtils.parseList(json, AudioEntityVo.class);
            audioAdapter.addData(audios);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticker and drops queued messages so none reach the views after the screen is
        // destroyed.
        if (progressExecutor != null) {
            progressExecutor.shutdownNow();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    void onFilePicked(String currentPath) {

    }
}
