package com.huawei.uikit.hwdotspageindicator.widget;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Layout state of the dots indicator: sizes, spacing, dot count, bounds and the
 * per-dot position tables used for drawing and animation.
 */
class DotIndicatorOptions {
    private static final int DIRECTION_NONE = 0;

    private static final int DIRECTION_FORWARD = 1;

    private static final int DIRECTION_BACKWARD = 2;

    /** Focused index value when no dot is set. */
    private static final int UNSET_INDEX = -1;

    /** Column indices within the three-entry position rows. */
    private static final int STATE_ZERO = 0;

    private static final int STATE_ONE = 1;

    private static final int STATE_TWO = 2;

    private static final float ZERO_OFFSET = 0.0F;

    private static final float MIN_SCALE_DIVISOR = 2.0F;

    private static final float MAX_SCALE_DIVISOR = 8.0F;

    private static final int DOT_ROWS = 3;

    /** Number of entries stored per dot in the position tables. */
    private static final int DOT_COLUMNS = 3;

    /** Content bounds; the horizontal edges are read and written as start and end. */
    private RectF contentRect = new RectF();

    /** Clip bounds, stored as a copy. */
    private RectF clipRect = new RectF();

    /** Per-dot scale values. */
    private float[] dotScales;

    /** Index of the current dot. */
    private int currentIndex;

    /** Start padding in pixels. */
    private int paddingStart;

    /** End padding in pixels. */
    private int paddingEnd;

    /** Whether dot indices are mirrored for right-to-left layouts. */
    private boolean rtl;

    /** Dot radius in pixels. */
    private int radius;

    /** Total number of dots represented by the indicator. */
    private int dotCount;

    /** Horizontal gap in pixels between adjacent dots. */
    private int horizontalSpacing;

    /** Vertical gap in pixels between adjacent dots. */
    private int verticalSpacing;

    /** Spacing between dots. */
    private float spacing;

    /** Width used for the horizontal dot layout. */
    private float width;

    /** Height used for the vertical dot layout. */
    private float height;

    /** Horizontal offset used for the horizontal dot layout. */
    private float horizontalOffset;

    /** Vertical offset used for the vertical dot layout. */
    private float verticalOffset;

    /** Dot size in pixels. */
    private float dotSize;

    /** Index of the focused dot, or {@link #UNSET_INDEX} when none is set. */
    private int focusedIndex = UNSET_INDEX;

    /** Running flag. */
    private boolean running;

    /** Horizontal positions per dot, three entries each. */
    private float[][] xPositions;

    /** Vertical positions per dot, three entries each. */
    private float[][] yPositions;

    /** Horizontal target positions per dot, three entries each. */
    private float[][] xTargets;

    /** Vertical target positions per dot, three entries each. */
    private float[][] yTargets;

    /** Per-dot float values keyed by dot index. */
    private ConcurrentHashMap<Integer, Float> customValues;

    /**
     * Creates a copy of the current options.
     * Scalar values are copied, the array references are shared, and the
     * rectangle bounds are copied into the new instance's rectangles.
     *
     * @return A new options instance containing the same configuration values.
     */
    public DotIndicatorOptions copy() {
        // Fields not copied here, such as radius, end padding, running flag and custom values,
        // keep their defaults in the copy.
        DotIndicatorOptions copy = new DotIndicatorOptions();
        copy.setCurrentIndex(getCurrentIndex());

        // Copy scalar configuration values required during layout and rendering.
        copy.setPaddingStart(getPaddingStart());
        // The scale array is shared, not cloned, so setDotScale on either instance changes both.
        copy.setDotScales(getDotScales());
        copy.setDotSize(getDotSize());
        copy.setHorizontalOffset(getHorizontalOffset());
        copy.setSpacing(getSpacing());
        copy.setFocusedIndex(getFocusedIndex());
        copy.setRtl(getRtl());
        copy.setDotCount(getDotCount());
        copy.setWidth(getWidth());
        copy.setVerticalOffset(getVerticalOffset());
        copy.setVerticalSpacing(getVerticalSpacing());
        copy.setHorizontalSpacing(getHorizontalSpacing());

        // Share the position tables used by animations and drawing.
        copy.setXPositions(getXPositions());
        copy.setYPositions(getYPositions());
        copy.setXTargets(getXTargets());
        copy.setYTargets(getYTargets());
        copy.setHeight(getHeight());
        // The rectangle edges are copied by value, so later edits to either rectangle do not
        // affect the other.
        if (getClipRect() != null && copy.getClipRect() != null) {
            copy.getClipRect().left = getClipRect().left;
            copy.getClipRect().top = getClipRect().top;
            copy.getClipRect().right = getClipRect().right;
            copy.getClipRect().bottom = getClipRect().bottom;
        }

        if (getContentRect() != null && copy.getContentRect() != null) {
            copy.getContentRect().left = getContentRect().left;
            copy.getContentRect().top = getContentRect().top;
            copy.getContentRect().right = getContentRect().right;
            copy.getContentRect().bottom = getContentRect().bottom;
        }

        return copy;
    }

