/*
 * Holds one shared name and Uri pair in static fields, so whatever setCacheInfo stores is seen by
 * every caller until clear resets both to null.
 */
package com.huawei.hinote.noteshelf.common;

import android.net.Uri;

import com.huawei.hinote.common.utils.Logger;

public class CacheShareFileInfo {
    private static Uri sCacheUri;
    private static String sCacheName;

    private CacheShareFileInfo() {
    }

    public static void clear() {
        Logger.logDebugFormatted("CacheShareFileInfo", "clear");
        CacheShareFileInfo.sCacheName = null;
        CacheShareFileInfo.sCacheUri = null;
    }

    public static String getCacheName() {
        return sCacheName;
    }

    public static Uri getCacheUri() {
        return sCacheUri;
    }

    /**
     * Reports empty only when both fields are null; storing a name with a null Uri, or the
     * reverse, counts as not empty.
     */
    public static boolean isCacheEmpty() {
        return sCacheName == null && sCacheUri == null;
    }

    public static void setCacheInfo(String cacheName, Uri cacheUri) {
        CacheShareFileInfo.sCacheName = cacheName;
        CacheShareFileInfo.sCacheUri = cacheUri;
    }
}
