/*
 * A Glide bitmap transformation. transform draws the source onto a same-size ARGB_8888 bitmap
 * taken from Glide's pool, through a saturation colour matrix. The cache key, equals and hashCode
 * all depend only on the saturation. Glide therefore treats two instances with the same saturation
 * as one transformation and shares their cached output.
 */
package com.nordenix.intergration.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Glide transformation that draws an image with the given colour saturation (0 = grey), for
 * files shown as not available.
 */
public class CustomGrayscaleTransformation extends BitmapTransformation {
    private final float saturation;

    public CustomGrayscaleTransformation(Context context, float saturation) {
        this.saturation = saturation;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The output takes the source's own size, not outWidth and outHeight, so the image is not
        // scaled here.
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        // A value of 1 keeps the colours unchanged, 0 gives grey, and values above 1 strengthen
        // the colours.
        matrix.setSaturation(saturation);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(toTransform, 0, 0, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key must differ for each saturation, or a cached result for another saturation would
        // be reused; for example, 0.0 and 0.5 give different keys.
        messageDigest.update(("CustomGrayscaleTransformation" + saturation).getBytes());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CustomGrayscaleTransformation && ((CustomGrayscaleTransformation) o).saturation == saturation;
    }

    @Override
    public int hashCode() {
        return ("CustomGrayscaleTransformation" + saturation).hashCode();
    }
}
