/*
 * Downloads an mp3 or png from a URL into the app's save directory after asking for the external
 * storage read and write permissions. Both public entry points request the permissions with a
 * callback object. Once the permissions are granted, that callback builds the target path and
 * reports success at once if the file already exists. Otherwise it enqueues an OkHttp request
 * whose callback streams the body to disk. Every listener call and toast is posted through
 * activity.runOnUiThread, so callers are notified on the UI thread even when OkHttp answers on a
 * worker thread.
 */
package com.frank.ffmpeg.download

import android.app.Activity
import android.widget.Toast
import com.frank.ffmpeg.FFmpegApplication
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

class MediaDownloader {
    companion object {
        /**
         * Returns without waiting for the download. The result arrives later as listener.onSuccess
         * with the file path or as listener.onFailure.
         */
        fun downloadMp3(
            activity: Activity,
            sourceUrl: String,
            title: String,
            listener: DownloadListener
        ) {
            val permissions = XXPermissions.with(activity)
            permissions.permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
            // The callback keeps the activity, listener, title and URL so the grant handler can
            // build the path and start the request.
            permissions.request(Mp3PermissionCallback(activity, listener, title, sourceUrl))
        }

        private class Mp3PermissionCallback(private val activity: Activity, private val listener: DownloadListener, private val title: String, private val sourceUrl: String) :
            OnPermissionCallback {
            /**
             * Reports failure for any denial, whatever the rationale list or the always flag says.
             */
            override fun onDenied(rationale: List<String>?, always: Boolean) {
                activity.runOnUiThread {
                    listener.onFailure()
                    Toast.makeText(
                        FFmpegApplication.getContext(),
                        "无法访问本地文件夹", Toast.LENGTH_LONG
                    ).show()
                }
            }

            /**
             * When hasPermission is false, this reports failure the same way a denial does.
             */
            override fun onGranted(grantPermission: List<String>?, hasPermission: Boolean) {
                if (hasPermission) {
                    // getContext() is force-unwrapped, so a null context throws here. The
                    // directory string is joined to the name with no separator, so it must end in
                    // one. For example, "/save/" + "a.mp3" gives "/save/a.mp3", but "/save" would
                    // give "/savea.mp3", which the isInsideDir check below rejects.
                    val dir = FFmpegApplication.getContext()!!.getSavePath()
                    val dirFile = File(dir)
                    if (!dirFile.exists()) {
                        // The result of mkdirs is not checked. If it fails, the FileOutputStream
                        // opened later throws and the download reports failure.
                        dirFile.mkdirs()
                    }
                    // The title is used exactly as given, so separators or ".." in it can move the
                    // file name out of the directory.
                    val name = String.format("%s.mp3", title)
                    val path = dir + name
                    val file = File(path)
                    // This rejects names that resolve outside the save directory. For example, a
                    // title of "../x" gives "/save/../x.mp3", whose canonical path "/x.mp3" does
                    // not start with "/save/", so failure is reported and no request is made.
                    if (!isInsideDir(dirFile, file)) {
                        activity.runOnUiThread {
                            listener.onFailure()
                            Toast.makeText(activity, "下载失败", Toast.LENGTH_LONG).show()
                        }
                        return
                    }
                    // An existing file counts as already downloaded and no request is made. This
                    // depends on the failure paths below deleting any partly written file.
                    if (file.exists()) {
                        activity.runOnUiThread {
                            listener.onSuccess(path)
                        }
                        return
                    }
                    val request = Request.Builder().url(sourceUrl).build()
                    // A new client is built for each call. enqueue returns at once, and
                    // Mp3SaveCallback is an inner class so it can reach the activity and listener.
                    OkHttpClient().newCall(request).enqueue(Mp3SaveCallback(path))
                } else {
                    activity.runOnUiThread {
                        listener.onFailure()
                        Toast.makeText(
                            activity,
                            "无法访问本地文件夹", Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }

            /**
             * Canonical paths resolve ".." and symbolic links before the two paths are compared.
             * The trailing separator stops a sibling such as "/save2/a.mp3" from matching "/save".
             * An IOException counts as outside the directory.
             */
            private fun isInsideDir(dir: File, file: File): Boolean {
                return try {
                    val base = dir.canonicalPath
                    val prefix = if (base.endsWith(File.separator)) base else base + File.separator
                    file.canonicalPath.startsWith(prefix)
                } catch (e: IOException) {
                    false
                }
            }

            private inner class Mp3SaveCallback(private val path: String) : Callback {
                /**
                 * Streams the body to path in 2048-byte chunks. An error status or any exception
                 * reports failure, and both streams are closed in finally whatever happens.
                 */
                override fun onResponse(call: Call, response: Response) {
                    // Both streams are declared before the try so that finally can close whichever
                    // of them was opened.
                    var inputStream: InputStream? = null
                    val buf = ByteArray(2048)
                    var len = 0
                    val file = File(path)
                    var fos: FileOutputStream? = null
                    try {
                        // An error status carries no mp3, so nothing is written.
                        if (!response.isSuccessful) throw IOException("HTTP " + response.code)
                        // A null body leaves inputStream null.
                        inputStream = response.body?.byteStream()
                        fos = FileOutputStream(file)
                        // copy the response body into the target file
                        while (inputStream?.read(buf).also {
                                if (it != null) {
                                    len = it
                                }
                            } != -1) {
                            // Only len bytes are written, because the last read usually fills just
                            // part of buf.
                            fos.write(buf, 0, len)
                        }
                        fos.flush()
                        // Success is posted only after the whole body is written and flushed.
                        activity.runOnUiThread(Mp3SuccessRunnable())
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // A cut-off body must not stay behind as a file the next download reuses.
                        file.delete()
                        activity.runOnUiThread(Mp3FailureRunnable())
                    } finally {
                        try {
                            inputStream?.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        try {
                            fos?.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }

                /**
                 * Called when no response arrives. No file was opened in that case, so there is
                 * nothing to delete.
                 */
                override fun onFailure(call: Call, e: IOException) {
                    activity.runOnUiThread(Mp3FailureRunnable())
                }

                /**
                 * Shared by the error-status, exception and network-failure paths, so all three
                 * give the listener the same failure signal.
                 */
                private inner class Mp3FailureRunnable : Runnable {
                    override fun run() {
                        listener.onFailure()
                        Toast.makeText(activity, "下载失败", Toast.LENGTH_LONG).show()
                    }
                }

                /**
                 * Hands the listener the same path the bytes were written to.
                 */
                private inner class Mp3SuccessRunnable : Runnable {
                    override fun run() {
                        listener.onSuccess(path)
                    }
                }

            }
        }

        /**
         * Follows the same permission flow as downloadMp3. No title is taken, because the file
         * name is generated.
         */
        fun downloadPng(activity: Activity, sourceUrl: String, listener: DownloadListener) {
            val permissions = XXPermissions.with(activity)
            permissions.permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
            permissions.request(PngPermissionCallback(activity, listener, sourceUrl))
        }

        private class PngPermissionCallback(val activity: Activity, val listener: DownloadListener, val sourceUrl: String) :
            OnPermissionCallback {
            override fun onDenied(rationale: List<String>?, always: Boolean) {
                activity.runOnUiThread {
                    listener.onFailure()
                    Toast.makeText(
                        FFmpegApplication.getContext(),
                        "无法访问本地文件夹", Toast.LENGTH_LONG
                    ).show()
                }
            }

            /**
             * Takes the same steps as the mp3 grant handler, except for how the name is built and
             * the extra gallery save.
             */
            override fun onGranted(grantPermission: List<String>?, hasPermission: Boolean) {
                if (hasPermission) {
                    val dir = FFmpegApplication.getContext()!!.getSavePath()
                    val dirFile = File(dir)
                    if (!dirFile.exists()) {
                        dirFile.mkdirs()
                    }
                    // The name is the current time in milliseconds, so the exists check below only
                    // matches a file saved within the same millisecond.
                    val name = "${System.currentTimeMillis()}.png"
                    val path = dir + name
                    val file = File(path)
                    if (file.exists()) {
                        activity.runOnUiThread {
                            listener.onSuccess(path)
                        }
                        return
                    }
                    val request = Request.Builder().url(sourceUrl).build()
                    // The bare name is passed along as well, for the gallery save once the file is
                    // written.
                    OkHttpClient().newCall(request).enqueue(PngSaveCallback(path, name))
                } else {
                    activity.runOnUiThread {
                        listener.onFailure()
                        Toast.makeText(
                            FFmpegApplication.getContext(),
                            "无法访问本地文件夹", Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }

            /**
             * Gets both the full path, used to write and report the file, and the bare name, used
             * for the gallery save.
             */
            private inner class PngSaveCallback(private val path: String, private val name: String) : Callback {
                override fun onResponse(call: Call, response: Response) {
                    var inputStream: InputStream? = null
                    val buf = ByteArray(2048)
                    var len = 0
                    val file = File(path)
                    var fos: FileOutputStream? = null
                    try {
                        // An error status carries no image, so nothing is written.
                        if (!response.isSuccessful) throw IOException("HTTP " + response.code)
                        // A null body leaves inputStream null.
                        inputStream = response.body?.byteStream()
                        fos = FileOutputStream(file)
                        // copy the response body into the target file
                        while (inputStream?.read(buf).also {
                                if (it != null) {
                                    len = it
                                }
                            } != -1) {
                            // Only the len bytes filled by the last read are written.
                            fos.write(buf, 0, len)
                        }
                        fos.flush()
                        // The gallery save runs before success is reported. If it throws, failure
                        // is reported and the written file is deleted.
                        FileUtils.saveToGallery(activity, file, name)
                        activity.runOnUiThread(PngSuccessRunnable())
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Nothing half-written is kept.
                        file.delete()
                        // Posted after the delete, so the listener never sees a failed download's
                        // file still on disk.
                        activity.runOnUiThread(PngFailureRunnable())
                    } finally {
                        try {
                            inputStream?.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        try {
                            fos?.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }

                /**
                 * Called when the request fails before any response arrives. Only failure is
                 * reported, because no file was opened.
                 */
                override fun onFailure(call: Call, e: IOException) {
                    activity.runOnUiThread(PngFailureRunnable())
                }

                /**
                 * Unlike the mp3 version, this toast uses the application context rather than the
                 * activity.
                 */
                private inner class PngFailureRunnable : Runnable {
                    override fun run() {
                        listener.onFailure()
                        Toast.makeText(
                            FFmpegApplication.getContext(),
                            "下载失败", Toast.LENGTH_LONG
                        ).show()
                    }
                }

                /**
                 * Reports the path in the save directory, not any gallery location.
                 */
                private inner class PngSuccessRunnable : Runnable {
                    override fun run() {
                        listener.onSuccess(path)
                    }
                }

            }
        }
    }
}
