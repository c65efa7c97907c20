/*
 * The three surface callbacks take the same arguments as SurfaceHolder.Callback, so a view can
 * forward them directly; the other four report engine events.
 */
package com.huawei.stylus.baseengine.listener;

import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * What the e-ink engine reports to its view: the drawing surface's life, each added point, the end
 * of a lasso selection and each change of the edit steps.
 */
public interface IEinkEngineListener {
    void surfaceCreated(SurfaceHolder holder);

    void surfaceChanged(SurfaceHolder holder, int format, int width, int height);

    void surfaceDestroyed(SurfaceHolder holder);

    void onAddPoint(MotionEvent event);

    void onSelectComplete();

    void onSelectCancel();

    void onStepChanged(int action);
}
