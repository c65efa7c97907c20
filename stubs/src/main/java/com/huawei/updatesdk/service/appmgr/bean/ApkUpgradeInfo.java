/*
 * Stand-in for com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo (app-store update SDK the tree
 * lacks): a newer version the store offers.
 */
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int versionCode_;

    public int getVersionCode_() {
        return versionCode_;
    }
}
