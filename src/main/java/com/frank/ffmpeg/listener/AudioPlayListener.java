/*
 * Callback that receives the audio entry to start playing.
 */
package com.frank.ffmpeg.listener;

import com.frank.ffmpeg.model.AudioEntityVo;

public interface AudioPlayListener {
    void onPlay(AudioEntityVo audio);
}
