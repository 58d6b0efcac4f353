/*
 * Lists audio records stored through LitePal and lets the user play, pick, share, rename, delete
 * or import them. Two intent extras set the mode. sourceType chooses which stored type is listed.
 * selectType decides whether tapping a row returns its path, opens the item menu, or toggles a
 * check for a multi-selection returned as JSON. All rows share one MediaPlayer, and togglePlay
 * keeps at most one row flagged as playing. Imports copy files into the app's save folder and
 * store one record per file.
 */
package com.frank.ffmpeg.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.frank.ffmpeg.FFmpegApplication;
import com.frank.ffmpeg.adapter.MyAudioAdapter;
import com.frank.ffmpeg.decoration.SpaceItemDecoration;
import com.frank.ffmpeg.download.AudioUtils;
import com.frank.ffmpeg.download.FileUtils;
import com.frank.ffmpeg.download.TimeUtils;
import com.frank.ffmpeg.model.AudioEntityVo;
import com.frank.ffmpeg.model.GlideEngine;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rt.ringt.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.LitePal;

public class AudioSourceActivity extends BaseActivity {

    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.btnConfirm)
    Button btnConfirm;
    private MyAudioAdapter adapter;
    private AudioEntityVo selectedAudio;
    private MediaPlayer mediaPlayer = null;
    /**
     * -1 opens the item menu on tap, 0 returns a single path, and any other value toggles
     * selection; startSelect passes 1.
     */
    private int selectType = -1;
    /**
     * Only records with this type are listed; startSource passes 1, and the default is 0.
     */
    private int sourceType = 0;

    private void onBackClick(View view) {
       finish();
    }

    @Override
    int getLayoutId() {
        return R.layout.audio_source_ui;
    }

    private void onAddClick(View view) {
        openGallery();
    }

    /**
     * In mode 0 the tapped path goes back in "filePath" and the screen closes.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        AudioEntityVo audioEntityVO = this.adapter.getItem(position);
        if (selectType == 0) {
            Intent intent = new Intent();
            intent.putExtra("filePath", audioEntityVO.getFilePath());
            setResult(RESULT_OK, intent);
            finish();
        } else if (-1 == selectType) {
            showItemMenu(audioEntityVO);
        } else {
            audioEntityVO.setSelected(!audioEntityVO.isSelected());
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Flags change before notifyDataSetChanged so that one redraw shows every row's play state. A
     * failed start clears the flag again before that redraw.
     */
    private void togglePlay(AudioEntityVo vo) {
        if (vo.isPlaying()) {
            vo.setPlaying(false);
            stopPlayer();

        } else {
            // Only one row plays, so the row playing before shows play again.
            for (AudioEntityVo other : this.adapter.getData()) {
                other.setPlaying(false);
            }
            vo.setPlaying(true);
            startPlayback(vo);
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Loads every record, keeps those of sourceType and sorts them by id, largest first; for
     * example, ids 3, 7, 5 become 7, 5, 3. An empty table clears the list.
     */
    private void loadAudioList() {
        List<AudioEntityVo> list = LitePal.findAll(AudioEntityVo.class);
        if (list.size() > 0) {
            List<AudioEntityVo> dataList = new ArrayList<>();
            for (AudioEntityVo e : list) {
                if (sourceType == e.getType()) {
                    dataList.add(e);
                }
            }
            Collections.sort(dataList, (o1, o2) -> o2.getId() - o1.getId());
            adapter.setList(dataList);
        } else {
            adapter.setList(null);
        }
    }

    /**
     * Stops any earlier player first so only one file sounds, then plays from the beginning.
     */
    private void startPlayback(AudioEntityVo vo) {
        stopPlayer();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(vo.getFilePath());
            mediaPlayer.prepare();
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            // The file could not be played: the unprepared player is released and the row shows
            // play again.
            mediaPlayer.release();
            mediaPlayer = null;
            vo.setPlaying(false);
            showToast("播放失败");
        }
    }

    /**
     * Opens the picture selector for audio only, with a limit of nine set through
     * maxVideoSelectNum and a four-column grid. A non-empty result is imported; a cancel does
     * nothing.
     */
    private void openGallery() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofAudio())
                .imageEngine(GlideEngine.createGlideEngine())
                .maxVideoSelectNum(9)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> selectList) {
                        if(selectList.size()>0) {
                            importMedia(selectList);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Copies each pick into the save folder under a timestamp name that keeps the source
     * extension. It stores a record with the duration in seconds read from the copy, then appends
     * all new rows to the list at once.
     */
    private void importMedia(List<LocalMedia> medias){
        List<AudioEntityVo> dataList = new ArrayList<>();
        for (LocalMedia local : medias) {
            String selectPath = FileUtils.getMediaPath(local);
            String name = System.currentTimeMillis()+ FileUtils.getExtension(selectPath);
            String outPath = FFmpegApplication.getInstance().getSavePath() + name;
            FileUtils.copyFile(selectPath, outPath);
            AudioEntityVo audioVO = new AudioEntityVo();
            audioVO.setFilePath(outPath);
            audioVO.setDuration(AudioUtils.getDuration(outPath) / 1000);
            audioVO.setName(outPath.substring(outPath.lastIndexOf("/") + 1));
            audioVO.setAudioTime(TimeUtils.formatTime(audioVO.getDuration()));
            audioVO.setFileSize(FileUtils.getFileSize(outPath));
            audioVO.save();
            dataList.add(audioVO);
        }
        adapter.addData(dataList);
    }

    /**
     * Opens this screen in multi-select mode with request code 8888; the checked records come back
     * as JSON in "filePathList".
     */
    public static void startSelect(Activity context) {
        Intent intent = new Intent(context, AudioSourceActivity.class);
        intent.putExtra("selectType", 1);
        context.startActivityForResult(intent, 8888);
    }

    /**
     * Ignores a missing file and shows a toast for a non-audio one. Otherwise the file is recorded
     * where it is, without copying, and appended to the list.
     */
    @Override
    void onFilePicked(String filePath) {
        if (!FileUtils.isFileExists(filePath)) {
            return;
        }

        if (!FileUtils.isAudio(filePath)) {
            showToast(getString(R.string.wrong_audio_format));
            return;
        }

        AudioEntityVo audioVo = new AudioEntityVo();
        audioVo.setFilePath(filePath);
        audioVo.setDuration(AudioUtils.getDuration(filePath) / 1000);
        audioVo.setName(filePath.substring(filePath.lastIndexOf("/") + 1));
        audioVo.setAudioTime(TimeUtils.formatTime(audioVo.getDuration()));
        audioVo.setFileSize(FileUtils.getFileSize(filePath));
        audioVo.save();
        adapter.addData(audioVo);
    }

    /**
     * Choice 0 shares the file, 1 renames it, and any other deletes the record. The file itself is
     * deleted as well only when sourceType is 1, and the list then reloads.
     */
    private void showItemMenu(AudioEntityVo audio) {
        String[] items = new String[]{"分享",
                "重命名",
                "删除"

        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    FileUtils.shareFile(context, audio.getFilePath());
                } else if (1 == which) {
                    showRenameDialog(audio);
                } else {
                    audio.delete();
                    if (sourceType == 1) {
                        FileUtils.deleteFile(audio.getFilePath());
                    }
                    loadAudioList();
                }
            }
        });
        builder.show();
    }

    /**
     * Opens the works list, sourceType 1, with request code 8888; the mix screen's saveResult
     * calls it.
     */
    public static void startSource(Activity context) {
        Intent intent = new Intent(context, AudioSourceActivity.class);
        intent.putExtra("sourceType", 1);
        context.startActivityForResult(intent, 8888);
    }

    private void showRenameDialog(AudioEntityVo audio) {
        EditText editText = new EditText(this);
        // Splits at the last dot: pre-fills the text before it; on confirm, the extension after it
        // is appended back.
        String[] names = audio.getName().split("\\.(?=[^.]*$)");
        editText.setText(names[0]);
        editText.setSelection(names[0].length());
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("重命名")
                .setView(editText)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        audio.setName(editText.getText().toString().trim() + "." + names[1]);
                        // The record is updated by its id, then the list reloads to show the new
                        // name.
                        audio.update(audio.getId());
                        loadAudioList();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Does nothing when no player exists. Otherwise it stops and releases the player and clears
     * the field, so the next start creates a new one.
     */
    private void stopPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Sends back every checked record as a JSON array in "filePathList"; with nothing checked, the
     * screen stays open.
     */
    private void confirmSelection() {
        List<AudioEntityVo> dataList = adapter.getData();
        List<AudioEntityVo> datas = new ArrayList<>();
        for (AudioEntityVo v : dataList) {
            if (v.isSelected()) {
                datas.add(v);
            }
        }
        if (datas.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("filePathList", new Gson().toJson(datas));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onAdClosed() {
        if (selectedAudio != null) {
            FileUtils.shareFile(this, selectedAudio.getFilePath());
        }
    }

    /**
     * Reads both mode extras and shows the confirm button only when selectType is 1. The import
     * button is added only when sourceType is not 1. The adapter gets selectType so rows can show
     * selection, then the list loads.
     */
    @Override
    protected void initContent() {

        selectType = getIntent().getIntExtra("selectType", -1);
        sourceType = getIntent().getIntExtra("sourceType", 0);
        if (1 == selectType) {
            btnConfirm.setVisibility(View.VISIBLE);
        } else {
            btnConfirm.setVisibility(View.GONE);
        }
        topBar.addLeftBackImageButton().setOnClickListener(view -> onBackClick(view));
        if (1 == sourceType) {
            topBar.setTitle("我的作品");
        } else {
            topBar.addRightImageButton(R.mipmap.add, R.id.qmui_dialog_edit_right_icon).setOnClickListener(this::onAddClick);
            topBar.setTitle("我的素材");
        }

        adapter = new MyAudioAdapter();
        adapter.setSelectType(selectType);
        adapter.setOnItemClickListener((quickAdapter, view, position) -> onItemClick(quickAdapter, view, position));
        adapter.setPlayListener(audio -> {
            togglePlay(audio);
        });
        list.setLayoutManager(new GridLayoutManager(this, 1));
        list.addItemDecoration(new SpaceItemDecoration(1, 10, 10));
        list.setAdapter(adapter);
        setOnClickListeners(R.id.btnConfirm);
        loadAudioList();
        showAdDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A row still playing when the screen goes is stopped and its player released.
        stopPlayer();
    }

    @Override
    void onViewClick(View view) {
        if (view.getId() == R.id.btnConfirm) {
            confirmSelection();
        }
    }

}
