package com.huawei.hmf.orb;

import com.huawei.hmf.orb.exception.ConnectRemoteException;

/**
 * a interface for call back method
 *
 */
public interface ConnectionCallbacks {
    /**
     * is called when to connect a Remote service
     */
    void onConnected();

    /**
     * is called when the service is disconnect
     */
    void onDisconnected();

    /**
     * is called when the service is connect failed
     */
    void onConnectionFailed(ConnectRemoteException e);
}
