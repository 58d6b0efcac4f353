/*
 * Holds one wallpaper's url, read only through getUrl.
 */
package com.frank.ffmpeg.model;

/**
 * One wallpaper of the bundled list.
 */
public class BizhiInfo {
    private String url;

    public String getUrl() {
        return url;
    }
}
