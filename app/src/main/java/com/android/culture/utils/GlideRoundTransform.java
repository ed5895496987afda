/*
 * Glide transformation that centre-crops the source to the requested output size, then paints it
 * through a shader into a rounded rectangle with corner radius mRadius, on a pooled or newly
 * created ARGB_8888 bitmap.
 */
package com.android.culture.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Glide 图片居中裁剪后切圆角。
 */
public class GlideRoundTransform extends BitmapTransformation {

    /**
     * Used for both the x and y corner radius of drawRoundRect, in pixels.
     */
    private final int mRadius;

    public GlideRoundTransform(Context context, int radius) {
        super(context);
        mRadius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(null, toTransform, outWidth, outHeight);
        Bitmap result = pool.get(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(cropped, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, cropped.getWidth(), cropped.getHeight()), mRadius, mRadius, paint);
        // Only an intermediate crop goes back to the pool or is recycled, since centerCrop may
        // return the source itself.
        if (cropped != toTransform && !pool.put(cropped)) {
            cropped.recycle();
        }
        return result;
    }

    @Override
    public String getId() {
        // The radius is part of the cache key, so transforms with different radii are not given
        // each other's cached bitmaps; radius 8 gives the class name followed by 8.
        return getClass().getName() + mRadius;
    }
}
