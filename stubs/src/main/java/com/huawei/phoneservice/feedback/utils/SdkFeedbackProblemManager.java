/*
 * Stand-in for com.huawei.phoneservice.feedback.utils.SdkFeedbackProblemManager (feedback SDK the
 * tree lacks): opens the SDK's feedback screen, for a result when a request code is given.
 */
package com.huawei.phoneservice.feedback.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

public class SdkFeedbackProblemManager {
    public static final String ACTION_FEEDBACK = "com.huawei.phoneservice.feedback.action.FEEDBACK";

    public static final String EXTRA_PROBLEM_ID = "problemId";

    private static final SdkFeedbackProblemManager INSTANCE = new SdkFeedbackProblemManager();

    public static SdkFeedbackProblemManager getManager() {
        return INSTANCE;
    }

    public void gotoFeedback(Activity activity, String problemId, int requestCode) {
        Intent intent = new Intent(ACTION_FEEDBACK).setPackage(activity.getPackageName());
        intent.putExtra(EXTRA_PROBLEM_ID, problemId);
        try {
            if (requestCode >= 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            Log.e("SdkFeedbackProblemManager", "no feedback screen: " + e.getMessage());
        }
    }
}
