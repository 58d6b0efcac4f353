/*
 * Checks the wallpaper grid in MainActivity and the ImgDetailActivity pager against images served
 * by a local MockWebServer. The server answers each request with a 4×4 PNG whose colour derives
 * from the request path, so a saved file or the set wallpaper can be traced to the page it came
 * from. A custom shadow replaces WallpaperManager.setStream and keeps the decoded bitmap in a
 * static field. The shadow content resolver captures gallery inserts and their bytes, and setting
 * failure switches every later response to a broken one.
 */
package com.frank.ffmpeg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.frank.ffmpeg.activity.ImgDetailActivity;
import com.frank.ffmpeg.activity.MainActivity;
import com.frank.ffmpeg.fragment.WallpagerFragment;
import com.rt.ringt.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The 壁纸 grid and the wallpaper detail screen (download to gallery, set as wallpaper). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WallpaperTest.Wallpapers.class)
public class WallpaperTest {
    /**
     * The device's wallpaper store. Robolectric 4.18.1's own ShadowWallpaperManager cannot load on
     * SDK 35 (it names android.app.wallpaper.WallpaperDescription, an SDK 36 class).
     */
    @Implements(WallpaperManager.class)
    public static class Wallpapers {
        /**
         * Bitmap from the most recent setStream call; it is static and never reset, so it persists
         * across tests in this class.
         */
        static Bitmap current;

        @Implementation
        protected int setStream(InputStream in, Rect crop, boolean backup, int which) {
            // Decodes the whole stream as the wallpaper, ignoring the crop, backup and which
            // arguments, and returns 1 as the wallpaper id.
            current = BitmapFactory.decodeStream(in);
            return 1;
        }
    }

