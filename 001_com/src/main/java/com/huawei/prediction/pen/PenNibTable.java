/*
 * Keeps the current pen nib geometry as shared static state and switches it between three presets.
 * The angles, widths and heights arrays run in parallel, so one index picks a matching set.
 * selectNibForAngle copies that set into nibAngle, nibWidth and nibHeight while holding the class
 * lock. The trail arrays hold 120 slots and the seg arrays hold 6; each is allocated once.
 */
package com.huawei.prediction.pen;

/**
 * Pen NIB table.
 */
public final class PenNibTable {
    /**
     * nibWidth.
     */
    public static float nibWidth = 5.5f;
    /**
     * nibHeight.
     */
    public static float nibHeight = 27f;
    /**
     * nibAngle.
     */
    public static float nibAngle = 60;
    /**
     * angles.
     */
    public static final float[] angles =
        {
            60, 90, 120
        };
    /**
     * widths.
     */
    public static final float[] widths =
        {
            5.5f, 6, 6.5f
        };
    /**
     * heights.
     */
    public static final float[] heights =
        {
            25, 21.5f, 18.3f
        };
    /**
     * trailX.
     */
    public static float[] trailX = new float[120];
    /**
     * trailY.
     */
    public static float[] trailY = new float[120];
    /**
     * trailTime.
     */
    public static long[] trailTime = new long[120];
    /**
     * trailPressure.
     */
    public static float[] trailPressure = new float[120];
    /**
     * segX.
     */
    public static float[] segX = new float[6];
    /**
     * segY.
     */
    public static float[] segY = new float[6];
    /**
     * segPressure.
     */
    public static float[] segPressure = new float[6];
    /**
     * segTime.
     */
    public static long[] segTime = new long[6];

    /**
     * select pen nib  to Angle.
     *
     * @param angle angle
     */
    public static synchronized void selectNibForAngle(float angle) {
        // Returns early when the angle already matches the current nib within 1e-6, so asking for
        // the default 60 changes nothing.
        if (Math.abs(angle - nibAngle) < 0.000001f) {
            return;
        }
        int index = -1;
        float delta = 0f;
        for (int i = 0; i < angles.length; i++) {
            // An index of -1 lets the first preset set delta. The strict > keeps the earlier
            // preset on a tie, so 75 picks 60 rather than 90. For 100 the deltas are 40, 10 and
            // 20, which picks 90 with width 6 and height 21.5.
            if (index == -1 || delta > Math.abs(angles[i] - angle)) {
                delta = Math.abs(angles[i] - angle);
                index = i;
            }
        }
        nibAngle = angles[index];
        nibWidth = widths[index];
        nibHeight = heights[index];
    }

}
