/*
 * Callback that receives the audio entry to be deleted.
 */
package com.frank.ffmpeg.listener;

import com.frank.ffmpeg.model.AudioEntityVo;

public interface AudioDeleteListener {
    void onDelete(AudioEntityVo audio);
}
