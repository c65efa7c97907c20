/*
 * Keeps one Context in a static field, set by init and read through getContext. getContext throws
 * until init has run.
 */
package com.huawei.mspaint.utils;

import android.content.Context;

/**
 * The type Context util.
 */
public class ContextUtil {
    private static Context context;

    /**
     * Init.
     *
     * @param context the context
     */
    public static void init(Context context) {
        ContextUtil.context = context;
    }

    /**
     * Context context.
     *
     * @return the context
     */
    public static Context getContext() {
        synchronized (ContextUtil.class) {
            final Context context1 = context;
            if (context1 == null) {
                throw new NullPointerException(
                        "Call ContextUtil.init(context) within your Application onCreate() method");
            }
            // Returns the application context of the stored one, not the stored Context itself.
            return context1.getApplicationContext();
        }
    }
}
