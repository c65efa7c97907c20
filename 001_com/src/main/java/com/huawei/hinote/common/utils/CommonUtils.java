/*
 * Static helpers shared across the app: unit and theme lookups, screen and device queries, window
 * styling, search-hit highlighting, and a small store of database health data. The corruption
 * counter and the last-backup timestamp live in one private SharedPreferences file. The setters
 * write them with apply(), and the matching getters read them back, with 0 meaning nothing
 * recorded. The initial screen density and size come from hidden WindowManagerGlobal methods
 * reached by reflection. The density is cached in a static field after its first success, while
 * the side length is queried anew on each call. Methods that take a context or activity return 0
 * or false, or do nothing, when it is null.
 */
package com.huawei.hinote.common.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 该类用于代码复用
 */
public class CommonUtils {

    /**
     * Cache for getDisplayDensity. -1 means no lookup has succeeded yet, so a failed lookup is
     * retried on the next call.
     */
    private static int initialDisplayDensity = -1;

    /**
     * dp转换为px
     *
     * @param context 上下文
     * @param dp      数值
     * @return px
     */
    public static int dpToPx(Context context, float dp) {
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Truncates toward zero rather than rounding: 10 dp at density 2.75 gives 27.5, returned
        // as 27.
        return (int) (dp * scale);
    }

