package com.frank.ffmpeg.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.c;

import com.frank.ffmpeg.view.SeekBarAutoPlay;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rt.ringt.R;

/**
 * Assigns AudioSpeedActivity's view fields from the root view by id; each class argument must
 * match the view type in audio_speed_ui. layoutProgress and txtProgress are not set here.
 * initContent looks them up, and btnExport is handled only by id.
 */
public class AudioSpeedActivity_ViewBinding implements Unbinder {
    public AudioSpeedActivity_ViewBinding(AudioSpeedActivity audioSpeedActivity, View view) {
        audioSpeedActivity.topBar = c.c(view, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
        audioSpeedActivity.tvAudioName = c.c(view, R.id.tvAudioName, "field 'tvAudioName'", TextView.class);
        audioSpeedActivity.tvStartTime = c.c(view, R.id.tvStartTime, "field 'tvStartTime'", TextView.class);
        audioSpeedActivity.tvEndTime = c.c(view, R.id.tvEndTime, "field 'tvEndTime'", TextView.class);
        audioSpeedActivity.tvPlayTime = c.c(view, R.id.tvPlayTime, "field 'tvPlayTime'", TextView.class);
        audioSpeedActivity.tv1 = c.c(view, R.id.tv1, "field 'tv1'", TextView.class);
        audioSpeedActivity.tv2 = c.c(view, R.id.tv2, "field 'tv2'", TextView.class);
        audioSpeedActivity.tv3 = c.c(view, R.id.tv3, "field 'tv3'", TextView.class);
        audioSpeedActivity.tv4 = c.c(view, R.id.tv4, "field 'tv4'", TextView.class);
        audioSpeedActivity.seekBar = c.c(view, R.id.seekBar, "field 'seekBar'", SeekBarAutoPlay.class);
        audioSpeedActivity.btnPlay = c.c(view, R.id.btnPlay, "field 'btnPlay'", Button.class);
    }
}
