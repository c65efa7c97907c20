/*
 * Checks that BitmapUtils.resizeBitmap, given an immutable 4 by 3 bitmap and asked for that same
 * size, returns a bitmap that has not been recycled.
 */
package com.huawei.hinote.base.utils;

import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {
    @Test
    public void aDecodedBitmapResizedToItsOwnSizeIsNotRecycled() {
        // a decoded picture is immutable, as the export's region crop is
        Bitmap decoded = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false);

        // The result is unwrapped with get(). A request matching the source size must not recycle
        // the bitmap it hands back.
        Bitmap resized = BitmapUtils.resizeBitmap(decoded, 4, 3).get();

        assertFalse(resized.isRecycled());
    }
}
