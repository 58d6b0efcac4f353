/*
 * LitePal model for one audio file: LitePalSupport supplies saving and loading, and the stored
 * columns come from the non-transient fields. The list screens read and set selected and playing
 * for each row.
 */
package com.frank.ffmpeg.model;

import org.litepal.crud.LitePalSupport;

/**
 * A saved audio file. type 0 is imported material, 1 a produced work. selected and playing only
 * describe the row in a list, so they are not stored.
 */
public class AudioEntityVo extends LitePalSupport {
    /**
     * Assigned by LitePal when the row is saved or loaded; there is no setter.
     */
    private int id;
    private String name;
    private int duration;
    private long fileSize;
    private String filePath;
    private String audioTime;
    private int type;
    /**
     * LitePal skips transient fields, so both start false on every load.
     */
    private transient boolean selected;
    private transient boolean playing;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getAudioTime() {
        return audioTime;
    }

    public void setAudioTime(String audioTime) {
        this.audioTime = audioTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
