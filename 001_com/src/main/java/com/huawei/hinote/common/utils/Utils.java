/*
 * Static helpers for UI and platform queries. They cover a blurred wallpaper drawable sized to the
 * display, a text-size mode derived from the font scale, a system context found by reflection and
 * cached, device-type and class-presence checks, number parsing that falls back to zero,
 * full-screen window setup and a themed context wrapper. The only shared state is the cached
 * system context and the device type read at class load.
 */
package com.huawei.hinote.common.utils;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.ContextThemeWrapper;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.android.app.WallpaperManagerEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@NotObfuscationPointCut
public class Utils {
    /**
     * Return values of getBigMode, which returns them as literals.
     */
    public static final int MODE_SMALL_TEXT_SIZE = 0;
    public static final int MODE_DEFAULT_TEXT_SIZE = 1;
    public static final int MODE_BIG_TEXT_SIZE = 2;
    public static final int MODE_BIGGER_TEXT_SIZE = 3;
    public static final int MODE_BIGGEST_TEXT_SIZE = 4;
    public static final String SEARCHVIEW_EX_CLASS_NAME = "com.huawei.android.widget.SearchViewEx";
    /**
     * The font scales getBigMode matches against, written there as literals.
     */
    private static final float SCALE_DEFAULT_MODE = 1.0F;
    private static final float SCALE_BIG_MODE = 1.15F;
    private static final float SCALE_BIGGER_MODE = 1.3F;
    private static final float SCALE_BIGGEST_MODE = 1.45F;
    private static final float SCALE_SMALL_MODE = 0.85F;
    private static final float SCALE_EXTRA_HUGE_MODE = 1.75F;
    private static final String TAG = "Utils";
    private static final double TWO_FLOAT_MIN_VALUE = 1.0E-7D;
    /**
     * Read once when the class loads; isTablet compares it with "tablet".
     */
    private static final String DEVICE_TYPE = SystemPropertiesEx.get("ro.build.characteristics");
    /**
     * Cached by getSystemContext after its first successful lookup.
     */
    private static Context mSystemContext;

    private Utils() {
    }

    public static BitmapDrawable getBackgroundLargeLight(Context context) {
        if (context == null) {
            Logger.logWarnWithTag("Utils", "getBackgroundLargeLight->context is null");
            return null;
        } else {
            WallpaperManager wallpaperManager = context.getSystemService(WallpaperManager.class);
            int displayWidth = context.getResources().getDisplayMetrics().widthPixels;
            int displayHeight = context.getResources().getDisplayMetrics().heightPixels;
            // Blurs the wallpaper region that covers the whole display, starting at (0, 0).
            Bitmap bitmap = WallpaperManagerEx.getBlurBitmap(wallpaperManager, new Rect(0, 0, displayWidth, displayHeight));
            return new BitmapDrawable(context.getResources(), bitmap);
        }
    }

    /**
     * Maps the font scale to a MODE_ value by near-equality within 1e-7, because float scales may
     * not compare exactly; e.g. 1.15 gives 2. A scale that matches none, including the 0 from a
     * missing context or configuration, falls back to 1.
     */
    public static int getBigMode(Context context) {
        float f = getFontSize(context);
        if (Math.abs(f - 1.45F) <= 1.0E-7D) {
            return 4;
        } else if (Math.abs(f - 1.3F) <= 1.0E-7D) {
            return 3;
        } else if (Math.abs(f - 1.15F) <= 1.0E-7D) {
            return 2;
        } else if (Math.abs(f - 1.0F) <= 1.0E-7D) {
            return 1;
        } else {
            return Math.abs(f - 0.85F) <= 1.0E-7D ? 0 : 1;
        }
    }

    /**
     * Returns 0 when there is no context, resources or configuration, and getBigMode turns that
     * into the default mode.
     */
    private static float getFontSize(Context context) {
        Logger.logWarnWithTag("Utils", "getFontSize()");
        if (context == null) {
            return 0.0F;
        } else {
            Resources res = context.getResources();
            if (res == null) {
                return 0.0F;
            } else {
                Configuration fconfig = res.getConfiguration();
                return fconfig == null ? 0.0F : fconfig.fontScale;
            }
        }
    }

    /**
     * Calls ActivityThread.currentActivityThread by reflection and then invokes getSystemContext
     * on the result. A reflection failure or a non-Context result returns null without caching, so
     * the next call tries again.
     */
    public static Context getSystemContext() {
        if (mSystemContext != null) {
            return mSystemContext;
        } else {
            Context context = null;

            try {
                Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
                Method currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread");
                // setAccessible lets the invoke succeed even when the declared method is not
                // public.
                currentActivityThread.setAccessible(true);
                Object at = currentActivityThread.invoke(null, new Object[0]);
                Method getSystemContext = activityThreadClass.getDeclaredMethod("getSystemContext");
                getSystemContext.setAccessible(true);
                Object obj = getSystemContext.invoke(at, new Object[0]);
                if (obj instanceof Context) {
                    mSystemContext = (Context) obj;
                    context = mSystemContext;
                }
            } catch (NoSuchMethodException e) {
                Logger.logError("Utils", "NoSuchMethodException");
            } catch (IllegalAccessException e) {
                Logger.logError("Utils", "IllegalAccessException");
            } catch (InvocationTargetException e) {
                Logger.logError("Utils", "InvocationTargetException");
            } catch (ClassNotFoundException e) {
                Logger.logError("Utils", "ClassNotFoundException");
            }

            return context;
        }
    }

    public static boolean inExtraHugeMode(Context context) {
        // A null context gives false; any font scale of 1.75 or more counts as extra huge.
        return context == null ? false : context.getResources().getConfiguration().fontScale >= 1.75F;
    }

    public static boolean isClassExist(String className) {
        try {
            // Class.forName also initializes a class it finds, so that class's static initializer
            // runs here.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            Logger.logError("Utils", " class not found");
            return false;
        }
    }

    public static boolean isTablet() {
        return "tablet".equals(DEVICE_TYPE);
    }

    /**
     * intValue is passed to Integer.parseInt as the radix, e.g. ("ff", 16) gives 255. A null or
     * unparsable string is logged and gives 0, which callers cannot tell apart from a parsed 0.
     */
    public static int parseInt(String string, int intValue) {
        int val = 0;

        try {
            val = Integer.parseInt(string, intValue);
        } catch (NumberFormatException e) {
            Logger.logError("Utils", " int parse exception ");
        }

        return val;
    }

    /**
     * A null or unparsable string is logged and gives 0, the same as a parsed "0".
     */
    public static long parseLong(String string) {
        long val = 0L;

        try {
            val = Long.parseLong(string);
        } catch (NumberFormatException e) {
            Logger.logError("Utils", " long parse exception ");
        }

        return val;
    }

    /**
     * Sets the decor view's system UI flags, then makes the status and navigation bar colors
     * transparent.
     */
    public static void setActivityFullScreen(Activity activity) {
        if (activity == null) {
            Logger.logWarnWithTag("Utils", "setActivityFullScreen -> activity null.");
        } else {
            Window window = activity.getWindow();
            int flags = 1792;
            window.getDecorView().setSystemUiVisibility(flags);
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for the
            // transparent bar colors to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.setNavigationBarColor(0);
        }
    }

    public static Context wrapperHwThemeContext(Context context) {
        // Wraps the context with a fixed theme resource id; a null context gives null.
        return context == null ? null : new ContextThemeWrapper(context, 33947656);
    }
}
