/*
 * Wraps MediaMetadataRetriever to read a duration, turning every failure into 0.
 */
package com.frank.ffmpeg.download;

import android.media.MediaMetadataRetriever;

/**
 * Reads audio file metadata.
 */
public class AudioUtils {

    /**
     * Duration of the media file in milliseconds, or 0 when it cannot be read.
     */
    public static int getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is a decimal string of milliseconds; a missing value and a
            // string that does not parse both give 0.
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            // release can itself throw, so it is guarded to keep the finally block from replacing
            // the return value.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
