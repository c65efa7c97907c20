package com.huawei.stylus.baseengine;

/**
 * <p>R文件，drawable资源id
 *
 */
public final class R {

    private R() {
    }

    public static final class drawable {
        public static final int point_soft_size_100 = 2131233306;
        public static final int point_soft_size_90 = 2131233308;
        public static final int point_soft_size_78 = 2131233307;

        public static final int point_smooth_size_100 = 2131233303;
        public static final int point_smooth_size_90 = 2131233305;
        public static final int point_smooth_size_78 = 2131233304;

        public static final int point_edit = 2131233302;
        public static final int pencil_6b = 2131233298;
        public static final int pencil_2b = 2131233297;
        public static final int factual = 2131231052;
        public static final int wet_brush_strokes = 2131233586;
        public static final int brush_chinese_pen_128 = 2131230932;
        public static final int brush_eraser_128 = 2131230934;
        public static final int fine_sand = 2131231111;

        public static final int brush_mark_128 = 2131230939;
        public static final int brush_mark_128_circle = 2131230940;

        public static final int brush_highlighter_128_circle = 2131230937;

        public static final int brush_pencil_128 = 2131230943;
        public static final int brush_pencil3_128 = 2131230942;

        public static final int stone_grain = 2131233510;

        private drawable() {
        }
    }
}
