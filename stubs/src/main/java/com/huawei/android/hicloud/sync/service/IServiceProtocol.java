package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

/**
 * Stands in for the cloud-sync SDK's IServiceProtocol (which the tree lacks): one call to the
 * cloud-sync app, sent whole, or in byte batches when it is too large for one transaction.
 */
interface IServiceProtocol {
    void execute() throws RemoteException;

    void executeBatches(byte[] data) throws RemoteException;

    void handleTranDataTooLarge();
}
