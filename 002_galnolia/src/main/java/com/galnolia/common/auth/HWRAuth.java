/*
 * Reports whether the authorization library is missing by trying to load two of its classes: false
 * only when both load, otherwise it logs a warning and returns true.
 */
package com.galnolia.common.auth;

import com.galnolia.HTREngine.utils.LogUtil;

public class HWRAuth {

    private static final String TAG = "HWRAuth";
    //判断是否集成了授权aar 没有集成使用品牌授权配置
    public static boolean noAuthAAR() {

        try {
            Class.forName("com.galnolia.authlib.bean.VerifyData");
            Class.forName("com.galnolia.authlib.bean.URLType");
            return false; //说明有授权aar
        } catch (ClassNotFoundException e) {
            LogUtil.w(TAG,"当前没有集成授权aar,请确认是否走品牌授权");
        }
        return true;
    }
}
