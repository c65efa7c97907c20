/*
 * Process-wide mutable settings held in static fields: the application, main handler, engine
 * version, ids, keys, device-id and URL types, log level and language. The defaults are set at
 * class load.
 */
package com.galnolia.common.global;

import android.app.Application;
import android.os.Handler;
import android.util.Log;

import com.galnolia.common.auth.HWRDeviceIdType;
import com.galnolia.common.auth.HWRURLType;
import com.galnolia.common.enum2.EEngineVersion;

import java.util.ArrayList;
import java.util.List;

public class HWREngineVariable {

    /**
     * volatile makes a write from one thread visible to readers on other threads; the other fields
     * here have no such guarantee.
     */
    public static volatile Application sHWRApplication;
    public static boolean sIsHWRDemo;
    public static Handler sMainHandler;

    // 引擎版本号
    public static EEngineVersion sEngineVersion;

    /**
     * Filled by the static block below during class initialization, before any other code can read
     * it.
     */
    public static List<String> sWhileList = new ArrayList<>();

    static {
        sWhileList.add("3a98e105042b6ad1");
        sWhileList.add("31b30dd90bcce7a7");
    }

    public static boolean sDebugMode = false;
    public static boolean sReleaseMode = true;

    public static String sAndroidId = "";

    public static String appId = "";
    public static String publicKey = "";
    public static String offlineStr = "";
    public static HWRDeviceIdType deviceIdType = HWRDeviceIdType.ANDROID_ID;
    public static HWRURLType urlType = HWRURLType.PROD;

    public static int sAndroidLogLevel = Log.DEBUG;

    public static String systemLanguage = "en_US";

}
