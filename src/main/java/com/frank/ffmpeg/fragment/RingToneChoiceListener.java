/*
 * Handles a pick in the ringtone-type dialog: it closes the dialog, shows the loading dialog and
 * downloads the list item's MP3. The chosen row index is passed on to the completion callback.
 */
package com.frank.ffmpeg.fragment;

import android.content.DialogInterface;

import com.frank.ffmpeg.download.MediaDownloader;

class RingToneChoiceListener implements DialogInterface.OnClickListener {
    final RingTonesFragment fragment;
    final int               position;
    /**
     * Ringtone type for each dialog row, indexed by the row number that the dialog reports as
     * which.
     */
    final int[]             choices;

    RingToneChoiceListener(RingTonesFragment fragment, int position, int[] choices) {
        this.fragment = fragment;
        this.position = position;
        this.choices = choices;
    }

    @Override
    public void onClick(DialogInterface dialog, final int which) {
        dialog.dismiss();
        fragment.showLoading("");
        MediaDownloader.Companion.downloadMp3(fragment.getActivity(), fragment.adapter.getItem(position).getAudiourl(), fragment.adapter.getItem(position).getTitle(), new RingToneDownloadCallback(this, which));
    }
}
