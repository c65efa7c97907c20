/*
 * Reacts to system callbacks: configuration changes are ignored, low-memory and trim-memory events
 * are logged, and each trim also triggers a memory check on the shared resource monitor.
 */
package com.huawei.hinote.common.performance;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;

public class MyComponentCallbacks implements ComponentCallbacks2 {
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {
        Logger.logWarnWithTag("MyComponentCallbacks", "onLowMemory");
    }

    @Override
    public void onTrimMemory(int level) {
        Logger.logWarnFormatted("MyComponentCallbacks", "onTrimMemory:{0}", level);

        ResourceMonitorManager.getInstance().checkMemoryStatus();
    }
}
