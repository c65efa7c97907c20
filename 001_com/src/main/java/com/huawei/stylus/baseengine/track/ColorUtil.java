/*
 * Colour helpers for saving strokes: one flattens a translucent colour over white into an opaque
 * one, the other picks which colour a track is saved with.
 */
package com.huawei.stylus.baseengine.track;

/**
 * Stroke colours between the track file and the e-ink view.
 */
public class ColorUtil {
    /**
     * The opaque colour a translucent one shows over white: each channel is moved towards white by
     * the part the alpha leaves uncovered, e.g. half-transparent black gives mid grey.
     */
    public static int lightenColor(int color) {
        // The unsigned shift keeps the alpha in 0 to 255 even when the top bit is set; alpha 0
        // gives pure white and alpha 255 leaves the colour as it was.
        int alpha = (color >>> 24) & 0xFF;
        // Integer division truncates: for 0x80000000, alpha 128 gives red = 255 - 255 * 128 / 255
        // = 127, so the result is 0xFF7F7F7F.
        int red = 255 - (255 - ((color >> 16) & 0xFF)) * alpha / 255;
        int green = 255 - (255 - ((color >> 8) & 0xFF)) * alpha / 255;
        int blue = 255 - (255 - (color & 0xFF)) * alpha / 255;
        return 0xFF000000 | (red << 16) | (green << 8) | blue;
    }

    /**
     * A track read from the file keeps the colour it was stored with (held in its index); any other
     * track is saved with its pen colour.
     */
    public static int chooseByFlag(int penColor, int storedColor, boolean fromRecord) {
        return fromRecord ? storedColor : penColor;
    }
}
