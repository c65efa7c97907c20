/*
 * Stand-in for com.huawei.hmf.services.internal.ApplicationContext (the vendor's module framework,
 * which the tree lacks): the context of the running application; c is the framework's short
 * name of getContext.
 */
package com.huawei.hmf.services.internal;

import android.app.ActivityThread;
import android.content.Context;

public class ApplicationContext {
    private static volatile Context context;

    public static Context getContext() {
        if (context == null) {
            context = ActivityThread.currentApplication();
        }
        return context;
    }

    public static Context c() {
        return getContext();
    }

    public static String getPackageName() {
        Context current = getContext();
        return current == null ? null : current.getPackageName();
    }
}
