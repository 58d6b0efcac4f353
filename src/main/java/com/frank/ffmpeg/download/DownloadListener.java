/*
 * Callback pair for a download; a failure carries no cause.
 */
package com.frank.ffmpeg.download;

/**
 * Result of a MediaDownloader download, delivered on the UI thread.
 */
public interface DownloadListener {
    void onSuccess(String path);

    void onFailure();
}
