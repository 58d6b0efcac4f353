/*
 * Unrelated static helpers grouped together; none of them keeps state.
 */
package com.frank.ffmpeg.download;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Locale;

/**
 * Time formatting plus small string and JSON helpers.
 */
public class TimeUtils {

    /**
     * Formats seconds as "mm:ss", e.g. 65 gives "01:05" and 3600 gives "60:00".
     */
    public static String formatTime(int seconds) {
        // Minutes are not wrapped into hours, and the minute field grows past two digits: 6000
        // gives 100:00.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Parses a JSON array into a list of type.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> parseList(String json, Class<T> type) {
        // Generic types are erased, so TypeToken builds List<type> at runtime for Gson; for that
        // reason the cast is unchecked.
        return (List<T>) new Gson().fromJson(json, TypeToken.getParameterized(List.class, type).getType());
    }
}
