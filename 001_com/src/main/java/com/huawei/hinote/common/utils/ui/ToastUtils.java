/*
 * Shows short and long toasts built from an application-level themed context, and tracks only the
 * most recent toast so that each new toast cancels the one before it. Public entry points skip a
 * null context and log the text. They then hand off to one of three builders, which cancel the
 * tracked toast, create a new one, show it through showToastOverScreen and store it in toastRef.
 * When the caller's context is an unfinished activity in split-screen or free-form mode, the toast
 * gets an inflated custom layout. Depending on a system version check and a tablet check, its
 * window parameters are also changed before it is shown.
 */
package com.huawei.hinote.common.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.huawei.android.view.WindowManagerEx;
import com.huawei.android.widget.ToastEx;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.VersionCompatUtil;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.NavigationBarUtils;

import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * Toast工具类
 *
 */
public final class ToastUtils {
    private static final String TAG = "ToastUtils";
    /**
     * Weak reference to the last shown toast, shared by every show path, so the tracking itself
     * never keeps a toast alive. It is volatile so that a write made on one thread is seen by the
     * next show or cancel on another.
     */
    private static volatile WeakReference<Toast> toastRef = null;

    private ToastUtils() {
    }

    /**
     * Cancel toast prompt
     */
    private static void cancelToast() {
        // With nothing tracked there is nothing to cancel, so only a warning is logged.
        if (toastRef == null) {
            Logger.logWarnWithTag(TAG, "sToastRef is null");
        } else {
            Toast toast = toastRef.get();
            // The reference is cleared only after a live toast has been cancelled; a reference
            // whose toast has already been collected is left as it is.
            if (toast != null) {
                toast.cancel();
                toastRef = null;
            }
        }
    }

    /**
     * createThemedContext
     *
     * @return ContextThemeWrapper
     */
    public static ContextThemeWrapper createThemedContext() {
        // The theme style is looked up by name, and getIdentifier yields 0 when the name does not
        // resolve. The wrapper is built on the application rather than the caller's context, so
        // toast styling does not follow the caller's activity theme.
        Resources resources = AppGlobalContext.getApplication().getResources();
        int id = resources.getIdentifier("androidhwext:style/Theme.Emui",
                null, null);
        return new ContextThemeWrapper(AppGlobalContext.getApplication(),
                id);
    }

    private static void attachToastLayout(Context context, Toast toast, CharSequence charSequence) {
        // The custom layout is inflated only when the toast has no view yet, so an existing view
        // is never replaced. Layout and view ids are resolved by name against the caller's
        // package.
        if (toast.getView() == null) {
            Optional.ofNullable(LayoutInflater.from(context).inflate(context.getResources()
                            .getIdentifier("hinote_toast_layout", "layout", context.getPackageName()), null))
                            .ifPresent(view -> fillToastView(context, charSequence, toast, view));

        }
    }

