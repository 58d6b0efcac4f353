/*
 * Declares a callback that receives one integer progress value.
 */
package com.frank.ffmpeg.download

interface ProgressCallback {

    fun onProgress(progress: Int)
}
