/*
 * Stand-in for com.huawei.agconnect.common.network.AccessNetworkManager (the vendor's app-gallery
 * connect SDK, which the tree lacks): whether the SDK may use the network; the app never forbids it. b and a are the SDK's short names of getInstance and canAccessNetwork.
 */
package com.huawei.agconnect.common.network;

public class AccessNetworkManager {
    private static final AccessNetworkManager INSTANCE = new AccessNetworkManager();

    public static AccessNetworkManager b() {
        return INSTANCE;
    }

    public boolean a() {
        return true;
    }
}
