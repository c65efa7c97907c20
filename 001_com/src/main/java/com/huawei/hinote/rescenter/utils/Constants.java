/*
 * Provides shared lookup tables from a rank or position number to a drawable resource, and a
 * medium-weight typeface chosen once when the class is first loaded.
 */
package com.huawei.hinote.rescenter.utils;

import android.graphics.Typeface;

import com.huawei.hinote.rescenter.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Constants
 */
public class Constants {
    /**
     * 排名 资源
     */
    public static final Map<Integer, Integer> RANK_ICONS = new HashMap<Integer, Integer>() {
        {
            // Only keys 1 to 7 are present, so a lookup for any other rank returns null from the
            // map.
            put(1, R.drawable.rc_ic_rank_1);
            put(2, R.drawable.rc_ic_rank_2);
            put(3, R.drawable.rc_ic_rank_3);
            put(4, R.drawable.rc_ic_rank_4);
            put(5, R.drawable.rc_ic_rank_5);
            put(6, R.drawable.rc_ic_rank_6);
            put(7, R.drawable.rc_ic_rank_7);
        }
    };

    /**
     * 背景
     */
    public static final Map<Integer, Integer> GRADIENT_BACKGROUNDS = new HashMap<Integer, Integer>() {
        {
            // Only keys 1 to 3 have a gradient; callers get null for any other key.
            put(1, R.drawable.rc_shape_bg_linear_gradient_1st);
            put(2, R.drawable.rc_shape_bg_linear_gradient_2nd);
            put(3, R.drawable.rc_shape_bg_linear_gradient_3th);
        }
    };

    /**
     * typeface added compatibility for android platform mid
     */
    public static Typeface TYPEFACE;

    static {
        // On Android P and later a weight of 500 is requested directly, because the weight-taking
        // create overload only exists from that release; older releases fall back to the named
        // medium font family.
        if (VersionCompare.isAtLeastAndroidP()) {
            TYPEFACE = Typeface.create(Typeface.DEFAULT, 500, false);
        } else {
            TYPEFACE = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        }
    }
}
