/*
 * Static helpers around android Bitmap. isValid guards the other helpers, so a null or recycled
 * bitmap is skipped rather than drawn or recycled again. mergeSplitBitmaps lays a column-major
 * tile grid onto a new ARGB_8888 bitmap, and getBitmap wraps resource decoding in an Optional.
 */
package com.huawei.brushengine.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.util.Optional;

/**
 * Bitmap helpers of the paging engine: validity, recycling, joining the tile bitmaps, and loading
 * a drawable resource.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    public static boolean isValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * Does nothing for null or for an already recycled bitmap.
     */
    public static void recycle(Bitmap bitmap) {
        if (isValid(bitmap)) {
            bitmap.recycle();
        }
    }

    /**
     * Draws the tiles, splitBitmaps[column][row], side by side into one bitmap of the given size.
     */
    public static Bitmap mergeSplitBitmaps(Bitmap[][] splitBitmaps, int width, int height) {
        // The result is always a new bitmap of the requested size. When the grid is empty or its
        // first tile is unusable, it comes back with no tile drawn.
        Bitmap merged = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (splitBitmaps.length == 0 || splitBitmaps[0].length == 0 || !isValid(splitBitmaps[0][0])) {
            return merged;
        }
        // Every tile is placed by the first tile's size. With 256x256 tiles, splitBitmaps[2][1]
        // lands at x 512, y 256. Tiles are not scaled, and an invalid tile leaves a gap.
        int tileWidth = splitBitmaps[0][0].getWidth();
        int tileHeight = splitBitmaps[0][0].getHeight();
        Canvas canvas = new Canvas(merged);
        for (int i = 0; i < splitBitmaps.length; i++) {
            for (int j = 0; j < splitBitmaps[i].length; j++) {
                Bitmap tile = splitBitmaps[i][j];
                if (isValid(tile)) {
                    canvas.drawBitmap(tile, i * tileWidth, j * tileHeight, null);
                }
            }
        }
        return merged;
    }

    public static Optional<Bitmap> getBitmap(Context context, int resId) {
        if (context == null) {
            return Optional.empty();
        }
        // decodeResource yields null when the resource cannot be decoded, and that becomes an
        // empty Optional.
        return Optional.ofNullable(BitmapFactory.decodeResource(context.getResources(), resId));
    }
}
