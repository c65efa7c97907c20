/*
 * Static helpers that report device facts: OS release, brand, model, locale language and country,
 * time zone, the current time as text, and device identifiers. Identifiers come from a vendor
 * build class found by reflection, so the code still runs on devices without that class and
 * returns null there. getDeviceId then falls back to the hardware serial. No state is kept between
 * calls, and the methods can be called in any order.
 */
package com.huawei.hiai.pdk.utils;

import android.os.Build;
import android.text.TextUtils;

import com.huawei.hiai.asr.batchrecognize.log.SystemPropertiesUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SystemUtil {
    private static final String TAG = SystemUtil.class.getSimpleName();
    // [start] for get UDID
    private static final String BUILDEX = "com.huawei.android.os.BuildEx";
    /**
     * Method names looked up on that class. getDeclaredMethod needs an exact parameterless match,
     * and a miss throws NoSuchMethodException, which makes the getter return null.
     */
    private static final String GET_HARMONY_UDID_METHOD = "getHarmonyUDID";
    private static final String GET_UDID_METHOD = "getUDID";

    // [end] for get UDID

    private SystemUtil() {
    }

    /**
     * 获取手机的系统版本号
     *
     * @return 返回手机的系统版本号
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取手机厂家
     *
     * @return 返回手机厂家
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 获取手机型号
     *
     * @return 返回手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 获取手机当前的语言设置
     *
     * @return 返回手机当前的语言
     */
    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 获取手机支持的语言设置
     *
     * @return 返回手机支持的语言
     */
    public static Locale[] getSystemLanguageList() {
        return Locale.getAvailableLocales();
    }

    /**
     * 获取手机的deviceID,以区分设备
     *
     * @return 返回设备的deviceID, UDID为空时返回序列号
     */
    public static String getDeviceId() {
        // getUDID returns null when the reflective lookup fails. TextUtils.isEmpty treats null and
        // "" alike, so both cases use the serial instead.
        String deviceId = getUDID();
        return TextUtils.isEmpty(deviceId) ? getSerialNumber() : deviceId;
    }
    
    public static String getSerialNumber() {
        // Build.getSerial throws SecurityException without phone-state permission; Build.UNKNOWN
        // is returned then.
        try {
            return android.os.Build.getSerial();
        } catch (SecurityException e) {
            HiAILog.e(TAG, "get serial failed ");
            return Build.UNKNOWN;
        }
    }

    /**
     * 获取当前时间
     *
     * @return 格式为 yyyy-MM-dd HH:mm:ss 的当前系统时间
     */
    public static String getTime() {
        // A new formatter per call means no mutable state is shared between callers.
        // Locale.ENGLISH keeps the digits ASCII whatever the user locale, and HH is the 24-hour
        // clock.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        return dateFormat.format(new Date());
    }

    /**
     * 获取当前时区
     *
     * @return 当前系统时区的字符串名称
     */
    public static String getTimeZone() {
        // false asks for the standard-time name, so the result does not change while daylight
        // saving is in effect; SHORT gives the abbreviated form.
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    }

    /**
     * 获取所在地区的国家码
     *
     * @return 返回国家码字符串,Locale中为空时从系统属性读取
     */
    public static String getSystemLocation() {
        String systemLocation = Locale.getDefault().getCountry();
        // The country is empty when the default locale has only a language, such as one built from
        // "en" alone. The region then comes from the system property, with "unknown" passed as the
        // default.
        if (TextUtils.isEmpty(systemLocation)) {
            HiAILog.w(TAG, "get country from locale empty");
            systemLocation = SystemPropertiesUtil.getStringProp(
                    "ro.product.locale.region", "unknown");
        }
        return systemLocation;
    }

    /**
     * get HarmonyUDID
     *
     * @return HarmonyUDID, null on failure
     */
    public static String getHarmonyUDID() {
        String harmonyUdid = null;
        try {
            // Looking the class up by name avoids a compile-time link to it. On devices without
            // it, ClassNotFoundException is caught and null is returned.
            Class<?> aClass = Class.forName(BUILDEX);
            Method getHarmonyUdid = aClass.getDeclaredMethod(GET_HARMONY_UDID_METHOD);
            Object invoke = getHarmonyUdid.invoke(aClass);
            // A null or non-String result leaves harmonyUdid null, so callers must handle null.
            if (invoke instanceof String) {
                harmonyUdid = (String) invoke;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException | SecurityException e) {
            HiAILog.e(TAG, "get uid failed ");
        }
        return harmonyUdid;
    }

    /**
     * get UDID
     *
     * @return UDID, null on failure
     */
    public static String getUDID() {
        String udid = null;
        try {
            Class<?> aClass = Class.forName(BUILDEX);
            Method getHarmonyUdid = aClass.getDeclaredMethod(GET_UDID_METHOD);
            Object invoke = getHarmonyUdid.invoke(aClass);
            if (invoke instanceof String) {
                udid = (String) invoke;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException | SecurityException e) {
            HiAILog.e(TAG, "get uid failed ");
        }
        return udid;
    }
}
