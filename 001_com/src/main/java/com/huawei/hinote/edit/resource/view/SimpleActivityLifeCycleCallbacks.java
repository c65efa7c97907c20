/*
 * Adds logging-only default implementations to the platform's activity lifecycle callbacks, so an
 * implementer overrides only the events it cares about. Only five of the seven core events get
 * defaults here; onActivityPaused and onActivityDestroyed stay abstract and must still be
 * implemented.
 */
package com.huawei.hinote.edit.resource.view;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.common.utils.Logger;

/**
 * 生命周期监听器
 */
public interface SimpleActivityLifeCycleCallbacks extends Application.ActivityLifecycleCallbacks {
    /**
     * Each default writes a debug log under one shared tag and otherwise does nothing, so an
     * implementation that does not override an event only logs it.
     */
    @Override
    default void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        Logger.logDebugFormatted("SimpleActivityLifeCycleCallbacks", "onActivityCreated");
    }

    @Override
    default void onActivityStarted(@NonNull Activity activity) {
        Logger.logDebugFormatted("SimpleActivityLifeCycleCallbacks", "onActivityStarted");
    }

    @Override
    default void onActivityResumed(@NonNull Activity activity) {
        Logger.logDebugFormatted("SimpleActivityLifeCycleCallbacks", "onActivityResumed");
    }

    @Override
    default void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        Logger.logDebugFormatted("SimpleActivityLifeCycleCallbacks", "onActivitySaveInstanceState");
    }

    @Override
    default void onActivityStopped(@NonNull Activity activity) {
        Logger.logDebugFormatted("SimpleActivityLifeCycleCallbacks", "onActivityStopped");
    }
}
