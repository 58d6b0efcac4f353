/*
 * Lists online ringtones with a title, singer, duration in seconds and a cover image. Each row has
 * a hidden panel that a tap on the row opens and closes. The panel holds set-ringtone and download
 * buttons, and each one reports the row position to its own listener. HomeFragment supplies those
 * listeners and does the actual playback, download and system-setting work.
 */
package com.frank.ffmpeg.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.frank.ffmpeg.download.DownloadProgressListener;
import com.frank.ffmpeg.download.ProgressCallback;
import com.frank.ffmpeg.download.ProgressListener;
import com.frank.ffmpeg.model.RingEntity;
import com.rt.ringt.R;

/**
 * 铃声
 */
public class RingtoneAdapter extends BaseQuickAdapter<RingEntity, BaseViewHolder> {

    private DownloadProgressListener itemClickListener;
    private ProgressListener downloadListener;
    private ProgressCallback setRingtoneListener;

    public RingtoneAdapter() {
        super(R.layout.item_home);
    }

    /**
     * Flips the item's panel flag before telling the listener, so the listener reads the new
     * state. notifyDataSetChanged then redraws every row, and convert shows or hides the panel to
     * match.
     */
    private void onItemClick(RingEntity item, int position, View view) {
        item.setSetVisiable( !item.isSetVisiable());
        if(itemClickListener!=null){
            itemClickListener.onProgress(position);
        }
        notifyDataSetChanged();

    }

    private void onSetRingtone(int position, View view) {
        if(setRingtoneListener!=null){
            setRingtoneListener.onProgress(position);
        }
    }

    private void onDownload(int position, View view) {
        if(downloadListener!=null){
            downloadListener.onProgress(position);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, RingEntity item) {
        helper.setText(R.id.title,item.getTitle());
        helper.setText(R.id.singer,item.getSinger());
        // The duration is shown with an S suffix appended, e.g. a duration of 30 shows as "30S".
        helper.setText(R.id.duration,String.format("%sS",item.getDuration()));
        Glide.with(getContext())
                .load(item.getImgurl())
                .placeholder(R.mipmap.ic_launcher)
                .into((ImageView) helper.getView(R.id.iv));

        // setGone removes the panel from layout rather than only hiding it, so a closed row takes
        // up no space for it.
        helper.setGone(R.id.setLayout,!item.isSetVisiable());
        // The position is read at bind time and captured by all three click lambdas, so the
        // listeners get the index this item had when it was last bound.
        int position=getItemPosition(item);
        helper.getView(R.id.itemLayout).setOnClickListener(view -> onItemClick(item,position,view));
        helper.getView(R.id.setRongtones).setOnClickListener(view -> onSetRingtone(position,view));
        helper.getView(R.id.downRingtones).setOnClickListener(view -> onDownload(position,view));
    }

    public void setDownloadListener(ProgressListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void setItemClickListener(DownloadProgressListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSetRingtoneListener(ProgressCallback setRingtoneListener) {
        this.setRingtoneListener = setRingtoneListener;
    }
}
