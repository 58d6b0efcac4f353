/*
 * Robolectric test that clicks each home menu in MainActivity and checks which editor starts and
 * with what filePath. Menus 1 and 4 go through AudioSourceActivity for a result, which
 * pickMaterial fakes; menu 2 opens AudioConcatActivity directly; menu 3 opens a media picker whose
 * answer is fed in through PictureSelectionConfig.listener.
 */
package com.frank.ffmpeg.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.frank.ffmpeg.activity.AudioConcatActivity;
import com.frank.ffmpeg.activity.AudioCutActivity;
import com.frank.ffmpeg.activity.AudioExtractActivity;
import com.frank.ffmpeg.activity.AudioMixMusicActivity;
import com.frank.ffmpeg.activity.AudioSourceActivity;
import com.frank.ffmpeg.activity.MainActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.rt.ringt.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Home's four menus lead to the editors with the file the user picked.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMenusTest {

    @Test
    public void menusOpenTheEditorsWithThePickedFile() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(AudioCutActivity.class.getName(), pickMaterial(main, R.id.menu1, "/m/a.mp3"));
        assertEquals(AudioMixMusicActivity.class.getName(), pickMaterial(main, R.id.menu4, "/m/b.mp3"));

        // Menu 2 starts its editor at once, with no picker in between.
        click(main, R.id.menu2);
        assertEquals(AudioConcatActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        click(main, R.id.menu3);
        // Drains the picker launch started by menu 3; the click also set the static listener that
        // the next lines call, or they would throw.
        shadowOf(main).getNextStartedActivity();
        LocalMedia video = new LocalMedia();
        video.setRealPath("/m/v.mp4");
        PictureSelectionConfig.listener.onResult(Collections.singletonList(video));
        Intent extract = shadowOf(main).getNextStartedActivity();
        assertEquals(AudioExtractActivity.class.getName(), extract.getComponent().getClassName());
        assertEquals("/m/v.mp4", extract.getStringExtra("filePath"));
    }

    private static String pickMaterial(MainActivity main, int menu, String path) {
        click(main, menu);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AudioSourceActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The -1 default makes a missing selectType fail the check rather than pass as 0.
        assertEquals(0, pick.intent.getIntExtra("selectType", -1));
        // Answers that request as if the user chose path; idle lets MainActivity's result handler
        // start the editor.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("filePath", path));
        shadowOf(Looper.getMainLooper()).idle();
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(path, editor.getStringExtra("filePath"));
        // Returns the editor class so each caller asserts which editor its menu leads to.
        return editor.getComponent().getClassName();
    }

    private static void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