    /**
     * 获得数据库异常次数
     *
     * @return 数据库异常次数
     */
    public static int getDbCorruptionNum() {
        Context context = AppGlobalContext.getApplication();
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.huawei.hinote",
                Context.MODE_PRIVATE);
        if (null == sharedPreferences) {
            Logger.logError("commonUtils", "getDbCorruptionNum sharedPreferences is null");
            return 0;
        }
        // Reads the counter stored by setDbCorruptionNum; an absent key yields 0.
        return sharedPreferences.getInt("db_corruption_num", 0);
    }

    /**
     * 获得数据库上次备份时间
     *
     * @return 数据库上次备份时间
     */
    public static long getDbLastBackupTime() {
        Context context = AppGlobalContext.getApplication();
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.huawei.hinote",
                Context.MODE_PRIVATE);
        if (null == sharedPreferences) {
            Logger.logError("commonUtils", "getDbLastBackupTime sharedPreferences is null");
            return 0L;
        }
        // 0 both when no backup was ever recorded and after setDbLastBackupTime(true) cleared it;
        // otherwise the value is epoch milliseconds.
        return sharedPreferences.getLong("last_db_backup_timestamp", 0);
    }

    /**
     * 获取屏幕初始密度
     *
     * @return 屏幕密度，失败时返回-1
     */
    public static int getDisplayDensity() {
        // Served from the cache once a lookup has succeeded; failures are never cached.
        if (initialDisplayDensity != -1) {
            return initialDisplayDensity;
        }
        try {
            Class<?> windowManagerCls = Class.forName("android.view.WindowManagerGlobal");
            Method getWMServiceMethod = windowManagerCls.getMethod("getWindowManagerService");
            getWMServiceMethod.setAccessible(true);
            // getWindowManagerService is static, so invoke ignores the class object passed as its
            // receiver.
            Object windowManager = getWMServiceMethod.invoke(windowManagerCls);

            Method getDisplayDensityMethod = windowManager.getClass()
                    .getMethod("getInitialDisplayDensity", int.class);
            getDisplayDensityMethod.setAccessible(true);
            // Asks about display 0, the default display.
            Object displayDensityObj = getDisplayDensityMethod.invoke(windowManager, 0);
            // A result that is not an Integer falls through to return -1 without touching the
            // cache.
            if (displayDensityObj instanceof Integer) {
                initialDisplayDensity = (int) displayDensityObj;
                return initialDisplayDensity;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException
                | IllegalAccessException exception) {
            Logger.logError("commonUtils", "disabled DisplayDpi change error");
        }
        return -1;
    }

    /**
     * 获取theme中合适的dimen
     *
     * @param context   上下文
     * @param attribute theme中的属性
     * @return theme中对应的dimen
     */
    public static int getThemeDimensionPixelSize(Context context, int attribute) {
        if (context == null) {
            return 0;
        }
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attribute, value, true);
        // resourceId is set only when the attribute resolves to a resource reference. An attribute
        // that is missing or holds an inline value leaves it 0, so the method returns 0.
        return value.resourceId > 0 ? context.getResources().getDimensionPixelSize(value.resourceId) : 0;
    }

    /**
     * 获取theme中的浮点值
     *
     * @param context   上下文
     * @param attribute theme中的属性
     * @return theme中对应的浮点值
     */
    public static float getThemeFloat(Context context, int attribute) {
        if (context == null) {
            return 0;
        }
        int[] typedArrayIndex = new int[] {attribute};
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(typedArrayIndex);
        // 1.0f is returned when the theme does not define the attribute.
        float value = typedArray.getFloat(0, 1.0f);
        // The value is copied out before the TypedArray is recycled, and it must be recycled
        // before returning.
        typedArray.recycle();
        return value;
    }

    /**
     * 获取初始长宽，注意是屏幕的初始长宽
     *
     * @param isMax 是否获取较大值
     * @return 初始化长宽的最大值或者最小值
     */
    public static int getInitialDisplaySideLength(boolean isMax) {
        int displayLength;
        Point initialDisplaySize = new Point();
        try {
            Class<?> windowManagerCls = Class.forName("android.view.WindowManagerGlobal");
            Method getWMServiceMethod = windowManagerCls.getMethod("getWindowManagerService");
            getWMServiceMethod.setAccessible(true);
            Object windowManager = getWMServiceMethod.invoke(windowManagerCls);

            Method method = windowManager.getClass()
                    .getMethod("getInitialDisplaySize", int.class, Point.class);
            method.setAccessible(true);
            // The hidden method fills initialDisplaySize in place; its return value is not used.
            method.invoke(windowManager, 0, initialDisplaySize);
            Logger.logInfoFormatted("commonUtils", "x:{0},y:{1}",
                    initialDisplaySize.x, initialDisplaySize.y);
            // For a 1080 x 2340 display this yields 1080, or 2340 when isMax is true; the x and y
            // values are logged first.
            displayLength = Math.min(initialDisplaySize.x, initialDisplaySize.y);
            if (isMax) {
                displayLength = Math.max(initialDisplaySize.x, initialDisplaySize.y);
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException exception) {
            // -1 signals failure. Nothing is cached, so each call repeats the whole reflection
            // lookup.
            displayLength = -1;
            Logger.logError("commonUtils", "getInitialDisplaySize exception");
        }
        return displayLength;
    }

    /**
     * 是否是大字体显示
     *
     * @param context 上下文
     * @return 返回true表示大字体显示，否则返回false
     */
    public static boolean isLargeFontScale(Context context) {
        if (context == null) {
            return false;
        }
        float fontScale = context.getResources().getConfiguration().fontScale;
        // Inclusive threshold: a scale of 1.75 counts as large, 1.5 does not.
        return fontScale >= 1.75f;
    }

    /**
     * Check is the activity active or not.
     *
     * @param activity the checked activity
     * @return true if active, otherwise false
     */
    public static boolean isActivityActive(Activity activity) {
        // A finishing activity is treated like a null one and logged the same way.
        boolean isActivityActive = (activity != null) && !activity.isFinishing();
        if (!isActivityActive) {
            Logger.logErrorObject("isActivityActive activity is null or is finished.");
            return false;
        }
        return true;
    }

    /**
     * Context是否横屏
     *
     * @param context 上下文
     * @return 屏幕是横屏时返回true，否则返回false
     */
    public static boolean isLandscape(Context context) {
        if (context == null) {
            return false;
        }
        // The orientation comes from the application's resources, not from the passed context's
        // own configuration.
        Context appContext = context.getApplicationContext();
        int currentOrientation = appContext.getResources().getConfiguration().orientation;
        return currentOrientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 是否是未经供应的设备
     *
     * @param context 上下文
     * @return true：未经供应的设备，false：已经供应的设备
     */
    public static boolean isDeviceUnprovisioned(Context context) {
        if (context == null) {
            return false;
        }
        ContentResolver cr = context.getContentResolver();
        // A missing setting reads as 0, so the device counts as unprovisioned unless the flag is
        // exactly 1.
        return !(Settings.Global.getInt(cr, Settings.Global.DEVICE_PROVISIONED, 0) == 1);
    }

    /**
     * 是否是主用户
     *
     * @return 当uid除以100000为0时，返回true，否则返回false
     */
    public static boolean isPrimaryUser() {
        // Integer division by 100000: uid 10123 gives 0 and counts as primary; uid 1010123 gives
        // 10 and does not.
        return android.os.Process.myUid() / 100000 == 0;
    }

    /**
     * 获取存储preference中的信息
     *
     * @param key 键
     * @return 键对应的字符串
     */
    public static String getPreferenceString(String key) {
        SharedPreferences sharedPreferences = AppGlobalContext.getApplication()
                .getSharedPreferences("com.huawei.hinote", Context.MODE_PRIVATE);
        // An absent key yields an empty string.
        return sharedPreferences.getString(key, "");
    }

    /**
     * 设置数据库异常次数
     *
     * @param corruptionNum 数据库异常次数
     */
    public static void setDbCorruptionNum(int corruptionNum) {
        Context context = AppGlobalContext.getApplication();
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.huawei.hinote",
                Context.MODE_PRIVATE);
        if (null == sharedPreferences) {
            Logger.logError("commonUtils", "refreshDbCorruptionNum sharedPreferences is null");
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (null == editor) {
            Logger.logError("commonUtils", "refreshDbCorruptionNum editor is null");
            return;
        }
        editor.putInt("db_corruption_num", corruptionNum);
        // apply() updates the in-memory preferences at once and writes to disk asynchronously, so
        // a following getDbCorruptionNum already sees the new value.
        editor.apply();
    }

    /**
     * 设置数据库上次备份时间
     *
     * @param clearTime 是否清除时间
     */
    public static void setDbLastBackupTime(boolean clearTime) {
        Context context = AppGlobalContext.getApplication();
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.huawei.hinote",
                Context.MODE_PRIVATE);
        if (null == sharedPreferences) {
            Logger.logError("commonUtils", "refreshDbLastBackupTime sharedPreferences is null");
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (null == editor) {
            Logger.logError("commonUtils", "refreshDbLastBackupTime editor is null");
            return;
        }
        // clearTime true stores 0, the same value getDbLastBackupTime returns when nothing was
        // ever saved; false stamps the current epoch milliseconds.
        long timeLong = 0L;
        if (!clearTime) {
            timeLong = System.currentTimeMillis();
        }
        editor.putLong("last_db_backup_timestamp", timeLong);
        editor.apply();
    }

    /**
     * Whether the device is still in its out-of-box setup (setup not yet completed).
     */
    public static boolean isOobe(Context context) {
        if (context == null) {
            return false;
        }
        // A missing setting defaults to 1, so only an explicit 0 means setup is still running.
        return Settings.Secure.getInt(context.getContentResolver(), "user_setup_complete", 1) == 0;
    }

    /**
     * Whether screens show immersively, without the app's own controls: so during the out-of-box
     * setup.
     */
    public static boolean isImmersiveMode(Context context) {
        return isOobe(context);
    }

    /**
     * Sets whether the activity's action bar shows its home (up) affordance.
     */
    public static void setActionBarStyle(Activity activity, boolean showHomeAsUp) {
        // getActionBar() returns null for activities without an action bar, so it is checked
        // before use.
        if (activity == null || activity.getActionBar() == null) {
            return;
        }
        activity.getActionBar().setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /**
     * 设置是否为沉浸式显示
     *
     * @param activity 上下文
     * @param enabled  沉浸式 或 恢复正常显示
     */
    public static void setImmersiveMode(Activity activity, boolean enabled) {
        if (activity == null) {
            return;
        }
        if (enabled) {
            // Portrait and landscape pass different visibility flag sets to the decor view, and
            // the disabling branch below uses a third.
            if (!isLandscape(activity)) {
                activity.getWindow().getDecorView().setSystemUiVisibility(0x700);
            } else {
                activity.getWindow().getDecorView().setSystemUiVisibility(0x500);
            }
        } else {
            // 先清除透明状态栏的flag，再设置界面显示标志
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().getDecorView().setSystemUiVisibility(0xD00);
        }
    }

    /**
     * 设置关键词加粗显示
     *
     * @param context 应用的context
     * @param search  要加粗显示的部分内容
     * @param content 检索出的包含search的内容
     * @param builder 用来设置加粗信息的SpannableStringBuilder
     */
    public static void setKeyWordsBold(Context context, String search, String content,
                                       SpannableStringBuilder builder) {
        // Nothing is highlighted when either string is empty.
        if (TextUtils.isEmpty(search) || TextUtils.isEmpty(content)) {
            Logger.logError("commonUtils", "setKeyWordsBold : input content is null");
            return;
        }
        if (null == builder || null == context) {
            Logger.logError("commonUtils", "setKeyWordsBold : input parameter is null");
            return;
        }
        // Only the first occurrence is highlighted: for search "ab" in "xxabyyab" the spans cover
        // 2 to 4, and the hit at 6 stays plain. The index is taken from content but applied to
        // builder, so the builder's text must line up with content.
        int index = content.indexOf(search);
        if (index < 0) {
            Logger.logError("commonUtils", "setKeyWordsBold : index is illegality");
            return;
        }
        // The span re-resolves the theme's primary text colour each time it draws, then draws the
        // text fake-bold without underline.
        CharacterStyle characterStyle = new CharacterStyle() {
            @Override
            public void updateDrawState(@NonNull TextPaint paint) {
                if (null == paint) {
                    return;
                }
                TypedValue typedValue = new TypedValue();
                context.getTheme().resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
                // The resolved resource id is passed to getColor, so textColorPrimary must point
                // to a colour resource rather than hold an inline value.
                int color = typedValue.resourceId;
                paint.setColor(context.getResources().getColor(color));
                paint.setFakeBoldText(true);
                paint.setUnderlineText(false);
            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the match outside the
        // highlight.
        builder.setSpan(characterStyle, index, index + search.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A second span over the same range sets the font family from this attribute string.
        TypefaceSpan typefaceSpan = new TypefaceSpan("?androidhwext:attr/textFontFamilyRegular");
        builder.setSpan(typefaceSpan, index, index + search.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
