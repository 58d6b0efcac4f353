/*
 * Shows one category of ringtones read from a bundled JSON asset and lets the user preview,
 * download or apply each one. Row clicks toggle streaming playback through the single mediaPlayer
 * field, which stopPlaying releases before any new stream, on pause, and when a StopAudioEvent
 * arrives. Downloads store a record of the saved file. Setting a ringtone first requests
 * WRITE_SETTINGS, then shows a type dialog whose choice flows through RingToneChoiceListener and
 * RingToneDownloadCallback.
 */
package com.frank.ffmpeg.fragment;

import android.Manifest;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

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
import com.frank.ffmpeg.model.RingEntity;
import com.frank.ffmpeg.model.StopAudioEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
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

public class RingTonesFragment extends BaseFragment {
    @BindView(R.id.list)
    RecyclerView       list;
    /**
     * RingToneChoiceListener and RingToneDownloadCallback read this adapter to fetch the item at
     * their stored position.
     */
    RingtoneAdapter adapter;
    /**
     * Null whenever nothing is playing; stopPlaying and onPlayFailed reset it.
     */
    private MediaPlayer mediaPlayer = null;

    private void togglePlay(int position) {
        RingEntity item = adapter.getItem(position);
        // When the item's isSetVisiable flag is false, the click only stops playback. Otherwise
        // the current stream is stopped first, so only one player exists, and then the item's URL
        // starts.
        if (!item.isSetVisiable()) {
            stopPlaying();
        } else {
            stopPlaying();
            playAudio(item.getAudiourl());
        }
    }

    private void downloadRingtone(int position) {
        showLoading("");
        MediaDownloader.Companion.downloadMp3(getActivity(), adapter.getItem(position).getAudiourl(), adapter.getItem(position).getTitle(), new DownloadListener() {
            @Override
            public void onSuccess(String path) {
                AudioEntityVo entity = new AudioEntityVo();
                // Keeps the text after the last '/', so "/sdcard/a/song.mp3" gives "song.mp3". A
                // path with no '/' gives lastIndexOf -1 and therefore the whole path.
                entity.setName(path.substring(path.lastIndexOf("/") + 1));
                entity.setDuration(AudioUtils.getDuration(path));
                entity.setFileSize(FileUtils.getFileSize(path));
                entity.setFilePath(path);
                // The stored duration is divided by 1000 before formatting, so 65000 becomes 65.
                entity.setAudioTime(TimeUtils.formatTime(entity.getDuration() / 1000));
                entity.setType(1);
                entity.save();
                // The loading dialog stays up until the record has been saved.
                dismissLoading();
                Toast.makeText(getActivity(), "下载成功，可在我的作品查看", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFailure() {
                dismissLoading();
            }
        });

    }

    private void requestWriteSettingsThenSet(int position) {
        XXPermissions request = XXPermissions.with(getActivity());
        request.permission(Manifest.permission.WRITE_SETTINGS);

        request.request(new OnPermissionCallback() {
            @Override
            public void onDenied(List<String> permissions, boolean permanent) {
                Toast.makeText(getActivity(), "权限获取失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // all is false when only some of the requested permissions were granted, and that
                // case is treated like a denial.
                if (all) {
                    showRingtoneTypeDialog(position);
                } else {
                    Toast.makeText(getActivity(), "权限获取失败", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void loadRingTones(String tag) {
        try {

            // The tag picks the asset file, so "zuixin" opens voice/zuixin.json.
            InputStream inputStream = getActivity().getAssets().open(String.format("voice/%s.json", tag));
            int length = inputStream.available();
            byte[] buffer = new byte[length];
            inputStream.read(buffer);
            inputStream.close();
            String json = new String(buffer, Charset.forName("UTF-8"));
            Type type = new TypeToken<ArrayList<RingEntity>>() {
            }.getType();
            Gson gson = new Gson();
            ArrayList<RingEntity> ringEntities = gson.fromJson(json, type);
            adapter.setList(ringEntities);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The stream buffers off the main thread and plays once prepared. A source that cannot be
     * opened or buffered releases the player and shows a toast.
     */
    private void playAudio(String networkUrl) {
        // Each call makes a fresh player. Callers stop the previous one first, because this
        // assignment drops the old reference.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.reset();//重置为初始状态
            mediaPlayer.setDataSource(networkUrl);
            // start runs only once prepareAsync has finished buffering.
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);//开始或恢复播放
            mediaPlayer.setOnErrorListener((player, what, extra) -> {
                onPlayFailed(player);
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // a completion listener.
                return true;
            });
            mediaPlayer.prepareAsync();//缓冲
        } catch (IOException e) {
            e.printStackTrace();
            onPlayFailed(mediaPlayer);
        }

    }

    /**
     * Releases the failed player but clears mediaPlayer only if it still refers to that player, so
     * an error from a player that has already been replaced does not drop the newer one.
     */
    private void onPlayFailed(MediaPlayer player) {
        player.release();
        if (player == mediaPlayer) {
            mediaPlayer = null;
        }
        Toast.makeText(getActivity(), "播放失败", Toast.LENGTH_SHORT).show();
    }

    private void showRingtoneTypeDialog(int position) {
        final String[] items = new String[]{"闹钟", "通知", "来电", "全部"};
        QMUIDialog.CheckableDialogBuilder builder = new QMUIDialog.CheckableDialogBuilder(getActivity());
        // Row order must match the types array: row 0 is alarm, 1 notification, 2 incoming call
        // (TYPE_RINGTONE) and 3 all.
        builder.addItems(items, new RingToneChoiceListener(this, position, new int[]{RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_ALL}));
        // Preselects row 2, the incoming-call ringtone.
        builder.setCheckedIndex(2);
        builder.show();
    }

    private void stopPlaying() {
        if (mediaPlayer != null) {
            // The player is stopped before it is released; the method does nothing when no player
            // exists.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ring_tones;
    }

    @Override
    protected void initView() {
        // A span count of 1 gives a single-column list.
        list.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        list.addItemDecoration(new SpaceItemDecoration(1, AppUtils.dp2px(getActivity(), 16.0F), AppUtils.dp2px(getActivity(), 16.0F)));
        adapter = new RingtoneAdapter();
        adapter.setItemClickListener((position) -> {
            togglePlay(position);

        });
        list.setAdapter(adapter);
        adapter.setDownloadListener((position -> {
            downloadRingtone(position);

        }));

        adapter.setSetRingtoneListener((position) -> {
            requestWriteSettingsThenSet(position);
        });
        // The tag argument set by VoiceFragment chooses which asset is loaded.
        loadRingTones(getArguments().getString("tag"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops any preview.
        stopPlaying();
    }

    /**
     * VoiceFragment posts this event when the user switches tabs. It is handled on the main
     * thread, where the player is used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void stopEvent(StopAudioEvent event) {
        stopPlaying();
    }
}
