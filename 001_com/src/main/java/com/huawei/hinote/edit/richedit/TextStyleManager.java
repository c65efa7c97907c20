package com.huawei.hinote.edit.richedit;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.widget.EditText;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.edit.EditContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * TextStyleManager
 * <p>
 * 文本样式管理器
 */
public class TextStyleManager {

    /**
     * Text size scale
     */
    private static final float[] textSizeScales = {0.50f,  // -5
        0.60f,  // -4
        0.70f,  // -3
        0.85f,  // -2
        0.90f,  // -1
        1.0f,  // 0
        1.15f,  // +1
        1.30f,  // +2
        1.45f,  // +3
        2.0f,  // +4
        3.0f,  // +5
        4.0f,  // +6
        5.0f,  // +7
        6.0f,  // +8
        7.0f,  // +9
        8.0f,  // +10
        9.0f,  // +11
        10.f, // +12
        11.f, // +13
        12.f, // +14
        13.f, // +15
        14.f, // +16
        15.f, // +17
        16.f, // +18
        17.f, // +19
        18.f,  // +20
        19.f  // +21
    };
    /**
     * Style to index
     */
    private static final Map<Float, Integer> sizeScaleToIndex;
    /**
     * Index to style value
     */
    private static final Map<Integer, Integer> indexToStyleValue;
    /**
     * global style info
     */
    private static final GlobalTextStyleInfo globalStyleInfo;

    static {
        // The scale at index 5 (1.0) maps to 10, and each step away from it moves the index by
        // one, e.g. 0.85 maps to 8.
        sizeScaleToIndex = new HashMap<>();
        sizeScaleToIndex.put(textSizeScales[5], 10);
        sizeScaleToIndex.put(textSizeScales[0], 5);
        sizeScaleToIndex.put(textSizeScales[1], 6);
        sizeScaleToIndex.put(textSizeScales[2], 7);
        sizeScaleToIndex.put(textSizeScales[3], 8);
        sizeScaleToIndex.put(textSizeScales[4], 9);
        sizeScaleToIndex.put(textSizeScales[6], 11);
        sizeScaleToIndex.put(textSizeScales[7], 12);
        sizeScaleToIndex.put(textSizeScales[8], 13);

        // Whole-number scales from 2 to 19 map to (i - 1) * 5 + 10, so 2.0 maps to 15 and 19.0
        // maps to 100; these values differ from the array indices.
        for (int i = 2; i <= 19; i++) {
            sizeScaleToIndex.put((float) i, (i - 1) * 5 + 10);
        }

        // Only indices 0 to 4 have a value; a lookup of any other index gets null from the map.
        indexToStyleValue = new HashMap<>();
        indexToStyleValue.put(0, 3);
        indexToStyleValue.put(1, 5);
        indexToStyleValue.put(2, 6);
        indexToStyleValue.put(3, 7);
        indexToStyleValue.put(4, 8);

        globalStyleInfo = new GlobalTextStyleInfo();
    }

    private TextStyleManager() {}

    /**
     * Set text size
     *
     * @param editText edit text
     * @param sizeIndex size index
     */
    public static void setTextSize(final EditText editText, final int sizeIndex) {
        Logger.logInfoFormatted("TextStyleManager", "set text size:{0}", sizeIndex);
        // The index must fall inside textSizeScales (0 to 26); any other value is logged and
        // leaves the text unchanged.
        if (editText == null || sizeIndex < 0 || sizeIndex >= textSizeScales.length) {
            Logger.logWarnWithTag("TextStyleManager", "the edit is null or index is invalid");
            return;
        }

        Editable editable = editText.getText();
        int[] ranges = getSelectionRange(editText);
        int start = ranges[0];
        int end = ranges[1];

        // Old size spans in the range are cut away first, so the new size never stacks on an
        // earlier one.
        removeRelativeSizeSpans(editable, start, end);

        applySizeSpan(editable, start, end, sizeIndex);
    }

    /**
     * Reset style
     */
    public static void resetStyle() {
        initGlobalStyle();
    }

