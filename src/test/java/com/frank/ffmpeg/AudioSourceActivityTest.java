/*
 * Exercises the screen that lists saved audio as LitePal records with files under the save path;
 * type 0 is material and type 1 is a work. Helpers write a file holding its own name and save its
 * record. They open the screen in plain, works or select mode, and read rows straight from its
 * RecyclerView after idling. The tests cover list filtering and order, row playback, the share,
 * rename and delete menu, import from the picker, and single and multiple selection results.
 */
package com.frank.ffmpeg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.frank.ffmpeg.activity.AudioSourceActivity;
import com.frank.ffmpeg.download.TimeUtils;
import com.frank.ffmpeg.model.AudioEntityVo;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.rt.ringt.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The material / works list, its menu, import and selection modes. */
@RunWith(RobolectricTestRunner.class)
public class AudioSourceActivityTest {

    @Test
    public void worksListShowsOnlyWorksNewestFirstMaterialOnlyMaterial() throws Exception {
        save("a.mp3", 1);
        save("m.mp3", 0);
        save("b.mp3", 1);
        // Works come newest first and leave out the material saved between them.
        assertEquals("[b.mp3, a.mp3]", names(works()));
        // With no selectType extra, the screen lists only material.
        assertEquals("[m.mp3]", names(open(null)));
    }

