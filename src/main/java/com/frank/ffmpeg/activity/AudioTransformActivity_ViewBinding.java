/*
 * Sets each of AudioTransformActivity's eleven @BindView fields to the view with the same id under
 * the given root view, cast to the field's type; the four format tabs, the labels, the seek bar
 * and the play button are all required.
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

public class AudioTransformActivity_ViewBinding implements Unbinder {
    /**
     * Butter Knife's findRequiredViewAsType throws an exception naming the field from its quoted
     * description when the id is missing or the view has another type, so a layout without any of
     * these views fails here.
     */
    public AudioTransformActivity_ViewBinding(AudioTransformActivity audioTransformActivity, View view) {
        audioTransformActivity.topBar = Utils.findRequiredViewAsType(view, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
        audioTransformActivity.tvAudioName = Utils.findRequiredViewAsType(view, R.id.tvAudioName, "field 'tvAudioName'", TextView.class);
        audioTransformActivity.tvStartTime = Utils.findRequiredViewAsType(view, R.id.tvStartTime, "field 'tvStartTime'", TextView.class);
        audioTransformActivity.tvEndTime = Utils.findRequiredViewAsType(view, R.id.tvEndTime, "field 'tvEndTime'", TextView.class);
        audioTransformActivity.tvPlayTime = Utils.findRequiredViewAsType(view, R.id.tvPlayTime, "field 'tvPlayTime'", TextView.class);
        audioTransformActivity.tvMp3 = Utils.findRequiredViewAsType(view, R.id.tvMp3, "field 'tvMp3'", TextView.class);
        audioTransformActivity.tvWav = Utils.findRequiredViewAsType(view, R.id.tvWav, "field 'tvWav'", TextView.class);
        audioTransformActivity.tvM4a = Utils.findRequiredViewAsType(view, R.id.tvM4a, "field 'tvM4a'", TextView.class);
        audioTransformActivity.tvAac = Utils.findRequiredViewAsType(view, R.id.tvAac, "field 'tvAac'", TextView.class);
        audioTransformActivity.seekBar = Utils.findRequiredViewAsType(view, R.id.seekBar, "field 'seekBar'", SeekBarPressure.class);
        audioTransformActivity.btnPlay = Utils.findRequiredViewAsType(view, R.id.btnPlay, "field 'btnPlay'", Button.class);
    }

    /**
     * Empty, so unbinding leaves every field set.
     */
    @Override
    public void unbind() {
    }
}
