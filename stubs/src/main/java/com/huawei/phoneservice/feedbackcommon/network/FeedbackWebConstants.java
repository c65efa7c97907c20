/*
 * Stand-in for com.huawei.phoneservice.feedbackcommon.network.FeedbackWebConstants (feedback SDK the
 * tree lacks): the folder where the packed logs of a feedback are kept, and the feedback server's address,
 * which the setting "feedback.server" (a system property) gives.
 */
package com.huawei.phoneservice.feedbackcommon.network;

import android.content.Context;

import java.io.File;

public final class FeedbackWebConstants {
    public static final String SERVER_SETTING = "feedback.server";

    private FeedbackWebConstants() {
    }

    public static String getZipFilePath(Context context) {
        return context.getFilesDir() + File.separator + "feedback";
    }

    static String getServerUrl() {
        return System.getProperty(SERVER_SETTING);
    }
}
