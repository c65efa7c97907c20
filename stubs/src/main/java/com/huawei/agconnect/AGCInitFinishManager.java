/*
 * Stand-in for com.huawei.agconnect.AGCInitFinishManager (the vendor's app-gallery connect SDK,
 * which the tree lacks): runs the callbacks once the connect instance is initialised; one added
 * later runs at once.
 */
package com.huawei.agconnect;

import java.util.ArrayList;
import java.util.List;

public class AGCInitFinishManager {
    private static final AGCInitFinishManager INSTANCE = new AGCInitFinishManager();

    private final List<AGCInitFinishCallback> callbacks = new ArrayList<>();

    private boolean isFinished;

    /**
     * Told when initialisation has finished.
     */
    public interface AGCInitFinishCallback {
        void onFinish();
    }

    public static AGCInitFinishManager getInstance() {
        return INSTANCE;
    }

    public void addAGCInitFinishCallback(AGCInitFinishCallback callback) {
        synchronized (this) {
            if (!isFinished) {
                callbacks.add(callback);
                return;
            }
        }
        callback.onFinish();
    }

    void onInitFinish() {
        List<AGCInitFinishCallback> toRun;
        synchronized (this) {
            isFinished = true;
            toRun = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        for (AGCInitFinishCallback callback : toRun) {
            callback.onFinish();
        }
    }
}
