/*
 * Glide bitmap transformation that copies the image at its own size with rounded corners. When
 * built with scaling on, it can grow the corner radius in proportion to the image's smaller side.
 */
package com.huawei.agconnect.appmessaging.display.layout;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RoundedCornerTransformation extends BitmapTransformation {

    /**
     * Corner radius in pixels. It stays 8 unless scaling applies, and a scaled value stays on this
     * instance for later calls that skip scaling.
     */
    private int cornerRadius = 8;
    private boolean scaleRadius;

    public RoundedCornerTransformation(boolean scaleRadius) {
        this.scaleRadius = scaleRadius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        int minimumDimension = Math.min(toTransform.getWidth(), toTransform.getHeight());

        Bitmap output = Bitmap.createBitmap(width, height, toTransform.getConfig());
        Paint paint = new Paint();
        Canvas canvas = new Canvas(output);

        paint.setAntiAlias(true);

        // Only images whose smaller side exceeds 100 px are scaled, and only when scaleRadius was
        // passed as true.
        if(minimumDimension > 100 && scaleRadius) {
            this.cornerRadius = 8;
            // The radius is computed in integer math as 8 * minDim / 120. For example, a 600 x 300
            // image gives 8 * 300 / 120 = 20 px.
            this.cornerRadius = (cornerRadius * minimumDimension)/120;
        }

        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(new Rect(0, 0, width, height)), cornerRadius, cornerRadius, paint);

        return output;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
