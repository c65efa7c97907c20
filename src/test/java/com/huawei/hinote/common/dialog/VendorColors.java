/*
 * Shadows the platform's resource implementation so that three numeric resource ids a plain host
 * lacks are answered with the app's own colours. Every other id passes through unchanged. Only
 * getValue is replaced, and the mapped id goes to the real implementation through a reflector, so
 * the host's normal resolution does the actual lookup.
 */
package com.huawei.hinote.common.dialog;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.util.TypedValue;

import com.huawei.hinote.R;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowArscResourcesImpl;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stands in for the vendor framework's dialog button colours (resource package 0x02), which the
 * language choice dialog (ChooseLanguageDlg) reads by their numeric ids and a plain host lacks:
 * the new UI style's colour names the app's custom accent, the older one its accent; and the
 * functional red of the resource center's stop-service confirmation, which names the app's
 * functional red. Other resources resolve as usual.
 */
@Implements(className = "android.content.res.ResourcesImpl", isInAndroidSdk = false)
public class VendorColors extends ShadowArscResourcesImpl {
    private static final int BUTTON_NEW_STYLE = 33882500;

    private static final int BUTTON = 0x2050209;

    private static final int FUNCTIONAL_RED = 0x205019b;

    @RealObject
    private Object realImpl;

    @Implementation
    protected void getValue(int id, TypedValue outValue, boolean resolveRefs) {
        // Unmatched ids keep their own value, so only these three lookups change.
        int resId = id == BUTTON_NEW_STYLE ? R.color.custom_emui_accent : id == BUTTON ? R.color.emui_accent
                : id == FUNCTIONAL_RED ? R.color.magic_functional_red : id;
        // The @Direct call reaches the real method rather than this shadow again, which keeps it
        // from recursing.
        reflector(ResourcesImplReflector.class, realImpl).getValue(resId, outValue, resolveRefs);
    }

    @ForType(className = "android.content.res.ResourcesImpl")
    interface ResourcesImplReflector {
        @Direct
        void getValue(int id, TypedValue outValue, boolean resolveRefs);
    }
}
