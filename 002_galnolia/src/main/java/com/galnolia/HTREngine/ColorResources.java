/*
 * Holds int identifiers for named colours as static constants, with values rising by one from
 * 0x80020000 for black to 0x8002001b for white in declaration order. Nothing here computes or
 * converts them; callers read the fields directly.
 */
package com.galnolia.HTREngine;

public final class ColorResources {
    /**
     * Private so the class cannot be instantiated; it is used only through its static fields.
     */
    private ColorResources() {
    }

    /**
     * The hex digits in a field's name do not appear in its value, because the values are one
     * running sequence, so look a colour up by field name rather than by number.
     */
    public static final  int black = 0x80020000;
    public static final  int black66 = 0x80020001;
    public static final  int black88 = 0x80020002;
    public static final  int blue_1 = 0x80020003;
    public static final  int blue_2 = 0x80020004;
    public static final  int color1E90FF = 0x80020005;
    public static final  int colorAccent = 0x80020006;
    public static final  int colorPrimary = 0x80020007;
    public static final  int colorPrimaryDark = 0x80020008;
    public static final  int color_0167fe = 0x80020009;
    public static final  int color_20000000 = 0x8002000a;
    public static final  int color_49b06b = 0x8002000b;
    public static final  int color_4A4B4C = 0x8002000c;
    public static final  int color_DBDBDB = 0x8002000d;
    public static final  int color_E5E5E5 = 0x8002000e;
    public static final  int color_EDEDED = 0x8002000f;
    public static final  int color_F4F6F9 = 0x80020010;
    public static final  int color_FFFFFF = 0x80020011;
    public static final  int color_c0c0c0 = 0x80020012;
    public static final  int color_ffc0c0c0 = 0x80020013;
    public static final  int color_red = 0x80020014;
    public static final  int def_btn_color = 0x80020015;
    public static final  int def_tab_color = 0x80020016;
    public static final  int grey = 0x80020017;
    public static final  int line_color = 0x80020018;
    public static final  int line_color_a = 0x80020019;
    public static final  int transparent = 0x8002001a;
    public static final  int white = 0x8002001b;
}
