/*
 * Completes a ringtone-type choice after the download. On success it applies the file as ringtone
 * type choices[which], titled from the same list position; on failure it only closes the loading
 * dialog.
 */
package com.frank.ffmpeg.fragment;

import com.frank.ffmpeg.download.AppUtils;
import com.frank.ffmpeg.download.DownloadListener;

import java.io.File;

class RingToneDownloadCallback implements DownloadListener {
    final RingToneChoiceListener listener;
    final int                    which;

    RingToneDownloadCallback(RingToneChoiceListener listener, int which) {
        this.listener = listener;
        this.which = which;
    }

    @Override
    public void onSuccess(String path) {
        listener.fragment.dismissLoading();
        File file = new File(path);
        // For example, which 2 selects choices[2], which is TYPE_RINGTONE in the array
        // RingTonesFragment builds.
        AppUtils.setRingtone(listener.fragment.getActivity(), listener.choices[which], file, listener.fragment.adapter.getItem(listener.position).getTitle());
    }

    @Override
    public void onFailure() {
        listener.fragment.dismissLoading();
    }
}
