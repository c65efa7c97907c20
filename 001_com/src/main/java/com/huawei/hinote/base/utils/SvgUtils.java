/*
 * Reads an .svg file as UTF-8 text and gives it to AndroidSVG to measure it or draw it into an
 * ARGB bitmap. Colour work runs on the raw text: one regex finds each fill or stroke written as a
 * six-digit hex colour, and the same matches are used to list colours and to rewrite them all to
 * one colour, either in memory for a bitmap or back into the file. Every public path goes through
 * readText, so a path that is not an existing .svg file gives null, no colours or no change.
 */
package com.huawei.hinote.base.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.Log;
import android.util.Size;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SVG images: recognising, measuring and rendering them, and recolouring a one-colour SVG (its
 * fill and stroke colours written as #rrggbb).
 */
public final class SvgUtils {
    /**
     * Group 1 keeps the prefix, such as fill=" or stroke: , so a replace can put it back; group 2
     * is the #rrggbb value. Three-digit, named and rgb() colours are not matched.
     */
    private static final Pattern COLOR = Pattern.compile("((?:fill|stroke)\\s*[=:]\\s*\"?)(#[0-9a-fA-F]{6})");

    private SvgUtils() {
    }

    public static boolean isSvgFile(String path) {
        return path != null && path.toLowerCase(Locale.ROOT).endsWith(".svg");
    }

    public static boolean isSvg(String path) {
        // The path must also name an existing regular file, so a directory whose name ends in .svg
        // fails.
        return isSvgFile(path) && new File(path).isFile();
    }

    /**
     * 解析SVG图片尺寸, 没有宽高时取viewBox
     *
     * @param path 文件路径
     * @return 尺寸, 无法解析时为null
     */
    public static Size getSvgDimension(String path) {
        SVG svg = load(readText(path));
        return svg == null ? null : sizeOf(svg);
    }

    public static Bitmap decodeSvgFile(String path) {
        return render(readText(path));
    }

    /**
     * SVG中的颜色: [0]为第一个颜色, [1]为第二个不同的颜色(没有时同[0]), 没有颜色时为黑色
     *
     * @param path 文件路径
     * @return 两个颜色
     */
    public static int[] getSvgColors(String path) {
        Set<Integer> colors = colorsOf(readText(path));
        int first = colors.isEmpty() ? Color.BLACK : colors.iterator().next();
        // The LinkedHashSet keeps document order, so #ff0000, #ff0000, #00ff00 gives red then
        // green; a single colour is returned twice.
        int second = colors.stream().skip(1).findFirst().orElse(first);
        return new int[]{first, second};
    }

    /**
     * 只有一种颜色的SVG可以换色
     *
     * @param path 文件路径
     * @return 是否可换色
     */
    public static boolean isColorChangeable(String path) {
        // Counts distinct colours, so an SVG using #000000 many times qualifies, while one with
        // two colours or with none does not.
        return isSvg(path) && colorsOf(readText(path)).size() == 1;
    }

    public static Bitmap createColoredBitmap(String path, int color) {
        return render(recolor(readText(path), color));
    }

    public static void saveSvgColor(String path, int color) {
        String text = readText(path);
        if (text == null) {
            return;
        }
        try {
            Files.write(new File(path).toPath(), recolor(text, color).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w("SvgUtils", "saveSvgColor failed");
        }
    }

    private static String recolor(String text, int color) {
        if (text == null) {
            return null;
        }
        // Only the low 24 bits are kept, so alpha is dropped: 0xFF00FF00 becomes #00ff00.
        String hex = String.format(Locale.ROOT, "#%06x", color & 0xFFFFFF);
        // $1 puts the captured prefix back so only the value changes: fill="#123456" becomes
        // fill="#00ff00".
        return COLOR.matcher(text).replaceAll("$1" + hex);
    }

    private static Set<Integer> colorsOf(String text) {
        Set<Integer> colors = new LinkedHashSet<>();
        if (text != null) {
            Matcher matcher = COLOR.matcher(text);
            while (matcher.find()) {
                // Case is folded by parsing, so #FF0000 and #ff0000 count as one colour.
                colors.add(Color.parseColor(matcher.group(2)));
            }
        }
        return colors;
    }

    private static Bitmap render(String text) {
        SVG svg = load(text);
        Size size = svg == null ? null : sizeOf(svg);
        // A document with no usable size gives null rather than an empty bitmap.
        if (size == null || size.getWidth() <= 0 || size.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
        svg.renderToCanvas(new Canvas(bitmap), new RectF(0, 0, size.getWidth(), size.getHeight()));
        return bitmap;
    }

    private static Size sizeOf(SVG svg) {
        float width = svg.getDocumentWidth();
        float height = svg.getDocumentHeight();
        RectF viewBox = svg.getDocumentViewBox();
        // A missing or zero width or height falls back to the viewBox, so a file with only
        // viewBox="0 0 24 24" measures 24 by 24.
        if ((width <= 0 || height <= 0) && viewBox != null) {
            width = viewBox.width();
            height = viewBox.height();
        }
        // Fractions are rounded: 23.6 by 10.4 gives 24 by 10.
        return (width <= 0 || height <= 0) ? null : new Size(Math.round(width), Math.round(height));
    }

    private static SVG load(String text) {
        try {
            // A parse error gives null, so callers treat bad markup like a missing file.
            return text == null ? null : SVG.getFromString(text);
        } catch (SVGParseException e) {
            return null;
        }
    }

    private static String readText(String path) {
        if (!isSvg(path)) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
