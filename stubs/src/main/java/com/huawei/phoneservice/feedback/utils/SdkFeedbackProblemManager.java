/*
 * Stand-in for com.huawei.phoneservice.feedback.utils.SdkFeedbackProblemManager (feedback SDK the
 * tree lacks): the SDK's feedback page is not on this host, so going to it opens nothing.
 */
package com.huawei.phoneservice.feedback.utils;

import android.app.Activity;
import android.util.Log;

public class SdkFeedbackProblemManager {
    private static final SdkFeedbackProblemManager MANAGER = new SdkFeedbackProblemManager();

    public static SdkFeedbackProblemManager getManager() {
        return MANAGER;
    }

    public void gotoFeedback(Activity activity, Object problemInfo, int requestCode) {
        Log.i("SdkFeedbackProblemManager", "no feedback page on this host");
    }
}
