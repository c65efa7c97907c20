/*
 * Stands in for the cloud-sync app's SyncBase (its login-status query). No cloud-sync app runs
 * here, so nobody is signed in.
 */
package com.huawei.android.hicloud.sync.logic;

import android.content.Context;

public class SyncBase {
    /**
     * Login status of the cloud account for a sync type: 1 signed in, 0 signed out.
     */
    public static int getHiCloudLoginStatus(Context context, String syncType) {
        return 0;
    }
}
