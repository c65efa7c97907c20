package com.huawei.hinote.common.utils.resource;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.huawei.hinote.common.utils.Logger;

/**
 * 获取资源相关的工具类
 * ResourceUtils
 */
public final class ResourceUtils {
    private static final String TAG = "ResourceUtils";

    private ResourceUtils() {
    }

    /**
     * 安全获取多数量字符串，context为null时返回空字符串
     * getQuantityString
     *
     * @param context    context
     * @param id         id
     * @param quantity   quantity
     * @param formatArgs formatArgs
     * @return 返回对应的String对象
     */
    public static String getQuantityString(Context context, int id, int quantity, Object... formatArgs) {
        // Every getter here returns "" instead of throwing when no Resources are available.
        if (context == null || context.getResources() == null) {
            Logger.logError(TAG, "context is null");
            return "";
        }
        return context.getResources().getQuantityString(id, quantity, formatArgs);
    }

    /**
     * get string from resource id.
     *
     * @param context context
     * @param resId   string resource id
     * @return content in resource
     */
    public static String getString(Context context, @StringRes int resId) {
        if (context == null || context.getResources() == null) {
            Logger.logError(TAG, "context is null");
            return "";
        }
        return context.getResources().getString(resId);
    }

    /**
     * 获取格式化字符串
     *
     * @param resId      格式化字符串ID
     * @param formatArgs 格式化参数值
     * @param context    context
     * @return 格式化后的字符串
     */
    public static String getFormattedString(Context context, @StringRes int resId, Object... formatArgs) {
        if (context == null || context.getResources() == null) {
            Logger.logError(TAG, "context is null");
            return "";
        }
        return context.getResources().getString(resId, formatArgs);
    }

    /**
     * 为Activity界面的某个View设置文案
     *
     * @param viewId     ViewId
     * @param resId      文字资源id
     * @param activity   TextView所属的Activity
     */
    public static void setActivityViewText(int viewId, int resId, @NonNull Activity activity) {
        // Ids of zero or below count as invalid, and the method returns without touching any view.
        if (viewId <= 0 || resId <= 0 || activity == null) {
            Logger.logError(TAG, "invalid params");
            return;
        }
        View targetView = activity.findViewById(viewId);
        Resources resources = activity.getResources();
        setTextOnView(resId, targetView, resources);
    }

    /**
     * 为Fragment中的某个View设置文案
     *
     * @param viewId     ViewId
     * @param resId      文字资源id
     * @param rootView   TextView所属的根布局
     */
    public static void setViewText(int viewId, int resId, @NonNull View rootView) {
        if (viewId <= 0 || resId <= 0 || rootView == null) {
            Logger.logError(TAG, "invalid params");
            return;
        }
        View targetView = rootView.findViewById(viewId);
        Resources resources = rootView.getContext().getResources();
        setTextOnView(resId, targetView, resources);
    }

    /**
     * Views that are neither TextView nor Button, including null from findViewById, are left
     * unchanged.
     */
    private static void setTextOnView(int resId, View targetView, Resources resources) {
        try {
            // Button is a subclass of TextView, so the first branch also handles buttons.
            if (targetView instanceof TextView) {
                ((TextView) targetView).setText(resources.getString(resId));
            } else if (targetView instanceof Button) {
                ((Button) targetView).setText(resources.getString(resId));
            }
        } catch (Resources.NotFoundException e) {
            Logger.logError(TAG, "string not found");
        }
    }
}