    /**
     * Puts the message into the layout's text view, then adds the navigation bar height to the
     * shadow view's bottom margin. The addition builds on the margin declared in the layout and
     * happens once for each freshly inflated view.
     */
    private static void fillToastView(Context context, CharSequence charSequence, Toast toast, View view) {
        ((TextView) view.findViewById(context.getResources()
                .getIdentifier("hinote_tv_toast_message", "id", context.getPackageName()))).setText(charSequence);
        View shadow = view.findViewById(context.getResources().getIdentifier("hinote_shadow_toast", "id", context.getPackageName()));
        ViewGroup.LayoutParams shadowLayoutParams = shadow.getLayoutParams();
        // The margin changes only when the shadow carries LinearLayout parameters; any other
        // parameter type leaves the layout as inflated.
        if (shadowLayoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) shadowLayoutParams).bottomMargin += NavigationBarUtils.getNavigationBarHeight(context);
            shadow.setLayoutParams(shadowLayoutParams);
        }
        toast.setView(view);
    }

    /**
     * Resolves the string only for the debug log; the toast itself is built again from the
     * resource id.
     */
    private static void showLongToastWithRes(int resId, Context context) {
        Logger.logDebugFormatted(TAG, "longToast {0}", context.getResources().getText(resId));
        showLongToastRes(context, resId);
    }

    private static void runShortToast(Context context, int resId) {
        // Null context is handled by showShortToastRes, so this runnable needs no check of its
        // own.
        showShortToastRes(context, resId);
    }

    private static void showShortToastCs(CharSequence charSequence, Context context) {
        Logger.logDebugFormatted(TAG, "shortToast {0}", charSequence);
        showShortToastText(context, charSequence);
    }

    private static void showShortToastWithRes(int resId, Context context) {
        Logger.logDebugFormatted(TAG, "shortToast {0}", context.getResources().getText(resId));
        showShortToastResInternal(context, resId);
    }

    private static void showShortToastStr(String text, Context context) {
        Logger.logDebugFormatted(TAG, "shortToast {0}", text);
        showShortToastText(context, text);
    }

    private static void showShortToastIfPresent(Context context, String text) {
        // The context is checked when this runs, which for showStringToastDelayed is after the
        // delay, not when the post was made.
        Optional.ofNullable(context).ifPresent(validContext -> showShortToastStr(text, validContext));
    }

    /**
     * context不为空时显示长提示
     */
    public static void showLongToastIfPresent(Context context, @StringRes int resId) {
        Optional.ofNullable(context).ifPresent(validContext -> showLongToastWithRes(resId, validContext));
    }

    /**
     * 在主线程显示短提示
     */
    public static void showShortToastOnUi(Context context, @StringRes int resId) {

        // A call on the main thread shows the toast at once; from any other thread the same
        // runnable is posted through ThreadUtils.runOnUiThread.
        Runnable toastRunnable = () -> runShortToast(context, resId);

        if (ThreadUtils.isMainThread()) {
            toastRunnable.run();
        } else {
            ThreadUtils.runOnUiThread(toastRunnable);
        }
    }

    public static void showShortToastRes(Context context, @StringRes int resId) {
        Optional.ofNullable(context).ifPresent(validContext -> showShortToastWithRes(resId, validContext));
    }

    public static void showShortText(Context context, CharSequence charSequence) {
       Optional.ofNullable(context).ifPresent(validContext -> showShortToastCs(charSequence, validContext));
    }

    public static void showStringToastDelayed(Context context, String text, int delay) {
        // The delay is passed unchanged to ThreadUtils.postDelayed.
        ThreadUtils.postDelayed(() -> showShortToastIfPresent(context, text), delay);
    }

    /**
     * 显示长提示
     *
     * @param context 上下文
     * @param resId   文本
     */
    private static void showLongToastRes(Context context, @StringRes int resId) {
        // Cancelling first keeps a single tracked toast on screen; the previous toast goes away
        // even if building the new one fails.
        cancelToast();
        Toast toast;
        try {
            // The themed application context creates the toast, while the caller's context only
            // decides the split-screen treatment and supplies the text for the custom view.
            toast = Toast.makeText(createThemedContext(), resId, Toast.LENGTH_LONG);
            showToastOverScreen(context, toast, context.getResources().getText(resId));
            toastRef = new WeakReference<>(toast);
        } catch (Resources.NotFoundException e) {
            // A missing string or layout resource ends the call with a log entry instead of an
            // exception.
            Logger.logErrorObject("showToast fail");
        }
    }

    public static void showToastReplacingPrevious(Context context, String message){
        // Nothing is shown for a message that StringUtils.isEmpty reports as empty, or for a null
        // context.
        if (StringUtils.isEmpty(message) || context == null) {
            return;
        }
        // If nothing is tracked, or the tracked toast has been collected, the message is shown
        // directly.
        if (toastRef == null) {
            showShortToastText(context, message);
            return;
        }
        Toast toast = toastRef.get();
        if (toast == null) {
            showShortToastText(context, message);
            return;
        }
        // The live tracked toast is cancelled here before showShortToastText replaces it in
        // toastRef.
        toast.cancel();
        showShortToastText(context, message);
    }

    /**
     * 显示短提示
     *
     * @param context 上下文
     * @param resId   文本
     */
    private static void showShortToastResInternal(Context context, @StringRes int resId) {
        cancelToast();
        Toast toast;
        try {
            // Same sequence as showLongToastRes; only the Toast.LENGTH_SHORT duration differs.
            toast = Toast.makeText(createThemedContext(), resId, Toast.LENGTH_SHORT);
            showToastOverScreen(context, toast, context.getResources().getText(resId));
            toastRef = new WeakReference<>(toast);
        } catch (Resources.NotFoundException e) {
            Logger.logErrorObject("showToast fail");
        }
    }

    private static void showShortToastText(Context context, CharSequence text) {
        cancelToast();
        Toast toast;
        try {
            // The text overload of makeText needs no string lookup for the message itself.
            toast = Toast.makeText(createThemedContext(), text, Toast.LENGTH_SHORT);
            showToastOverScreen(context, toast, text);
            toastRef = new WeakReference<>(toast);
        } catch (Resources.NotFoundException e) {
            Logger.logErrorObject("showToast fail");
        }
    }

    private static void showToastOverScreen(Context context, Toast toast, CharSequence charSequence) {
        try {
            // The custom layout applies only to an activity that is not finishing and that
            // ScreenUtils reports as split-screen or free-form; every other context gets the plain
            // toast.
            if (context instanceof Activity && !((Activity) (context)).isFinishing()
                    && ScreenUtils.isInSplitOrFreeForm(((Activity) context))) {
                Logger.logInfoFormatted(TAG, "showToastOverScreen isSplitScreenState");
                attachToastLayout(context, toast, charSequence);
                WindowManager.LayoutParams windowParams = ToastEx.getWindowParams(toast);
                // The window parameters are changed only when ToastEx returns them and both the
                // version check and the tablet check are false. The window type is then
                // overwritten, and the wrapper adds the show-for-all-users private flag.
                if (windowParams != null && !VersionCompatUtil.isHarmonyOs4OrLater() && !AppCommonUtils.isTabletBrand()) {
                    Logger.logInfoFormatted(TAG, "showToastOverScreen isHarmonyOs4");
                    windowParams.type = 2101;
                    WindowManagerEx.LayoutParamsEx layoutParamsEx = new WindowManagerEx.LayoutParamsEx(windowParams);
                    layoutParamsEx.addPrivateFlags(WindowManagerEx.LayoutParamsEx.getPrivateFlagShowForAllUsers());
                }
            }
            toast.show();
        } catch (IllegalStateException e) {
            Logger.logError(TAG, "makeToast IllegalStateException error");
        }
    }
}
