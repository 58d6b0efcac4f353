/*
 * Shows voice entries by title and paints the one at selectedPosition red and all others black.
 * Setting a new selection redraws the whole list.
 */
package com.frank.ffmpeg.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.frank.ffmpeg.model.VoiceEntity;
import com.rt.ringt.R;

public class VoiceAdapter extends BaseQuickAdapter<VoiceEntity, BaseViewHolder> {

    /**
     * Starts at -1, which matches no position, so nothing is highlighted until a selection is
     * made.
     */
    private int selectedPosition=-1;

    public VoiceAdapter() {
        super(R.layout.item_voice);
    }

    @Override
    protected void convert(BaseViewHolder helper, VoiceEntity item) {
        helper.setText(R.id.title,item.getTitle());
        // Compares the item's current index in the data, not the bind position, against the
        // selection.
        if(getItemPosition(item)==selectedPosition){
            helper.setTextColor(R.id.title, Color.parseColor("#FFFF0000"));
        }else {
            helper.setTextColor(R.id.title, Color.parseColor("#FF000000"));
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