    /**
     * Update text style
     *
     * @param context context
     * @param editable editable
     * @param start 起始位置
     * @param end 终止位置
     * @param count int
     */
    public static void updateTextStyle(final Context context,
        final Editable editable, final int start, final int end, final int count) {
        if (editable == null) {
            return;
        }
        // A range that is reversed or out of bounds is logged and dropped, before any span calls
        // could throw.
        if (start < 0 || end > editable.length() || start > end) {
            Logger.logWarnFormatted("TextStyleManager", "updateTextStyle fail : start = {0} end = {1} length = {2}",
                start, end, editable.length());
            return;
        }
        // Span calls that still fail midway are only logged, so some styles may already be applied
        // while later ones are not.
        try {
            applyStyles(context, editable, start, end, count);
        } catch (IndexOutOfBoundsException e) {
            Logger.logErrorObject("handleInputStr occur exception");
        } catch (IllegalArgumentException e2) {
            Logger.logErrorObject("handleInputStr occur exception");
        }
    }

    /**
     * Get text size scales
     *
     * @return text size scales
     */
    static float[] getTextSizeScales() {
        return textSizeScales;
    }

    /**
     * Apply text size
     *
     * @param editable editable
     * @param selectionStart selection  start
     * @param selectionEnd currentPoint
     * @param scaleIndex scale index
     */
    private static void applySizeSpan(Editable editable,
        int selectionStart, int selectionEnd, int scaleIndex) {
        // Each line gets its own span, so no size span crosses a newline. For "ab\ncd" over 0 to
        // 5, spans go on 0 to 2 and 3 to 5.
        float sizeScale = textSizeScales[scaleIndex];
        int tmp = 0;
        int tmp2 = 0;
        for (int i = selectionStart; i < selectionEnd; i++) {
            if (StringUtils.isNewline(editable.charAt(i))) {
                if (tmp2 > 0) {
                    editable.setSpan(
                        new RelativeSizeSpan(sizeScale),
                        tmp, tmp + tmp2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tmp2 = 0;
            } else {
                if (tmp2 == 0) {
                    tmp = i;
                }
                tmp2++;
            }
        }
        // This sets the span for the last run when the range does not end with a newline.
        if (tmp2 > 0) {
            editable.setSpan(
                new RelativeSizeSpan(sizeScale),
                tmp, tmp + tmp2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Set style
     *
     * @param editText edit text
     * @param style style
     */
    public static void setStyle(final EditText editText, final int style) {
        if (editText == null) {
            return;
        }
        Editable editable = editText.getText();
        int[] ranges = getSelectionRange(editText);
        int selectionStart = ranges[0];
        int selectionEnd = ranges[1];

        removeStyleSpans(editable, selectionStart, selectionEnd, style);
        // With an empty selection, start equals end, so this sets a zero-length exclusive span.
        editable.setSpan(new StyleSpan(style),
            selectionStart, selectionEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Set underline
     *
     * @param editText edit text
     */
    public static void setUnderline(final EditText editText) {
        if (editText == null) {
            return;
        }
        Editable editable = editText.getText();
        int[] ranges = getSelectionRange(editText);
        int selectionStart = ranges[0];
        int selectionEnd = ranges[1];

        removeUnderlineSpans(editable, selectionStart, selectionEnd);

        editable.setSpan(new UnderlineSpan(),
            selectionStart, selectionEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Set foreground color
     *
     * @param color color
     * @param editable editable
     * @param start start
     * @param end end
     */
    public static void applyForegroundColor(final int color,
        final Editable editable, final int start, final int end) {
        // The range is not checked; bad start or end values reach setSpan unchanged.
        if (editable != null) {
            editable.setSpan(new ForegroundColorSpan(color), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Remove style
     *
     * @param editText edit text
     * @param style style
     */
    public static void clearStyle(final EditText editText, final int style) {
        if (editText == null) {
            return;
        }
        Editable editable = editText.getText();

        int[] ranges = getSelectionRange(editText);
        int selectionStart = ranges[0];
        int selectionEnd = ranges[1];

        removeStyleSpans(editable, selectionStart, selectionEnd, style);
    }

    /**
     * Remove underline
     *
     * @param editText edit text
     */
    public static void clearUnderline(final EditText editText) {
        if (editText == null) {
            return;
        }
        Editable editable = editText.getText();
        int[] ranges = getSelectionRange(editText);
        int selectionStart = ranges[0];
        int selectionEnd = ranges[1];

        removeUnderlineSpans(editable, selectionStart, selectionEnd);
    }

    /**
     * Get size index
     *
     * @param sizeScale size scale
     * @return size index
     */
    public static int getSizeIndex(final float sizeScale) {
        for (int i = 0; i < textSizeScales.length; i++) {
            // The match is on exact float equality, so a scale not found in the table returns 5,
            // the 1.0 default.
            if (textSizeScales[i] == sizeScale) {
                return i;
            }
        }
        return 5;
    }

    /**
     * Get index style map
     *
     * @return index style map
     */
    public static Map<Integer, Integer> getIndexStyleMap() {
        return Collections.unmodifiableMap(indexToStyleValue);
    }

    /**
     * Get text size scales
     *
     * @return text size scales
     */
    public static float[] copyTextSizeScales() {
        return textSizeScales.clone();
    }

    /**
     * Get unmodifiable text size mappings
     *
     * @return unmodifiable text size mapping
     */
    public static Map<Float, Integer> getSizeToIndexMap() {
        return Collections.unmodifiableMap(sizeScaleToIndex);
    }

    /**
     * Get range
     *
     * @param editText edit text
     * @return selection range
     */
    private static int[] getSelectionRange(final EditText editText) {
        int[] range = new int[2];
        if (editText == null) {
            return range;
        }
        int selectionStart = editText.getSelectionStart();
        int selectionEnd = editText.getSelectionEnd();

        // The selection can run backwards, so the two ends are sorted: anchor 8 with cursor 3
        // gives the range 3 to 8.
        int rangeEnd = (selectionStart <= selectionEnd) ? selectionEnd : selectionStart;
        range[0] = (selectionStart < selectionEnd) ? selectionStart : selectionEnd;
        range[1] = rangeEnd;
        return range;
    }

    /**
     * Get global style information
     *
     * @return global style information
     */
    public static GlobalTextStyleInfo getGlobalStyleInfo() {
        return globalStyleInfo;
    }

    /**
     * Apply styles to text
     *
     * @param context     上下文
     * @param editable    text to apply styles to
     * @param start       start position in the text
     * @param end         end position in the text
     * @param styleFlags  not used
     */
    private static void applyStyles(Context context, Editable editable, int start, int end, int styleFlags) {
        // 处理加粗样式
        removeStyleSpans(editable, start, end, Typeface.BOLD);

        // Bold, italic and underline each follow the global flags, with the old span cleared
        // first, so the range matches the current state exactly.
        if ((getGlobalStyleInfo().getStyleFlags() & Typeface.BOLD) != 0) {
            editable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 处理斜体样式
        removeStyleSpans(editable, start, end, Typeface.ITALIC);

        if ((getGlobalStyleInfo().getStyleFlags() & Typeface.ITALIC) != 0) {
            editable.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 处理下划线样式
        removeUnderlineSpans(editable, start, end);
        // Bit 1 << 2 is the underline flag; initGlobalStyle clears this same bit.
        if ((getGlobalStyleInfo().getStyleFlags() & (1 << 2)) != 0) {
            editable.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 处理字体相对大小样式
        removeRelativeSizeSpans(editable, start, end);
        // Size index 5 is scale 1.0, so no span is needed and the text keeps its normal size.
        if (EditContext.getInstance(context).getEditSpManager().getToolBarTextSp().getTextSizeIndex() != 5) {
            applySizeSpan(editable, start, end, EditContext
                .getInstance(context).getEditSpManager().getToolBarTextSp().getTextSizeIndex());
        }

        removeForegroundSpans(editable, start, end);
        // A colour span is always set, even for the default colour, so each styled insert adds at
        // least one span.
        int textColor = EditContext.getInstance(context).getEditSpManager().getToolBarTextSp().getBrushColor();
        editable.setSpan(new ForegroundColorSpan(textColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        // 合并相邻的样式跨度，例如加粗、斜体、下划线等
        mergeSpans(editable);
    }

    /**
     * Merge adjacent styles of the same type
     *
     * @param editable text to merge styles in
     * @param spans list of StyleSpans to merge
     * @param style type of style to merge (bold, italic, etc.)
     */
    private static void mergeAdjacentStyles(Editable editable,
        ArrayList<StyleSpan> spans, int style) {
        int numSpans = spans.size();

        for (int i = 0; i < numSpans - 1; i++) {
            StyleSpan currentSpan = spans.get(i);
            StyleSpan nextSpan = spans.get(i + 1);

            // The list must be sorted by start. Each merged span replaces the next entry, so a run
            // of three adjacent spans ends up as one.
            if (editable.getSpanEnd(currentSpan) == editable.getSpanStart(nextSpan)) {
                StyleSpan mergedSpan = new StyleSpan(style);
                editable.setSpan(mergedSpan,
                    editable.getSpanStart(currentSpan),
                    editable.getSpanEnd(nextSpan),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                editable.removeSpan(currentSpan);
                editable.removeSpan(nextSpan);
                spans.set(i + 1, mergedSpan);
            }
        }
    }

    /**
     * Merge adjacent foreground color spans
     *
     * @param editable text to merge spans in
     */
    private static void mergeForegroundSpans(Editable editable) {
        // Only spans that touch end to end with the same colour are merged; overlapping spans stay
        // as they are.
        ForegroundColorSpan[] spans =
            editable.getSpans(0, editable.length(), ForegroundColorSpan.class);
        // Sorting by start lets adjacent spans sit next to each other in the array for the
        // pairwise check.
        Arrays.sort(spans, Comparator.comparingInt(editable::getSpanStart));

        int numSpans = spans.length;

        for (int i = 0; i < numSpans - 1; i++) {
            ForegroundColorSpan currentSpan = spans[i];
            ForegroundColorSpan nextSpan = spans[i + 1];

            if (editable.getSpanEnd(currentSpan) == editable.getSpanStart(nextSpan)
                && currentSpan.getForegroundColor() == nextSpan.getForegroundColor()) {
                ForegroundColorSpan mergedSpan =
                    new ForegroundColorSpan(currentSpan.getForegroundColor());
                editable.setSpan(mergedSpan,
                    editable.getSpanStart(currentSpan),
                    editable.getSpanEnd(nextSpan),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                editable.removeSpan(currentSpan);
                editable.removeSpan(nextSpan);
                spans[i + 1] = mergedSpan;  // Update array for the next iteration
            }
        }
    }

    /**
     * Merge spans along Editable
     *
     * @param editable editable
     */
    private static void mergeSpans(Editable editable) {
        if (editable == null) {
            return;
        }

        // 获取 Editable 中的所有 span
        Object[] allSpans = editable.getSpans(0, editable.length(), Object.class);

        // 检查 span 数量
        if (allSpans.length < 20) {
            // 如果数量小于 20，直接返回
            return;
        }

        // A merge that fails is logged and skipped; spans merged before the failure stay merged.
        try {
            Logger.logInfo("merge span start.");
            // 合并相邻的下划线样式跨度
            mergeUnderlineSpans(editable);

            // 合并相邻的加粗、斜体等样式跨度
            mergeStyleSpans(editable);

            // 合并相邻的字体相对大小样式跨度
            mergeRelativeSizeSpans(editable);

            // 合并相邻的前景色样式跨度
            mergeForegroundSpans(editable);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            Logger.logErrorObject("merge span fail.");
        }
    }

    /**
     * Merge adjacent styles (e.g., bold, italic)
     *
     * @param editable text to merge styles in
     */
    private static void mergeStyleSpans(Editable editable) {
        StyleSpan[] spans =
            editable.getSpans(0, editable.length(), StyleSpan.class);
        Arrays.sort(spans, Comparator.comparingInt(editable::getSpanStart));

        int numSpans = spans.length;
        // 用于存储连续的 StyleSpan 对象
        ArrayList<StyleSpan> boldSpans = new ArrayList<>(10);
        ArrayList<StyleSpan> italicSpans = new ArrayList<>(10);
        // The loop stops one short, so the last span after sorting is never collected or merged.
        for (int i = 0; i < numSpans - 1; i++) {

            int style = spans[i].getStyle();
            if (style == Typeface.BOLD) {
                boldSpans.add(spans[i]);
            } else if (style == Typeface.ITALIC) {
                italicSpans.add(spans[i]);
            }
        }
        mergeAdjacentStyles(editable, boldSpans, Typeface.BOLD);
        mergeAdjacentStyles(editable, italicSpans, Typeface.ITALIC);
    }

    /**
     * Merge adjacent relative size spans
     *
     * @param editable text to merge spans in
     */
    private static void mergeRelativeSizeSpans(Editable editable) {
        RelativeSizeSpan[] spans =
            editable.getSpans(0, editable.length(), RelativeSizeSpan.class);
        Arrays.sort(spans, Comparator.comparingInt(editable::getSpanStart));

        int numSpans = spans.length;

        for (int i = 0; i < numSpans - 1; i++) {
            RelativeSizeSpan currentSpan = spans[i];
            RelativeSizeSpan nextSpan = spans[i + 1];

            // Only equal size factors merge, so different sizes keep their own boundaries.
            if (editable.getSpanEnd(currentSpan) == editable.getSpanStart(nextSpan)
                && currentSpan.getSizeChange() == nextSpan.getSizeChange()) {
                RelativeSizeSpan mergedSpan = new RelativeSizeSpan
                    (currentSpan.getSizeChange());
                editable.setSpan(mergedSpan,
                    editable.getSpanStart(currentSpan),
                    editable.getSpanEnd(nextSpan),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                editable.removeSpan(currentSpan);
                editable.removeSpan(nextSpan);
                spans[i + 1] = mergedSpan;  // Update array for the next iteration
            }
        }
    }

    /**
     * Start the Text Style Manager
     *
     * @param context context
     */
    public static void startTextStyleManager(Context context) {
        if (context == null) {
            Logger.logWarn("startTextStyleManager error, context is null !!!");
            return;
        }
        // The context is checked here but not passed on; resetting only clears the global flags.
        initGlobalStyle();
    }

    /**
     * Merge adjacent underline spans
     *
     * @param editable text to merge spans in
     */
    private static void mergeUnderlineSpans(Editable editable) {
        UnderlineSpan[] spans =
            editable.getSpans(0, editable.length(), UnderlineSpan.class);
        Arrays.sort(spans, Comparator.comparingInt(editable::getSpanStart));

        int numSpans = spans.length;

        for (int i = 0; i < numSpans - 1; i++) {
            UnderlineSpan currentSpan = spans[i];
            UnderlineSpan nextSpan = spans[i + 1];

            // Underline spans have no value to compare, so any two that touch end to end are
            // merged.
            if (editable.getSpanEnd(currentSpan) == editable.getSpanStart(nextSpan)) {
                UnderlineSpan mergedSpan = new UnderlineSpan();
                editable.setSpan(mergedSpan,
                    editable.getSpanStart(currentSpan),
                    editable.getSpanEnd(nextSpan),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                editable.removeSpan(currentSpan);
                editable.removeSpan(nextSpan);
                spans[i + 1] = mergedSpan;  // Update array for the next iteration
            }
        }
    }

    /**
     * Remove foreground color spans for a given range
     *
     * @param editable       text to remove foreground color spans from
     * @param start          start position in the text
     * @param end            end position in the text
     */
    private static void removeForegroundSpans(Editable editable, int start, int end) {
        ForegroundColorSpan[] foregroundSpans =
            editable.getSpans(start, end, ForegroundColorSpan.class);
        for (int i = 0; i < foregroundSpans.length; i++) {
            // Search highlight spans are never removed or trimmed by colour changes.
            if (foregroundSpans[i] instanceof ForegroundColorSearchSpan) {
                continue;
            }
            int foregroundStart = editable.getSpanStart(foregroundSpans[i]);
            int foregroundEnd = editable.getSpanEnd(foregroundSpans[i]);
            // Spans fully inside the range go; spans that stick out are cut back to the part
            // outside. A span from 2 to 10 with range 4 to 6 becomes 2 to 4 and 6 to 10.
            if (foregroundStart >= start && foregroundEnd <= end) {
                editable.removeSpan(foregroundSpans[i]);
            } else if (foregroundStart < start && foregroundEnd > start && foregroundEnd <= end) {
                editable.removeSpan(foregroundSpans[i]);
                editable.setSpan(new ForegroundColorSpan(foregroundSpans[i].getForegroundColor()),
                    foregroundStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (start <= foregroundStart && foregroundEnd > end && foregroundStart < end) {
                editable.removeSpan(foregroundSpans[i]);
                editable.setSpan(new ForegroundColorSpan(foregroundSpans[i].getForegroundColor()),
                    end, foregroundEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (foregroundStart < start && foregroundEnd > end) {
                editable.removeSpan(foregroundSpans[i]);
                ForegroundColorSpan ufs1 = new ForegroundColorSpan(foregroundSpans[i].getForegroundColor());
                ForegroundColorSpan ufs2 = new ForegroundColorSpan(foregroundSpans[i].getForegroundColor());
                editable.setSpan(ufs1, foregroundStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                editable.setSpan(ufs2, end, foregroundEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Remove relative size spans
     *
     * @param editable       text to remove relative size spans from
     * @param start          start position in the text
     * @param end            end position in the text
     */
    private static void removeRelativeSizeSpans(Editable editable,
                                                int start, int end) {
        RelativeSizeSpan[] relativeSizeSpans =
            editable.getSpans(start, end, RelativeSizeSpan.class);
        for (int i = 0; i < relativeSizeSpans.length; i++) {
            int RelativeSizeStart = editable.getSpanStart(relativeSizeSpans[i]);
            int RelativeSizeEnd = editable.getSpanEnd(relativeSizeSpans[i]);
            if (RelativeSizeStart >= start && RelativeSizeEnd <= end) {
                editable.removeSpan(relativeSizeSpans[i]);
            } else if (RelativeSizeStart < start && RelativeSizeEnd > start && RelativeSizeEnd <= end) {
                editable.removeSpan(relativeSizeSpans[i]);
                editable.setSpan(new RelativeSizeSpan(relativeSizeSpans[i].getSizeChange()), RelativeSizeStart,
                    start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (start <= RelativeSizeStart && RelativeSizeEnd > end && RelativeSizeStart < end) {
                editable.removeSpan(relativeSizeSpans[i]);
                editable.setSpan(new RelativeSizeSpan(relativeSizeSpans[i].getSizeChange()), end,
                    RelativeSizeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (RelativeSizeStart < start && RelativeSizeEnd > end) {
                editable.removeSpan(relativeSizeSpans[i]);
                RelativeSizeSpan ufs1 = new RelativeSizeSpan(relativeSizeSpans[i].getSizeChange());
                RelativeSizeSpan ufs2 = new RelativeSizeSpan(relativeSizeSpans[i].getSizeChange());
                editable.setSpan(ufs1, RelativeSizeStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                editable.setSpan(ufs2, end, RelativeSizeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Remove bold, italic, or other style spans
     *
     * @param editable text to remove bold, italic, or other style spans from
     * @param start    start position in the text
     * @param end      end position in the text
     * @param style    style flags to remove
     */
    private static void removeStyleSpans(Editable editable,
                                         int start, int end, int style) {
        StyleSpan[] styleSpans = editable.getSpans(start, end, StyleSpan.class);
        for (int i = 0; i < styleSpans.length; i++) {
            // The match is on any shared bit, but replacement pieces carry the requested style, so
            // a BOLD_ITALIC span cut for BOLD is rebuilt as BOLD only.
            if ((styleSpans[i].getStyle() & style) != 0) {
                int styleStart = editable.getSpanStart(styleSpans[i]);
                int styleEnd = editable.getSpanEnd(styleSpans[i]);
                if (styleStart >= start && styleEnd <= end) {
                    editable.removeSpan(styleSpans[i]);
                } else if (styleStart < start && styleEnd > start && styleEnd <= end) {
                    editable.removeSpan(styleSpans[i]);
                    editable.setSpan(new StyleSpan(style), styleStart, start,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (start <= styleStart && styleEnd > end && styleStart < end) {
                    editable.removeSpan(styleSpans[i]);
                    editable.setSpan(new StyleSpan(style), end, styleEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (styleStart < start && styleEnd > end) {
                    editable.removeSpan(styleSpans[i]);
                    StyleSpan ufs1 = new StyleSpan(style);
                    StyleSpan ufs2 = new StyleSpan(style);
                    editable.setSpan(ufs1, styleStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    editable.setSpan(ufs2, end, styleEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

    }

    /**
     * Remove underline spans
     *
     * @param editable text to remove underline spans from
     * @param start    start position in the text
     * @param end      end position in the text
     */
    private static void removeUnderlineSpans(Editable editable, int start, int end) {
        UnderlineSpan[] underlineSpans =
            editable.getSpans(start, end, UnderlineSpan.class);
        for (int i = 0; i < underlineSpans.length; i++) {
            int underlineStart = editable.getSpanStart(underlineSpans[i]);
            int underlineEnd = editable.getSpanEnd(underlineSpans[i]);
            // The cases cover fully inside, overlap on the left, overlap on the right, and
            // spanning the whole range; spans that only touch the edges stay.
            if (underlineStart >= start && underlineEnd <= end) {
                editable.removeSpan(underlineSpans[i]);
            } else if (underlineStart < start && underlineEnd > start && underlineEnd <= end) {
                editable.removeSpan(underlineSpans[i]);
                editable.setSpan(new UnderlineSpan(), underlineStart, start,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (start <= underlineStart && underlineEnd > end && underlineStart < end) {
                editable.removeSpan(underlineSpans[i]);
                editable.setSpan(new UnderlineSpan(), end, underlineEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (underlineStart < start && underlineEnd > end) {
                editable.removeSpan(underlineSpans[i]);
                UnderlineSpan ufs1 = new UnderlineSpan();
                UnderlineSpan ufs2 = new UnderlineSpan();
                editable.setSpan(ufs1, underlineStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                editable.setSpan(ufs2, end, underlineEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * 初始化全局样式信息
     */
    public static void initGlobalStyle() {
        // Operation 1 clears the bits, so a reset turns off bold, italic and underline for later
        // typed text.
        TextStyleManager.globalStyleInfo.updateStyleFlags(Typeface.BOLD, 1);
        TextStyleManager.globalStyleInfo.updateStyleFlags(Typeface.ITALIC, 1);
        TextStyleManager.globalStyleInfo.updateStyleFlags((1 << 2), 1);
    }

    /**
     * Set text color
     *
     * @param editText edit text
     * @param textColor text color
     */
    public static void setTextColor(final EditText editText, final int textColor) {
        if (editText == null) {
            return;
        }
        Editable editable = editText.getText();
        int[] ranges = getSelectionRange(editText);
        int selectionStart = ranges[0];
        int selectionEnd = ranges[1];

        removeForegroundSpans(editable, selectionStart, selectionEnd);
        editable.setSpan(new ForegroundColorSpan(textColor), selectionStart, selectionEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 上次选择相关信息
     * 粗体，斜体，下划线
     */
    public static class SelectionContextInfo {

        /**
         * Selected text style
         */
        private int styleFlags = 0;

        /**
         * Size scale of selected text
         */
        private float sizeScale = TextStyleManager.getTextSizeScales()[5];

        /**
         * Last size scale
         */
        private float lastSizeScale = TextStyleManager.getTextSizeScales()[5];

        /**
         * The first selected index
         */
        private int start;

        /**
         * The last selected index
         */
        private int end;

        /**
         * Index for selecting text styles
         */
        private int index;

        /**
         * Update style flags
         *
         * @param flags style flags
         * @param operation 0 to set the flags, 1 to clear them
         */
        public void updateStyleFlags(int flags, int operation) {
            // Operation 0 sets the bits, 1 clears them, and any other value does nothing.
            switch (operation) {
                case 0:
                    this.styleFlags |= flags;
                    break;
                case 1:
                    this.styleFlags &= ~flags;
                    break;
                default:
                    break;
            }
        }

        /**
         * Get size scale
         *
         * @return size scale
         */
        public float getSizeScale() {
            return sizeScale;
        }

        /**
         * Get style flags
         *
         * @return style flags
         */
        public int getStyleFlags() {
            return styleFlags;
        }

        /**
         * Get last size scale
         *
         * @return last size scale
         */
        public float getLastSizeScale() {
            return lastSizeScale;
        }

        /**
         * Get selection end position
         *
         * @return selection end position
         */
        public int getEnd() {
            return end;
        }

        /**
         * Get selection start position
         *
         * @return selection start position
         */
        public int getStart() {
            return start;
        }

        /**
         * Compare SelectionContextInfo with Compared
         *
         * @param compared compared
         * @return selection context info equals
         */
        public boolean isSameSelection(SelectionContextInfo compared) {
            if (compared == null) {
                return false;
            }

            if (this.start != compared.start) {
                return false;
            }
            if (this.end != compared.end) {
                return false;
            }
            if (this.styleFlags != compared.styleFlags) {
                return false;
            }
            // Scales are compared with exact float equality; index is left out of the comparison.
            if (this.sizeScale != compared.sizeScale) {
                return false;
            }
            if (this.lastSizeScale != compared.lastSizeScale) {
                return false;
            }

            return true;
        }

        /**
         * Set index for selecting text styles
         *
         * @param index selected index
         */
        public void setIndex(int index) {
            this.index = index;
        }

        /**
         * Set size scale
         *
         * @param sizeScale selection size scale
         */
        public void setSizeScale(float sizeScale) {
            this.sizeScale = sizeScale;
        }

        /**
         * Set last size scale
         *
         * @param lastSizeScale last size scale
         */
        public void setLastSizeScale(float lastSizeScale) {
            this.lastSizeScale = lastSizeScale;
        }

        /**
         * Set the selected end position
         *
         * @param end selected end position
         */
        public void setEnd(int end) {
            this.end = end;
        }

        /**
         * Set the selected start position
         *
         * @param start selected start position
         */
        public void setStart(int start) {
            this.start = start;
        }
    }

    /**
     * global align information
     */
    public static class GlobalAlignInfo {
        private boolean alignNormal;
        private boolean alignMiddle;
        private boolean alignEnd;

        /**
         * get align for alignType
         *
         * @param alignType alignType
         * @return align
         */
        public boolean getAlign(int alignType) {
            // alignType 1 is middle, 2 is end, and anything else reads as normal, though setAlign
            // ignores values other than 0, 1 and 2.
            return alignType == 1 ? alignMiddle : (alignType == 2 ? alignEnd : alignNormal);
        }

        /**
         * set align for alignType
         *
         * @param alignType alignType
         * @param align align
         */
        public void setAlign(int alignType, boolean align) {
            if (alignType == 1) {
                alignMiddle = align;
            } else if (alignType == 2) {
                alignEnd = align;
            } else if (alignType == 0) {
                alignNormal = align;
            } else {
                Logger.logInfo("invalid branch");
            }
        }
    }

    /**
     * global text style information
     *
     */
    public static class GlobalTextStyleInfo {
        private int styleFlags = 0;

        /**
         * Update style flags
         *
         * @param flags style flags
         * @param operation 0 to set the flags, 1 to clear them
         */
        public void updateStyleFlags(int flags, int operation) {
            // Operation 0 sets the bits, 1 clears them, and any other value does nothing; this one
            // instance is shared by all callers.
            switch (operation) {
                case 0:
                    this.styleFlags |= flags;
                    break;
                case 1:
                    this.styleFlags &= ~flags;
                    break;
                default:
                    break;
            }
        }

        /**
         * Get style flags
         *
         * @return style flags
         */
        public int getStyleFlags() {
            return styleFlags;
        }
    }

}
