/*
 * Maps the content type codes "9", "10" and "11" to the names cover, sticker and paper, and
 * reports whether a code is supported. It also posts a toast on the UI thread through
 * RcAppManager, but drops a repeat of the same message within 500 ms. The last message id and time
 * sit in static fields shared by every caller.
 */
package com.huawei.hinote.rescenter.download.utils;

import android.content.Context;

import androidx.annotation.StringRes;

import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.thread.UiHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载工具类
 *
 */
public class DownloadUtils {
    private static long lastToastTime;
    private static volatile int lastToastResId;
    /**
     * Only these three codes count as supported; any other code, null included, gets an empty name
     * and false from isSupportedContentType.
     */
    private static final Map<String,String> contentTypeNames = new HashMap<>(3);

    static {
        contentTypeNames.put("9","cover");
        contentTypeNames.put("10","sticker");
        contentTypeNames.put("11","paper");
    }

    private DownloadUtils() {

    }

    /**
     * 获取资源的类型标识
     *
     * @param contentType ContentType
     * @return 资源类型标识
     */
    public static String getContentTypeName(String contentType) {
        return contentTypeNames.getOrDefault(contentType, "");
    }

    /**
     * 返回是否支持该资源类型
     * @param contentType 资源类型
     * @return 是否支持
     */
    public static boolean isSupportedContentType(String contentType) {
        return contentTypeNames.containsKey(contentType);
    }

    private static void showToast(Context context, @StringRes int resId) {
        RcAppManager.navigate(context, context.getResources().getString(resId), 1);
    }

    /**
     * 显示一个toast，但仅在过去500ms内没有显示过这个id的toast
     *
     * @param resId 消息id
     */
    public static void showToastOnce(@StringRes int resId) {
        Context context = RcAppManager.getContext();
        if (context == null) {
            Logger.warn("DownloadUtils", "showToastOnce context is null");
            return;
        }
        // A toast is dropped only when both the id matches and less than 500 ms has passed: A at
        // 1,000 ms then A at 1,300 ms skips the second, while B at 1,300 ms or A at 1,600 ms is
        // shown.
        if (Math.abs(System.currentTimeMillis() - lastToastTime) < 500L && lastToastResId == resId) {
            return;
        }

        lastToastResId = resId;
        lastToastTime = System.currentTimeMillis();
        UiHandler.post(() -> showToast(context, resId));
    }


}
