/*
 * Stand-in for com.huawei.hmf.services.internal.ApplicationContext (the vendor's module framework,
 * which the tree lacks): the context of the running application.
 */
package com.huawei.hmf.services.internal;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;

public class ApplicationContext {
    private static volatile Context context;

    /** The running application; while none runs (between two of a host's runs) the last one. */
    public static Context getContext() {
        Application current = ActivityThread.currentActivityThread() == null ? null : ActivityThread.currentApplication();
        if (current != null) {
            context = current;
        }
        return context;
    }

    public static String getPackageName() {
        Context current = getContext();
        return current == null ? null : current.getPackageName();
    }
}