    /**
     * Returns the content bounds.
     *
     * @return The stored content rectangle.
     */
    public RectF getContentRect() {
        return contentRect;
    }

    /**
     * Stores the content bounds.
     *
     * @param contentRect New content rectangle.
     */
    public void setContentRect(@NonNull RectF contentRect) {
        // The rectangle is stored by reference, unlike setClipRect, which copies.
        this.contentRect = contentRect;
    }

    /**
     * Returns the clip bounds.
     *
     * @return The stored clip rectangle.
     */
    public RectF getClipRect() {
        return clipRect;
    }

    /**
     * Copies the given bounds into the clip rectangle; {@code null} is ignored.
     *
     * @param clipRect Bounds to copy.
     */
    public void setClipRect(RectF clipRect) {
        // A null argument leaves the current clip bounds unchanged rather than clearing them.
        if (clipRect == null) {
            return;
        }
        if (this.clipRect == null) {
            this.clipRect = new RectF();
        }
        this.clipRect.left = clipRect.left;
        this.clipRect.top = clipRect.top;
        this.clipRect.right = clipRect.right;
        this.clipRect.bottom = clipRect.bottom;
    }

    /**
     * Sets the edges of the clip rectangle.
     *
     * @param left Left edge.
     * @param top Top edge.
     * @param right Right edge.
     * @param bottom Bottom edge.
     */
    public void setClipRect(float left, float top, float right, float bottom) {
        if (clipRect == null) {
            clipRect = new RectF();
        }
        clipRect.left = left;
        clipRect.top = top;
        clipRect.right = right;
        clipRect.bottom = bottom;
    }

    /**
     * Returns the scale values for all dots.
     *
     * @return The dot-scale array, or {@code null} when none is set.
     */
    public float[] getDotScales() {
        return dotScales;
    }

    /**
     * Stores the array of per-dot scale values.
     *
     * @param dotScales Scale array.
     */
    public void setDotScales(@NonNull float[] dotScales) {
        this.dotScales = dotScales;
    }

    /**
     * Sets the scale of a single dot; ignored when the index is outside the scale array.
     *
     * @param index Dot index.
     * @param scale New scale value.
     */
    public void setDotScale(int index, float scale) {
        float[] scales = dotScales;
        // Writing through the local keeps the null check and the write on the same array
        // reference.
        if (scales != null && index >= 0 && index < scales.length) {
            scales[index] = scale;
        }
    }

    /**
     * Returns the index of the current dot.
     *
     * @return The current dot index.
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Updates the index of the current dot.
     *
     * @param currentIndex The current dot index.
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * Returns the focused dot index.
     *
     * @return The focused dot index, or {@link #UNSET_INDEX} when none is set.
     */
    public int getFocusedIndex() {
        return focusedIndex;
    }

    /**
     * Updates the focused dot index.
     *
     * @param focusIndex Index of the focused dot.
     */
    public void setFocusedIndex(int focusIndex) {
        this.focusedIndex = focusIndex;
    }

    /**
     * Indicates whether the indicator uses right-to-left dot ordering.
     *
     * @return {@code true} when dot indices are mirrored for RTL layouts.
     */
    public boolean getRtl() {
        return rtl;
    }

    /**
     * Updates whether dot indices are mirrored for right-to-left layouts.
     *
     * @param rtl {@code true} to render dots from right to left.
     */
    public void setRtl(boolean rtl) {
        this.rtl = rtl;
    }

    /**
     * Returns the running flag.
     *
     * @return The running flag.
     */
    public boolean getRunning() {
        return running;
    }

    /**
     * Sets the running flag.
     *
     * @param running New flag value.
     */
    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Returns the horizontal position table.
     *
     * @return The table, or {@code null} before it is built.
     */
    public float[][] getXPositions() {
        return xPositions;
    }

    /**
     * Stores the horizontal position table.
     *
     * @param xPositions Table with three entries per dot.
     */
    public void setXPositions(float[][] xPositions) {
        this.xPositions = xPositions;
    }

