/*
 * Shows a swipeable list of wallpapers read from a bundled JSON asset, starting at the index
 * passed to start. The user can download the current image or set it as the wallpaper. loadData
 * sets currentItem, and onPageSelected keeps it in step with each swipe. A download or wallpaper
 * tap only records clickedId and calls showAd. The chosen action runs later in onAdClosed, and
 * both actions fetch the PNG through MediaDownloader.
 */
package com.frank.ffmpeg.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.frank.ffmpeg.adapter.WallpaperAdapter;
import com.frank.ffmpeg.download.DownloadListener;
import com.frank.ffmpeg.download.MediaDownloader;
import com.frank.ffmpeg.model.BizhiInfo;
import com.frank.ffmpeg.view.SlidingRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rt.ringt.R;

import wallpaper.setter.util.Wallpaper;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class ImgDetailActivity extends BaseActivity implements WallpaperAdapter.PageSelectListener {

    @BindView(R.id.rvImage)
    SlidingRecyclerView rvImage;

    private WallpaperAdapter adapter;

    private int position;

    private String fileProviderAuthority = "fileprovider";

    private ArrayList<BizhiInfo> wallpapers = new ArrayList<>();

    /**
     * Id of the last tapped view. onAdClosed reads it to pick an action, and 0 means no action is
     * pending.
     */
    private int clickedId;

    @Override
    int getLayoutId() {
        return R.layout.activity_img;
    }

    private void loadData() {
        try {
            InputStream inputStream = getAssets().open("mengchong.json");
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            String result = new String(buffer, Charset.forName("UTF-8"));
            // The TypeToken keeps the generic ArrayList<BizhiInfo> type for Gson, which a plain
            // class literal would lose.
            Type type = new TypeToken<ArrayList<BizhiInfo>>() {
            }.getType();
            wallpapers.addAll(new Gson().fromJson(result, type));
            adapter.setData(wallpapers);
            rvImage.scrollToItem(position);
            // An out-of-range position, for example 10 with 5 items, makes get throw here. The
            // catch prints the trace and currentItem stays unset.
            currentItem = wallpapers.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BizhiInfo currentItem;

    private void downloadImage() {
        showLoading("");
        // The loading dialog is dismissed on both success and failure, and only success shows a
        // toast.
        MediaDownloader.Companion.downloadPng(this, currentItem.getUrl(), new DownloadListener() {
            @Override
            public void onSuccess(String filePath) {
                dismissDialog();
                Toast.makeText(activity, "下载成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure() {
                dismissDialog();
            }
        });
    }

    private void applyAsWallpaper() {
        showLoading("");
        MediaDownloader.Companion.downloadPng(this, currentItem.getUrl(), new DownloadListener() {
            @Override
            public void onSuccess(String filePath) {
                // The downloaded file path and the FileProvider authority set in initContent go to
                // Wallpaper.apply before the dialog closes.
                Wallpaper.apply(activity, filePath, fileProviderAuthority);
                dismissDialog();
                Toast.makeText(activity, "设置成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure() {
                dismissDialog();
            }
        });
    }

    @Override
    void onFilePicked(String path) {

    }

    /**
     * Other screens open the viewer here. The index travels as the "position" extra, and
     * initContent reads it back with 0 as the default.
     */
    public static void start(Context context, int position) {
        Intent intent = new Intent(context, ImgDetailActivity.class);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onAdClosed() {
        super.onAdClosed();
        // Any other clickedId, including 0 or back, runs no action when the ad closes.
        if (clickedId == R.id.ivDownload) {
            downloadImage();
        } else if (clickedId == R.id.ivSetting) {
            applyAsWallpaper();
        }
    }

    @Override
    protected void initContent() {
        // Replaces the field's initial value before any download can reach Wallpaper.apply.
        fileProviderAuthority = "com.rt.ringt.fileprovider";
        position = getIntent().getIntExtra("position", 0);

        showAdDialog();
        adapter = new WallpaperAdapter(this, this);
        rvImage.setAdapter(adapter);
        // loadData fills the adapter and scrolls the list, so it must run after setAdapter.
        loadData();
    }

    private int pageChangeCount;

    @Override
    public void onPageSelected(int pos) {
        // Reads from adapter.items rather than wallpapers, so the adapter's list decides which
        // item is current.
        currentItem = adapter.items.get(pos);
        // Show the ad dialog again after a few page changes
        if (pageChangeCount > 3) {
            // Reached on the fifth page change: the counter goes 1, 2, 3, 4 and resets here.
            // This ad's close runs no action; clearing clickedId leaves none pending from the last
            // download or wallpaper tap.
            pageChangeCount = 0;
            clickedId = 0;
            showAdDialog();
        } else {
            pageChangeCount++;
        }
    }

    @OnClick
    @Override
    public void onViewClick(View view) {
        int id = view.getId();
        // Stored on every click, back included, before the switch, so onAdClosed always sees the
        // most recent tap.
        clickedId = id;
        switch (id) {
            case R.id.back:
                finish();
                break;
            case R.id.ivSetting:
            case R.id.ivDownload:
                showAd();
                break;
        }
    }
}
