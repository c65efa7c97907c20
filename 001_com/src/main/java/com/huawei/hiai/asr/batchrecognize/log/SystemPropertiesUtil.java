/*
 * Reads Android system properties through reflection on android.os.SystemProperties and answers
 * two questions from them. The first is whether the log user type matches one of the two beta
 * values, and the second is whether the debug property equals "1". Every lookup goes through
 * getStringProp, which falls back to the caller's default on any reflection failure or empty
 * result. Nothing is cached, so each call reads the property again.
 */
package com.huawei.hiai.asr.batchrecognize.log;

import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemPropertiesUtil {

    private static final String TAG = "SystemPropertiesUtil";

    private static final String METHOD_GET = "get";

    private static final String SYSTEM_PROPERTIES_CLASS_NAME = "android.os.SystemProperties";

    private static final String PROPERTY_USER_TYPE = "ro.logsystem.usertype";

    private static final String PROPERTY_DEBUG_ON = "persist.sys.huawei.debug.on";

    private static final String CHINA_RELEASE = "1";

    private static final String CHINA_BETA = "3";

    private static final String OVERSEA_BETA = "5";

    private static final String DEBUG_ON = "1";

    private static final String DEBUG_OFF = "0";

    /**
     * A constructor of SystemPropertiesUtil class
     */
    private SystemPropertiesUtil() {
    }

    /**
     * Returns the default for an empty key without using reflection. Otherwise a missing class or
     * method, a thrown call, a non-string result or an empty value all yield the default.
     */
    public static String getStringProp(String key, String defaultValue) {
        Object obj = null;
        String value = defaultValue;
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        try {
            Class<?> spClass = Class.forName(SYSTEM_PROPERTIES_CLASS_NAME);
            Method method = spClass.getMethod(METHOD_GET, String.class, String.class);
            // SystemProperties.get is static, so invoke ignores the receiver argument passed here.
            obj = method.invoke(spClass, key, defaultValue);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "getStringProp ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "getStringProp NoSuchMethodException");
        } catch (SecurityException e) {
            Log.e(TAG, "getStringProp SecurityException");
        } catch (IllegalAccessException e) {
            Log.e(TAG, "getStringProp IllegalAccessException");
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "getStringProp IllegalArgumentException");
        } catch (InvocationTargetException e) {
            Log.e(TAG, "getStringProp InvocationTargetException");
        }
        if (obj instanceof String) {
            value = (String) obj;
        }
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return defaultValue;
    }

    /**
     * Whether it is beta version
     * @return boolean
     */
    public static boolean isBetaType() {
        boolean isBetaType = false;
        // A missing property reads as CHINA_RELEASE, which is not a beta value, so the result is
        // false.
        String logUserType = getStringProp(PROPERTY_USER_TYPE, CHINA_RELEASE);
        // Log here is this package's wrapper, whose static initializer calls this method and
        // isDebugOn. Its i and e methods log without checking the flags, so they work during that
        // initialization.
        Log.i(TAG, "logUserType is:" + logUserType);
        if (CHINA_BETA.equals(logUserType) || OVERSEA_BETA.equals(logUserType)) {
            isBetaType = true;
        }
        return isBetaType;
    }

    /**
     * Whether debug is switched on
     * @return boolean
     */
    public static boolean isDebugOn() {
        boolean isDebugOn = false;
        String debugOnFlag = getStringProp(PROPERTY_DEBUG_ON, DEBUG_OFF);
        Log.i(TAG, "debugOnFlag is:" + debugOnFlag);
        if (DEBUG_ON.equals(debugOnFlag)) {
            isDebugOn = true;
        }
        return isDebugOn;
    }
}
