/*
 * Static shortcuts that hand a Context and Intent to the shared AbilityLauncher instance:
 * startAbility calls launchAbility, and startForegroundAbility calls openAbility.
 */
package com.huawei.ohos.localability;

import android.content.Context;
import android.content.Intent;

import com.huawei.ohos.localability.launcher.AbilityLauncher;

public class AbilityUtils {
    public static void startAbility(Context pContext, Intent intent) {
        AbilityLauncher.INSTANCE.launchAbility(pContext, intent);
    }

    public static void startForegroundAbility(Context pContext, Intent intent) {
        AbilityLauncher.INSTANCE.openAbility(pContext, intent);
    }
}
