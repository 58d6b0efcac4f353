/*
 * Static file helpers used by the screens: path tests, size reading and formatting, and copying
 * through the shared copy loop. They also hand files to Android services: the media scanner, the
 * share sheet via FileProvider, and the images media store. copy never closes its streams;
 * copyFile and saveToGallery open and close them with try-with-resources.
 */
package com.frank.ffmpeg.download;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * File helpers: names, sizes, copying, sharing and the media store.
 */
public class FileUtils {

    /**
     * Lower-case names without the dot; isAudio lowercases the extension before the lookup.
     */
    private static final List<String> AUDIO_EXTENSIONS =
            Arrays.asList("mp3", "m4a", "aac", "wav", "flac", "ogg", "amr", "wma", "ape");

    /**
     * The extension of the file name with its dot, e.g. ".mp3"; "" when there is none.
     */
    public static String getExtension(String path) {
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a directory name: for /a.b/c the dot is at 2 and
        // the slash at 4, so the result is empty.
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return "";
        }
        return path.substring(dot);
    }

    /**
     * Size in bytes, 0 when the file is missing.
     */
    public static long getFileSize(String path) {
        File file = new File(path);
        // A missing file and an empty file both give 0.
        return file.exists() ? file.length() : 0;
    }

    public static boolean deleteFile(String path) {
        // False when the file is missing or cannot be removed; a directory is removed only if it
        // is empty.
        return new File(path).delete();
    }

    /**
     * Asks the media scanner to index the file.
     */
    public static void scanFile(Context context, String path) {
        // Null mime types let the scanner infer the type from the extension.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * Human-readable size, e.g. "512B", "3.4KB", "1.2MB", "1.0GB".
     */
    public static String formatFileSize(long bytes) {
        // Locale.US keeps a dot as the decimal mark: 1536 bytes gives 1.5KB, and 5,000,000 gives
        // 4.8MB.
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024L * 1024) {
            return String.format(Locale.US, "%.1fKB", bytes / 1024.0);
        } else if (bytes < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", bytes / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.1fGB", bytes / (1024.0 * 1024 * 1024));
    }

    /**
     * Copies from to to, overwriting it; false on any I/O error.
     */
    public static boolean copyFile(String from, String to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isFileExists(String path) {
        return new File(path).exists();
    }

    /**
     * Whether the extension is one of the supported audio formats.
     */
    public static boolean isAudio(String path) {
        String extension = getExtension(path);
        // song.MP3 passes: the extension .MP3 loses its dot and is lowercased to mp3. A name with
        // no extension fails at once.
        return !extension.isEmpty()
                && AUDIO_EXTENSIONS.contains(extension.substring(1).toLowerCase(Locale.US));
    }

    /**
     * The usable path of a picked file: the real path, else the Android Q copy, else the path.
     */
    public static String getMediaPath(LocalMedia media) {
        // TextUtils.isEmpty treats null and empty alike, so a missing path falls through to the
        // next candidate.
        if (!TextUtils.isEmpty(media.getRealPath())) {
            return media.getRealPath();
        }
        if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
            return media.getAndroidQToPath();
        }
        return media.getPath();
    }

    /**
     * Opens the system share sheet for an audio file, shared through the app's FileProvider.
     */
    public static void shareFile(Context context, String path) {
        // The authority must match the FileProvider declared for the app, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, "com.rt.ringt.fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The grant lets the receiving app read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, "分享");
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context requires a new task.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * Adds the PNG file to the device's pictures under the display name name.
     */
    public static void saveToGallery(Context context, File file, String name) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            // Without a row there is nowhere to write, so the failure goes to the caller as an
            // IOException.
            throw new IOException("cannot add " + name + " to the media store");
        }
        try (InputStream in = new FileInputStream(file);
             OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            // openOutputStream can return null; the check sits inside the try, because
            // try-with-resources accepts a null resource.
            if (out == null) {
                throw new IOException("cannot open " + uri);
            }
            copy(in, out);
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until read reports the end of the stream; neither stream is closed
        // or flushed here.
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
