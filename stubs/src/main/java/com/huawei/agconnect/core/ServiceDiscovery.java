/*
 * Stand-in for com.huawei.agconnect.core.ServiceDiscovery (the vendor's app-gallery connect SDK,
 * which the tree lacks): the manifest entry whose meta-data names the SDK parts to register; it is
 * never bound.
 */
package com.huawei.agconnect.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ServiceDiscovery extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
