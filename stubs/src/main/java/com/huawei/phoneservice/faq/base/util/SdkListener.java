/*
 * Stand-in for com.huawei.phoneservice.faq.base.util.SdkListener (feedback SDK the tree lacks):
 * told of the SDK's initialisation result and of its errors.
 */
package com.huawei.phoneservice.faq.base.util;

public interface SdkListener {
    void onSdkInit(int classification, int code, String msg);

    boolean haveSdkErr(String eventName);

    void onSdkErr(String eventName, String eventData);
}