    /**
     * Started only by the detail test, through serve().
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Volatile because the dispatcher reads it on the server's thread while the test thread sets
     * it.
     */
    private volatile MockResponse failure;

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void gridListsEveryWallpaperInTwoColumnsAndTapOpensDetail() throws Exception {
        // No server runs in this test, so only item count, columns and layout are checked, not the
        // image content.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        WallpagerFragment fragment = null;
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof WallpagerFragment) fragment = (WallpagerFragment) f;
        }
        RecyclerView list = fragment.getView().findViewById(R.id.list);
        // One cell for each entry in mengchong.json.
        assertEquals(urls().length(), list.getAdapter().getItemCount());
        assertEquals(2, ((StaggeredGridLayoutManager) list.getLayoutManager()).getSpanCount());
        View first = cell(list, 0), second = cell(list, 1);
        // Cells 0 and 1 sit in different columns, and cell 1 is taller, so cell heights vary by
        // item rather than being fixed.
        assertNotEquals(first.getLeft(), second.getLeft());
        assertTrue(second.getHeight() > first.getHeight());
        cell(list, 2).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ImgDetailActivity.class.getName(), next.getComponent().getClassName());
        // The tapped position travels as the position extra; -1 means it is missing.
        assertEquals(2, next.getIntExtra("position", -1));
    }

    @Test
    public void detailPagesDownloadsToGallerySetsWallpaperAndSurvivesFailure() throws Exception {
        serve();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // the shadow resolver answers the first insert with <table uri>/1
        shadowOf(resolver).registerOutputStream(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("1").build(), gallery);
        // Opened at position 1, so the pager must start from the extra and not from the first
        // page.
        Activity a = Robolectric.buildActivity(ImgDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImgDetailActivity.class).putExtra("position", 1))
                .setup().get();
        idle();
        RecyclerView pages = a.findViewById(R.id.rvImage);
        assertEquals(1, ((LinearLayoutManager) pages.getLayoutManager()).findFirstVisibleItemPosition());
        // Scrolls one page width; thirty 100 ms idles give the smooth scroll time to settle on
        // page 2.
        pages.smoothScrollBy(pages.getWidth(), 0);
        for (int i = 0; i < 30; i++) idle();
        assertEquals(2, ((LinearLayoutManager) pages.getLayoutManager()).findFirstVisibleItemPosition());

        // The PNG the server returns for page 2's path; the saved file and the gallery copy must
        // equal it byte for byte.
        byte[] png = png(path(2));
        a.findViewById(R.id.ivDownload).performClick();
        await("下载成功");
        // Exactly one .png is in the save directory, and exactly one media insert was made, whose
        // display name equals that file's name.
        File[] saved = pngs();
        assertEquals(1, saved.length);
        assertArrayEquals(png, Files.readAllBytes(saved[0].toPath()));
        assertEquals(1, shadowOf(resolver).getInsertStatements().size());
        assertEquals(saved[0].getName(), shadowOf(resolver).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertArrayEquals(png, gallery.toByteArray());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        a.findViewById(R.id.ivSetting).performClick();
        await("设置成功");
        // Pixel (0,0) of the stored wallpaper has page 2's colour, so the wallpaper was set from
        // the current page's image.
        assertEquals(colour(path(2)), Wallpapers.current.getPixel(0, 0));

        // no answer, an error status, a body cut off: nothing is kept or put in the gallery
        int files = pngs().length, inserts = shadowOf(resolver).getInsertStatements().size();
        for (MockResponse broken : new MockResponse[]{
                new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST),
                new MockResponse().setResponseCode(404).setBody("not found"),
                new MockResponse().setBody(new Buffer().write(png)).setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY)}) {
            failure = broken;
            ShadowToast.reset();
            a.findViewById(R.id.ivDownload).performClick();
            await("下载失败");
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(files, pngs().length);
            assertEquals(inserts, shadowOf(resolver).getInsertStatements().size());
        }
    }

    private void serve() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // A set failure overrides every path, including image requests made for display.
                if (failure != null) return failure;
                // Each path gets its own colour, so any path the app requests is answered with a
                // valid image.
                return new MockResponse().setBody(new Buffer().write(png(request.getPath())));
            }
        });
        // A fixed loopback port, because the asset URLs are not rewritten; path() strips
        // everything up to 8765 to get what this server receives.
        server.start(InetAddress.getByName("127.0.0.1"), 8765);
    }

    private static String path(int position) throws Exception {
        // replaceAll is greedy, so .* runs to the last 8765 in the URL, leaving only the request
        // path.
        return urls().getJSONObject(position).getString("url").replaceAll(".*8765", "");
    }

    private static int colour(String path) {
        // Opaque colour from the path's hash: the top byte is forced to 0xFF and the low 24 bits
        // come from hashCode, so two paths share a colour only when those bits match.
        return 0xFF000000 | path.hashCode();
    }

    /** A small PNG of one colour per path, so each page's image is told apart. */
    private static byte[] png(String path) {
        // Sixteen pixels fill the 4×4 bitmap with one colour; lossless PNG keeps that exact value
        // through decoding.
        int[] pixels = new int[16];
        Arrays.fill(pixels, colour(path));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, 4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static JSONArray urls() throws Exception {
        // Reads the same asset that the grid is built from.
        return new JSONArray(new String(RuntimeEnvironment.getApplication().getAssets().open("mengchong.json").readAllBytes()));
    }

    private static File[] pngs() {
        // Only .png files in the save directory are counted; listFiles returns null if the
        // directory does not exist, and the length checks would then throw NullPointerException.
        return new File(FFmpegApplication.getInstance().getSavePath()).listFiles((d, n) -> n.endsWith(".png"));
    }

    private static View cell(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void await(String toast) throws Exception {
        // Polls up to 200 rounds of a 20 ms real sleep, each followed by a 100 ms looper idle,
        // then asserts the latest toast.
        for (int i = 0; i < 200 && !toast.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static void idle() {
        // Advances the paused main looper by 100 ms of simulated time and runs the tasks due
        // within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
