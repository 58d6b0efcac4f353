/*
 * Applies a downloaded file as a system sound once the download finishes. It takes the type from
 * ringtoneTypes at the dialog index and the title from the adapter item at the stored position.
 * Both outcomes dismiss the loading indicator.
 */
package com.frank.ffmpeg.fragment;

import com.frank.ffmpeg.download.AppUtils;
import com.frank.ffmpeg.download.DownloadListener;

import java.io.File;

class SetRingtoneCallback implements DownloadListener {
    RingtoneTypeListener ringtoneListener;
    int which;
    SetRingtoneCallback(RingtoneTypeListener listener, int which) {
        this.ringtoneListener=listener;
        this.which=which;
    }

    @Override
    public void onSuccess(String filePath) {
        // Loading is dismissed before the setting is applied, so the indicator closes even if
        // setRingtone fails.
        ringtoneListener.fragment.dismissLoading();
        File file = new File(filePath);
        AppUtils.setRingtone(ringtoneListener.fragment.getActivity(),
                ringtoneListener.ringtoneTypes[which],
                file, ringtoneListener.fragment.adapter.getItem(ringtoneListener.position).getTitle());
    }

    @Override
    public void onFailure() {
        ringtoneListener.fragment.dismissLoading();
    }
}
