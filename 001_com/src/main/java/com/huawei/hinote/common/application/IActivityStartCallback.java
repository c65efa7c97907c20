package com.huawei.hinote.common.application;

import android.app.Activity;

/**
 * Activity的onStart生命周期回调类
 */
public interface IActivityStartCallback {
    /**
     * Activity生命周期的onStart方法回调
     *
     * @param startActivity 对应的Activity
     */
    void onStart(Activity startActivity);
}
