/*
 * Stand-in for com.huawei.secure.android.common.intent.IntentUtils (vendor security SDK the tree
 * lacks): safe extra readers (safeGetIntExtra: int extra, safeGetStringExtra: string extra).
 */
package com.huawei.secure.android.common.intent;

import android.content.Intent;

public class IntentUtils {
    public static int safeGetIntExtra(Intent intent, String name, int defaultValue) {
        return intent == null ? defaultValue : new SafeIntent(intent).getIntExtra(name, defaultValue);
    }

    public static String safeGetStringExtra(Intent intent, String name) {
        return intent == null ? null : new SafeIntent(intent).getStringExtra(name);
    }
}
