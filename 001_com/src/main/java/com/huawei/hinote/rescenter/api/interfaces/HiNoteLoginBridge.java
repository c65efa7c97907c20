package com.huawei.hinote.rescenter.api.interfaces;

import android.app.Activity;
import android.content.Context;

import com.huawei.hinote.rescenter.ui.common.interfaces.ICallback;

/**
 * HiNoteLoginBridge 登录桥接类
 */
public interface HiNoteLoginBridge {
    /**
     * 是否已登录
     *
     * @param context 上下文
     * @return 已登录true；未登录false
     */
    boolean isSignedIn(Context context);

    /**
     * 拉起登录
     *
     * @param activity 上下文
     */
    void startLogin(Activity activity);

    /**
     * 触发登录并回调结果
     *
     * @param context 上下文
     * @param iCallback 结果回调
     */
    void loginWithCallback(Context context, ICallback<Boolean> iCallback);

    /**
     * 获取用户token
     *
     * @return token
     */
    String getAccessToken();

    /**
     * 获取用户Id
     *
     * @return userID
     */
    String getUserId();
}
