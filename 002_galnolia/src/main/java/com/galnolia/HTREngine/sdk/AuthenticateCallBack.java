/*
 * Reports authorization failure with a code and message, or success with info and its JSON form.
 */
package com.galnolia.HTREngine.sdk;

public interface AuthenticateCallBack {
    void onFail(String code, String errMsg);
    void onSuccess(String authInfo, String authInfoJson);
}
