/*
 * Authorization callback whose default onSuccess drops the engine and forwards to success, which
 * does nothing unless overridden.
 */
package com.galnolia.HTREngine.sdk;

public interface EngineAuthenticateCallback {

    default void onSuccess(Engine engine,String code,String authInfo){
        success(code,authInfo);
    }

    void onError(Exception exception,String errMsg);

    default void success(String code,String infoJsonStr) {
    }
}
