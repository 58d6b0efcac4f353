/*
 * Two helpers: dp2px scales dp by the display density, and setRingtone registers an audio file
 * with the media store. setRingtone then makes the new entry the default sound for the chosen
 * kinds and shows a toast with the outcome. It branches on Android 10: before it, the row points
 * at the file's path; from it on, the row is created empty and the file's bytes are written
 * through the content resolver.
 */
package com.frank.ffmpeg.download;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Display and system settings helpers.
 */
public class AppUtils {

    /**
     * The single-kind constants, checked one by one against the type bitmask in setRingtone.
     */
    private static final int[] RINGTONE_KINDS = {
            RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};

    /**
     * Converts dp to whole pixels with the display density.
     */
    public static int dp2px(Context context, float dp) {
        // Rounded to the nearest pixel: 10 dp at density 2.75 gives 27.5, which rounds to 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Adds file to the media store as audio and makes it the system default for type, one of
     * RingtoneManager's TYPE_RINGTONE, TYPE_NOTIFICATION, TYPE_ALARM or TYPE_ALL (all three).
     * From Android 10 the media store refuses a DATA path, so the entry is named after the file
     * and the file's bytes are copied into it.
     */
    public static void setRingtone(Activity activity, int type, File file, String title) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        // type is a bitmask: TYPE_RINGTONE is 1, TYPE_NOTIFICATION 2, TYPE_ALARM 4 and TYPE_ALL 7.
        // So TYPE_ALL sets all three flags, while TYPE_NOTIFICATION sets only IS_NOTIFICATION.
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, (type & RingtoneManager.TYPE_RINGTONE) != 0);
        values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, (type & RingtoneManager.TYPE_NOTIFICATION) != 0);
        values.put(MediaStore.Audio.AudioColumns.IS_ALARM, (type & RingtoneManager.TYPE_ALARM) != 0);
        boolean scoped = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        if (scoped) {
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        } else {
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        }
        Uri uri = activity.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            Toast.makeText(activity, "设置失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // On Android 10 and later the row has no data yet, so the bytes are written before it is
        // used as a default.
        if (scoped) {
            try (InputStream in = new FileInputStream(file);
                 OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
                FileUtils.copy(in, out);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(activity, "设置失败", Toast.LENGTH_SHORT).show();
                // Returning here leaves the system defaults unchanged.
                return;
            }
        }
        // Each selected kind gets the same uri, so one entry can serve as ringtone, notification
        // and alarm sound at once. Changing the defaults needs the app's permission to write
        // system settings.
        for (int kind : RINGTONE_KINDS) {
            if ((type & kind) != 0) {
                RingtoneManager.setActualDefaultRingtoneUri(activity, kind, uri);
            }
        }
        Toast.makeText(activity, "设置成功", Toast.LENGTH_SHORT).show();
    }
}
