/*
 * Holds one window's HiTouch registration and its last known orientation. register stores a type,
 * unregister resets it to -1, and onTouchEvent turns events away while unregistered, from a
 * stylus, when null or when the host is finishing. handleConfigurationChanged records and logs the
 * orientation only when it actually changes.
 */
package com.huawei.hinote.edit.hitouch;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;

import com.huawei.hinote.common.utils.Logger;

/**
 * Bridge between the editor window and the system HiTouch service (press-to-recognize). The
 * service is a host program that is not present here: the bridge keeps the window's registration
 * and its last orientation, and finger events reach it only while registered; stylus events never
 * do.
 */
public class HiTouchGestureDetector {
    private static final String TAG = "HiTouchGestureDetector";

    private final Activity host;
    /**
     * -1 means unregistered. A negative type passed to register also counts as unregistered for
     * onTouchEvent.
     */
    private int registeredType = -1;
    private int orientation;

    public HiTouchGestureDetector(Context context, Activity host) {
        this.host = host;
        // Seeded from the given context, so the first change is logged only when a new
        // configuration differs from the starting orientation.
        this.orientation = context.getResources().getConfiguration().orientation;
    }

    public void register(int type) {
        Logger.logInfoFormatted(TAG, "register type={0}", type);
        registeredType = type;
    }

    public void unregister() {
        Logger.logInfoFormatted(TAG, "unregister");
        registeredType = -1;
    }

    public boolean onTouchEvent(MotionEvent event, boolean isStylusPen) {
        if (registeredType < 0 || isStylusPen || event == null || host.isFinishing()) {
            return false;
        }
        return false;
    }

    public void handleConfigurationChanged(Configuration newConfig) {
        if (newConfig != null && newConfig.orientation != orientation) {
            orientation = newConfig.orientation;
            Logger.logInfoFormatted(TAG, "orientation changed={0}", orientation);
        }
    }
}
