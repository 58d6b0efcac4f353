/*
 * Shows each queued audio entry's name and time in one row and reports taps on that row's delete
 * icon. Removing the entry is left to the AudioDeleteListener set through setClickListener.
 */
package com.frank.ffmpeg.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.frank.ffmpeg.listener.AudioDeleteListener;
import com.frank.ffmpeg.model.AudioEntityVo;
import com.rt.ringt.R;

public class AudioConcatAdapter extends BaseQuickAdapter<AudioEntityVo, BaseViewHolder> {

    private AudioDeleteListener clickListener;
    public AudioConcatAdapter() {
        super(R.layout.audio_concat_item_ui);
    }

    @Override
    protected void convert(BaseViewHolder helper, AudioEntityVo item) {

        helper.setText(R.id.tvAudioName,item.getName());
        helper.setText(R.id.tvEndTime,item.getAudioTime());
        // A new click listener is attached on every bind, so a recycled row always reports the
        // item it currently shows and never an earlier one.
        helper.getView(R.id.ivDel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a delete tap does nothing.
                if(clickListener!=null){
                    clickListener.onDelete(item);
                }
            }
        });

    }

    public void setClickListener(AudioDeleteListener clickListener) {
        this.clickListener = clickListener;
    }
}
