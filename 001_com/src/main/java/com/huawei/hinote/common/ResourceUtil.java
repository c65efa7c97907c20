/*
 * Looks up drawable resource ids by name, using a process-wide cache and a fallback name, and
 * adjusts a Resources configuration. The adjustment stops text from being scaled above normal size
 * and, in e-ink mode, makes the density match the display. getDrawableResIdWithFallback checks its
 * inputs, then tries the key and the fallback key through getDrawableId, which consults the cache
 * before asking Resources.
 */
package com.huawei.hinote.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.huawei.hinote.common.utils.CommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 资源获取工具类
 *
 */
public class ResourceUtil {
    /**
     * Maps drawable names to ids. Only positive ids are stored, so a name that is not found is
     * looked up again on every call; ConcurrentHashMap lets several threads read and write it.
     */
    private static final Map<String, Integer> DRAWABLE_ID_CACHE = new ConcurrentHashMap<>();

    private ResourceUtil() {

    }

    public static int getDrawableResIdWithFallback(Context context, String key, String defaultKey) {
        if (context == null || StringUtils.isEmpty(key)) {
            Logger.logWarnWithTag("ResourceUtil", "getDrawableResId fail");
            return -1;
        }
        int drawableId = getDrawableId(context, key);
        // An id of 0 (name not found) or -1 (empty key) sends the lookup to defaultKey; if that
        // also fails, its 0 or -1 is what the caller gets.
        if (drawableId <= 0) {
            drawableId = getDrawableId(context, defaultKey);
        }

        return drawableId;
    }

    private static int getDrawableId(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return -1;
        }
        if (DRAWABLE_ID_CACHE.get(key) != null) {
            return DRAWABLE_ID_CACHE.get(key);
        }
        // getIdentifier searches the drawable type in this app's package and returns 0 when the
        // name is unknown.
        int id = context.getResources().getIdentifier(key, "drawable", context.getPackageName());
        // 只缓存找到的资源
        if (id > 0) {
            DRAWABLE_ID_CACHE.put(key, id);
        }
        return id;
    }

    public static Resources normalizeResources(Resources res) {
        if (res == null) {
            return null;
        }
        boolean configNeedUpdate = false;
        Configuration config = res.getConfiguration();
        // Font scale is capped rather than forced, so a user setting of 1.3 becomes 1.0 while 0.85
        // is left as is.
        if (config.fontScale > 1.0f) {
            configNeedUpdate = true;
            config.fontScale = 1.0f;
        }
        if (ScreenUtils.isEInkMode() && config.densityDpi != CommonUtils.getDisplayDensity()) {
            configNeedUpdate = true;
            config.densityDpi = CommonUtils.getDisplayDensity();
        }
        // When neither value changed, updateConfiguration is skipped; in both cases the same
        // Resources instance is returned.
        if (!configNeedUpdate) {
            return res;
        }
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
