/*
 * Device and feature checks for the note app: stylus and pen state, system settings it reads or
 * writes, screen geometry, window modes, and debug switches taken from system properties. Several
 * answers are cached in static fields that start at a sentinel: -1 or -2 for not yet read, 0 for a
 * screen size not yet measured. Once such a field holds a real value, the lookup is not repeated
 * in this process; the other property checks read afresh on every call. Writes to global settings
 * pass a permission check first, and the text-mode methods require hasStylusFeature before
 * anything else.
 */
package com.huawei.hinote.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.app.WindowManagerEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hinote.common.penkit.PenConnectHelper;
import com.huawei.hinote.common.utils.data.NumberUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;

import java.math.BigDecimal;
import java.util.Optional;

/**
 * 工具类
 */
public class HiNoteUtils {
    /**
     * Read once when the class loads; later property changes are not seen.
     */
    public static final boolean multiWindowOptimization = SystemPropertiesEx.getBoolean(
            "ro.config.hw_multiwindow_optimization", false);
    private static final String TAG = "HiNoteUtils";
    private static final String HW_SUPPORT_COLOR_PICKER = "hw_support_color_picker";
    private static final String PHONE_SCREEN_SIZE = "8";
    /**
     * -2 marks the setting as not yet read; -1 is what an absent setting reads as.
     */
    private static int colorPickerSupport = -2;
    /**
     * 0 means not measured yet; only a positive result is kept.
     */
    private static double mScreenDiagonal = 0.;
    private static int sDebugEditorEnabled = -1;
    private static int sFloatPenConsistent = -1;

    /**
     * Returns true when either WRITE_SETTINGS or WRITE_SECURE_SETTINGS is not granted, and false
     * only when both are. Callers stop on true.
     */
    private static boolean hasWriteSettingPermissions(Context context) {
        Logger.logDebugFormatted(TAG, "hasWriteSettingPermissions");
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS);
        if (result != PackageManager.PERMISSION_GRANTED) {
            Logger.logWarnWithTag(TAG, "no write settings permission");
            return true;
        }

