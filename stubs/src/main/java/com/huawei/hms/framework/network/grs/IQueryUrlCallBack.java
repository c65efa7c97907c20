/*
 * Stand-in for com.huawei.hms.framework.network.grs.IQueryUrlCallBack (HMS route service SDK the
 * tree lacks).
 */
package com.huawei.hms.framework.network.grs;

public interface IQueryUrlCallBack {
    void onCallBackSuccess(String url);

    void onCallBackFail(int errorCode);
}
