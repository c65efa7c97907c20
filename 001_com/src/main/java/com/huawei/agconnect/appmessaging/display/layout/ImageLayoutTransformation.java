/*
 * Glide bitmap transformation that redraws the loaded image with rounded corners. For non-square
 * images it also replaces the layout params of the image view it was built with. The drawing
 * ignores the requested output size and keeps the source dimensions.
 */
package com.huawei.agconnect.appmessaging.display.layout;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.huawei.agconnect.appmessaging.internal.util.DeviceDisplayUtils;

import java.security.MessageDigest;

public class ImageLayoutTransformation extends BitmapTransformation {

    private ImageView imageView;

    public ImageLayoutTransformation(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();

        // The output bitmap has the source size, not outWidth/outHeight, and is created directly
        // rather than taken from the pool.
        Bitmap output = Bitmap.createBitmap(width, height, toTransform.getConfig());
        Paint paint = new Paint();
        Canvas canvas = new Canvas(output);

        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        // The clamped shader paints the source image into a rounded rectangle over the full
        // bounds, so the area outside the 8-pixel corner radius is left undrawn.
        canvas.drawRoundRect(new RectF(new Rect(0, 0, width, height)), 8, 8, paint);

        // non-square images get a fixed 3:2 frame sized relative to the screen width
        if (width != height) {
            if(imageView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                // The view's context must be an Activity, or this cast throws.
                DisplayMetrics metrics = DeviceDisplayUtils.getRealDisplayMetrics((Activity)imageView.getContext());
                boolean isTabletDevice = DeviceDisplayUtils.isLargeScreen();
                // The frame height is 13% of the real screen width on large screens and 17%
                // otherwise, and the width is 1.5 times that. For example, a 1080 px wide phone
                // gives (int)183.6 = 183 px high and (int)274.5 = 274 px wide.
                int widthScreen = (int)(metrics.widthPixels * (isTabletDevice ? .13f : .17f));
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)(widthScreen * 1.5f), widthScreen);
                // Glide may run transform off the main thread, so the layout change is posted to
                // the view's queue to run on the UI thread.
                imageView.post(() -> imageView.setLayoutParams(layoutParams));
            }
        }

        return output;
    }

    /**
     * Contributes no bytes to the disk cache key.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    }
}