    /**
     * Returns the vertical position table.
     *
     * @return The table, or {@code null} before it is built.
     */
    public float[][] getYPositions() {
        return yPositions;
    }

    /**
     * Stores the vertical position table.
     *
     * @param yPositions Table with three entries per dot.
     */
    public void setYPositions(float[][] yPositions) {
        this.yPositions = yPositions;
    }

    /**
     * Returns the horizontal target table.
     *
     * @return The table, or {@code null} before it is built.
     */
    public float[][] getXTargets() {
        return xTargets;
    }

    /**
     * Stores the horizontal target table.
     *
     * @param xTargets Table with three entries per dot.
     */
    public void setXTargets(float[][] xTargets) {
        this.xTargets = xTargets;
    }

    /**
     * Returns the vertical target table.
     *
     * @return The table, or {@code null} before it is built.
     */
    public float[][] getYTargets() {
        return yTargets;
    }

    /**
     * Stores the vertical target table.
     *
     * @param yTargets Table with three entries per dot.
     */
    public void setYTargets(float[][] yTargets) {
        this.yTargets = yTargets;
    }

    /**
     * Returns the per-dot custom value map.
     *
     * @return The map, or {@code null} when no value was ever stored.
     */
    public ConcurrentHashMap<Integer, Float> getCustomValues() {
        return customValues;
    }

    /**
     * Determines whether the custom-value map is absent or contains no entries.
     *
     * @return {@code true} when no custom per-dot value is currently stored.
     */
    public boolean isCustomValuesEmpty() {
        ConcurrentHashMap<Integer, Float> values = customValues;
        // A null map and an empty map both count as empty.
        return values == null || values.size() == 0;
    }

    /**
     * Stores or replaces a custom value keyed by the dot index.
     *
     * @param dotIndex Index identifying the dot that owns the value.
     * @param value Value associated with the dot.
     */
    public void putCustomValue(int dotIndex, float value) {
        if (customValues == null) {
            // The map is created lazily, on the first stored value.
            customValues = new ConcurrentHashMap<>();
        }

        customValues.put(dotIndex, value);
    }

    /**
     * Removes a custom value for the given dot index.
     *
     * @param dotIndex Index identifying which per-dot value should be removed.
     */
    public void removeCustomValue(int dotIndex) {
        ConcurrentHashMap<Integer, Float> values = customValues;
        if (values != null) {
            values.remove(dotIndex);
        }

    }

    /**
     * Removes all custom per-dot values.
     */
    public void clearCustomValues() {
        ConcurrentHashMap<Integer, Float> values = customValues;
        if (values != null) {
            values.clear();
        }

    }

    /**
     * Resolves the horizontal target center for the requested dot index.
     *
     * @param stateIndex Dot index before optional RTL mapping.
     * @return The horizontal target center, or {@code 0} when no target exists.
     */
    public float getXTargetCenter(int stateIndex) {
        int mapped = mapIndex(stateIndex);
        // Column 2 holds the center; for a first-dot start of 0 and width 20 it is 10.
        return !isOutOfRange(xTargets, mapped) ? xTargets[mapped][STATE_TWO] : 0.0F;
    }

    /**
     * Resolves the vertical target center for the requested dot index.
     *
     * @param index Dot index before optional RTL mapping.
     * @return The vertical target center, or {@code 0} when no target exists.
     */
    public float getYTargetCenter(int index) {
        int mapped = mapIndex(index);
        return !isOutOfRange(yTargets, mapped) ? yTargets[mapped][STATE_TWO] : 0.0F;
    }

    /**
     * Resolves the horizontal target end for the requested dot index.
     *
     * @param index Dot index before optional RTL mapping.
     * @return The target end, or {@code 0} when no target exists.
     */
    public float getXTargetEnd(int index) {
        int mapped = mapIndex(index);
        // The end and start columns swap in RTL, so end reads column 0 and start column 1 there.
        int column = rtl ? 0 : STATE_ONE;
        return !isOutOfRange(xTargets, mapped) ? xTargets[mapped][column] : 0.0F;
    }

    /**
     * Resolves the vertical target end for the requested dot index.
     *
     * @param stateIndex Dot index before optional RTL mapping.
     * @return The target end, or {@code 0} when no target exists.
     */
    public float getYTargetEnd(int stateIndex) {
        int mapped = mapIndex(stateIndex);
        int column = rtl ? 0 : STATE_ONE;
        return !isOutOfRange(yTargets, mapped) ? yTargets[mapped][column] : 0.0F;
    }

