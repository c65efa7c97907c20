/*
 * Reads and writes watermark text in the home-page preference store. getWaterMarkContent reads the
 * fixed key "addWatermarkContent" and falls back to a string resource chosen by E-ink mode.
 * saveWaterMarkContent writes under whatever key the caller passes, so saved text is read back
 * only when it was saved under that same key.
 */
package com.huawei.hinote.data.utils;

import android.content.Context;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.R;
import com.huawei.hinote.data.sp.note.HomePageStateSp;

/**
 * 水印的工具类
 */
public class WaterMarkUtils {
    private WaterMarkUtils() {
    }

    /**
     * 根据设备获取水印的内容
     *
     * @param context 上下文
     * @return 水印的内容
     */
    public static String getWaterMarkContent(Context context) {
        // A null context returns "" because the default strings need a context to resolve.
        if (context == null) {
            return StringUtils.emptyString();
        }
        String waterMarkContent;
        // Only the fallback differs by mode; a stored value under the key is returned in both
        // modes.
        if (ScreenUtils.isEInkMode()) {
            waterMarkContent = HomePageStateSp.getCachedQuery().getStringOrDefault(
                "addWatermarkContent", context.getString(R.string.dlg_hint_msg_water_mark)
            );
        } else {
            waterMarkContent = HomePageStateSp.getCachedQuery().getStringOrDefault(
                "addWatermarkContent",
                context.getString(R.string.hinote_dlg_hint_msg_water_mark));
        }
        return waterMarkContent;
    }

    /**
     * 存储水印的内容
     *
     * @param sharedPreferencesKey 键
     * @param waterMarkContent 值
     */
    public static void saveWaterMarkContent(String sharedPreferencesKey, String waterMarkContent) {
        // A null or empty key is rejected with a warning, while the value is passed on unchecked.
        if (sharedPreferencesKey == null || sharedPreferencesKey.equals("")) {
            Logger.logWarn("the key cannot be empty");
            return;
        }
        // No commit or apply call appears here; this method only puts the value on the cached
        // editor.
        HomePageStateSp.getCachedEditor().putString(sharedPreferencesKey, waterMarkContent);
    }
}
