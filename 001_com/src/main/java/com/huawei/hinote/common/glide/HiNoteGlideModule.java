/*
 * Empties Glide's in-memory image cache for the application context through the static clearCache;
 * Glide requires that call on the main thread.
 */
package com.huawei.hinote.common.glide;

import com.bumptech.glide.Glide;
import com.bumptech.glide.module.AppGlideModule;
import com.huawei.hinote.common.utils.AppGlobalContext;

/**
 * The app's Glide module
 */
public class HiNoteGlideModule extends AppGlideModule {
    /**
     * Releases the images Glide holds in memory.
     */
    public static void clearCache() {
        Glide.get(AppGlobalContext.getApplication()).clearMemory();
    }
}
