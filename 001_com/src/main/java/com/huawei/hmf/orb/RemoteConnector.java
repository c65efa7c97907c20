package com.huawei.hmf.orb;

import com.huawei.hmf.orb.exception.ConnectRemoteException;
import com.huawei.hmf.services.ApiSet;

import java.util.Map;

/**
 * a interface for Remote connect service
 *
 */
public interface RemoteConnector {

    /**
     * check whether it is connecting service
     */
    boolean isConnected();

    /**
     * call for connect the service
     */

    void connect(ConnectionCallbacks callbacks) throws ConnectRemoteException;

    /**
     * add a listener for connect call back
     *
     * @param callbacks you want to listen
     */
    void addConnectionCallbacks(ConnectionCallbacks callbacks);

    /**
     * remove the listener
     *
     * @param callbacks is listener you want to remove
     */
    void removeConnectionCallbacks(ConnectionCallbacks callbacks);

    /**
     * get the name of this connector
     */
    String getName();

    /**
     * to get the apis of the remote modules, keyed by module name
     */
    Map<String, ApiSet> getApis();
}
