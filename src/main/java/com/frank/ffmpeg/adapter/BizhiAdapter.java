/*
 * Shows wallpaper images in a two-height staggered grid. Rows at even positions are 181dp tall and
 * rows at odd positions are 208dp tall. Each image is loaded with rounded corners. Binding goes
 * through onBindViewHolder, which runs the base bind (and with it convert) before resizing the row
 * and loading the image again.
 */
package com.frank.ffmpeg.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.frank.ffmpeg.download.AppUtils;
import com.frank.ffmpeg.download.RoundedCornerTransform;
import com.frank.ffmpeg.model.BizhiInfo;
import com.rt.ringt.R;

import java.util.List;

public class BizhiAdapter extends BaseQuickAdapter<BizhiInfo, BaseViewHolder> {

    public BizhiAdapter(List<BizhiInfo> data) {
        super(R.layout.tab2_img_item,data);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The base bind calls convert, which starts a plain image load. The load started below,
        // into the same ImageView, replaces that request.
        super.onBindViewHolder(holder, position);
        ImageView imageView=holder.findView(R.id.iv);
        ViewGroup.LayoutParams layoutParams=imageView.getLayoutParams();
        // This cast holds only while the list uses a StaggeredGridLayoutManager; another layout
        // manager's params would throw ClassCastException here.
        StaggeredGridLayoutManager.LayoutParams marginParams =(StaggeredGridLayoutManager.LayoutParams)holder.itemView.getLayoutParams();
        // Position parity sets the height. For example, position 4 gets 181dp and position 5 gets
        // 208dp, so neighbouring columns are offset. Both the image and the whole item get the
        // same height.
        if(position%2==0){
            layoutParams.height = AppUtils.dp2px(getContext(),181.0f);
            marginParams.height =AppUtils.dp2px(getContext(),181f);
        }else {
            layoutParams.height = AppUtils.dp2px(getContext(),208.0f);
            marginParams.height =AppUtils.dp2px(getContext(),208f);
        }

        imageView.setLayoutParams(layoutParams);
        holder.itemView.setLayoutParams(marginParams);

        // Sizing the decode to the params just set matches the bitmap to the row, and the
        // rounded-corner transform uses radius 10.
        Glide.with(getContext())
                .load(getItem(position).getUrl())
                .placeholder(R.mipmap.img_default)
                .override(layoutParams.width,layoutParams.height)
                .apply(new RequestOptions().transform(new RoundedCornerTransform(getContext(),10)))
                .into(imageView);
    }

    @Override
    protected void convert(BaseViewHolder helper, BizhiInfo item) {
        Glide.with(getContext())
                .load(item.getUrl())
                .placeholder(R.mipmap.img_default)
                .into((ImageView)helper.findView(R.id.iv));

    }

}
