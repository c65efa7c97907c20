package com.huawei.android.hicloud.sync.update;

import android.app.Activity;

/**
 * Stands in for the cloud-sync SDK's UpdateApi (which the tree lacks): asks the app store for a newer
 * cloud-sync app. This host has no app store, so the check always ends with NO_UPDATE_SERVICE.
 */
public final class UpdateApi {
    public static final int NO_UPDATE_SERVICE = -1;

    private UpdateApi() {
    }

    public static void checkHicloudNewVersion(Activity activity, UpdateCallbackInterface callback) {
        if (callback != null) {
            callback.onResult(NO_UPDATE_SERVICE);
        }
    }
}
