/*
 * Works out angle snapping and draws the rotation-angle badge. getRemainderByDegree takes an angle
 * modulo 45 and, when it lies within range of a multiple of 45, returns the signed offset to that
 * multiple. getFineRemainder uses a 3° range and getCoarseRemainder a 10° range.
 * getRotateAngleBitmap snaps the angle when isAutoAdjustAngle holds, then draws it as 0–359 in
 * white on a rounded rectangle. The rectangle's sizes come from dimension resources read once when
 * the class loads.
 */
package com.huawei.hinote.edit.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.Logger;

/**
 * 旋转工具类
 *
 */
public class RotateUtils {
    private static final int rotateWidth = AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_38dp);
    private static final int rotateHeight = AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_16dp);
    private static final float cornerRadius = AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_8dp);
    private static final int textSize = AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_12dp);
    private static final String TAG = "RotateUtils";
    private static Paint paint = null;

    private RotateUtils() {

    }

    public static float getCoarseRemainder(float value) {
        return getRemainderByDegree(value, 10.0f);
    }

    public static int getTextSizePx() {
        return AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_12dp);
    }

    public static float getFineRemainder(float value) {
        return getRemainderByDegree(value, 3.0f);
    }

    /**
     * 计算角度与45度的余值
     *
     */
    public static float getRemainderByDegree(float value, float range) {
        // Java's float % keeps the dividend's sign. Example with range 3: 88 gives remainder 43,
        // above 42, so 43-45 = -2. -88 gives -43, so 45-43 = 2. 20 lies in the middle band and
        // comes back as 20.
        float remainder = value % 45.0f;
        Logger.logDebugFormatted(TAG, "getRemainderByDegree value:{0}", remainder);
        float absRemainder = Math.abs(remainder);
        if (absRemainder < range) {
            return remainder;
        } else if (absRemainder > (45.0f - range)) {
            return remainder > 0 ? absRemainder - 45.0f : 45.0f - absRemainder;
        } else {
            return remainder;
        }
    }

    /**
     * 生成显示旋转角度的位图
     *
     */
    public static Bitmap getRotateAngleBitmap(float value) {
        Logger.logDebugFormatted(TAG, "getRotateAngleBitmap angle:{0}", value);
        float angle = value;
        // Subtracting the offset snaps to the multiple: 88 - (-2) = 90.
        if (isAutoAdjustAngle(value)) {
            angle = angle - getFineRemainder(angle);
        }

        Bitmap bitmap = Bitmap.createBitmap(rotateWidth, rotateHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(0xFF0A59F7);
        RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        float x = rotateWidth * 0.5f;
        // Adding a third of the text size to the vertical centre puts the baseline so the glyphs
        // sit roughly centred.
        float baseY = rotateHeight * 0.5f + textSize / 3.0f;
        // Adding 360 before the modulo keeps negative angles positive: round(-90) gives
        // (-90+360)%360 = 270, and 450 gives 90.
        canvas.drawText((Math.round(angle) + 360) % 360 + "°", x, baseY, textPaint);
        return bitmap;
    }

    public static boolean isAutoAdjustAngle(float angle) {
        float fineRemainder = getFineRemainder(angle);
        Logger.logDebugFormatted(TAG, "isAutoAdjustAngle remainder:{0}", fineRemainder);
        // True for offsets within ±3°, including the middle-band return of exactly 3 when the
        // remainder is 3.
        return fineRemainder <= 3.0f && fineRemainder >= -3.0f;
    }
}
