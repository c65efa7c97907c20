/*
 * Process-wide holder for the Application, set through init. The single enum constant makes it one
 * shared instance.
 */
package com.huawei.hinote.asr.mall.hms.common;

import android.app.Application;

/**
 * Holds the application the HMS agent's requests are made from.
 */
public enum ApiClientMgr {
    INSTANCE;

    /**
     * Null until init is called. Later init calls replace it.
     */
    private Application application;

    public void init(Application app) {
        application = app;
    }

    public Application getApplication() {
        return application;
    }
}
