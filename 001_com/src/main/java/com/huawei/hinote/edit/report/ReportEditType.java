/*
 * Lists the editing tools and content kinds that can be reported, each carrying a fixed integer
 * code from 1 to 10.
 */
package com.huawei.hinote.edit.report;

public enum ReportEditType {
    /**
     * pen
     */
    PEN(1),

    /**
     * ballpoint
     */
    BALLPOINT(2),

    /**
     * pencil
     */
    PENCIL(3),

    /**
     * marker
     */
    MARKER(4),

    /**
     * laser
     */
    LASER(5),

    /**
     * eraser
     */
    ERASER(6),

    /**
     * one stroke
     */
    ONE_STROKE(7),

    /**
     * text
     */
    TEXT(8),

    /**
     * picture
     */
    PICTURE(9),

    /**
     * amplifier
     */
    AMPLIFIER(10);

    /**
     * Codes run 1 to 10 in declaration order, so each equals ordinal() plus one.
     */
    private final int mTypeValue;

    ReportEditType(int typeValue) {
        mTypeValue = typeValue;
    }

    public int getTypeValue() {
        return mTypeValue;
    }
}
