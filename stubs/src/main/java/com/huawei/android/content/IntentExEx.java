/*
 * Stand-in for com.huawei.android.content.IntentExEx (vendor framework the tree lacks): the vendor
 * flags of an intent, kept in the intent's extras under a private key.
 */
package com.huawei.android.content;

import android.content.Intent;

public class IntentExEx {
    private static final String HW_FLAGS = "com.huawei.android.content.IntentExEx.hwFlags";

    public static void addHwFlags(Intent intent, int flags) {
        intent.putExtra(HW_FLAGS, getHwFlags(intent) | flags);
    }

    public static int getHwFlags(Intent intent) {
        return intent.getIntExtra(HW_FLAGS, 0);
    }
}
