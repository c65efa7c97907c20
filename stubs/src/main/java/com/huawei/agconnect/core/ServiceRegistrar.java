/*
 * Stand-in for com.huawei.agconnect.core.ServiceRegistrar (the vendor's app-gallery connect SDK,
 * which the tree lacks): an SDK part's services and its initialisation.
 */
package com.huawei.agconnect.core;

import android.content.Context;

import java.util.List;

public interface ServiceRegistrar {
    List<Service> getServices(Context context);

    void initialize(Context context);
}
