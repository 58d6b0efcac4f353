/*
 * Binds the views used by AudioMixMusicActivity to its fields by looking each one up by id in the
 * given root view. Every lookup goes through ButterKnife's findRequiredViewAsType, which fails if
 * the view is missing or has another type, and names the field in its message. unbind does
 * nothing, so the fields keep their views.
 */
package com.frank.ffmpeg.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.frank.ffmpeg.view.SeekBarPressure;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rt.ringt.R;

/**
 * Sets eleven fields; the click handling is wired in the activity through setOnClickListeners.
 */
public class AudioMixMusicActivity_ViewBinding implements Unbinder {

    public AudioMixMusicActivity_ViewBinding(AudioMixMusicActivity target, View source) {
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'",
                QMUITopBarLayout.class);
        target.tvAudioName = Utils.findRequiredViewAsType(source, R.id.tvAudioName, "field 'tvAudioName'",
                TextView.class);
        target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tvStartTime, "field 'tvStartTime'",
                TextView.class);
        target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tvEndTime, "field 'tvEndTime'",
                TextView.class);
        target.tvPlayTime = Utils.findRequiredViewAsType(source, R.id.tvPlayTime, "field 'tvPlayTime'",
                TextView.class);
        target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'",
                TextView.class);
        target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'",
                TextView.class);
        target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv3, "field 'tv3'",
                TextView.class);
        target.tv4 = Utils.findRequiredViewAsType(source, R.id.tv4, "field 'tv4'",
                TextView.class);
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'",
                SeekBarPressure.class);
        target.btnPlay = Utils.findRequiredViewAsType(source, R.id.btnPlay, "field 'btnPlay'",
                Button.class);
    }

    @Override
    public void unbind() {
    }

}
