/*
 * Binds AudioSourceActivity's top bar, list and confirm button by id from the given root view
 * through ButterKnife's required-view lookups; unbind leaves the fields set.
 */
package com.frank.ffmpeg.activity;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rt.ringt.R;

/**
 * Each lookup fails, naming the field, if the view is missing or has another type.
 */
public class AudioSourceActivity_ViewBinding implements Unbinder {

    public AudioSourceActivity_ViewBinding(AudioSourceActivity target, View source) {
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'",
                QMUITopBarLayout.class);
        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'",
                RecyclerView.class);
        target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btnConfirm, "field 'btnConfirm'",
                Button.class);
    }

    @Override
    public void unbind() {
    }

}
