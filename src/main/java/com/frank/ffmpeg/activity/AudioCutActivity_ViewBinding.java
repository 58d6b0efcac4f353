/*
 * Fills the five bound view fields of an AudioCutActivity from the given root view: the top bar,
 * seek bar, play icon, play time and name text. Each lookup throws when its id is missing or the
 * view has another type. unbind leaves all five fields set.
 */
package com.frank.ffmpeg.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.frank.ffmpeg.view.SeekBarPressure;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rt.ringt.R;

public class AudioCutActivity_ViewBinding implements Unbinder {

    public AudioCutActivity_ViewBinding(AudioCutActivity target, View source) {

        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBarPressure.class);
        target.ivPlay = Utils.findRequiredViewAsType(source, R.id.ivPlay, "field 'ivPlay'", ImageView.class);
        target.tvPlayTime = Utils.findRequiredViewAsType(source, R.id.tvPlayTime, "field 'tvPlayTime'", TextView.class);
        target.tvAudioName = Utils.findRequiredViewAsType(source, R.id.tvAudioName, "field 'tvAudioName'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
