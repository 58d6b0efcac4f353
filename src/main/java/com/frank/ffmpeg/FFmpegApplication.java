/*
 * Starts the app: keeps the single Application in a static field, initializes LitePal and points
 * RxHttp's default domain at the config service. It then copies the bundled background tracks from
 * assets into the save directory. getSavePath is the root that getAudioDir and getOutputDir nest
 * under. Every directory getter creates its directory on each call, so callers can write straight
 * into the returned path.
 */
package com.frank.ffmpeg;

import android.app.Application;

import com.frank.ffmpeg.ad.AdSettings;
import com.frank.ffmpeg.download.FileUtils;

import org.litepal.LitePal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import rxhttp.wrapper.param.RxHttp;

/**
 * The application: app directories, the database, the config service address, and the background
 * tracks the mix screen reads from the save path.
 */
public class FFmpegApplication extends Application {
    private static final String[] BACKGROUND_TRACKS = {"wenxin.mp3", "huankuai.mp3", "zhenhan.mp3", "jingsong.mp3"};
    /**
     * Set in onCreate; getInstance and getContext return null before that.
     */
    private static FFmpegApplication instance;

    public static FFmpegApplication getInstance() {
        return instance;
    }

    public static FFmpegApplication getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so code run by the later steps can already reach the application through
        // getInstance.
        instance = this;
        LitePal.initialize(this);
        RxHttp.setDomain(AdSettings.getConfigUrl());
        copyBackgroundTracks();
    }

    /**
     * The directory downloads and imports go to, created, ending with a separator.
     */
    public String getSavePath() {
        File root = getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files directory is used instead.
        return dir(new File(root != null ? root : getFilesDir(), "ringtone"));
    }

    /**
     * Where cut, concat and extract write their results.
     */
    public String getAudioDir() {
        return dir(new File(getSavePath(), "audio"));
    }

    /**
     * Where speed and format changes write their results.
     */
    public String getOutputDir() {
        return dir(new File(getSavePath(), "output"));
    }

    private static String dir(File file) {
        file.mkdirs();
        // The trailing separator lets callers append a bare file name, as copyBackgroundTracks
        // does.
        return file.getAbsolutePath() + File.separator;
    }

    private void copyBackgroundTracks() {
        String savePath = getSavePath();
        for (String name : BACKGROUND_TRACKS) {
            File target = new File(savePath + name);
            // An existing file is left alone, so each track is copied once and later starts do no
            // work for it.
            if (target.exists()) {
                continue;
            }
            try (InputStream in = getAssets().open("bgm/" + name);
                 OutputStream out = new FileOutputStream(target)) {
                FileUtils.copy(in, out);
            } catch (IOException e) {
                // A track that fails to copy is logged, and the loop goes on with the next one.
                e.printStackTrace();
            }
        }
    }
}
