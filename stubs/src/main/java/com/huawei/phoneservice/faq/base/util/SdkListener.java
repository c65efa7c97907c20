/*
 * Stand-in for com.huawei.phoneservice.faq.base.util.SdkListener (feedback SDK the tree lacks): how
 * the SDK tells its host the result of init and of a submitted feedback, and asks it about errors
 * (e.g. an expired accessToken).
 */
package com.huawei.phoneservice.faq.base.util;

public interface SdkListener {
    void onSdkInit(int classification, int code, String msg);

    boolean haveSdkErr(String eventName);

    void onSdkErr(String eventName, String eventData);

    /**
     * A feedback was sent (result 0, with its id) or not (-1, with the reason); a host that does
     * not follow submissions keeps this as it is.
     */
    default void onSubmitResult(int result, String feedbackId, String problemId, String srCode, String msg) {
    }
}
