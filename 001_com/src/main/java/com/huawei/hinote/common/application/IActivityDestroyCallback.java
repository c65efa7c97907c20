package com.huawei.hinote.common.application;

import android.app.Activity;

/**
 * Activity的onDestroy生命周期回调类
 */
public interface IActivityDestroyCallback {
    /**
     * Activity生命周期的onDestroy方法回调
     *
     * @param destroyActivity 对应的Activity
     */
    void onDestroy(Activity destroyActivity);
}
