/*
 * A Picasso Transformation that turns any bitmap into a square, circular image with transparent
 * corners, sized to the bitmap's shorter side. The cache key is fixed, so every use shares one
 * key.
 */
package com.ralretec.denuma.cls;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Crops a picture to its centred square and makes it round. Picasso wants the source recycled
 * when a new bitmap is returned.
 */
public class CircleTransform implements Transformation {
    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // The crop is centred on the longer side. For example, a 60x40 source gives size 40 and a
        // crop from x 10, y 0.
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        Bitmap round = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // A circle of radius size/2 centred at (r, r) touches all four edges. The fresh ARGB_8888
        // bitmap starts transparent, so the corners outside the circle keep alpha 0.
        float r = size / 2f;
        new Canvas(round).drawCircle(r, r, r, paint);
        // createBitmap may return the source itself when the crop is the whole bitmap. This check
        // keeps that one bitmap from being recycled twice.
        if (squared != source) squared.recycle();
        source.recycle();
        return round;
    }

    @Override
    public String key() {
        // Picasso adds this key to its cache key, so images with and without this transform are
        // cached apart.
        return "circle";
    }
}
