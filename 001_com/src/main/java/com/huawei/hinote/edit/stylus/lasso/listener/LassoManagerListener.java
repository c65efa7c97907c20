/*
 * Callbacks that the lasso input handlers use to pass touch points and finger counts to the lasso
 * manager, to read its path, and to replay a MotionEvent through it.
 */
package com.huawei.hinote.edit.stylus.lasso.listener;

import android.graphics.Path;
import android.view.MotionEvent;

import com.huawei.hinote.edit.stylus.lasso.LassoManager;

/**
 * 套索管理器的触摸回调接口
 */
public interface LassoManagerListener {
    void onTouchDown(final float x,final float y);

    void onTouchStart(float x, float y, int fingerNum);

    void onTouchMove(float x, float y, int fingerNum);

    void onTouchEnd(float x, float y, int fingerNum);

    void onTouchCancel(float x, float y, int fingerNum);

    LassoManager getLassoManager();

    Path getLassoPath();

    void reOnTouchEvent(MotionEvent event);
}
