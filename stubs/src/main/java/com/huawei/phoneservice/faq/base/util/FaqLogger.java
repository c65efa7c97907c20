/*
 * Stand-in for com.huawei.phoneservice.faq.base.util.FaqLogger (feedback SDK the tree lacks):
 * writes an error line to the Android log.
 */
package com.huawei.phoneservice.faq.base.util;

import android.util.Log;

public class FaqLogger {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
