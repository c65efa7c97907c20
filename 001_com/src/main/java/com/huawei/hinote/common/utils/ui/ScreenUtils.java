/*
 * Answers questions about the device, display and activity window, and sets full-screen, cutout
 * and transition options on an activity's Window. Window-mode checks read
 * ActivityManagerEx.getActivityWindowMode: modes 100 and 101 are the ones isInSplitOrFreeForm
 * accepts, and 102 is the one isFloatingWindow accepts. Sizes come from the default display's
 * metrics through getWindowManager, which gives zeros when the service is unavailable. Two static
 * flags cache the window mode. updateWindowModeFlags or the setters must run before
 * isInMultiWindow and isInFloatingWindow reflect the current activity. calcMaxEngineCanvasSize
 * derives a canvas size from a view size and a scale.
 */
package com.huawei.hinote.common.utils.ui;

import android.content.pm.ActivityInfo;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Size;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.fsm.HwFoldScreenManagerEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.Utils;
import com.huawei.hinote.common.utils.VersionCompatUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Optional;

public class ScreenUtils {

    private static final String TAG = "ScreenUtils-";
    /**
     * Read once when the class loads. Any support mode above zero makes isEInkMode true for the
     * life of the process. That hides views in hideViewIfEInk, narrows getEInkAdjustedWidth and
     * excludes the device from isLargeScreenDevice.
     */
    private static final boolean eInkSupported = SystemPropertiesEx.getInt("hw_sc.eink.support.mode", 0) > 0;
    /**
     * Also fixed at class load. setActivityUseNotchScreen passes it as isNeedNotch, which chooses
     * between keeping the decor view's existing visibility bits and replacing them.
     */
    private static final boolean hwTint = SystemPropertiesEx.getBoolean("ro.config.hw_tint", false);
    /**
     * Cached window-mode flags shared across the process. Only updateWindowModeFlags and the two
     * setters write them, so the getters report whatever was last stored, and false before any
     * call.
     */
    private static boolean inMultiWindow = false;
    private static boolean inFloatingWindow = false;

    private ScreenUtils() {
    }

    /**
     * True only on a foldable whose real display height-to-width ratio lies strictly between 0.5
     * and 1.5. Example: 2200 wide by 2480 high gives 1.127, so true; 1080 by 2400 gives 2.22, so
     * false. A zero width, as when no WindowManager is available, returns false instead of
     * dividing.
     */
    public static boolean isFoldScreenFullMode() {
        if (!isFoldableDevice()) {
            Logger.logInfoFormatted(TAG, "isFoldScreenFullMode,not folder screen.");
            return false;

        }
        Application application = AppGlobalContext.getApplication();
        int height = getScreenHeight(application);
        int width = getScreenWidth(application);
        if (width == 0) {
            Logger.logInfoFormatted(TAG, "width can not be zero.");
            return false;
        }
        double screenRadio = (double) height / width;
        return screenRadio > 0.5 && screenRadio < 1.5;

    }

    public static boolean isInFloatingWindow() {
        return inFloatingWindow;
    }

    /**
     * floating window
     *
     * @param activity activity
     * @return isFreeformMode
     */
    public static boolean isFloatingWindow(Activity activity) {
        if (activity == null) {
            Logger.logError(TAG, "activity is null.");
            return false;
        }
        return ActivityManagerEx.getActivityWindowMode(activity) == 102;
    }

