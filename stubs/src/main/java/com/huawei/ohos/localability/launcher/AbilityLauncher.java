package com.huawei.ohos.localability.launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stands in for the ability framework's launcher (HarmonyOS local abilities, which the tree lacks).
 * A plain Android host has no ability framework: an ability with a page opens as the activity its
 * intent names, one without a page starts as the service its intent names; when the host has
 * neither, the launch is logged and dropped.
 */
public final class AbilityLauncher {
    public static final AbilityLauncher INSTANCE = new AbilityLauncher();

    private static final String TAG = "AbilityLauncher";

    private AbilityLauncher() {
    }

    /**
     * Starts an ability without a page (such as a service card's provider).
     */
    public void launchAbility(Context context, Intent intent) {
        try {
            if (context.startService(intent) == null) {
                Log.w(TAG, "no ability for " + intent.getComponent());
            }
        } catch (IllegalStateException | SecurityException e) {
            Log.w(TAG, "launchAbility failed: " + e.getMessage());
        }
    }

    /**
     * Opens an ability's page in the foreground.
     */
    public void openAbility(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.w(TAG, "openAbility failed: " + e.getMessage());
        }
    }

    /**
     * Opens an ability's page once its bundle is installed; an activity caller gets the result
     * under the request code.
     */
    public static void startInstalledAbility(AbilityLauncher launcher, Intent intent, Context context, int requestCode) {
        if (context instanceof Activity) {
            try {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException | SecurityException e) {
                Log.w(TAG, "startInstalledAbility failed: " + e.getMessage());
            }
            return;
        }
        launcher.openAbility(context, intent);
    }
}
