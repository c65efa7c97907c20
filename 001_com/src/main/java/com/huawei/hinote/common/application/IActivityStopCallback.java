package com.huawei.hinote.common.application;

import android.app.Activity;

/**
 * Activity的onStop生命周期回调类
 */
public interface IActivityStopCallback {
    /**
     * Activity生命周期的onStop方法回调
     *
     * @param stopActivity 对应的Activity
     */
    void onStop(Activity stopActivity);
}
