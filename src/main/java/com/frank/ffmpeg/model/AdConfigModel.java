/*
 * Read-only holder for the config service's reply: code is the status, and obj holds the settings
 * by name.
 */
package com.frank.ffmpeg.model;

import java.util.Map;

/**
 * Answer of the config service: a status code and a map of settings.
 */
public class AdConfigModel {
    private int code;
    private Map<String, String> obj;

    public int getCode() {
        return code;
    }

    public Map<String, String> getObj() {
        return obj;
    }
}
