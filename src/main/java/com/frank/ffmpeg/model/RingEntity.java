/*
 * Carries one ringtone's title, singer, duration, picture url and audio url, all read-only, plus
 * one flag the list may flip for its row.
 */
package com.frank.ffmpeg.model;

/**
 * One ringtone of the bundled lists. setVisiable tells whether the row's action panel is shown.
 */
public class RingEntity {
    private String title;
    private String singer;
    private String duration;
    private String imgurl;
    private String audiourl;
    /**
     * Marked transient, so Java serialization leaves this display flag out, as do serializers that
     * honour the modifier; it starts false.
     */
    private transient boolean setVisiable;

    public String getTitle() {
        return title;
    }

    public String getSinger() {
        return singer;
    }

    public String getDuration() {
        return duration;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getAudiourl() {
        return audiourl;
    }

    public boolean isSetVisiable() {
        return setVisiable;
    }

    public void setSetVisiable(boolean setVisiable) {
        this.setVisiable = setVisiable;
    }
}
