/*
 * Static image helpers used around the vision calls. They compute a scale and a sample size for
 * downscaling, convert raw NV21 camera frames to ARGB bitmaps, encode bitmaps as single-line
 * Base64 JPEG, and resize bitmaps by byte budget, by exact size, or by exact size with a pixel
 * config. getScaleBySideLength feeds computeSampleSize, which depends on nextPowerOf2 to round
 * small sample sizes. No state is shared; every method works only on its arguments.
 */
package com.huawei.hiai.vision.visionkit.common;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Base64;

import com.huawei.hiai.pdk.utils.HiAILog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/*
 * Bitmap util
 *
 */
public class BitmapUtils {
    private static final String TAG = "BitmapUtils";

    private static final int DEFAULTINSAMPLESIZE = 1;

    private static final int HALF_INT_DIGIT = 8;

    private static final int INT_DIGIT = 16;

    private static final int NEXT_POWER_2 = 2;

    private static final int NEXT_POWER_4 = 4;

    private static final int NEXT_POWER_8 = 8;

    private static final int NEXT_POWER_16 = 16;

    private static final int NEXT_POWER_MAX = 30;

    private static final float YUV_BLACK_FACTOR = 2.018f;

    private static final float YUV_GREEN_FACTOR = 0.813f;

    private static final float YUV_RED_FACTOR = 1.596f;

    private static final float YUV_GREEN_DECREASE_FACTOR = 0.391f;

    private static final float YUV_DISPLACEMENT_FACTOR = 1.164f;

    private static final int QUALITY_HIGH = 100;

    private static final int LONG_INT_DIGIT = 255;

    private static final int COMPUTE_SAMPLE_SIZE = 8;

    private static final int YUV_TOTAL_DIGIT = 128;

    private static final int RGBA_TRANSFER_MEDIUM = 0xff000000;

    private static final int YUV_TRANSFER_MEDIUM = 255;

    private BitmapUtils() {
    }

    /**
     * Returns the smaller of the two ratios so the longer side maps to length: width 4000, height
     * 3000, length 1000 gives 0.25 and 0.333, so the result is 0.25.
     */
    public static float getScaleBySideLength(int width, int height, int length) {
        float widthScale = (float) length / width;
        float heightScale = (float) length / height;
        if (widthScale > heightScale) {
            return heightScale;
        }
        return widthScale;
    }

    /**
     * A scale of zero or below yields sample size 1.
     */
    public static int computeSampleSize(float scale) {
        int initialSize = 1;
        if (scale > 0) {
            // The inverse of the scale is rounded up, so scale 0.3 gives ceil(3.33) = 4.
            initialSize = (int) Math.ceil(1 / scale);
            if (initialSize < 1) {
                initialSize = 1;
            }
            // Sizes up to 8 are rounded to a power of two (4 stays 4, 5 becomes 8). Larger sizes
            // are rounded up to a multiple of 8, so 10 becomes (10 + 7) / 8 * 8 = 16.
            if (initialSize <= COMPUTE_SAMPLE_SIZE) {
                initialSize = nextPowerOf2(initialSize);
            } else {
                initialSize = (initialSize + HALF_INT_DIGIT - 1) / HALF_INT_DIGIT * HALF_INT_DIGIT;
            }
        }
        return initialSize;
    }

