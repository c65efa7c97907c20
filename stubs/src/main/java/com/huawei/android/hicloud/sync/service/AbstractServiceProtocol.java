package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import java.util.Arrays;

/**
 * Stands in for the cloud-sync SDK's AbstractServiceProtocol (which the tree lacks): cuts a call's
 * JSON bytes into batches small enough for one transaction and sends each with executeBatches.
 */
abstract class AbstractServiceProtocol implements IServiceProtocol {
    private static final int BATCH_BYTES = 256 * 1024;

    void executeInBatches(byte[] data) throws RemoteException {
        for (int start = 0; start < data.length; start += BATCH_BYTES) {
            executeBatches(Arrays.copyOfRange(data, start, Math.min(data.length, start + BATCH_BYTES)));
        }
    }

    void splitIntoBatches(byte[] data) throws RemoteException {
        executeInBatches(data);
    }
}