    /**
     * Resolves the horizontal target start for the requested dot index.
     *
     * @param stateIndex Dot index before optional RTL mapping.
     * @return The target start, or {@code 0} when no target exists.
     */
    public float getXTargetStart(int stateIndex) {
        int mapped = mapIndex(stateIndex);
        int column = rtl ? STATE_ONE : 0;
        return !isOutOfRange(xTargets, mapped) ? xTargets[mapped][column] : 0.0F;
    }

    /**
     * Resolves the vertical target start for the requested dot index.
     *
     * @param index Dot index before optional RTL mapping.
     * @return The target start, or {@code 0} when no target exists.
     */
    public float getYTargetStart(int index) {
        int mapped = mapIndex(index);
        int column = rtl ? STATE_ONE : 0;
        return !isOutOfRange(yTargets, mapped) ? yTargets[mapped][column] : 0.0F;
    }

    /**
     * Returns the target center for the requested axis.
     *
     * @param horizontal {@code true} for horizontal layouts, {@code false} for vertical layouts.
     * @param index Dot index to query.
     * @return The target center.
     */
    public float getTargetCenter(boolean horizontal, int index) {
        return horizontal ? getXTargetCenter(index) : getYTargetCenter(index);
    }

    /**
     * Returns the target end for the requested axis.
     *
     * @param horizontal {@code true} for horizontal layouts, {@code false} for vertical layouts.
     * @param index Dot index to query.
     * @return The target end.
     */
    public float getTargetEnd(boolean horizontal, int index) {
        return horizontal ? getXTargetEnd(index) : getYTargetEnd(index);
    }

    /**
     * Returns the target start for the requested axis.
     *
     * @param horizontal {@code true} for horizontal layouts, {@code false} for vertical layouts.
     * @param index Dot index to query.
     * @return The target start.
     */
    public float getTargetStart(boolean horizontal, int index) {
        return horizontal ? getXTargetStart(index) : getYTargetStart(index);
    }

    /**
     * Returns the positions of all dots relative to the given dot for the requested axis.
     *
     * @param horizontal {@code true} for horizontal layouts, {@code false} for vertical layouts.
     * @param index Reference dot index.
     * @return Positions indexed by dot index.
     */
    public float[] getPositionsAt(boolean horizontal, int index) {
        return horizontal ? getXPositionsTowards(index) : getYPositionsTowards(index);
    }

    /**
     * Returns the horizontal positions of all dots relative to the given dot.
     *
     * @param stateIndex Reference dot index.
     * @return Horizontal positions indexed by dot index.
     */
    public float[] getXPositionsTowards(int stateIndex) {
        // The array length follows dotCount, so it is empty when dotCount was never set above
        // zero.
        float[] positions = new float[dotCount];

        for (int index = 0; index < dotCount; ++index) {
            positions[index] = getXPositionBetween(index, stateIndex);
        }

        return positions;
    }

    /**
     * Returns the vertical positions of all dots relative to the given dot.
     *
     * @param stateIndex Reference dot index.
     * @return Vertical positions indexed by dot index.
     */
    public float[] getYPositionsTowards(int stateIndex) {
        float[] positions = new float[dotCount];

        for (int index = 0; index < dotCount; ++index) {
            positions[index] = getYPositionBetween(index, stateIndex);
        }

        return positions;
    }

    /**
     * Returns the positions of all dots relative to the given dot for the requested axis.
     *
     * @param horizontal {@code true} for horizontal layouts, {@code false} for vertical layouts.
     * @param index Reference dot index.
     * @return Positions indexed by dot index.
     */
    public float[] getPositionsTowards(boolean horizontal, int index) {
        float[] positions = new float[dotCount];

        for (int dot = 0; dot < positions.length; ++dot) {
            positions[dot] = horizontal ? getXPositionBetween(dot, index) : getYPositionBetween(dot, index);
        }

        return positions;
    }

