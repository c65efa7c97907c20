/*
 * Hands the native authorization result to an engine object that is held only weakly, so this
 * callback, once passed to native code, does not keep the engine alive. Success and failure both
 * arrive at setInvalidate, told apart by the boolean. If the engine is gone, the result is only
 * logged.
 */
package com.galnolia.HTREngine.impl_native.Local;

import com.galnolia.HTREngine.sdk.AuthenticateCallBack;
import com.galnolia.HTREngine.utils.LogUtil;

import java.lang.ref.WeakReference;

public class LocalAuthenticateCallBack implements AuthenticateCallBack {
    /**
     * get() may return null once the engine has been collected, so both callbacks check for null
     * before use.
     */
    private final WeakReference<EngineAuthorInterface> weakEngine;

    public LocalAuthenticateCallBack(EngineAuthorInterface engine){
        this.weakEngine = new WeakReference<>(engine);
    }

    public interface EngineAuthorInterface{
        void setInvalidate(boolean isInvalidate,String code, String errMsg);
    }

    @Override
    public void onFail(String code, String errMsg) {
        EngineAuthorInterface engineContext = weakEngine.get();
        LogUtil.d("authenticateCallBack",code + " " + errMsg);
        if(engineContext != null){
            // false marks failure, and code and errMsg pass through unchanged.
            engineContext.setInvalidate(false,code,errMsg);
        }
    }

    @Override
    public void onSuccess(String authInfo, String authInfoJson) {
        LogUtil.d("authenticateCallBack","onSuccess:" + authInfo + " " + authInfoJson);
        EngineAuthorInterface engineContext = weakEngine.get();
        if(engineContext != null){
            // On success the auth info and its JSON go into the code and errMsg slots, so a
            // receiver must read those two strings by the flag it gets.
            engineContext.setInvalidate(true,authInfo,authInfoJson);
        }
    }
}
