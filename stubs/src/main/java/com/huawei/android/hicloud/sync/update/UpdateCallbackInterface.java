package com.huawei.android.hicloud.sync.update;

/**
 * Stands in for the cloud-sync SDK's UpdateCallbackInterface (which the tree lacks): told the result
 * of a check for a newer cloud-sync app.
 */
public interface UpdateCallbackInterface {
    void onResult(int resultCode);
}
