/*
 * Stand-in for com.huawei.agconnect.common.network.AccessNetworkManager (the vendor's app-gallery
 * connect SDK, which the tree lacks): whether the SDK may use the network; the app never forbids it.
 */
package com.huawei.agconnect.common.network;

public class AccessNetworkManager {
    private static final AccessNetworkManager INSTANCE = new AccessNetworkManager();

    public static AccessNetworkManager getInstance() {
        return INSTANCE;
    }

    public boolean canAccessNetwork() {
        return true;
    }
}
