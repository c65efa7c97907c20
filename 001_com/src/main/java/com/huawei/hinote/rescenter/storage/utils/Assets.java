/*
 * Keeps one process-wide AssetManager in a static field, taken from the first non-null context
 * passed to init.
 */
package com.huawei.hinote.rescenter.storage.utils;

import android.content.Context;
import android.content.res.AssetManager;

public class Assets {
    private static AssetManager assetManager;

    /**
     * Assets init
     *
     * @param context context
     */
    public static void init(Context context) {
        // Later calls never replace a manager that is already set.
        if (assetManager == null && context != null) {
            assetManager = context.getAssets();
        }
    }
}
