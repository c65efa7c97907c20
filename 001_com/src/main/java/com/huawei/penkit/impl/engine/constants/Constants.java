package com.huawei.penkit.impl.engine.constants;

/**
 * Constants class
 */
public final class Constants {
    /**
     * stroke length threshold by mm
     */
    public static final int STROKE_LENGTH_THRESHOLD_MM = 10;

    /**
     * keep pause length thresh value by mm
     */
    public static final float KEEP_PAUSE_LENGTH_THRESHOLD_MM = 0.07f;

    /**
     * keep pause length thresh value by mm for AF63
     */
    public static final float AF63_KEEP_PAUSE_LENGTH_THRESHOLD_MM = 0.5f;

    /**
     * keep pause length to start thresh value by mm
     */
    public static final float KEEP_PAUSE_LENGTH_TO_START_THRESHOLD_MM = 1.00f;

    /**
     * distance threshold by mm for the second recognition
     */
    public static final float SECOND_RECOGNISE_DISTANCE_THRESHOLD_MM = 2.0F;

    /**
     * keep pause time thresh value by ms
     */
    public static final int KEEP_PAUSE_TIME_THRESHOLD = 280;

    /**
     * max stop time
     */
    public static final int MAX_STOP_TIME = 5000;

    /**
     * action id for action down
     */
    public static final int ACTION_DOWN_ID = 0;

    /**
     * action id for action up
     */
    public static final int ACTION_UP_ID = 1;

    /**
     * action id for action move
     */
    public static final int ACTION_MOVE_ID = 2;

    /**
     * BrushType : ball pen
     */
    public static final int BRUSH_BALLPOINT = 0;

    /**
     * BrushType : pencil
     */
    public static final int BRUSH_PENCIL = 1;

    /**
     * BrushType : pen
     */
    public static final int BRUSH_PEN = 2;

    /**
     * BrushType : Chinese pen
     */
    public static final int BRUSH_CHINESE_PEN = 3;

    /**
     * BrushType : marker
     */
    public static final int BRUSH_MARKER = 4;

    /**
     * BrushType : highlighter
     */
    public static final int BRUSH_HIGHLIGHTER = 7;

    /**
     * EraserType : point eraser
     */
    public static final int POINT_ERASER = 0;

    /**
     * EraserType : stroke eraser
     */
    public static final int STROKE_ERASER = 1;

    /**
     * BrushType : eraser
     */
    public static final int ERASER = 6;

    /**
     * BrushType : lasso
     */
    public static final int LASSO = 5;
}
