/*
 * Deprecated logging facade over android.util.Log. Every entry is written under the fixed tag
 * "CVLog", and the caller's tag is prefixed into the message. A static initializer fixes the level
 * switches once: info, warn and error are always on, while debug and verbose are on only when
 * CVSystemPropertiesUtil reports debug on and the user-type system property reads "3". Every
 * message passes through encodeLog, which escapes special characters and cuts JSON exception text.
 * The error level also holds back details of certain exception types.
 */
package com.huawei.hiai.vision.visionkit.common;

import android.text.TextUtils;
import android.util.Log;

import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.net.BindException;
import java.security.acl.NotOwnerException;
import java.util.ConcurrentModificationException;
import java.util.MissingResourceException;
import java.util.jar.JarException;

import org.json.JSONException;

/**
 * CVLog
 */
@Deprecated
public abstract class CVLog {
    private static final String TAG = "CVLog";

    private static final String GET_METHOD = "get";

    private static final String PROPERTY_CLASS = "com.huawei.android.os.SystemPropertiesEx";

    private static final String PROPERTY_USER_TYPE = "ro.logsystem.usertype";

    private static final String DOMESTIC_BETA = "3";

    private static final String OTHER_USER_TYPE = "0";

    private static final int MAX_LENGTH = 2000;

    /**
     * These switches are set only by init and have no setter, so they hold for the process
     * lifetime.
     */
    private static boolean isLogI;

    private static boolean isLogE;

    private static boolean isLogW;

    private static boolean isLogD;

    private static boolean isLogV;

    private static String mColon = ": ";

    static {
        // Runs at class load, so the switches are decided before any logging call reads them.
        init();
    }

    private static void init() {
        // Both conditions must hold; reading the user-type property needs reflection, which init
        // performs once.
        boolean isLogDebug = CVSystemPropertiesUtil.isDebugOn() && isDomesticBeta();
        isLogI = true;
        isLogD = isLogDebug;
        isLogV = isLogDebug;
        isLogW = true;
        isLogE = true;
    }

    /**
     * Matches the listed types and their subclasses. For these, e() logs only the class name and
     * never the message or stack trace.
     */
    private static boolean isSensitiveException(Throwable throwable) {
        return FileNotFoundException.class.isAssignableFrom(throwable.getClass())
                || JarException.class.isAssignableFrom(throwable.getClass())
                || MissingResourceException.class.isAssignableFrom(throwable.getClass())
                || NotOwnerException.class.isAssignableFrom(throwable.getClass())
                || ConcurrentModificationException.class.isAssignableFrom(throwable.getClass())
                || BindException.class.isAssignableFrom(throwable.getClass())
                || OutOfMemoryError.class.isAssignableFrom(throwable.getClass())
                || StackOverflowError.class.isAssignableFrom(throwable.getClass());
    }

    private static void printLongLog(String tag, String msg) {
        // Splits into slices of 2000 characters. A message of 4500 characters logs [0,2000),
        // [2000,4000) and the rest. Each slice is encoded separately, so escaping can make a slice
        // longer than 2000.
        for (int start = 0; start < msg.length(); start += MAX_LENGTH) {
            int end = start + MAX_LENGTH;
            Log.d(tag, encodeLog(msg.length() <= end ? msg.substring(start) : msg.substring(start, end)));
        }
    }

    /**
     * Print the content of the parameter 'msg' in debug level
     *
     * @param tag name of clas or other identification
     * @param msg message you want to print
     */
    public static void d(String tag, String msg) {
        // Only the debug-level string variant goes through chunking; every other method makes a
        // single Log call.
        if (isLogD) {
            printLongLog(TAG, tag + mColon + msg);
        }
    }