    /**
     * Any mode other than 100, 101 and 102 counts as full screen, including modes this class never
     * names. A null activity is not full screen.
     */
    public static boolean isFullScreenActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        int windowMode = ActivityManagerEx.getActivityWindowMode(activity);
        return windowMode != 100
                && windowMode != 101
                && windowMode != 102;
    }

    /**
     * Unlike most checks here, a null activity yields true, so it is treated as neither split nor
     * floating.
     */
    public static boolean isNotSplitOrFloating(Activity activity) {
        if (activity == null) {
            return true;
        }

        return !isInSplitOrFreeForm(activity) && !isFloatingWindow(activity);
    }

    public static boolean isEInkMode() {
        return eInkSupported;
    }

    /**
     * Whether the system's animations are off (animator duration scale 0).
     */
    public static boolean isAnimationDisabled() {
        return !ValueAnimator.areAnimatorsEnabled();
    }

    /**
     * Whether the screen is off (not interactive), as the power manager tells it.
     */
    public static boolean checkScreenState() {
        Application application = AppGlobalContext.getApplication();
        if (application == null) {
            return false;
        }
        PowerManager powerManager = application.getSystemService(PowerManager.class);
        // Without a PowerManager, or without an application above, the answer is false, the same
        // as for an interactive screen.
        return powerManager != null && !powerManager.isInteractive();
    }

    public static boolean isLandscape(Context context) {
        if (context == null) {
            return false;
        }
        // Only ORIENTATION_LANDSCAPE counts, so portrait, undefined and square orientations are
        // all false.
        return (context.getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * A tablet that is not in e-ink mode.
     */
    public static boolean isLargeScreenDevice() {
        return Utils.isTablet() && !isEInkMode();
    }

    public static boolean isRtlLayout() {
        // The direction follows the default locale, not any view or configuration.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isPhoneLandscape(Context context) {
        if (context == null) {
            Logger.logError(TAG, "isPhoneLandscape-> context is null.");
            return false;
        }
        return isLandscape(context) && !Utils.isTablet();
    }

    /**
     * Portrait here means only "not landscape" by configuration, so undefined or square
     * orientations also count as portrait on a phone.
     */
    public static boolean isPhonePortrait(Context context) {
        if (context == null) {
            Logger.logError(TAG, "isPhoneLandscape-> context is null.");
            return false;
        }
        return !isLandscape(context) && !Utils.isTablet();
    }

    /**
     * Judges by the real pixels of the whole default display rather than by the configuration.
     * Equal sides count as not portrait.
     */
    public static boolean isPhoneScreenPortrait(Context context) {
        if (context == null) {
            Logger.logError(TAG, "isPhoneScreenPortrait-> context is null.");
            return false;
        }
        Size screenSize = getScreenSize(context).orElse(null);
        if (screenSize == null) {
            Logger.logWarnWithTag(TAG, "isPhoneScreenPortrait->the size is null");
            return false;
        }
        return screenSize.getHeight() > screenSize.getWidth() && !Utils.isTablet();
    }

    /**
     * is portrait floating window
     *
     * @param activity activity
     * @return is portrait floating window.
     */
    public static boolean isPortraitFreeForm(Activity activity) {
        // The size comes from the whole display's real metrics, not from the floating window, so
        // this asks whether the display is portrait while the activity floats. A null activity
        // gets an empty size and returns false before the window mode is read.
        Size screenSizePx = getScreenSize(activity).orElse(null);
        if (screenSizePx == null) {
            Logger.logWarnWithTag(TAG, "isPortraitFreeForm->the size is null");
            return false;
        }
        return isFloatingWindow(activity) && (screenSizePx.getHeight() > screenSizePx.getWidth());
    }

    public static boolean isPortraitInMultiWindow(Context context) {
        Size screenSizePx = getScreenSize(context).orElse(null);
        if (screenSizePx == null) {
            Logger.logWarnWithTag(TAG, "the size is null");
            return false;
        }
        // Relies on the cached inMultiWindow flag, so the result is only as current as the last
        // updateWindowModeFlags or setInMultiWindow call.
        return isInMultiWindow() && (screenSizePx.getHeight() > screenSizePx.getWidth());
    }

    /**
     * return true if activity is in split screen or free form and is narrow size.
     *
     * @param activity . activity
     * @return narrow
     */
    public static boolean isHalfScreenLayout(Activity activity) {
        if (!Utils.isTablet()) {
            return false;
        }
        // A null activity, or one not in mode 100 or 101, falls through to false. Only a split or
        // free-form activity reaches the narrow-window test.
        return Optional.ofNullable(activity).filter(ScreenUtils::isInSplitOrFreeForm)
                .map(act -> isNarrowWindow(act)).orElse(false);
    }

    /**
     * isScreenPortrait
     *
     * @param context Not null context.
     * @return If screen is portrait.
     */
    public static boolean isScreenPortrait(Context context) {
        if (context == null) {
            Logger.logError(TAG, "isScreenPortrait-> context is null.");
            return false;
        }
        Size screenSizePx = getScreenSize(context).orElse(null);
        if (screenSizePx == null) {
            Logger.logWarnWithTag(TAG, "isScreenPortrait->the size is null");
            return false;
        }
        // A 0x0 size from a missing WindowManager compares as not portrait.
        return screenSizePx.getHeight() > screenSizePx.getWidth();
    }

    public static boolean isInPrimarySplit(Activity activity) {
        if (activity == null) {
            return false;
        }
        int windowMode = ActivityManagerEx.getActivityWindowMode(activity);
        // Of the two modes isInSplitOrFreeForm accepts, only 100 counts here.
        return windowMode == 100;
    }

    public static boolean isInMultiWindow() {
        return inMultiWindow;
    }

    public static boolean isInSplitOrFreeForm(Activity activity) {
        if (activity == null) {
            return false;
        }
        int windowMode = ActivityManagerEx.getActivityWindowMode(activity);
        return windowMode == 101
                || windowMode == 100;
    }

    /**
     * isMoreThanHalfStateInMultiWindow function.
     *
     * @param activity . activity
     * @return true if the window takes more than half of the screen
     */
    public static boolean isThanHalfMultiWindow(Activity activity) {
        if (!Utils.isTablet()) {
            return false;
        }
        if (isInSplitOrFreeForm(activity)) {
            // Compares the getMetrics width, shrunk to 89% in e-ink mode, with half the real
            // display width. Example: a real width of 2560 and a metrics width of 1400 gives 1400
            // > 1280, so true. In e-ink mode 1400 becomes 1246, so false.
            return getEInkAdjustedWidth(activity) > (getScreenWidth(activity) / 2);
        }
        Size screenSizePx = getScreenSize(activity).orElse(null);
        if (screenSizePx == null) {
            Logger.logWarnWithTag(TAG, "isThanHalfMultiWindow->the size is null");
            // Reached only when getScreenSize is empty, which happens for a null activity; that
            // case counts as more than half.
            return true;
        }
        // Outside split mode the window counts as more than half when the real display is wider
        // than 1600 pixels or is landscape. Example: 1600 by 2560 gives false on both counts.
        final int superThreshold = 1600;
        return getScreenWidth(activity) > superThreshold
                || screenSizePx.getHeight() < screenSizePx.getWidth();
    }

    /**
     * in split window mode screen is narrow. is Narrow Window.
     *
     * @param activity . activity
     * @return true if the window is narrow
     */
    private static Boolean isNarrowWindow(Activity activity) {
        int screenWidth = getScreenWidth(activity);
        int screenHeight = getScreenHeight(activity);
        // True when width is above height; a zero height gives infinity, which counts as
        // landscape, or NaN, which compares as false.
        boolean isLandscape = ((float) screenWidth / screenHeight) > 1;
        if (!isLandscape) {
            return false;
        }
        // isLandscape is always true by this point, so the limit is a third of the real screen
        // height. Example: a 2560 by 1600 screen gives 533. A decor view 500 wide and 1600 high
        // has a minimum side of 500, so the window is narrow.
        return Math.min(getDecorViewWidth(activity), getDecorViewHeight(activity))
                <= (isLandscape ? screenHeight : screenWidth) / 3;
    }

    /**
     * is Activity Alive
     *
     * @param activity activity
     * @return true if alive.
     */
    private static boolean isActivityAlive(Activity activity) {
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * clear Window Transitions
     *
     * @param activity activity
     * @param w        window
     */
    private static void clearWindowTransitions(Activity activity, Window w) {
        // requestFeature must run before the window's content is set, or the platform throws, so
        // this has to be reached early in the activity's setup. The exit and shared-element exit
        // transitions are then nulled so nothing animates on leaving.
        activity.getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        activity.getWindow().setSharedElementExitTransition(null);
        activity.getWindow().setExitTransition(null);

    }

    public static void setActivityFullScreenIfNeeded(Activity activity) {
        if (activity == null) {
            Logger.logError(TAG, "setActivityFullScreenIfNeeded-> activity is null.");
            return;
        }
        // Full screen is wanted only on a phone in landscape, outside multi-window as DisplayUtils
        // reports it, and not on an unfolded foldable. Every other case clears the flag, so
        // calling this again after a rotation or mode change undoes an earlier add.
        boolean needFullScreen = !Utils.isTablet() && isLandscape(activity);
        if (!DisplayUtils.isInMultiWindow(activity) && needFullScreen && !isFoldScreenFullMode()) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void setActivityUseNotchScreen(Activity activity) {
        if (activity == null) {
            Logger.logError(TAG, "setActivityUseNotchScreen-> activity is null.");
            return;
        }
        setNotchScreenMode(activity, hwTint);
    }

    public static void setNotchScreenMode(Activity activity, boolean isNeedNotch) {

        if (activity == null) {
            Logger.logWarnWithTag(TAG, "setActivityUseNotchScreen activity is null");
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            Logger.logWarnWithTag(TAG, "setActivityUseNotchScreen win is null");
            return;
        }

        // The fullscreen flag is added in both branches; the visibility bits, cutout mode and
        // status-bar flags that follow depend on isNeedNotch.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        final int magicNumber = 3076;
        int flag = magicNumber;
        if (isNeedNotch) {
            final int immersiveMagicNumber = 3076;
            // With isNeedNotch the constant is OR'd into the decor view's current visibility bits,
            // keeping them. Otherwise the constant replaces them outright.
            flag = (window.getDecorView().getSystemUiVisibility() | immersiveMagicNumber);
        }
        window.getDecorView().setSystemUiVisibility(flag);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Short-edges mode lets the window extend into a display cutout on the short edges.
        // setAttributes pushes the changed params back to the window.
        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(layoutParams);
        // With notch use, translucency is cleared and the window draws the system bar backgrounds
        // itself. Otherwise the status bar is made translucent.
        if (isNeedNotch) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void setInFloatingWindow(boolean inFloatingWindowVal) {
        inFloatingWindow = inFloatingWindowVal;
    }

    public static void setFullScreen(Activity act) {
        // A missing activity, window or decor view skips the change with a warning.
        if (act == null || act.getWindow() == null || act.getWindow().getDecorView() == null) {
            Logger.logWarnWithTag(TAG, "setFullScreen act is null");
            return;
        }
        Window window = act.getWindow();
        int flag = window.getDecorView().getSystemUiVisibility();
        // OR-ing keeps the existing visibility bits. These two let content lay out behind the
        // status bar, with insets that stay stable as the bars show or hide.
        flag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(flag);
    }

    public static void setInMultiWindow(boolean multiWindow) {
        inMultiWindow = multiWindow;
    }

    /**
     * make sure that the activity still alive ,then clear transitions
     *
     * @param activity the activity.
     */
    public static void clearWindowTransitionsIfAlive(Activity activity) {
        // Skips a null, finishing or destroyed activity, and an activity whose window is null.
        Optional.ofNullable(activity).filter((act) -> isActivityAlive(act)).map(Activity::getWindow)
                .ifPresent((window) -> clearWindowTransitions(activity, window));
    }

    /**
     * Takes calcCanvasSize's landscape size, swaps the sides when orientation is 0, and multiplies
     * both by 15. Example: a 1000 by 2000 view at scale 0.6 gives 1666 by 1000, so orientation 0
     * yields 15000 by 24990 and any other value yields 24990 by 15000. Invalid input falls back to
     * 2560 by 1600 first, giving 38400 by 24000, or 24000 by 38400 for orientation 0.
     */
    public static Size calcMaxEngineCanvasSize(Size viewSize, float eraser, int orientation) {
        Logger.logDebugFormatted(TAG, "calcMaxEngineCanvasSize sz={0},pr={1},po={2}", viewSize,
                eraser,
                orientation);
        final Size screenViewSize = calcCanvasSize(viewSize, eraser);
        int w = screenViewSize.getWidth();
        int h = screenViewSize.getHeight();
        if (orientation == 0) {
            w = screenViewSize.getHeight();
            h = screenViewSize.getWidth();
        }
        return new Size(w * 15, h * 15);
    }

    /**
     * the rightGap is current screenWidth minus decorViewWidth.
     *
     * @param activity Not null.
     * @return splitScreenRightGap in pixel.
     */
    public static int getSplitScreenRightGap(Activity activity) {
        // Example: a 2560-wide display with a 1280-wide decor view gives 1280. A decor view not
        // yet laid out reports 0 width, making the gap the whole screen width.
        if (!Utils.isTablet()) {
            return 0;
        }
        if (isInSplitOrFreeForm(activity)) {
            return getScreenWidth(activity) - getDecorViewWidth(activity);
        } else {
            return 0;
        }
    }

    /**
     * calCanvasSize function.
     *
     * @param viewSize Size
     * @param scale    float
     * @return canvas size
     */
    private static Size calcCanvasSize(Size viewSize, float scale) {
        final int screenLongSide = 2560;
        final int screenShortSide = 1600;
        // A null size or a non-positive side falls back to a fixed 2560 by 1600.
        if (viewSize == null || viewSize.getWidth() <= 0 || viewSize.getHeight() <= 0) {
            return new Size(screenLongSide, screenShortSide);
        }
        // low scale lead to large size;
        if (scale <= 0f || scale > 1f) {
            return new Size(screenLongSide, screenShortSide);
        }
        int viewWidth = viewSize.getWidth();
        int viewHeight = viewSize.getHeight();
        if (viewWidth < viewHeight) { // force w > h
            viewWidth = viewSize.getHeight();
            viewHeight = viewSize.getWidth();
        }
        // The short side becomes long side × scale if that fits within the view. Otherwise the
        // short side is kept and the long side grows to short / scale, so short/long stays at the
        // scale. Example: 2000 by 1000 at 0.4 gives 2000 by 800; at 0.6 it gives 1666 by 1000.
        final int height = (int) (viewWidth * scale);
        final Size sz;
        if (height < viewHeight) {
            sz = new Size(viewWidth, height);
        } else {
            sz = new Size((int) (viewHeight / scale), viewHeight);
        }
        return sz;
    }

    /**
     * get Action Bar Height.
     *
     * @param context Context
     * @return action bar height in pixel
     */
    public static int getActionBarHeight(Context context) {
        if (context == null) {
            Logger.logErrorObject("getActionBarHeight() --> get null context.");
            return 0;
        }
        TypedValue tv = new TypedValue();
        // Resolves the theme's actionBarSize attribute, following references, and converts the
        // complex dimension to pixels with this context's display metrics. An unresolved attribute
        // gives 0.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data,
                    context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    public static int getDecorViewHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        // Falls back to the display-metrics height only when the window or decor view is null. A
        // decor view not yet laid out reports 0, which is returned as is. The fallback argument of
        // orElse is computed on every call.
        Integer result = Optional.ofNullable(activity.getWindow()).map(Window::getDecorView)
                .map(View::getHeight)
                .orElse(activity.getResources().getDisplayMetrics().heightPixels);
        return result;
    }

    public static int getDecorViewWidth(Activity activity) {
        if (activity == null) {
            return 0;
        }
        // Same fallback rule as getDecorViewHeight, applied to widths.
        Integer result = Optional.ofNullable(activity.getWindow()).map(Window::getDecorView)
                .map(View::getWidth)
                .orElse(activity.getResources().getDisplayMetrics().widthPixels);
        return result;
    }

    public static int getActivityWidthDp(Activity activity) {
        if (activity == null) {
            Logger.logError(TAG, "getActivityWidthDp :: activity is null");
            return 0;
        }
        return activity.getResources().getConfiguration().screenWidthDp;
    }

    /**
     * The start margin a phone landscape screen keeps free: the display's safe inset on the left.
     */
    public static int getLandscapeMargin(Activity activity) {
        Rect insets = getExtDisplaySafeInsets();
        // The left safe inset, or 0 when getExtDisplaySafeInsets cannot obtain one.
        return insets == null ? 0 : insets.left;
    }

    public static Rect getExtDisplaySafeInsets() {
        Rect result = null;
        try {
            // The helper class is looked up by name at runtime. Where it is absent, the
            // ClassNotFoundException path logs and null is returned. A fresh instance is created
            // on each call, and a result that is not a Rect also yields null.
            Class extDisplayUtilCls = Class.forName("com.huawei.android.view.ExtDisplaySizeUtilEx");
            Object instance = extDisplayUtilCls.newInstance();
            Method method = instance.getClass().getMethod("getDisplaySafeInsets");
            Object insets = method.invoke(instance);
            if (insets instanceof Rect) {
                result = (Rect) insets;
            }
        } catch (ClassNotFoundException | InstantiationException | NoSuchMethodException
                | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            Logger.logErrorObject("ExtDisplaySizeUtilEx invoke error.");
        }
        return result;
    }

    /**
     * get current gesture navigation mode of system.
     *
     * @param context Not null.
     * @return the secure_gesture_navigation setting value, zero by default
     */
    public static int getGestureNavigationMode(Context context) {
        if (context == null) {
            return 0;
        }
        return Settings.Secure.getInt(context.getContentResolver(),
                "secure_gesture_navigation", 0);
    }

    /**
     * get Navigation Bar Height
     *
     * @param context context
     * @return height
     */
    public static int getNavigationBarHeight(Context context) {
        if (context == null) {
            Logger.logError(TAG, "getNavigationBarHeight :: context is null");
            return 0;
        }
        int barHeight = 0;
        // getIdentifier returns 0 when the platform has no such dimension, and the height then
        // stays 0.
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            barHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return barHeight;
    }

    /**
     * GetHeight use Real Metrics.
     *
     * @param context Not null context.
     * @return ScreenHeight
     */
    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        // Real metrics cover the whole default display, including areas used by system bars, not
        // just the app window. Without a WindowManager the new DisplayMetrics is never filled, so
        // heightPixels stays 0.
        final WindowManager wm = getWindowManager(context).orElse(null);
        final DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(metrics);
        }
        return metrics.heightPixels;
    }

    public static Optional<Size> getScreenSize(Context context) {
        if (context == null) {
            return Optional.empty();
        }
        // Never empty for a non-null context. A missing WindowManager yields a 0x0 size, which the
        // portrait checks read as not portrait.
        final WindowManager wm = getWindowManager(context).orElse(null);
        final DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(metrics);
        }
        final Size screenSize = new Size(metrics.widthPixels, metrics.heightPixels);
        return Optional.of(screenSize);
    }

    /**
     * GetWidth use Real Metrics.
     *
     * @param context Not null context.
     * @return ScreenWidth
     */
    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        // Same measurement as getScreenHeight, reading the width; 0 without a WindowManager.
        final WindowManager wm = getWindowManager(context).orElse(null);
        final DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(metrics);
        }
        return metrics.widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        if (context == null) {
            return 0;
        }
        // Uses getMetrics rather than getRealMetrics, so the height can be smaller than
        // getScreenHeight where system decorations are excluded.
        final WindowManager wm = getWindowManager(context).orElse(null);
        final DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        }
        return metrics.heightPixels;
    }

    public static int getDisplayRotation(Context context) {
        // context must not be null here, as there is no check. The result is one of the Surface
        // rotation constants, or 0 without a WindowManager.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return 0;
        }
        return wm.getDefaultDisplay().getRotation();
    }

    public static int getEInkAdjustedWidth(Context context) {
        if (context == null) {
            return 0;
        }
        final WindowManager wm = getWindowManager(context).orElse(null);
        final DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        }
        // E-ink mode reports 89% of the getMetrics width, truncated, so 1600 becomes 1424.
        return isEInkMode() ? (int) (metrics.widthPixels * 0.89f) : metrics.widthPixels;
    }

    /**
     * get StatusBar height
     *
     * @param context Not null context.
     * @return StatusBarHeight
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        final Resources res = context.getResources();
        // The status bar height is looked up by name among the platform's dimension resources and
        // converted to pixels.
        final int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        return res.getDimensionPixelSize(resourceId);
    }

    /**
     * A null context, or a service of another type, gives an empty Optional, which the metric
     * readers turn into zero values.
     */
    private static Optional<WindowManager> getWindowManager(Context context) {
        if (context == null) {
            return Optional.empty();
        }
        final Object o = context.getSystemService(Context.WINDOW_SERVICE);
        if (!(o instanceof WindowManager)) {
            Logger.logError(TAG, "context getSystemService is not WindowManager");
            return Optional.empty();
        }
        return Optional.of((WindowManager) o);
    }

    public static float[] getDisplayDpi() {
        // Reads the application's default display; both values stay 0 if no WindowManager is
        // available.
        final WindowManager wm = getWindowManager(AppGlobalContext.getApplication()).orElse(null);
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(displayMetrics);
        }
        return new float[]{displayMetrics.xdpi, displayMetrics.ydpi};
    }

    /**
     * hide view if e-Ink supported.
     *
     * @param view View
     */
    public static void hideViewIfEInk(View view) {
        if (view == null) {
            return;
        }
        // Outside e-ink mode the view's visibility is left as it is rather than set to visible.
        if (isEInkMode()) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * the bottomGap is current screenHeight minus decorViewHeight.
     *
     * @param activity Not null.
     * @return splitScreenBottomGap in pixel.
     */
    public static int getSplitScreenBottomGap(Activity activity) {
        if (!Utils.isTablet()) {
            return 0;
        }
        if (isInSplitOrFreeForm(activity)) {
            // Example: a 1600-high display with an 800-high decor view leaves 800. A decor view
            // not yet laid out makes the gap the full height.
            return getScreenHeight(activity) - getDecorViewHeight(activity);
        } else {
            return 0;
        }
    }

    /**
     * update window mode flags.
     *
     * @param activity Activity
     */
    public static void updateWindowModeFlags(Activity activity) {
        if (activity == null) {
            Logger.logError(TAG, "activity is null.");
            return;
        }
        // Modes 100 and 101 set the multi-window flag and 102 sets the floating flag, matching
        // isInSplitOrFreeForm and isFloatingWindow. Any other mode clears both, so calling this on
        // each mode change keeps the cached getters current.
        int windowMode = ActivityManagerEx.getActivityWindowMode(activity);
        boolean inSplitMode = windowMode == 100
                || windowMode == 101;
        setInMultiWindow(inSplitMode);
        setInFloatingWindow(windowMode == 102);
    }

    public static boolean hasExtDisplayInsets() {
        Rect rect = getExtDisplaySafeInsets();
        // Both the left and the right safe insets must be non-zero. A null from the reflective
        // lookup means no insets.
        return rect != null && rect.left != 0 && rect.right != 0;
    }

    public static boolean isFoldableDevice() {
        return HwFoldScreenManagerEx.isFoldable();
    }

    /**
     * Compact width class: the app's screen is narrower than 600dp.
     */
    public static boolean isCompactScreen() {
        // Reads the application's configuration, not an activity's, and needs getApplication to
        // return a non-null application.
        return AppGlobalContext.getApplication().getResources().getConfiguration().screenWidthDp < 600;
    }

    /**
     * Expanded width class: the activity's window is at least 840dp wide.
     */
    public static boolean isExpandedWindow(Activity activity) {
        if (activity == null) {
            return false;
        }
        return activity.getResources().getConfiguration().screenWidthDp >= 840;
    }

    /**
     * An unfolded foldable held in landscape.
     */
    public static boolean isLandscapeFold() {
        // Orientation comes from the application's configuration, not from any activity's.
        return isFoldScreenFullMode() && isLandscape(AppGlobalContext.getApplication());
    }

    /**
     * A tablet held in landscape with the activity neither split nor floating shows full screen.
     */
    public static boolean isNeedFullScreen(Activity activity) {
        if (activity == null) {
            return false;
        }
        return Utils.isTablet() && isLandscape(activity) && isNotSplitOrFloating(activity);
    }

    /**
     * A phone screen is kept in portrait; tablets and unfolded foldables follow the sensor.
     */
    public static void setOrientationIfNeeded(Activity activity) {
        if (activity == null || Utils.isTablet() || isFoldScreenFullMode()) {
            return;
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * A tablet whose activity shares the screen in split mode.
     */
    public static boolean isPadSplitScreen(Activity activity) {
        return Utils.isTablet() && isInSplitOrFreeForm(activity);
    }

    /**
     * The text tool bar stays at the bottom, not above the soft keyboard, while a hardware keyboard is in use.
     */
    public static boolean isToolbarFixed(Context context) {
        // There is no null check, so a context is required.
        return context.getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
    }

    // The dialogs style their buttons by this: the new UI style is that of HarmonyOS 4 and later,
    // the older EMUI style everywhere else.
    public static boolean isNewUiStyle() {
        return VersionCompatUtil.isHarmonyOs4OrLater();
    }
}
