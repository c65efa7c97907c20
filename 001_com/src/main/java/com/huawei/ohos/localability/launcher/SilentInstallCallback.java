/*
 * Completion callback for a silent install that keeps the launcher, intent, context and request
 * code given at construction, then uses them to start the installed ability once installation
 * succeeds.
 */
package com.huawei.ohos.localability.launcher;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SilentInstallCallback extends BundleInstaller.InstallCallback {
    public final AbilityLauncher launcher;
    public final Intent intent;
    public final Context context;
    public final int requestCode;

    public SilentInstallCallback(AbilityLauncher launcher, Intent intent, Context context, int requestCode) {
        this.launcher = launcher;
        this.intent = intent;
        this.context = context;
        this.requestCode = requestCode;
    }

    @Override
    public void onFinished(int resultCode, String msg) {
        // Any nonzero result code counts as failure: it is only logged, and the ability is not
        // started.
        if (resultCode != 0) {
            Log.e("AbilityProxy", "silentInstallPageAbility onFinished resultCode = " + resultCode + ",resultMsg = " + msg);
            return;
        }
        AbilityLauncher.startInstalledAbility(launcher, intent, context, requestCode);
    }
}
