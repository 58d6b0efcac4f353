/*
 * Pairs a tab's shown title with its tag; both are set once in the constructor and only read after
 * that.
 */
package com.frank.ffmpeg.model;

/**
 * A ringtone category: its tab title and the tag naming its asset voice/<tag>.json.
 */
public class RingTonesTab {
    private final String title;
    private final String tag;

    public RingTonesTab(String title, String tag) {
        this.title = title;
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public String getTag() {
        return tag;
    }
}
