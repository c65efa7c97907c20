package com.huawei.ohos.localability;

import android.content.Context;
import android.content.Intent;

import ohos.ohos.ohos.ohos.ohos.AbilityLauncher;

/**
 * Thin static wrappers that forward to the shared AbilityLauncher instance.
 */
public class AbilityUtils {
    public static void launchAbility(Context pContext, Intent intent) {
        AbilityLauncher.instance.launchAbility(pContext, intent);
    }

    public static void openAbility(Context pContext, Intent intent) {
        AbilityLauncher.instance.openAbility(pContext, intent);
    }
}
