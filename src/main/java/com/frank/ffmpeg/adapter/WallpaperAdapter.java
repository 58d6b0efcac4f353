/*
 * Pages through wallpaper images, one full image per item, and fills the list through setData.
 * ItemClickAdapter reports item taps to onItemClick, which passes the index to the
 * PageSelectListener given at construction. Images load with a placeholder, and the fetched source
 * data is kept in Glide's disk cache.
 */
package com.frank.ffmpeg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.frank.ffmpeg.download.ItemClickAdapter;
import com.frank.ffmpeg.model.BizhiInfo;
import com.rt.ringt.R;

import java.util.ArrayList;
import java.util.List;

public class WallpaperAdapter extends ItemClickAdapter<WallpaperAdapter.ImageViewHolder> {

    private Context context;
    private PageSelectListener pageListener;
    /**
     * The list is created empty in the constructor and is public, so outside changes to it need a
     * notify call to show up.
     */
    public List<BizhiInfo> items;

    public interface PageSelectListener {
        void onPageSelected(int pos);
    }

    public WallpaperAdapter(Context context, PageSelectListener pageListener) {
        this.context = context;
        this.pageListener = pageListener;
        this.items = new ArrayList<>();
    }

    @Override
    public void onItemClick(final int position, View view) {
        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        // DiskCacheStrategy.DATA caches the downloaded source data, so going back to a page
        // decodes from disk instead of fetching again.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
        Glide.with(context).load(items.get(position).getUrl()).placeholder(R.mipmap.img_default).apply(options).into(holder.imageView);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_image_details, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setData(List<BizhiInfo> datas) {
        // The old contents are cleared before adding, so the call replaces the list rather than
        // appending to it. Skipping the clear on an empty list has no effect on the result.
        if (items != null && items.size() > 0) {
            items.clear();
        }
        items.addAll(datas);
        notifyDataSetChanged();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img);
        }
    }

}
