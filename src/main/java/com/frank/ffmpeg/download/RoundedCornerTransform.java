/*
 * Glide matches cached results through equals, hashCode and updateDiskCacheKey, so all three
 * depend on the same pixel radius. transform hands the bitmap to Glide's roundedCorners with that
 * radius.
 */
package com.frank.ffmpeg.download;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds the corners of the bitmap by a radius given in dp.
 */
public class RoundedCornerTransform extends BitmapTransformation {

    private static final String ID = "com.frank.ffmpeg.download.RoundedCornerTransform";
    /**
     * Class-name prefix that keeps this transformation's cache keys apart from those of other
     * transformations.
     */
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final int radius;

    public RoundedCornerTransform(Context context, int radiusDp) {
        // Stored in pixels, so the same dp on screens of different density makes different cache
        // keys.
        this.radius = AppUtils.dp2px(context, radiusDp);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The radius as four big-endian bytes, following the ID bytes.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornerTransform && ((RoundedCornerTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(ID.hashCode(), Util.hashCode(radius));
    }
}
