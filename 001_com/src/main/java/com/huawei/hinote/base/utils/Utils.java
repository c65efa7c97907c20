/*
 * Static helpers for probing the runtime. They report whether a class can be loaded and whether
 * the build marks the device as a tablet. They also fetch the system Context reflectively from
 * ActivityThread, caching it after the first successful lookup.
 */
package com.huawei.hinote.base.utils;

import android.content.Context;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 工具类
 */
@NotObfuscationPointCut
public class Utils {
    public static final String SEARCHVIEW_EX_CLASS_NAME = "com.huawei.android.widget.SearchViewEx";

    private static final String TAG = "Utils";
    /**
     * Set only when a lookup succeeds, so it stays null after a failure and later calls retry the
     * reflection.
     */
    private static Context mSystemContext;

    private Utils() {

    }

    /**
     * Class.forName also initializes the class, so its static initializers run on a successful
     * probe; errors other than ClassNotFoundException, such as linkage errors, propagate to the
     * caller.
     */
    public static boolean isClassExist(String className) {
        boolean status = false;

        try {
            Class.forName(className);
            status = true;
        } catch (ClassNotFoundException e) {
            Logger.error(TAG, " class not found");
        }
        return status;
    }

    /**
     * 判断是否是平板
     *
     * @return boolean
     */
    public static boolean isTablet() {
        // Exact string match, so a missing property or any other value gives false.
        return "tablet".equals(SystemPropertiesEx.get("ro.build.characteristics"));
    }

    public static Context getSystemContext() {
        if (mSystemContext != null) {
            return mSystemContext;
        }

        Context ret = null;
        try {
            // Reaches the hidden ActivityThread singleton and its system context by reflection;
            // each checked failure is logged and leads to a null return, while unchecked
            // exceptions are not caught.
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThreadMethod.setAccessible(true);
            Object activityThreadObj = currentActivityThreadMethod.invoke(null);
            Method getSystemContextMethod = activityThreadClass.getDeclaredMethod("getSystemContext");
            getSystemContextMethod.setAccessible(true);
            Object systemContextObj = getSystemContextMethod.invoke(activityThreadObj);
            // A null or non-Context result leaves both the return value and the cache null.
            if (systemContextObj instanceof Context) {
                ret = mSystemContext = (Context) systemContextObj;
            }
        } catch (NoSuchMethodException e) {
            Logger.error(TAG, "NoSuchMethodException");
        } catch (IllegalAccessException e) {
            Logger.error(TAG, "IllegalAccessException");
        } catch (InvocationTargetException e) {
            Logger.error(TAG, "InvocationTargetException");
        } catch (ClassNotFoundException e) {
            Logger.error(TAG, "ClassNotFoundException");
        }

        return ret;
    }
}