    /**
     * Resolves a horizontal dot coordinate based on its place relative to the selected dot.
     *
     * @param selectedIndex Dot index being resolved.
     * @param selectedDotIndex Reference dot index.
     * @return One edge for dots after the reference, the other edge for dots before it,
     *     the center for the reference dot itself, or {@code 0} when no position exists.
     */
    public float getXPositionBetween(int selectedIndex, int selectedDotIndex) {
        // The row is mirrored for RTL, but the before-and-after comparison below uses the unmapped
        // indices.
        int mapped = mapIndex(selectedIndex);
        if (isOutOfRange(xPositions, mapped)) {
            return 0.0F;
        } else {
            int column;
            if (selectedIndex > selectedDotIndex) {
                column = rtl ? 1 : STATE_TWO;
                return xPositions[mapped][column];
            } else if (selectedIndex < selectedDotIndex) {
                column = rtl ? STATE_TWO : 1;
                return xPositions[mapped][column];
            } else {
                // The reference dot reads column 0 of the position table, which holds the dot's
                // center.
                return xPositions[mapped][STATE_ZERO];
            }
        }
    }

    /**
     * Resolves a vertical dot coordinate based on its place relative to the selected dot.
     *
     * @param stateIndex Dot index being resolved.
     * @param selectedIndex Reference dot index.
     * @return One edge for dots after the reference, the other edge for dots before it,
     *     the center for the reference dot itself, or {@code 0} when no position exists.
     */
    public float getYPositionBetween(int stateIndex, int selectedIndex) {
        int mapped = mapIndex(stateIndex);
        if (isOutOfRange(yPositions, mapped)) {
            return 0.0F;
        } else {
            int column;
            if (stateIndex > selectedIndex) {
                column = rtl ? STATE_ONE : STATE_TWO;
                return yPositions[mapped][column];
            } else if (stateIndex < selectedIndex) {
                column = rtl ? STATE_TWO : STATE_ONE;
                return yPositions[mapped][column];
            } else {
                return yPositions[mapped][STATE_ZERO];
            }
        }
    }

    /**
     * Resolves the vertical center coordinate for the requested dot index.
     *
     * @param stateIndex Dot index before optional RTL mapping.
     * @return The center coordinate, or {@code 0} when no position exists.
     */
    public float getYPositionCenter(int stateIndex) {
        int mapped = mapIndex(stateIndex);
        if (isOutOfRange(yPositions, mapped)) {
            return 0.0F;
        } else {
            return yPositions[mapped][STATE_ZERO];
        }
    }

    /**
     * Resolves the vertical start coordinate for the requested dot index.
     *
     * @param index Dot index before optional RTL mapping.
     * @return The start coordinate, or {@code 0} when no position exists.
     */
    public float getYPositionStart(int index) {
        int mapped = mapIndex(index);
        if (isOutOfRange(yPositions, mapped)) {
            return 0.0F;
        } else {
            int column = rtl ? STATE_ONE : STATE_TWO;
            return yPositions[mapped][column];
        }
    }

    /**
     * Resolves the vertical end coordinate for the requested dot index.
     *
     * @param index Dot index before optional RTL mapping.
     * @return The end coordinate, or {@code 0} when no position exists.
     */
    public float getYPositionEnd(int index) {
        int mapped = mapIndex(index);
        if (isOutOfRange(yPositions, mapped)) {
            return 0.0F;
        } else {
            int column = rtl ? STATE_TWO : STATE_ONE;
            return yPositions[mapped][column];
        }
    }