    /**
     * The buffer must hold width*height luma bytes followed by interleaved V/U byte pairs, one
     * pair for each 2x2 pixel block.
     */
    public static Bitmap decodeNv21ToBitmap(byte[] nv21Buffer, int width, int height) {
        int size = width * height;
        int[] pixels = new int[size];
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int index = i * width + j;
                // Masking with 255 turns the signed Java byte into 0..255.
                int y = nv21Buffer[index] & LONG_INT_DIGIT;
                // Each pair of rows and each pair of columns share one V/U pair. For width 4,
                // height 4 and pixel row 3, column 3: 16 + 1*4 + 2 = 22 holds V and 23 holds U.
                int uvIndex = size + (i >> 1) * width + (j & 0xfffffffe);
                int v = nv21Buffer[uvIndex] & LONG_INT_DIGIT;
                int u = nv21Buffer[uvIndex + 1] & LONG_INT_DIGIT;

                // Luma below 16 is raised to 16, so the luma term never goes negative.
                if (y < 16) {
                    y = 16;
                }

                // Chroma is centred on 128 before the per-channel coefficients are applied. Each
                // channel is then clamped to 0..255 so it fits in 8 bits.
                float redInter = YUV_DISPLACEMENT_FACTOR * (y - 16);
                u = u - YUV_TOTAL_DIGIT;
                v = v - YUV_TOTAL_DIGIT;
                int r = Math.round(redInter + YUV_RED_FACTOR * v);
                int g = Math.round(redInter - YUV_GREEN_FACTOR * v - YUV_GREEN_DECREASE_FACTOR * u);
                int b = Math.round(redInter + YUV_BLACK_FACTOR * u);

                if (r < 0) {
                    r = 0;
                } else if (r > LONG_INT_DIGIT) {
                    r = LONG_INT_DIGIT;
                }

                if (g < 0) {
                    g = 0;
                } else if (g > LONG_INT_DIGIT) {
                    g = LONG_INT_DIGIT;
                }

                if (b < 0) {
                    b = 0;
                } else if (b > LONG_INT_DIGIT) {
                    b = LONG_INT_DIGIT;
                }

                // Alpha is forced opaque, and red, green and blue are packed into bits 16, 8 and
                // 0. Shifts bind tighter than OR, so no parentheses are needed.
                pixels[index] = RGBA_TRANSFER_MEDIUM | r << INT_DIGIT | g << HALF_INT_DIGIT | b;

            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * A null bitmap returns null. Otherwise the bitmap is compressed to JPEG at quality 100, and
     * Base64 NO_WRAP gives one line without breaks. A failure on close is only logged.
     */
    public static String encodeImage(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY_HIGH, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
        try {
            baos.close();
        } catch (IOException e) {
            HiAILog.e(TAG, e.getMessage());
        }
        return encodedImage;
    }

    public static Bitmap resizeBitmap(Bitmap inputBitmap, int longSizePx) {
        if (inputBitmap == null) {
            HiAILog.e(TAG, "bitmap is null");
            return null;
        }

        Matrix matrix = new Matrix();

        // The byte count, not the pixel count, is the basis, so the budget counts bytes; empty
        // bitmaps return null.
        int size = inputBitmap.getByteCount();
        if (size <= 0) {
            HiAILog.e(TAG, "bitmap is empty");
            return null;
        }
        // Scaling both axes by s multiplies the bytes by s squared, hence the square root.
        // Example: a 1000x1000 ARGB_8888 bitmap is 4,000,000 bytes; with a budget of 1,000,000 the
        // factor is sqrt(0.25) = 0.5, giving 500x500 at 1,000,000 bytes. A budget above the
        // current size enlarges the image.
        float compressSize = (float) Math.sqrt((float) longSizePx / size);

        HiAILog.i(TAG, "compressSize=" + compressSize);

        matrix.postScale(compressSize, compressSize);
        return Bitmap
                .createBitmap(inputBitmap, 0, 0, inputBitmap.getWidth(), inputBitmap.getHeight(), matrix, true);
    }

    /**
     * resizeBitmap
     *
     * @return resized bitmap
     */
    public static Bitmap resizeBitmap(Bitmap inputBitmap, int width, int height) {
        // A null input is returned as is. Otherwise the bitmap is scaled with filtering, and the
        // result's config is set to ARGB_8888.
        if (inputBitmap == null) {
            HiAILog.e(TAG, "inputBitmap is null");
            return inputBitmap;
        }
        HiAILog.d(TAG, "resizeBitmap started");
        long resizeStart = System.currentTimeMillis();
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(inputBitmap, width, height, true);
        resizedBitmap.setConfig(Bitmap.Config.ARGB_8888);
        long resizeEnd = System.currentTimeMillis();
        HiAILog.d(TAG, "resizeBitmap stopped, cost " + (resizeEnd - resizeStart) + " ms.");
        return resizedBitmap;
    }

    /**
     * resizeBitmap
     *
     * @return resized bitmap
     */
    public static Bitmap resizeBitmap(Bitmap inputBitmap, int width, int height, Bitmap.Config config) {
        if (inputBitmap == null) {
            HiAILog.e(TAG, "inputBitmap is null");
            return inputBitmap;
        }
        HiAILog.d(TAG, "resizeBitmap started");
        long resizeStart = System.currentTimeMillis();
        Bitmap resizedBitmap = null;
        // If the input already has the requested config, it is scaled directly without filtering.
        // Otherwise a mutable copy in that config is scaled and then recycled.
        Bitmap.Config bitmapConfig = inputBitmap.getConfig();
        if (bitmapConfig == config) {
            resizedBitmap = Bitmap.createScaledBitmap(inputBitmap, width, height, false);
        } else {
            Bitmap covertedBitmap = inputBitmap.copy(config, true);
            resizedBitmap = Bitmap.createScaledBitmap(covertedBitmap, width, height, false);
            covertedBitmap.recycle();
        }

        long resizeEnd = System.currentTimeMillis();
        HiAILog.d(TAG, "resizeBitmap stopped, cost " + (resizeEnd - resizeStart) + " ms.");
        return resizedBitmap;
    }

    /**
     * Falls back to ARGB_8888 when the bitmap reports no config.
     */
    private static Bitmap.Config getConfig(Bitmap bitmap) {
        Bitmap.Config config = bitmap.getConfig();
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        return config;
    }

    private static int nextPowerOf2(int num) {
        // Decrementing first keeps exact powers unchanged (4 gives 3, smears to 3, and returns 4),
        // while 5 gives 4, smears to 7, and returns 8. The limit 1073741824 is 2^30, the largest
        // int power of two. Zero is not decremented and returns 1.
        if (num > 0 && num <= 1073741824) {
            --num;
        }

        num |= num >> 1;
        num |= num >> NEXT_POWER_2;
        num |= num >> NEXT_POWER_4;
        num |= num >> NEXT_POWER_8;
        num |= num >> NEXT_POWER_16;
        return num + 1;
    }
}
