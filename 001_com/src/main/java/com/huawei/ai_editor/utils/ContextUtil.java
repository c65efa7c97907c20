/*
 * Keeps a static Context set by init and returns its application context. Calling getAppContext
 * before init throws NullPointerException, so init must run first, from Application onCreate as
 * the message says.
 */
package com.huawei.ai_editor.utils;

import android.content.Context;

public class ContextUtil {

    private static Context appContext;

    public static Context getAppContext() {
        synchronized (ContextUtil.class) {
            if (appContext == null) {
                throw new NullPointerException("Call ContextUtil.init(context) within your Application onCreate() method");
            }

            return appContext.getApplicationContext();
        }
    }

    public static void init(Context context) {
        appContext = context;
    }
}
