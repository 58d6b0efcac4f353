/*
 * Fills the top bar and list fields of an AudioConcatActivity from the root view. Each lookup
 * throws when its id is missing or the view has another type, and unbind leaves both fields set.
 */
package com.frank.ffmpeg.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rt.ringt.R;

public class AudioConcatActivity_ViewBinding implements Unbinder {

    public AudioConcatActivity_ViewBinding(AudioConcatActivity target, View source) {
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
        // The list field receives the RecyclerView that initContent later sets up with a layout
        // manager and adapter.
        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
