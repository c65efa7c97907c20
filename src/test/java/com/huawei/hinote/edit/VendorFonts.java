/*
 * Robolectric shadow of Resources.Theme that intercepts resolveAttribute. For the two vendor ids
 * it fills the TypedValue itself from a platform string resource and reports success. Every other
 * id goes to the real Theme method through a reflector, so normal theme resolution is untouched.
 */
package com.huawei.hinote.edit;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;
import android.util.TypedValue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stands in for the vendor framework's text font theme attributes (resource package 0x02), which
 * the editor's tabs resolve by their numeric ids and a plain host lacks: the regular one names the
 * platform's body font family, the medium one its medium body font family. Other attributes
 * resolve as usual.
 */
@Implements(Resources.Theme.class)
public class VendorFonts {
    private static final int TEXT_FONT_REGULAR = 33620207;
    private static final int TEXT_FONT_MEDIUM = 33620208;

    @RealObject
    private Resources.Theme realTheme;

    @Implementation
    protected boolean resolveAttribute(int resid, TypedValue outValue, boolean resolveRefs) {
        if (resid == TEXT_FONT_REGULAR || resid == TEXT_FONT_MEDIUM) {
            String name = resid == TEXT_FONT_REGULAR ? "config_bodyFontFamily" : "config_bodyFontFamilyMedium";
            // The string id is looked up by name in the android package on each call.
            // getIdentifier yields 0 when no such string exists, and getString then throws
            // Resources.NotFoundException.
            int string = Resources.getSystem().getIdentifier(name, "string", "android");
            // The value is already a resolved string, so resolveRefs is not consulted; resourceId
            // still points at the platform string for callers that read it.
            outValue.type = TypedValue.TYPE_STRING;
            outValue.resourceId = string;
            outValue.string = Resources.getSystem().getString(string);
            return true;
        }
        // @Direct reaches the original Theme implementation instead of this shadow, which would
        // otherwise call itself without end.
        return reflector(ThemeReflector.class, realTheme).resolveAttribute(resid, outValue, resolveRefs);
    }

    @ForType(Resources.Theme.class)
    interface ThemeReflector {
        @Direct
        boolean resolveAttribute(int resid, TypedValue outValue, boolean resolveRefs);
    }
}