    public static void v(String tag, String msg) {
        if (isLogV) {
            Log.v(TAG, encodeLog(tag + mColon + msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isLogI) {
            Log.i(TAG, encodeLog(tag + mColon + msg));
        }
    }

    /**
     * Print the content of the parameter 'msg' in warn level
     *
     * @param tag name of clas or other identification
     * @param msg message you want to print
     */
    public static void w(String tag, String msg) {
        if (isLogW) {
            Log.w(TAG, encodeLog(tag + mColon + msg));
        }
    }

    /**
     * Print the content of the parameter 'msg' in error level
     *
     * @param tag name of clas or other identification
     * @param msg message you want to print
     */
    public static void e(String tag, String msg) {
        if (isLogE) {
            Log.e(TAG, encodeLog(tag + mColon + msg));
        }
    }

    private static boolean isDomesticBeta() {
        // When the property cannot be read, it defaults to "0", so debug and verbose stay off.
        return DOMESTIC_BETA.equals(getProp(PROPERTY_USER_TYPE, OTHER_USER_TYPE));
    }

    public static void d(String tag, Throwable throwable) {
        if (isLogD) {
            // The throwable is handed to Log, which prints its stack trace; the message text is
            // only the tag and colon.
            Log.d(TAG, encodeLog(tag + mColon), throwable);
        }
    }

    public static void i(String tag, Throwable throwable) {
        if (isLogI) {
            Log.i(TAG, encodeLog(tag + mColon), throwable);
        }
    }

    public static void w(String tag, Throwable throwable) {
        if (isLogW) {
            Log.w(TAG, encodeLog(tag + mColon), throwable);
        }
    }

    public static void e(String tag, Throwable throwable) {
        // Delegates with an empty message, so the JSON and sensitive-type filtering below also
        // applies here.
        e(tag, "", throwable);
    }

    public static void d(String tag, String msg, Throwable throwable) {
        if (isLogD) {
            Log.d(TAG, encodeLog(tag + mColon + msg), throwable);
        }
    }

    public static void i(String tag, String msg, Throwable throwable) {
        if (isLogI) {
            Log.i(TAG, encodeLog(tag + mColon + msg), throwable);
        }
    }

    public static void w(String tag, String msg, Throwable throwable) {
        if (isLogW) {
            Log.w(TAG, encodeLog(tag + mColon + msg), throwable);
        }
    }

    public static void e(String tag, String msg, Throwable throwable) {
        if (isLogE) {
            // For JSON exceptions the throwable is dropped, and only a fixed suffix marks the
            // source.
            if ((throwable != null) && (JSONException.class.isAssignableFrom(throwable.getClass()))) {
                Log.e(TAG, encodeLog(tag + mColon + msg) + " from JSONException!");
            } else if ((throwable != null) && isSensitiveException(throwable)) {
                // The Class is concatenated as text, so the log shows "class" plus the type name
                // without its message.
                Log.e(TAG, encodeLog(tag + mColon + msg) + throwable.getClass());
            } else {
                if (throwable != null) {
                    Log.e(TAG, encodeLog(tag + mColon + msg), throwable);
                } else {
                    // A null throwable logs the message followed by the literal text "null".
                    Log.e(TAG, encodeLog(tag + mColon + msg) + "null");
                }
            }
        }
    }

    /**
     * '%' must be escaped first; otherwise the "%24", "%0D" and "%0A" escapes added later would be
     * escaped again. Example: "50%$" becomes "50%25$" and then "50%25%24". Replacing CR and LF
     * keeps each entry on one line.
     */
    private static String encodeLog(String msg) {
        String str = msg;
        if (str.indexOf('%') >= 0) {
            str = str.replace("%", "%25");
        }
        if (str.indexOf('$') >= 0) {
            str = str.replace("$", "%24");
        }
        if (str.indexOf('\r') >= 0) {
            str = str.replace("\r", "%0D");
        }
        if (str.indexOf('\n') >= 0) {
            str = str.replace("\n", "%0A");
        }
        String exceptionStr = "org.json.JSONException";
        int index = str.indexOf(exceptionStr);
        // Everything from the first "org.json.JSONException" onward is removed and replaced by a
        // fixed suffix.
        if (index != -1) {
            str = str.substring(0, index) + " from JSONException!";
        }
        return str;
    }

    /**
     * Calls SystemPropertiesEx.get(key, default) by reflection on a new instance. A result that is
     * not a String, or is empty, keeps the default, and any exception is logged and also yields
     * the default.
     */
    private static String getProp(String key, String defValue) {
        String ret = defValue;
        try {
            Class<?> clazz = Class.forName(PROPERTY_CLASS);
            Method method = clazz.getDeclaredMethod(GET_METHOD, String.class, String.class);
            Object propValue = method.invoke(clazz.newInstance(), key, defValue);
            String propString = null;
            if ((propValue != null) && (propValue instanceof String)) {
                propString = (String) propValue;
            }
            if (!TextUtils.isEmpty(propString)) {
                ret = propString;
            }
        } catch (Exception e) {
            Log.e(TAG, "System getProp Exception");
        }
        return ret;
    }
}
