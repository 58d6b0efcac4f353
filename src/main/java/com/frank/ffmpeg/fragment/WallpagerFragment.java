/*
 * Shows a two-column staggered grid of wallpapers parsed from the bundled mengchong.json asset.
 * initView sets the title and loads the data. The adapter and layout manager are created only
 * after a successful parse, and tapping an item opens ImgDetailActivity with just its position.
 */
package com.frank.ffmpeg.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.frank.ffmpeg.activity.ImgDetailActivity;
import com.frank.ffmpeg.adapter.BizhiAdapter;
import com.frank.ffmpeg.model.BizhiInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rt.ringt.R;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class WallpagerFragment extends LoadingFragment {
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.list)
    RecyclerView list;

    private BizhiAdapter adapter;

    private void openDetail(BaseQuickAdapter quickAdapter, View view, int position) {
        // Only the position is passed on; the adapter and the clicked view are ignored.
        ImgDetailActivity.start(getActivity(), position);
    }


    private void loadWallpapers() {
        try {

            InputStream inputStream = getActivity().getAssets().open("mengchong.json");
            int length = inputStream.available();
            byte[] buffer = new byte[length];
            inputStream.read(buffer);
            inputStream.close();
            String json = new String(buffer, Charset.forName("UTF-8"));
            Type type = new TypeToken<ArrayList<BizhiInfo>>() {
            }.getType();
            Gson gson = new Gson();
            ArrayList<BizhiInfo> bizhiInfoArrayList = gson.fromJson(json, type);
            // The adapter is built here from the parsed list, so if reading or parsing fails, the
            // RecyclerView gets no adapter and shows nothing.
            adapter = new BizhiAdapter(bizhiInfoArrayList);
            adapter.setOnItemClickListener((quickAdapter, view, position) -> openDetail(quickAdapter, view, position));
            // Two spans laid out vertically give two columns of items with uneven heights.
            list.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            list.setAdapter(adapter);
        } catch (Exception e) {
            // Any exception is only logged.
            e.printStackTrace();
        }

    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wallpager;
    }

    @Override
    protected void initView() {
        topBar.setTitle("壁纸");
        loadWallpapers();
    }
}
