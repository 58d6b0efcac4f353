/*
 * Sets each of AudioSpeedActivity's eleven @BindView fields to the view with the matching id found
 * under the given root view, cast to the field's type, so the activity can use them as soon as
 * this constructor returns.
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

public class AudioSpeedActivity_ViewBinding implements Unbinder {
    /**
     * Butter Knife's findRequiredViewAsType throws, naming the field from the quoted description,
     * when an id is missing from the layout or its view is of another type.
     */
    public AudioSpeedActivity_ViewBinding(AudioSpeedActivity audioSpeedActivity, View view) {
        audioSpeedActivity.topBar = Utils.findRequiredViewAsType(view, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
        audioSpeedActivity.tvAudioName = Utils.findRequiredViewAsType(view, R.id.tvAudioName, "field 'tvAudioName'", TextView.class);
        audioSpeedActivity.tvStartTime = Utils.findRequiredViewAsType(view, R.id.tvStartTime, "field 'tvStartTime'", TextView.class);
        audioSpeedActivity.tvEndTime = Utils.findRequiredViewAsType(view, R.id.tvEndTime, "field 'tvEndTime'", TextView.class);
        audioSpeedActivity.tvPlayTime = Utils.findRequiredViewAsType(view, R.id.tvPlayTime, "field 'tvPlayTime'", TextView.class);
        audioSpeedActivity.tv1 = Utils.findRequiredViewAsType(view, R.id.tv1, "field 'tv1'", TextView.class);
        audioSpeedActivity.tv2 = Utils.findRequiredViewAsType(view, R.id.tv2, "field 'tv2'", TextView.class);
        audioSpeedActivity.tv3 = Utils.findRequiredViewAsType(view, R.id.tv3, "field 'tv3'", TextView.class);
        audioSpeedActivity.tv4 = Utils.findRequiredViewAsType(view, R.id.tv4, "field 'tv4'", TextView.class);
        audioSpeedActivity.seekBar = Utils.findRequiredViewAsType(view, R.id.seekBar, "field 'seekBar'", SeekBarPressure.class);
        audioSpeedActivity.btnPlay = Utils.findRequiredViewAsType(view, R.id.btnPlay, "field 'btnPlay'", Button.class);
    }

    /**
     * Does nothing, so the fields keep pointing at their views after unbind.
     */
    @Override
    public void unbind() {
    }
}