    @Test
    public void playTogglesRowIcon() throws Exception {
        AudioEntityVo vo = save("a.mp3", 0);
        // A 10 s length with no preparation delay lets the shadow player prepare this file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(vo.getFilePath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        ActivityController<AudioSourceActivity> screen = Robolectric.buildActivity(AudioSourceActivity.class).setup();
        AudioSourceActivity a = screen.get();
        idle();
        click(row(a, 0).findViewById(R.id.ivPlay));
        assertEquals(R.mipmap.pause, icon(a, 0, R.id.ivPlay));
        // The player is a private field, so it is read by reflection.
        java.lang.reflect.Field f = AudioSourceActivity.class.getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        MediaPlayer player = (MediaPlayer) f.get(a);
        assertTrue(player.isPlaying());
        click(row(a, 0).findViewById(R.id.ivPlay));
        assertEquals(R.mipmap.play, icon(a, 0, R.id.ivPlay));
        // Stopping releases the player, which the shadow reports as END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        // leaving the screen while a row plays releases its player
        click(row(a, 0).findViewById(R.id.ivPlay));
        // Read again, since the third press may have made a new player.
        player = (MediaPlayer) f.get(a);
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void menuSharesRenamesAndDeletes() throws Exception {
        AudioEntityVo m = save("m.mp3", 0);
        AudioSourceActivity a = open(null);
        // Item 0 shares: a chooser wraps ACTION_SEND, and its stream Uri must read back the file's
        // bytes, which save made equal to the file name.
        menu(a, 0);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("m.mp3", new String(a.getContentResolver().openInputStream(uri).readAllBytes()));

        menu(a, 1);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("new");
        // The dialog's view is the EditText; the entered name gets .mp3 added in both the row and
        // the record.
        click(rename.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("[new.mp3]", names(a));
        assertEquals("new.mp3", LitePal.findAll(AudioEntityVo.class).get(0).getName());

        menu(a, 2); // material: record gone, file kept
        assertEquals("[]", names(a));
        assertTrue(LitePal.findAll(AudioEntityVo.class).isEmpty());
        assertTrue(new File(m.getFilePath()).exists());

        AudioEntityVo w = save("w.mp3", 1);
        a = works();
        menu(a, 2); // works: the file goes too
        assertEquals("[]", names(a));
        assertTrue(LitePal.findAll(AudioEntityVo.class).isEmpty());
        assertFalse(new File(w.getFilePath()).exists());
    }

    @Test
    public void importCopiesPickedFilesIntoSavePath() throws Exception {
        // Two picked files in a temporary folder, each holding its own base name.
        File dir = Files.createTempDirectory("pick").toFile();
        List<LocalMedia> picked = new ArrayList<>();
        for (String n : new String[]{"one", "two"}) {
            File f = new File(dir, n + ".mp3");
            Files.write(f.toPath(), n.getBytes());
            LocalMedia media = new LocalMedia();
            media.setPath(f.getPath());
            picked.add(media);
        }
        AudioSourceActivity a = open(null);
        click(a.findViewById(R.id.qmui_dialog_edit_right_icon));
        assertNotNull(shadowOf(a).getNextStartedActivity());
        // Calls the selector's static result listener with the picked list, as a finished pick
        // would.
        PictureSelectionConfig.listener.onResult(picked);
        idle();
        List<AudioEntityVo> rows = LitePal.findAll(AudioEntityVo.class);
        assertEquals(2, rows.size());
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.list)).getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            AudioEntityVo vo = rows.get(i);
            assertEquals(0, vo.getType());
            // Each pick is copied into the save path as material, keeping the .mp3 name and the
            // content, in pick order.
            assertTrue(vo.getFilePath().startsWith(FFmpegApplication.getInstance().getSavePath()));
            assertTrue(vo.getName().endsWith(".mp3"));
            assertEquals(i == 0 ? "one" : "two", new String(Files.readAllBytes(new File(vo.getFilePath()).toPath())));
        }
    }

    @Test
    public void selectOneReturnsPathSelectManyReturnsJson() throws Exception {
        save("x.mp3", 0);
        AudioEntityVo y = save("y.mp3", 0);
        // selectType 0 is single select, so a row click returns at once.
        AudioSourceActivity a = open(0);
        click(row(a, 0));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Row 0 is y, the later save, so material rows also run newest first.
        assertEquals(y.getFilePath(), shadowOf(a).getResultIntent().getStringExtra("filePath"));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // startSelect opens the multi-select mode, and the Intent it fires is used to build the
        // screen.
        AudioSourceActivity.startSelect(host);
        a = Robolectric.buildActivity(AudioSourceActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        idle();
        // Confirm with nothing selected keeps the screen open.
        click(a.findViewById(R.id.btnConfirm));
        assertFalse(a.isFinishing());
        click(row(a, 0));
        assertEquals(R.mipmap.selected_icon, icon(a, 0, R.id.ivSelect));
        // A second click on a row clears its selection.
        click(row(a, 0));
        assertEquals(R.mipmap.unselect_icon, icon(a, 0, R.id.ivSelect));
        click(row(a, 0));
        click(row(a, 1));
        click(a.findViewById(R.id.btnConfirm));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The result is a JSON list in selection order, parsed back with TimeUtils.parseList: y
        // first, then x.
        List<AudioEntityVo> back = TimeUtils.parseList(shadowOf(a).getResultIntent().getStringExtra("filePathList"), AudioEntityVo.class);
        assertEquals(2, back.size());
        assertEquals(y.getFilePath(), back.get(0).getFilePath());
        assertEquals("x.mp3", back.get(1).getName());
    }

    private static AudioEntityVo save(String name, int type) throws Exception {
        String path = FFmpegApplication.getInstance().getSavePath() + name;
        // The file's content is its own name, so reads can tell files apart.
        Files.write(new File(path).toPath(), name.getBytes());
        AudioEntityVo vo = new AudioEntityVo();
        vo.setName(name);
        vo.setFilePath(path);
        vo.setType(type);
        vo.save();
        return vo;
    }

    private static AudioSourceActivity works() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Goes through startSource, so the works mode gets whatever extras that method sets.
        AudioSourceActivity.startSource(host);
        AudioSourceActivity a = Robolectric.buildActivity(AudioSourceActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        idle();
        return a;
    }

    private static AudioSourceActivity open(Integer selectType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioSourceActivity.class);
        if (selectType != null) {
            intent.putExtra("selectType", selectType);
        }
        AudioSourceActivity a = Robolectric.buildActivity(AudioSourceActivity.class, intent).setup().get();
        idle();
        return a;
    }

    private static View row(Activity a, int position) {
        // findViewHolderForAdapterPosition finds only rows that are laid out, so callers idle
        // first.
        return ((RecyclerView) a.findViewById(R.id.list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String names(Activity a) {
        RecyclerView list = a.findViewById(R.id.list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(a, i).findViewById(R.id.tvAudioName)).getText().toString());
        }
        return names.toString();
    }

    private static int icon(Activity a, int position, int id) {
        // Reads the drawable resource the row's icon was created from.
        return shadowOf(row(a, position).findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static void menu(Activity a, int item) {
        // Clicks row 0, the only row wherever this is used, to open the item dialog, then picks an
        // item by index.
        click(row(a, 0));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static void idle() {
        // Unlike a bare idle, this moves the clock on 100 ms, so short delayed posts run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
