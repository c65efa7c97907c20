/*
 * Stand-in for com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack (app-store update SDK the
 * tree lacks).
 */
package com.huawei.updatesdk.service.otaupdate;

import android.content.Intent;

public interface CheckUpdateCallBack {
    void onUpdateInfo(Intent intent);

    void onMarketInstallInfo(Intent intent);

    void onMarketStoreError(int code);

    void onUpdateStoreError(int code);
}
