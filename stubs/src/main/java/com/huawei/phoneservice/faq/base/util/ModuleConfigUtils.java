/*
 * Stand-in for com.huawei.phoneservice.faq.base.util.ModuleConfigUtils (feedback SDK the tree lacks):
 * whether answers may be rated, as the page that shows them was opened with.
 */
package com.huawei.phoneservice.faq.base.util;

public final class ModuleConfigUtils {
    private ModuleConfigUtils() {
    }

    public static boolean feedbackAssessmentEnabled(boolean assessmentEnabled) {
        return assessmentEnabled;
    }
}
