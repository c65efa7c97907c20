/*
 * Configures the brush engine: picks a bitmap size from the ro.build.product property, then sets
 * its margin.
 */
package com.huawei.hinote.base.utils;

import android.text.TextUtils;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.brushengine.engine.IEngine;

public class StylusUtil {

    public static void configureStylusEngine() {
        String product = SystemPropertiesEx.get("ro.build.product", "");
        if (!TextUtils.isEmpty(product)) {
            if (product.contains("BTK")) {
                IEngine.Size.setBitmapSize(1920);
            }

            // Runs after the first check, so a product name containing both substrings ends at
            // 1600.
            if (product.contains("BAH")) {
                IEngine.Size.setBitmapSize(1600);
            }
        }

        IEngine.Size.setMargin(0.01f);
    }
}
