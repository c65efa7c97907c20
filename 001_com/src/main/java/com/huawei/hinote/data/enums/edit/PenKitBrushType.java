/*
 * Lists pen brush kinds with integer codes that are not in declaration order (TWOB is 11, declared
 * after BEAUTY 12 and CHINESE_WRITING 13), and fromValue maps a code back to its kind. The nested
 * BrushType class holds fixed groupings for callers: lists of kinds, lists of codes, and a
 * code-to-kind map. allBrushTypes and supportedValues name the same five kinds in the same order,
 * one as constants and one as codes.
 */
package com.huawei.hinote.data.enums.edit;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 笔种枚举
 */
public enum PenKitBrushType {
    PEN(1),
    BALLPOINT(2),
    PENCIL(3),
    MARKER(4),
    HIGHLIGHTER(5),
    BEAUTY(12),
    CHINESE_WRITING(13),
    TWOB(11);

    private final int mBrushValue;

    PenKitBrushType(int brushValue) {
        mBrushValue = brushValue;
    }

    public static PenKitBrushType fromValue(int value) {
        // An unknown code, e.g. 6, yields BALLPOINT (code 2) rather than null.
        PenKitBrushType type = BALLPOINT;
        for (PenKitBrushType item : PenKitBrushType.values()) {
            if (item != null && item.getValue() == value) {
                type = item;
                break;
            }
        }
        return type;
    }

    public int getValue() {
        // Codes are distinct across the constants, so each code gives one kind and typeByValue
        // holds one entry per kind.
        return mBrushValue;
    }

    /**
     * 笔种支持列表
     *
     */
    public static class BrushType {

        /**
         * 笔/圆珠笔/美工笔/中文笔列表
         */
        public static final List<PenKitBrushType> penAndBeautyTypes = Arrays.asList(PEN, BALLPOINT,
                BEAUTY, CHINESE_WRITING);

        /**
         * 铅笔/2B列表
         */
        public static final List<PenKitBrushType> pencilAndTwoBTypes = Arrays.asList(PENCIL, TWOB);

        /**
         * 荧光笔/Marker列表
         */
        public static final List<PenKitBrushType> markerAndHighlighterTypes = Arrays.asList(MARKER,
                HIGHLIGHTER);

        /**
         * 笔/美工笔/中文笔/2B/铅笔列表
         */
        public static final List<PenKitBrushType> allBrushTypes = Arrays.asList(PEN, BEAUTY,
                CHINESE_WRITING, TWOB, PENCIL);

        /**
         * 笔/美工笔/中文笔/2B/铅笔的笔种值列表
         */
        public static final List<Integer> supportedValues = Arrays.asList(PEN.getValue(),
                BEAUTY.getValue(), CHINESE_WRITING.getValue(), TWOB.getValue(), PENCIL.getValue());

        /**
         * 根据笔种值获取笔种
         */
        public static final Map<Integer, PenKitBrushType> typeByValue = new HashMap<Integer,
                PenKitBrushType>() {
            {
                // The anonymous HashMap subclass fills itself in its instance initializer. Unlike
                // supportedValues it holds all eight kinds, so typeByValue.get(2) gives BALLPOINT
                // even though supportedValues does not contain 2. A code with no entry, e.g. 6,
                // gives null here, where fromValue would give BALLPOINT.
                put(PEN.getValue(), PEN);
                put(BEAUTY.getValue(), BEAUTY);
                put(CHINESE_WRITING.getValue(), CHINESE_WRITING);
                put(TWOB.getValue(), TWOB);
                put(BALLPOINT.getValue(), BALLPOINT);
                put(MARKER.getValue(), MARKER);
                put(HIGHLIGHTER.getValue(), HIGHLIGHTER);
                // Insertion order has no effect on lookups, since each code is a distinct key.
                put(PENCIL.getValue(), PENCIL);
            }
        };

        /**
         * 美工笔类列表
         */
        public static final List<Integer> beautyValues = Arrays.asList(BEAUTY.getValue());

        /**
         * 中文笔/美工笔/2B列表
         */
        public static final List<Integer> chineseBeautyTwoBValues = Arrays.asList(
                CHINESE_WRITING.getValue(), BEAUTY.getValue(), TWOB.getValue());
    }
}