    /**
     * Checks whether all current positions are close to the expected ones.
     *
     * @param horizontal {@code true} to compare horizontal coordinates, {@code false} for vertical.
     * @param index Reference dot index; this dot itself is not compared.
     * @param expectedPositions Expected positions with dot-count length.
     * @return {@code false} only when a compared dot is more than 1 px away from its
     *     expected coordinate; {@code true} when the tables or input are missing or mismatched.
     */
    public boolean matchesPositions(boolean horizontal, int index, float[] expectedPositions) {
        // When either table is missing or the length differs, the check is skipped and the method
        // reports a match.
        if (xPositions != null && yPositions != null && expectedPositions != null
            && expectedPositions.length == dotCount) {
            for (int dot = 0; dot < dotCount; ++dot) {
                float position = horizontal ? getXPositionBetween(dot, index) : getYPositionBetween(dot, index);
                // The reference dot is excluded; any other dot more than 1 px off fails, e.g. 10.0
                // against 11.5.
                if (index != dot && Math.abs(position - expectedPositions[dot]) > 1.0F) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Checks whether the target span of a dot is close to an expected movement span.
     *
     * @param horizontal {@code true} to compare horizontal positions, {@code false} for vertical.
     * @param index Dot index whose target start and end define the span.
     * @param startLocation Expected start coordinate.
     * @param targetLocation Expected end coordinate.
     * @return {@code true} when both distances are less than 1/8 of the target span.
     */
    public boolean isNear(boolean horizontal, int index, float startLocation, float targetLocation) {
        float start = getTargetStart(horizontal, index);
        float end = getTargetEnd(horizontal, index);
        float startDistance = Math.abs(start - startLocation);
        float endDistance = Math.abs(end - targetLocation);
        // Tolerance is an eighth of the target span, e.g. start 0 and end 16 give 2; a zero span
        // makes the check always fail, since the comparison is strict.
        float tolerance = Math.abs(end - start) / 8.0F;
        boolean startNear;
        if (Float.compare(startDistance, tolerance) < 0) {
            startNear = true;
        } else {
            startNear = false;
        }

        boolean endNear;
        if (Float.compare(endDistance, tolerance) < 0) {
            endNear = true;
        } else {
            endNear = false;
        }

        return startNear && endNear;
    }

    /**
     * Sets all four content bounds; left and right are swapped in RTL layouts.
     *
     * @param left Left edge (right edge in RTL).
     * @param top Top edge.
     * @param right Right edge (left edge in RTL).
     * @param bottom Bottom edge.
     */
    public void setContentBounds(float left, float top, float right, float bottom) {
        // left goes through setEndX and right through setStartX, which without RTL write them to
        // contentRect.left and .right; in RTL the two are swapped.
        setEndX(left);
        setContentTop(top);
        setStartX(right);
        setContentBottom(bottom);
    }

    /**
     * Returns the dot size.
     *
     * @return Dot size in pixels.
     */
    public float getDotSize() {
        return dotSize;
    }

    /**
     * Returns the width used for the horizontal layout.
     *
     * @return Width in pixels.
     */
    public float getWidth() {
        return width;
    }

    /**
     * Returns the height used for the vertical layout.
     *
     * @return Height in pixels.
     */
    public float getHeight() {
        return height;
    }

    /**
     * Returns the spacing between dots.
     *
     * @return Spacing in pixels.
     */
    public float getSpacing() {
        return spacing;
    }

    /**
     * Returns the start edge of the content bounds: left in RTL, right otherwise.
     *
     * @return The edge, or {@code 0} when no content bounds exist.
     */
    public float getStartX() {
        // A null rectangle is reachable through the @NonNull setter if it is given null anyway;
        // then 0 is returned.
        return contentRect != null ? (rtl ? contentRect.left : contentRect.right) : 0.0F;
    }

    /**
     * Returns the end edge of the content bounds: right in RTL, left otherwise.
     *
     * @return The edge, or {@code 0} when no content bounds exist.
     */
    public float getEndX() {
        return contentRect != null ? (rtl ? contentRect.right : contentRect.left) : 0.0F;
    }

    /**
     * Returns the top edge of the content bounds.
     *
     * @return Top edge, or {@code 0} when no content bounds exist.
     */
    public float getContentTop() {
        return contentRect != null ? contentRect.top : 0.0F;
    }

    /**
     * Returns the bottom edge of the content bounds.
     *
     * @return Bottom edge, or {@code 0} when no content bounds exist.
     */
    public float getContentBottom() {
        return contentRect != null ? contentRect.bottom : 0.0F;
    }

    /**
     * Returns the dot radius in pixels.
     *
     * @return Dot radius.
     */
    public int getRadius() {
        return radius;
    }

    /**
     * Returns the horizontal gap in pixels between adjacent dots.
     *
     * @return Horizontal spacing.
     */
    public int getHorizontalSpacing() {
        return horizontalSpacing;
    }

    /**
     * Returns the start padding.
     *
     * @return Start padding in pixels.
     */
    public int getPaddingStart() {
        return paddingStart;
    }

    /**
     * Returns the end padding.
     *
     * @return End padding in pixels.
     */
    public int getPaddingEnd() {
        return paddingEnd;
    }

    /**
     * Returns the total number of dots.
     *
     * @return Dot count.
     */
    public int getDotCount() {
        return dotCount;
    }

    /**
     * Returns the horizontal offset.
     *
     * @return Horizontal offset in pixels.
     */
    public float getHorizontalOffset() {
        return horizontalOffset;
    }

    /**
     * Returns the vertical offset.
     *
     * @return Vertical offset in pixels.
     */
    public float getVerticalOffset() {
        return verticalOffset;
    }

    /**
     * Returns the vertical gap in pixels between adjacent dots.
     *
     * @return Vertical spacing.
     */
    public int getVerticalSpacing() {
        return verticalSpacing;
    }

    /**
     * Returns the center offset for the requested axis.
     *
     * @param horizontal {@code true} for the horizontal axis, {@code false} for the vertical axis.
     * @return {@code width / 2 - horizontalOffset} or {@code (height - verticalOffset) / 2}.
     */
    public float getCenterOffset(boolean horizontal) {
        // The two axes use different formulas: horizontal subtracts the whole offset from half the
        // width, vertical halves height minus offset; e.g. width 20, offset 4 gives 6, and height
        // 20, offset 4 gives 8.
        return horizontal ? width / 2.0F - horizontalOffset : (height - verticalOffset) / 2.0F;
    }

    /**
     * Checks whether a row index cannot be read from a position table.
     *
     * @param positions Position table to query.
     * @param index Row index to validate.
     * @return {@code true} when the table is missing or the index is outside its bounds.
     */
    private boolean isOutOfRange(float[][] positions, int index) {
        // A null table or any index outside its rows counts as out of range, so callers fall back
        // to 0.
        return positions == null || index < 0 || index >= positions.length;
    }

    /**
     * Sets the dot radius.
     *
     * @param radius New dot radius in pixels.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    /**
     * Sets the start edge of the content bounds: left in RTL, right otherwise.
     *
     * @param startX New edge value.
     */
    public void setStartX(float startX) {
        // The edge that is written depends on rtl at the time of the call; changing rtl afterwards
        // reinterprets the stored edges.
        this.ensureContentRect();
        if (rtl) {
            contentRect.left = startX;
        } else {
            contentRect.right = startX;
        }

    }

    /**
     * Sets the end edge of the content bounds: right in RTL, left otherwise.
     *
     * @param endX New edge value.
     */
    public void setEndX(float endX) {
        this.ensureContentRect();
        if (rtl) {
            contentRect.right = endX;
        } else {
            contentRect.left = endX;
        }

    }

    /**
     * Sets the top edge of the content bounds.
     *
     * @param contentTop New top edge.
     */
    public void setContentTop(float contentTop) {
        this.ensureContentRect();
        contentRect.top = contentTop;
    }

    /**
     * Sets the bottom edge of the content bounds.
     *
     * @param contentBottom New bottom edge.
     */
    public void setContentBottom(float contentBottom) {
        this.ensureContentRect();
        contentRect.bottom = contentBottom;
    }

    /**
     * Ensures the content bounds rectangle exists before assignment.
     */
    private void ensureContentRect() {
        if (contentRect == null) {
            contentRect = new RectF();
        }

    }

    /**
     * Updates the horizontal offset.
     *
     * @param horizontalOffset Offset in pixels.
     */
    public void setHorizontalOffset(float horizontalOffset) {
        this.horizontalOffset = horizontalOffset;
    }

    /**
     * Updates the vertical offset.
     *
     * @param verticalOffset Offset in pixels.
     */
    public void setVerticalOffset(float verticalOffset) {
        this.verticalOffset = verticalOffset;
    }

    /**
     * Stores the dot size.
     *
     * @param dotSize Dot size in pixels.
     */
    public void setDotSize(float dotSize) {
        this.dotSize = dotSize;
    }

    /**
     * Updates the number of dots represented by the indicator.
     *
     * @param dotCount New dot count; values less than or equal to zero are ignored.
     */
    public void setDotCount(int dotCount) {
        // Zero or negative counts are ignored, so the previous count stays in force.
        if (dotCount > 0) {
            this.dotCount = dotCount;
        }

    }

    /**
     * Sets the width used for the horizontal layout.
     *
     * @param width Width in pixels.
     */
    public void setWidth(float width) {
        this.width = width;
    }

    /**
     * Sets the height used for the vertical layout.
     *
     * @param height Height in pixels.
     */
    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * Stores the spacing between dots.
     *
     * @param spacing Spacing in pixels.
     */
    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    /**
     * Sets the horizontal gap in pixels between adjacent dots.
     *
     * @param horizontalSpacing Horizontal gap in pixels.
     */
    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    /**
     * Sets the vertical gap in pixels between adjacent dots.
     *
     * @param verticalSpacing Vertical gap in pixels.
     */
    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    /**
     * Updates the start padding.
     *
     * @param startPadding Start padding in pixels.
     */
    public void setPaddingStart(int startPadding) {
        this.paddingStart = startPadding;
    }

    /**
     * Updates the end padding.
     *
     * @param endPadding End padding in pixels.
     */
    public void setPaddingEnd(int endPadding) {
        this.paddingEnd = endPadding;
    }

    /**
     * Builds the horizontal position and target tables, laying the dots out
     * from the given start coordinate.
     *
     * @param start Coordinate of the first dot.
     */
    public void computeXPositions(float start) {
        // dotCount must be at least 1, because row 0 is written unconditionally; with the default
        // 0 this throws.
        xPositions = new float[dotCount][DOT_COLUMNS];
        xTargets = new float[dotCount][DOT_COLUMNS];
        float[] firstTarget = xTargets[0];
        firstTarget[0] = start;
        // A target row holds start, end and center: for start 0, width 20 they are 0, 20 and 10.
        firstTarget[1] = start + width;
        firstTarget[2] = (firstTarget[1] + start) / 2.0F;
        float[] firstPosition = xPositions[0];
        firstPosition[1] = start + horizontalOffset;
        firstPosition[0] = width / 2.0F + start;
        firstPosition[2] = firstPosition[0];
        // Each following dot moves by horizontalSpacing plus twice the offset; e.g. spacing 8 and
        // offset 4 shift each target by 16.
        float doubleOffset = horizontalOffset * 2.0F;
        for (int index = 1; index < dotCount; index++) {
            float[] target = xTargets[index];
            float[] previousTarget = xTargets[index - 1];
            target[0] = previousTarget[0] + horizontalSpacing + doubleOffset;
            target[1] = previousTarget[1] + horizontalSpacing + doubleOffset;
            target[2] = previousTarget[2] + horizontalSpacing + doubleOffset;
            float[] position = xPositions[index];
            position[1] = xPositions[index - 1][1] + horizontalSpacing + doubleOffset;
            // Column 0 is the center and column 2 the other edge, computed directly from the index
            // instead of from the previous row.
            float base = horizontalSpacing * index + start;
            position[0] = index * doubleOffset + base + width / 2.0F;
            position[2] = base + width + horizontalOffset + (index - 1) * doubleOffset;
            // The last dot has no following neighbour, so its edge collapses to its center.
            if (index == dotCount - 1) {
                // Overwritten after column 1 was computed, so this replaces the accumulated value
                // for the last dot only.
                position[1] = position[0];
            }
        }
    }

    /**
     * Builds the vertical position and target tables, laying the dots out
     * from the given start coordinate.
     *
     * @param start Coordinate of the first dot.
     */
    public void computeYPositions(float start) {
        // As with the horizontal table, dotCount must be at least 1 before this runs.
        yPositions = new float[dotCount][DOT_COLUMNS];
        yTargets = new float[dotCount][DOT_COLUMNS];
        float[] firstTarget = yTargets[0];
        firstTarget[0] = start;
        firstTarget[1] = start + height;
        float halfHeight = height / 2.0F;
        firstTarget[2] = start + halfHeight;
        float[] firstPosition = yPositions[0];
        // Vertically the first edge is shifted by half the offset, while horizontally the full
        // offset is used.
        firstPosition[1] = verticalOffset / 2.0F + start;
        firstPosition[0] = halfHeight + start;
        firstPosition[2] = firstPosition[0];
        for (int index = 1; index < dotCount; index++) {
            float[] target = yTargets[index];
            float[] previousTarget = yTargets[index - 1];
            // Each following dot moves by verticalSpacing plus one offset, not two as in the
            // horizontal layout.
            target[0] = previousTarget[0] + verticalSpacing + verticalOffset;
            target[1] = previousTarget[1] + verticalSpacing + verticalOffset;
            target[2] = previousTarget[2] + verticalSpacing + verticalOffset;
            float[] position = yPositions[index];
            position[1] = yPositions[index - 1][1] + verticalSpacing + verticalOffset;
            float base = verticalSpacing * index + start;
            position[0] = index * verticalOffset + base + height / 2.0F;
            position[2] = base + height + verticalOffset / 2.0F + (index - 1) * verticalOffset;
            // The last dot has no following neighbour, so its edge collapses to its center.
            if (index == dotCount - 1) {
                position[1] = position[0];
            }
        }
    }

    /**
     * Maps a dot index to its row in the position tables, mirroring it in RTL layouts.
     *
     * @param dotIndex Dot index in view order.
     * @return The row index in the position tables.
     */
    private int mapIndex(int dotIndex) {
        int mapped;
        if (rtl) {
            // In RTL, dot 0 maps to the last row; e.g. with 5 dots, index 1 maps to row 3. Indices
            // outside 0..dotCount-1 map outside the table and give 0 from the getters.
            mapped = dotCount - 1 - dotIndex;
        } else {
            mapped = dotIndex;
        }

        return mapped;
    }
}
