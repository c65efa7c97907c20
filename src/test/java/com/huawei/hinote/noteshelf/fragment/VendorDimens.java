/*
 * A Robolectric shadow of the theme implementation that answers one attribute id itself and sends
 * every other lookup to the real method through a direct reflector.
 */
package com.huawei.hinote.noteshelf.fragment;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.util.TypedValue;

import com.huawei.hinote.R;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stands in for the vendor framework's page margin theme attribute (resource package 0x02), which
 * the shelf's page lists (PageItemFragment) resolve by its numeric id to a dimension and a plain
 * host lacks: it names the app's 16dp dimension, the spacing the same grid keeps between its rows.
 * Other attributes resolve as usual.
 */
@Implements(className = "android.content.res.ResourcesImpl$ThemeImpl", isInAndroidSdk = false)
public class VendorDimens {
    /**
     * Matched by exact value against the id the caller passes.
     */
    private static final int PAGE_MARGIN = 33620173;

    @RealObject
    private Object realThemeImpl;

    /**
     * Only the value type and resourceId are filled in, so the caller reaches the dimension
     * through the resource id. Returning true reports the attribute as found.
     */
    @Implementation
    protected boolean resolveAttribute(int resid, TypedValue outValue, boolean resolveRefs) {
        if (resid == PAGE_MARGIN) {
            outValue.type = TypedValue.TYPE_DIMENSION;
            outValue.resourceId = R.dimen.dimen_16dp;
            return true;
        }
        // @Direct calls the unshadowed method; calling resolveAttribute on the real object would
        // come back into this shadow and recurse without end.
        return reflector(ThemeImplReflector.class, realThemeImpl).resolveAttribute(resid, outValue, resolveRefs);
    }

    @ForType(className = "android.content.res.ResourcesImpl$ThemeImpl")
    interface ThemeImplReflector {
        @Direct
        boolean resolveAttribute(int resid, TypedValue outValue, boolean resolveRefs);
    }
}