        int secureResult = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_SECURE_SETTINGS);
        if (secureResult != PackageManager.PERMISSION_GRANTED) {
            Logger.logWarnWithTag(TAG, "no write secure settings permission");
            return true;
        }

        return false;
    }

    /**
     * 设置数据
     *
     * @param context 上下文
     * @param isForbidStylus 是否禁止手写笔
     */
    public static void setForbiddenStylusGestureFlag(Context context, int isForbidStylus) {
        if (context == null) {
            Logger.logError(TAG, "context invalid");
            return;
        }

        // Only 0 and 1 are written; any other value is logged and ignored.
        if (isForbidStylus != 1 && isForbidStylus != 0) {
            Logger.logWarnWithTag(TAG, "setForbiddenStylusGestureFlag value invalid");
            return;
        }

        if (hasWriteSettingPermissions(context)) {
            Logger.logError(TAG, "no write settings permission");
            return;
        }

        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            Logger.logError(TAG, "contentResolver null");
            return;
        }

        Logger.logInfoFormatted(TAG, "setForbiddenStylusGestureFlag is {0}", isForbidStylus);
        // getForbiddenGestureState reads this same key back, returning -1 when it was never
        // written.
        Settings.Global.putInt(contentResolver, "forbidden_gesture_switch_state",
                isForbidStylus);
    }

    /**
     * 是否支持手写笔功能
     *
     * @param context 上下文
     * @return 是/否
     */
    public static boolean hasStylusFeature(Context context) {
        if (context == null) {
            return false;
        }
        // The system feature is cached as 1 or 0 after the first lookup, while the float menu
        // property is read on every call.
        if (sFloatPenConsistent == -1) {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return false;
            }
            sFloatPenConsistent = pm.hasSystemFeature("huawei.android.hardware.stylus") ? 1 : 0;
        }

        return sFloatPenConsistent == 1 && isFloatMenuEnabled();
    }

    /**
     * 悬浮菜单设置是否开启
     *
     * @return 是/否
     */
    private static boolean isFloatMenuEnabled() {
        return SystemPropertiesEx.getBoolean("ro.config.hw_floatmenu_settings", true);
    }

    /**
     * 设置文本编辑模式标志
     *
     * @param context 上下文
     */
    public static void setHiNoteTextModeFlag(Context context,boolean isHiNoteTextModeFlag) {
        Logger.logDebugFormatted(TAG, "setHiNoteTextModeFlag is {0}", isHiNoteTextModeFlag);

        if (context == null) {
            Logger.logWarnWithTag(TAG, "context is null");
            return;
        }

        // Without the stylus feature nothing is written, so the setting keeps its previous value.
        if (!hasStylusFeature(context)) {
            Logger.logDebugFormatted(TAG, "not support stylus");
            return;
        }
        if (hasWriteSettingPermissions(context)) {
            Logger.logWarnWithTag(TAG, "permission denied");
            return;
        }
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            Logger.logWarnWithTag(TAG, "contentResolver is null");
            return;
        }
        // Stored as 1 or 0.
        Settings.Global.putInt(contentResolver, "hw_hinote_text_mode", isHiNoteTextModeFlag ? 1 : 0);
    }

    /**
     * 获取屏幕对角线尺寸（英寸）
     *
     * @param context 上下文
     * @return 屏幕对角线尺寸
     */
    private static double getScreenDiagonalInches(Context context) {
        if (mScreenDiagonal > 0.) {
            return mScreenDiagonal;
        }
        if (context == null) {
            return 0.;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = getWindowManager(context).orElse(null);
        if (wm == null) {
            return 0.;
        }
        wm.getDefaultDisplay().getRealMetrics(metrics);
        Point point = new Point();
        try {
            // When WindowManagerEx is missing, point stays 0 x 0 and the diagonal comes out 0.
            // Because that is not positive, it is measured again on the next call.
            if (isClassAvailable("com.huawei.android.app.WindowManagerEx")) {
                WindowManagerEx.getDisplaySize(Display.DEFAULT_DISPLAY, 0, point);
            }
            // Pixels divided by dots per inch give inches on each axis, and the diagonal is
            // rounded half-up to two places. For 1080 x 2340 at 400 dpi on both axes: 2.7 and 5.85
            // inches, sqrt(7.29 + 34.2225) = 6.443, stored as 6.44.
            double x = Math.pow(point.x / metrics.xdpi, 2);
            double y = Math.pow(point.y / metrics.ydpi, 2);
            mScreenDiagonal = new BigDecimal(Math.sqrt(x + y)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .doubleValue();
            return mScreenDiagonal;
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException while calculate device size");
            // On RemoteException the real display metrics' pixel size stands in for the size
            // WindowManagerEx reports.
            double x = Math.pow(metrics.widthPixels / metrics.xdpi, 2);
            double y = Math.pow(metrics.heightPixels / metrics.ydpi, 2);
            mScreenDiagonal = new BigDecimal(Math.sqrt(x + y)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .doubleValue();
            return mScreenDiagonal;
        }
    }

    /**
     * 小屏
     *
     * @param context 小屏
     * @return 小屏
     */
    public static boolean isSmallScreen(Context context) {
        // Inclusive 8-inch cut-off: 6.44 counts as small. A null context or missing window manager
        // yields 0 inches, which also counts as small.
        return getScreenDiagonalInches(context) <= Double.parseDouble(PHONE_SCREEN_SIZE);
    }

    /**
     * 带透明度
     *
     * @param bgColor 背景颜色
     * @param alpha   透明度
     * @return 透明
     */
    public static int withAlpha(int bgColor, float alpha) {
        Color blender = Color.valueOf(bgColor);
        // Keeps the colour's red, green and blue but replaces its alpha with the given one. The
        // float form of Color.argb expects alpha from 0 to 1.
        return Color.argb(alpha, blender.red(), blender.green(), blender.blue());
    }

    /**
     * 笔连接状态
     *
     * @param context 笔连接状态
     * @return 笔连接状态
     */
    public static int getPencilConnectionState(Context context) {
        if (context == null) {
            return 0;
        }
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return 0;
        }
        // An absent setting reads as 0, the same as the null fallbacks above.
        int connectionState = Settings.Global.getInt(contentResolver,
                "huawei_bt_pencil_connection_state", 0);
        Logger.logInfoFormatted(TAG, "connectionState is {0} ", connectionState);
        return connectionState;
    }

    /**
     * 获取笔手势状态
     *
     * @param context 上下文
     * @return -1为异常或未设置
     */
    public static int getForbiddenGestureState(Context context) {
        if (context == null) {
            Logger.logError(TAG, "context invalid");
            return -1;
        }

        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            Logger.logError(TAG, "contentResolver null");
            return -1;
        }

        return Settings.Global.getInt(contentResolver, "forbidden_gesture_switch_state",
                -1);
    }

    /**
     * 是否是外延屏
     *
     * @param context 上下文
     * @return 是否是外延屏
     */
    public static boolean isExternalDisplay(Context context) {
        if (context == null) {
            return false;
        }
        WindowManager wm = getWindowManager(context).orElse(null);
        if (wm == null) {
            return false;
        }
        // The context counts as external whenever its default display is not display 0.
        return wm.getDefaultDisplay().getDisplayId() != 0;
    }

    /**
     * Whether the app runs in the desktop (PC) mode; nothing on this host turns it on.
     */
    public static boolean isPcMode;

    /**
     * Whether the desktop mode shows the app with all its features (only in the desktop mode).
     */
    public static boolean isAllFeatureInPc(Context context) {
        return isPcMode && context != null;
    }

    /**
     * Whether the activity's window hides the status bar (full screen).
     */
    public static boolean isStatusBarHidden(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        int flags = activity.getWindow().getAttributes().flags;
        return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /**
     * 获取状态栏高度
     *
     * @param context 上下文
     * @return status bar height
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int statusBarHeight = 0;
        try {
            // Reads the internal dimension's resource id by reflection and converts it through its
            // string form to an int. It then resolves that id to pixels against the given context;
            // each failure is logged and leaves the height 0.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            String height = clazz.getField("status_bar_height").get(object).toString();
            statusBarHeight = NumberUtils.parseIntOrZero(height);
            statusBarHeight = context.getResources().getDimensionPixelSize(statusBarHeight);
        } catch (ClassNotFoundException exception) {
            Log.e(TAG, "getStatusBarHeight, cls not found");
        } catch (IllegalAccessException exception) {
            Log.e(TAG, "getStatusBarHeight, illgal access");
        } catch (InstantiationException exception) {
            Log.e(TAG, "getStatusBarHeight, instantiation error");
        } catch (NoSuchFieldException exception) {
            Log.e(TAG, "getStatusBarHeight, no such field");
        } catch (NumberFormatException exception) {
            Log.e(TAG, "getStatusBarHeight, format error");
        }
        return statusBarHeight;
    }

    /**
     * Returns empty rather than null when the service is missing or not a WindowManager, so
     * callers choose a fallback with orElse.
     */
    private static Optional<WindowManager> getWindowManager(Context context) {
        if (context == null) {
            return Optional.empty();
        }
        Object service = context.getSystemService(Context.WINDOW_SERVICE);
        if (!(service instanceof WindowManager)) {
            Logger.logError(TAG, "context getSystemService is not WindowManager");
            return Optional.empty();
        }
        return Optional.of((WindowManager) service);
    }

    /**
     * 类是否可用
     *
     * @param className 类名
     * @return 是否可用
     */
    public static boolean isClassAvailable(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            Log.e(TAG, className + " class not found");
            return false;
        }
    }

    /**
     * 是否为特殊设备
     *
     * @return 是/否
     */
    public static boolean isSpecialDevice() {
        boolean isEnabled = false;
        String productName = SystemPropertiesEx.get("ro.product.name");
        if (!TextUtils.isEmpty(productName)) {
            // Matches on two product name prefixes only; an empty or missing name gives false.
            if (productName.startsWith("DBY2-") || productName.startsWith("DXX-")) {
                isEnabled = true;
            }
        }
        return isEnabled;
    }

    /**
     * debug、composite
     *
     * @return 是/否
     */
    public static boolean isCompositeDebugEnabled() {
        return SystemPropertiesEx.getBoolean("hinote_debug_compsite", false);
    }

    /**
     * isEditorDebugEnabled
     *
     * @return 是/否
     */
    public static boolean isEditorDebugEnabled() {
        if (sDebugEditorEnabled == -1) {
            // Cached after the first read, unlike the other debug switches here, so later property
            // changes are not seen in this process.
            sDebugEditorEnabled = SystemPropertiesEx.getBoolean("hinote_debug_editor_enable", false) ? 1
                    : 0;
        }
        return sDebugEditorEnabled == 1;
    }

    /**
     * isRecommendationTestEnabled
     *
     * @return 是/否
     */
    public static boolean isRecommendationTestEnabled() {
        return SystemPropertiesEx.getBoolean("hinote_debug_recommendation_test", false);
    }

    /**
     * isTraceTestEnabled
     *
     * @return 是/否
     */
    public static boolean isTraceTestEnabled() {
        return SystemPropertiesEx.getBoolean("hinote_debug_trace_test", false);
    }

    /**
     * isWordThinkTestEnabled
     *
     * @return 是/否
     */
    public static boolean isWordThinkTestEnabled() {
        return SystemPropertiesEx.getBoolean("hinote_debug_wordThink_test", false);
    }

    /**
     * 是否检测文本编辑模式
     *
     * @param context 上下文
     * @return 是/否
     */
    public static boolean isHiNoteTextMode(Context context) {
        Logger.logDebugFormatted(TAG, "isHiNoteTextMode");
        if (context == null) {
            Logger.logWarnWithTag(TAG, "context is null");
            return false;
        }
        if (!hasStylusFeature(context)) {
            Logger.logWarnWithTag(TAG, "not support stylus");
            return false;
        }
        // Either pen type being connected is enough.
        if (!PenConnectHelper.isPenConnected(context)
                && !PenConnectHelper.isLitePenConnected(context)) {
            Logger.logWarnWithTag(TAG, "not connected");
            return false;
        }
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            Logger.logWarnWithTag(TAG, "contentResolver is null");
            return false;
        }
        try {
            // getInt without a default throws when the setting is absent; that case is caught and
            // treated as off.
            int result = Settings.Global.getInt(contentResolver, "hw_hiwrite_enable");
            return result == 1;
        } catch (Settings.SettingNotFoundException ex) {
            Logger.logWarnWithTag(TAG, "SettingNotFoundException");
        }
        return false;
    }

    /**
     * 是否是智能推荐
     *
     * @return 是/否
     */
    public static boolean isGrayRecommendationTestEnabled() {
        return SystemPropertiesEx.getBoolean("hinote_gray_recommendation_test", false);
    }

    /**
     * 是否是GrayResourceCenterTest
     *
     * @return 是/否
     */
    public static boolean isGrayResourceCenterTestEnabled() {
        return SystemPropertiesEx.getBoolean("hinote_gray_resource_center_test", false);
    }

    /**
     * 是否是MultiWindowMode
     *
     * @param context 上下文
     * @return 是/否
     */
    public static boolean isInMultiWindowMode(Context context) {
        // Contexts that are not activities, such as the application context, always give false.
        return context != null && context instanceof Activity && ((Activity) context).isInMultiWindowMode();
    }

    public static boolean isInSplitScreen(Activity activity) {
        if (activity == null) {
            Log.i(TAG, "activity is null, return false");
            return false;
        }
        if (!activity.isInMultiWindowMode()) {
            Log.i(TAG, "not in split screen mode, return false.");
            return false;
        }
        int windowMode = ActivityManagerEx.getActivityWindowMode(activity);
        // Only window modes 100 and 101 count as split screen; any other multi-window mode is
        // logged as a hover window and gives false.
        if (windowMode == 100 || windowMode == 101) {
            Log.i(TAG, "in split screen mode, return true.");
            return true;
        } else {
            Log.i(TAG, "in hover window mode, return false");
            return false;
        }
    }

    /**
     * 判断是否支持取色器功能
     *
     * @return 是否
     */
    public static boolean isColorPickerSupported() {
        if (colorPickerSupport == -2) {
            // Read once from the global setting. A missing key stores -1, so later calls skip the
            // lookup and return false.
            colorPickerSupport = Settings.Global
                    .getInt(AppGlobalContext.getApplication().getContentResolver(),
                            HW_SUPPORT_COLOR_PICKER, -1);
        }
        return colorPickerSupport == 1;
    }

    /**
     * @return 始终返回true
     */
    public static boolean alwaysSupported() {
        return true;
    }

    /**
     * @return 是否是平板UI
     */
    public static boolean isTabletUi() {
        // Requires the zh-CN locale check to pass first, then a tablet that is not in e-ink mode.
        if (!AppCommonUtils.isZhCnLocale()) {
            return false;
        }
        return !ScreenUtils.isEInkMode() && Utils.isTablet();
    }

    /**
     * @return 是否启用HiTouch
     */
    public static boolean isHitouchEnabled() {
        // On unless the disabling property is set to true.
        return !SystemPropertiesEx.getBoolean("hinote_disable_hitouch", false);
    }

    /**
     * @return 始终返回false
     */
    public static boolean isDisabledFeature() {
        return false;
    }

    /**
     * Paper types (sizes) are offered wherever a new note is created.
     */
    public static boolean isSupportPaperType() {
        return true;
    }

    /**
     * A tablet with a wide screen: its long side is at least 1.6 times its short side.
     */
    public static boolean isWideTablet() {
        if (!Utils.isTablet()) {
            return false;
        }
        DisplayMetrics metrics = AppGlobalContext.getApplication().getResources().getDisplayMetrics();
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        // shortSide > 0 keeps zero-size metrics from passing. A 2560 x 1600 screen gives 1600 *
        // 1.6 = 2560, so it just qualifies; 2000 x 1600 does not.
        return shortSide > 0 && longSide >= shortSide * 1.6F;
    }
}
