/*
 * Reads an Android system property by calling android.os.SystemProperties.get(String, String)
 * through reflection, falling back to the caller's default. The default is returned when the
 * property name is empty, when the call yields no string or an empty one, or when the reflective
 * lookup or call throws one of the caught exceptions. Each caught failure is logged by exception
 * type only.
 */
package com.huawei.common;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reads system properties.
 */
public class SystemProperties {

    private SystemProperties() {

    }

    /**
     * Get system properties with reflection.
     * Returns the default value if the property is empty or cannot be read.
     */
    public static String getString(final String prop, final String def) {
        if (TextUtils.isEmpty(prop)) {
            return def;
        }

        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", new Class[] { String.class, String.class });
            // The get method is static, so the class object passed as the receiver is not used.
            Object object = get.invoke(systemProperties, prop, def);
            String result = null;
            if (object instanceof String) {
                result = (String) object;
            } else {
                result = def;
            }

            // An empty result falls through to return def, so an empty property value is never
            // returned unless def itself is empty.
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        } catch (ClassNotFoundException e) {
            Log.e("SystemProperties", "getStringProp ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("SystemProperties", "getStringProp NoSuchMethodException");
        } catch (SecurityException e) {
            Log.e("SystemProperties", "getStringProp SecurityException");
        } catch (IllegalAccessException e) {
            Log.e("SystemProperties", "getStringProp IllegalAccessException");
        } catch (IllegalArgumentException e) {
            Log.e("SystemProperties", "getStringProp IllegalArgumentException");
        } catch (InvocationTargetException e) {
            Log.e("SystemProperties", "getStringProp InvocationTargetException");
        }

        return def;
    }

}
