/*
 * Lists the user's saved audio files with their name, duration and formatted size. Each row has a
 * play/pause icon, plus either a "more" icon or a selection checkbox. The selectType field
 * switches between those two modes, and the item's selected and playing flags pick the icons.
 * Every play tap goes to the AudioPlayListener, which handles the playback.
 */
package com.frank.ffmpeg.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.frank.ffmpeg.download.FileUtils;
import com.frank.ffmpeg.listener.AudioPlayListener;
import com.frank.ffmpeg.model.AudioEntityVo;
import com.rt.ringt.R;

public class MyAudioAdapter extends BaseQuickAdapter<AudioEntityVo, BaseViewHolder> {

    /**
     * Holds -1 in browse mode, which shows the more icon. Any other value switches every row to
     * selection mode and shows the checkbox instead.
     */
    private int selectType=-1;
    private AudioPlayListener playListener;
    public MyAudioAdapter() {
        super(R.layout.my_audio_item_ui);
    }

    private void onPlayClick(AudioEntityVo item, View view) {
        if(playListener!=null){
            playListener.onPlay(item);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, AudioEntityVo item) {

        helper.setText(R.id.tvAudioName,item.getName());
        helper.setText(R.id.tvTime,item.getAudioTime());
        helper.setText(R.id.tvSize, FileUtils.formatFileSize(item.getFileSize()));
        // The two icons take turns, so exactly one of them is visible for any value of selectType.
        helper.setVisible(R.id.ivMore,selectType==-1);
        helper.setVisible(R.id.ivSelect,selectType!=-1);
        if(item.isSelected()){
            helper.setBackgroundResource(R.id.ivSelect,R.mipmap.selected_icon);
        }else {
            helper.setBackgroundResource(R.id.ivSelect,R.mipmap.unselect_icon);
        }

        //是否在播放
        if(item.isPlaying()){
            helper.setBackgroundResource(R.id.ivPlay,R.mipmap.pause);
        }else {
            helper.setBackgroundResource(R.id.ivPlay,R.mipmap.play);
        }

        //播放
        helper.getView(R.id.ivPlay).setOnClickListener(view ->onPlayClick(item,view));
        // Taps on the name and on the icon are routed through performClick on the play button, so
        // all three targets reach onPlayClick by one path.
        helper.getView(R.id.tvAudioName).setOnClickListener(view -> helper.getView(R.id.ivPlay).performClick());
        helper.getView(R.id.ivIcon).setOnClickListener(view ->  helper.getView(R.id.ivPlay).performClick());
    }

    public void setPlayListener(AudioPlayListener playListener) {
        this.playListener = playListener;
    }

    /**
     * Only the field is changed here; rows show the new mode after the caller triggers a redraw.
     */
    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

}
