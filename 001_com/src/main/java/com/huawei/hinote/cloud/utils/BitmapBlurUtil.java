/*
 * Produces a blurred copy of a bitmap with the RenderScript intrinsic Gaussian blur, returning
 * null when the context is null or the bitmap is null or recycled.
 */
package com.huawei.hinote.cloud.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.huawei.hinote.common.utils.Logger;

public class BitmapBlurUtil {
    private BitmapBlurUtil() {
    }
    public static Bitmap blurBitmap(Context context, Bitmap bitmap) {
        if (context == null) {
            Logger.warn("BitmapBlurUtil", "context null");
            return null;
        }
        if (bitmap == null || bitmap.isRecycled()) {
            Logger.warn("BitmapBlurUtil", "bitmap invalid");
            return null;
        }
        // The output is a separate mutable copy, so the blur never writes into the caller's bitmap.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
        Bitmap mutableBitmap = scaledBitmap.copy(Bitmap.Config.ARGB_8888, true);
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        // The scaled bitmap feeds the input allocation and the mutable ARGB_8888 copy backs the
        // output, matching the U8_4 element the script was created with.
        Allocation input = Allocation.createFromBitmap(rs, scaledBitmap);
        Allocation output = Allocation.createFromBitmap(rs, mutableBitmap);
        // 25 is the largest radius ScriptIntrinsicBlur accepts; its valid range is above 0 up to
        // 25.
        float blurRadius = 25f;
        blurScript.setRadius(blurRadius);
        blurScript.setInput(input);
        blurScript.forEach(output);
        output.copyTo(mutableBitmap);
        // The RenderScript context is destroyed only after copyTo has moved the result into
        // mutableBitmap.
        rs.destroy();
        return mutableBitmap;
    }

}
