/*
 * Stand-in for com.huawei.android.powerkit.PowerKitConnection (vendor power service the tree lacks).
 */
package com.huawei.android.powerkit;

public interface PowerKitConnection {
    void onServiceConnected();

    void onServiceDisconnected();
}
