/*
 * Robolectric shadow of the static AnimationUtils.loadInterpolator. It answers every id of one
 * resource package with a new PathInterpolator and sends all other ids to the real method through
 * a reflector.
 */
package com.huawei.hinote.edit;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * Stands in for the vendor framework's interpolator resources (resource package 0x02), which the
 * editor's views load by their numeric ids and a plain host lacks: each is the platform's
 * fast-out-slow-in curve. Other ids load as usual.
 */
@Implements(AnimationUtils.class)
public class VendorInterpolators {
    private static final int VENDOR_PACKAGE = 0x02;

    @Implementation
    protected static Interpolator loadInterpolator(Context context, int id) {
        // The unsigned shift keeps only the top byte of the id. For example, 0x02010005 >>> 24 is
        // 2 and is caught here, while 0x01050000 >>> 24 is 1 and falls through.
        if (id >>> 24 == VENDOR_PACKAGE) {
            // A fresh interpolator is built on each call, so callers never share an instance.
            return new PathInterpolator(0.4f, 0f, 0.2f, 1f);
        }
        // @Static with @Direct reaches the original static method, bypassing this shadow so it
        // does not call itself.
        return reflector(AnimationUtilsReflector.class).loadInterpolator(context, id);
    }

    @ForType(AnimationUtils.class)
    interface AnimationUtilsReflector {
        @Static
        @Direct
        Interpolator loadInterpolator(Context context, int id);
    }
}
