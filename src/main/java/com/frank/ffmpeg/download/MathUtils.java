/*
 * Guards double division, where a zero divisor would otherwise give infinity or NaN instead of
 * failing.
 */
package com.frank.ffmpeg.download;

/**
 * Arithmetic helpers.
 */
public class MathUtils {

    /**
     * Returns a / b; a zero divisor throws IllegalAccessException.
     */
    public static double divide(double a, double b) throws IllegalAccessException {
        if (b == 0) {
            throw new IllegalAccessException("divisor must not be zero");
        }
        return a / b;
    }
}
