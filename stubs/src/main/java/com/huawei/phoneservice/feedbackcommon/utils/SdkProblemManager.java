/*
 * Stand-in for com.huawei.phoneservice.feedbackcommon.utils.SdkProblemManager (feedback SDK the
 * tree lacks): keeps the settings the app initialises it with and answers them by key (getSdk);
 * initialising always succeeds, as it only stores the settings.
 */
package com.huawei.phoneservice.feedbackcommon.utils;

import android.app.Application;

import com.huawei.phoneservice.faq.base.entity.Builder;
import com.huawei.phoneservice.faq.base.util.SdkListener;

public class SdkProblemManager {
    private static final SdkProblemManager SDK = new SdkProblemManager();

    private static String fileProviderAuthorities;

    private Builder builder;

    public static SdkProblemManager getSdk() {
        return SDK;
    }

    public static void setFileProviderAuthorities(String authorities) {
        fileProviderAuthorities = authorities;
    }

    public static String getFileProviderAuthorities() {
        return fileProviderAuthorities;
    }

    public synchronized int init(Application application, Builder settings, SdkListener listener) {
        builder = settings;
        if (listener != null) {
            listener.onSdkInit(0, 0, "init success");
        }
        return 0;
    }

    public synchronized String getSdk(String key) {
        return builder == null ? null : builder.get(key);
    }

    public synchronized void release() {
        builder = null;
    }
}
