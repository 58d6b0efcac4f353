/*
 * Handles a choice in the ringtone-type dialog. It dismisses the dialog, shows loading and
 * downloads the selected row's audio, passing the chosen index on to SetRingtoneCallback.
 */
package com.frank.ffmpeg.fragment;

import android.content.DialogInterface;

import com.frank.ffmpeg.download.MediaDownloader;

class RingtoneTypeListener implements DialogInterface.OnClickListener {
    HomeFragment fragment;
    int position;
    int[] ringtoneTypes;
    /**
     * The position and type table are fixed when the dialog is built; SetRingtoneCallback reads
     * them later through this object.
     */
    RingtoneTypeListener(HomeFragment fragment, int position, int[] types) {
        this.fragment=fragment;
        this.position=position;
        ringtoneTypes=types;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.showLoading("");
        MediaDownloader.Companion.downloadMp3(fragment.getActivity(), fragment.adapter.getItem(position).getAudiourl(), fragment.adapter.getItem(position).getTitle(), new SetRingtoneCallback(this,which));

    }
}
