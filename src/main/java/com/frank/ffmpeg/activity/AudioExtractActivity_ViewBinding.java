/*
 * Fills the top bar and video player fields of an AudioExtractActivity from the root view. Each
 * lookup throws when its id is missing or the view has another type, and unbind leaves both fields
 * set.
 */
package com.frank.ffmpeg.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rt.ringt.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class AudioExtractActivity_ViewBinding implements Unbinder {

    public AudioExtractActivity_ViewBinding(AudioExtractActivity target, View source) {

        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
        // The lookup casts the found view to the player class, so the layout must hold a view of
        // that type at this id.
        target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayer'", StandardGSYVideoPlayer.class);
    }

    @Override
    public void unbind() {
    }
}
