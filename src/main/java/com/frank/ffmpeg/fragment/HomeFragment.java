/*
 * Home screen that lists ringtones from a bundled JSON asset and offers four audio tools: cut,
 * concat, extract from video and mix. Tapping a ringtone row toggles its action panel and plays or
 * stops a streamed preview through a single mediaPlayer field. Every start goes through
 * stopPlayback first, and pausing the fragment or a StopAudioEvent also stops it. Download saves
 * the file as an AudioEntityVo record. Set-ringtone first gets the WRITE_SETTINGS permission, then
 * shows a type dialog. RingtoneTypeListener and SetRingtoneCallback download the file and apply
 * it, reading this fragment's adapter and ringtoneTypes.
 */
package com.frank.ffmpeg.fragment;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.frank.ffmpeg.activity.AudioConcatActivity;
import com.frank.ffmpeg.activity.AudioCutActivity;
import com.frank.ffmpeg.activity.AudioExtractActivity;
import com.frank.ffmpeg.activity.AudioMixMusicActivity;
import com.frank.ffmpeg.activity.AudioSourceActivity;
import com.frank.ffmpeg.adapter.RingtoneAdapter;
import com.frank.ffmpeg.base.BaseFragment;
import com.frank.ffmpeg.decoration.SpaceItemDecoration;
import com.frank.ffmpeg.download.AppUtils;
import com.frank.ffmpeg.download.AudioUtils;
import com.frank.ffmpeg.download.DownloadListener;
import com.frank.ffmpeg.download.FileUtils;
import com.frank.ffmpeg.download.MediaDownloader;
import com.frank.ffmpeg.download.TimeUtils;
import com.frank.ffmpeg.model.AudioEntityVo;
import com.frank.ffmpeg.model.GlideEngine;
import com.frank.ffmpeg.model.RingEntity;
import com.frank.ffmpeg.model.StopAudioEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.rt.ringt.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment {
    /**
     * Holds at most one live player. It is null whenever nothing is playing or after a failure,
     * and stopPlayback and onPlayFailed depend on that.
     */
    private MediaPlayer mediaPlayer = null;

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.list)
    RecyclerView list;

    /**
     * Package-visible so that RingtoneTypeListener and SetRingtoneCallback can look up the item by
     * position.
     */
    RingtoneAdapter adapter;

    // Result launchers have to be registered before the fragment is created
    private final ActivityResultLauncher<Intent> cutLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    Intent intent = result.getData();
                    // Only an OK result moves on. The chosen audio path comes back in the
                    // "filePath" extra and opens the cutter on that file.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        String path = intent.getStringExtra("filePath");
                        AudioCutActivity.start(getActivity(), path);
                    }

                }
            });

    /**
     * Works like cutLauncher, but the returned path opens the mix screen instead.
     */
    private final ActivityResultLauncher<Intent> mixLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    Intent intent = result.getData();
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        String path = intent.getStringExtra("filePath");
                        AudioMixMusicActivity.start(getActivity(), path);
                    }

                }
            });

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @OnClick
    public void cutClick(View v) {
        Intent intent = new Intent(getActivity(), AudioSourceActivity.class);
        // Picks a source audio file; the result comes back through cutLauncher instead of
        // startActivity.
        intent.putExtra("selectType", 0);
        cutLauncher.launch(intent);

    }

    @OnClick
    public void concatClick(View v) {
        Intent intent = new Intent(getActivity(), AudioConcatActivity.class);
        startActivity(intent);

    }

    @OnClick
    public void mixClick(View v) {
        Intent intent = new Intent(getActivity(), AudioSourceActivity.class);
        intent.putExtra("selectType", 0);
        mixLauncher.launch(intent);

    }

    @OnClick
    public void extractClick(View v) {

        // Opens the gallery with videos only and single selection. The real path of the first
        // chosen video goes to the extract screen, and a cancel does nothing.
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofVideo())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .maxVideoSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .isPreviewVideo(true)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // An empty result list starts nothing.
                        if (result.size() > 0) {
                            AudioExtractActivity.start(getActivity(), result.get(0).getRealPath());
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    @Override
    protected void initView() {
        topBar.setTitle("首页");
        // A single-span grid lays out rows like a vertical list, with 16dp spacing applied by the
        // decoration.
        list.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        list.addItemDecoration(new SpaceItemDecoration(1, AppUtils.dp2px(getActivity(), 16), AppUtils.dp2px(getActivity(), 16)));
        adapter = new RingtoneAdapter();
        // Each adapter callback gets only a position; the handlers read the entity back from the
        // adapter themselves.
        adapter.setItemClickListener((position)->togglePreview(position));
        adapter.setDownloadListener((position)->downloadRingtone(position));
        adapter.setSetRingtoneListener((position)->checkPermissionAndSetRingtone(position));
        list.setAdapter(adapter);

        // Runs after setAdapter so the parsed list goes straight into the attached adapter.
        loadRingtones();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {

    }


    /**
     * Runs on the main thread, where MediaPlayer is used everywhere else in this class.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void stopEvent(StopAudioEvent event) {
        stopPlayback();
    }

    /**
     * Runs after RingtoneAdapter has already flipped the panel flag. An open panel means the row
     * was just opened, so any old preview stops and this row's audio starts. A closed panel only
     * stops playback.
     */
    private void togglePreview(int position) {
        RingEntity ringEntity=adapter.getItem(position);
        if(!ringEntity.isSetVisiable()){
            stopPlayback();
        }else {
            stopPlayback();
            playAudio(ringEntity.getAudiourl());
        }

    }

    private void downloadRingtone(int position) {
        // The loading indicator is dismissed in both outcomes. The success path dismisses it only
        // after the record has been built and saved.
        showLoading("");
        MediaDownloader.Companion.downloadMp3(getActivity(), adapter.getItem(position).getAudiourl(), adapter.getItem(position).getTitle(), new DownloadListener() {
            @Override
            public void onSuccess(String filePath) {
                AudioEntityVo vo=new AudioEntityVo();
                // The file name is the text after the last "/", e.g. ".../Ringtones/song.mp3"
                // gives "song.mp3".
                vo.setName(filePath.substring(filePath.lastIndexOf("/")+1));
                vo.setDuration(AudioUtils.getDuration(filePath));
                vo.setFileSize(FileUtils.getFileSize(filePath));
                vo.setFilePath(filePath);
                // The duration is divided by 1000 before formatting.
                vo.setAudioTime(TimeUtils.formatTime(vo.getDuration()/1000));
                vo.setType(1);
                vo.save();

                dismissLoading();
                Toast.makeText(getActivity(), "下载成功，可在我的作品查看", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure() {
                dismissLoading();
            }
        });
    }

    /**
     * Indexed by the dialog's choice. Entry i here matches label i in showRingtoneTypeDialog, so
     * the two arrays must keep the same order and length.
     */
    private int[] ringtoneTypes = {RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_ALL};

    private void checkPermissionAndSetRingtone(int position) {
        XXPermissions request = XXPermissions.with(getActivity());
        request.permission("android.permission.WRITE_SETTINGS");
        request.request(new OnPermissionCallback() {
            @Override
            public void onDenied(List<String> permissions, boolean isAllGranted) {
                Toast.makeText(getActivity(), "权限获取失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onGranted(List<String> permissions, boolean isAllGranted) {
                // Continues only when every requested permission was granted; a partial grant
                // shows the same failure toast as a denial.
                if (isAllGranted) {
                    showRingtoneTypeDialog(position);
                } else {
                    Toast.makeText(getActivity(), "权限获取失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Reads the whole bundled asset into one buffer sized by available(), decodes it as UTF-8 and
     * parses it with Gson into a list of RingEntity. Any failure, whether a missing asset or bad
     * JSON, is printed and leaves the adapter's list as it was.
     */
    private void loadRingtones() {
        String json = null;
        try {
            InputStream is = getActivity().getAssets().open("voice/zuixin.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, Charset.forName("UTF-8"));
            Type listType = new TypeToken<ArrayList<RingEntity>>() {
            }.getType();
            adapter.setList(new Gson().fromJson(json,listType));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Creates a new player for the URL. The stream buffers off the main thread and playback starts
     * once it is prepared. A source that cannot be opened or buffered releases the player and
     * shows a toast. Callers stop the old player first.
     */
    private void playAudio(String audioUrl) {
        // A new player is created on every call, and the field is overwritten. The old one must
        // already have been released through stopPlayback.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(audioUrl);
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            mediaPlayer.setOnErrorListener((player, what, extra) -> {
                onPlayFailed(player);
                return true;
            });
            mediaPlayer.prepareAsync();

        } catch (IOException e) {
            e.printStackTrace();
            onPlayFailed(mediaPlayer);
        }
    }

    /**
     * Releases the player that failed. The field is cleared only if it still points at that
     * player, so a late error from an older player cannot null out a newer one.
     */
    private void onPlayFailed(MediaPlayer player) {
        player.release();
        if (player == mediaPlayer) {
            mediaPlayer = null;
        }
        Toast.makeText(getActivity(), "播放失败", Toast.LENGTH_SHORT).show();
    }


    private void showRingtoneTypeDialog(int position) {
        String[] ringtoneTypeNames = {"闹钟", "通知", "来电", "全部"};
        QMUIDialog.CheckableDialogBuilder listDialog = new QMUIDialog.CheckableDialogBuilder(getActivity());
        // The listener gets the position and the type table, so the choice can be handled after
        // the dialog closes without going back to this method.
        listDialog.addItems(ringtoneTypeNames, new RingtoneTypeListener(this, position, ringtoneTypes));
        // Index 2 preselects the entry matching RingtoneManager.TYPE_RINGTONE in ringtoneTypes.
        listDialog.setCheckedIndex(2);
        listDialog.show();
    }



    /**
     * Safe to call when nothing is playing, and it leaves the field null so that the next
     * playAudio starts fresh.
     */
    private void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        stopPlayback();
    }
}
