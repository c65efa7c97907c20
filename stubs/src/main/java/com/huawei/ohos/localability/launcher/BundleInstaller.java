/*
 * Stand-in for the ability framework's bundle installer (HarmonyOS local abilities, which the tree
 * lacks): a plain Android host installs no bundles, so only the installer's callback type is here.
 */
package com.huawei.ohos.localability.launcher;

public class BundleInstaller {
    private BundleInstaller() {
    }

    /**
     * Told when a bundle's install ends; result code 0 is success.
     */
    public abstract static class InstallCallback {
        public abstract void onFinished(int resultCode, String msg);
    }
}
