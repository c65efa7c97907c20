package com.huawei.android.hicloud.sync.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Stands in for the cloud-sync app's IGenSyncService aidl interface (which the tree lacks): the calls the app makes to the cloud-sync app's GenSyncLogicService. Results come back through the registered ISyncServiceCallback.
 */
public interface IGenSyncService extends IInterface {
    boolean registerCallback(ISyncServiceCallback callback, String clientId) throws RemoteException;

    void unregisterCallback(ISyncServiceCallback callback, String clientId) throws RemoteException;

    int getHisyncNewVersion() throws RemoteException;

    void startSync(String syncType, String dataType, String serviceName, List ctagInfos, int syncScene, int sdkVersion, int syncFlag) throws RemoteException;

    void getStructDataNum(String syncType, List dataTypes) throws RemoteException;

    void getStructData(String syncType, String dataType, List guids) throws RemoteException;

    void getStructDataForTransTooLarge(String syncType, String dataType, byte[] data, boolean isLast) throws RemoteException;

    void getSyncLostList(String syncType, String dataType) throws RemoteException;

    void uploadData(String syncType, String dataType, List addList, List modifyList, List fileList, List deleteList, boolean isFinal) throws RemoteException;

    void uploadDataForTransTooLarge(String syncType, String dataType, byte[] data, boolean isFinal, boolean isLast) throws RemoteException;

    void uploadDataWithLost(String syncType, String dataType, List addList, List modifyList, List deleteList, List lostList, boolean isFinal) throws RemoteException;

    void uploadDataWithLostForTransTooLarge(String syncType, String dataType, byte[] data, boolean isFinal, boolean isLast) throws RemoteException;

    void saveSyncResult(String syncType, String dataType, List saveList, List deleteList, boolean isUpload) throws RemoteException;

    void saveSyncResultForTransTooLarge(String syncType, String dataType, byte[] data, boolean isUpload, boolean isLast) throws RemoteException;

    void downUnstructFile(String syncType, String dataType, List files, int version) throws RemoteException;

    void downUnstructFileForTransTooLarge(String syncType, String dataType, byte[] data, boolean isLast, int version) throws RemoteException;

    void endSync(String syncType, String dataType, List addList, List modifyList) throws RemoteException;

    void notifyMsg(String syncType, String dataType, String extraMsg) throws RemoteException;

    void reportInfo(String infoName, String infoValue) throws RemoteException;

    void reportSyncInfo(String syncType, String dataType, String syncState, String syncDetail, String extraInfo) throws RemoteException;

    // The calls of the earlier sync protocol (before the account-based one above).

    int getHisyncVersionCode() throws RemoteException;

    void reportSDKVersionCode(int sdkVersion) throws RemoteException;

    void startSync(String syncType, String dataType, List ctagInfos, int syncMode) throws RemoteException;

    void startSyncForTransTooLarge(String syncType, String dataType, byte[] data, int syncMode, boolean isLast) throws RemoteException;

    void startSyncV100(String syncType, String dataType, String extraInfo, int syncMode) throws RemoteException;

    void startSyncV101(String syncType, String dataType, List ctagInfos, int syncMode) throws RemoteException;

    void checkRisk(String syncType, String dataType, int addNum, int updateNum, int deleteNum) throws RemoteException;

    void uploadData(String syncType, String dataType, List addList, List modifyList, List deleteList, boolean isFinal) throws RemoteException;

    void uploadDataV102(String syncType, String dataType, List addList, List modifyList, List deleteList, List fileList, boolean isFinal) throws RemoteException;

    void uploadDataV102ForTransTooLarge(String syncType, String dataType, byte[] data, boolean isFinal, boolean isLast) throws RemoteException;

    void uploadDataV104(String syncType, String dataType, List addList, List modifyList, List deleteList, List fileList, boolean isFinal) throws RemoteException;

    void downUnstructFile(String syncType, String dataType, List files) throws RemoteException;

    void downUnstructFileForTransTooLarge(String syncType, String dataType, byte[] data, boolean isLast) throws RemoteException;

    void endSync(String syncType, List addList, List modifyList) throws RemoteException;

    void endSyncV100(String syncType, List addList, List modifyList, List fileList) throws RemoteException;

    void endSyncForTransTooLarge(String syncType, byte[] data, boolean isLast) throws RemoteException;

    void updateCtag(String syncType, String ctag) throws RemoteException;

    void getExceedLimitNum(String syncType, List dataTypes) throws RemoteException;

    void notifySyncModel(String syncType, String dataType, int syncModel) throws RemoteException;

    void reportSyncRsn(String syncType, String dataType, String syncReason, String extraInfo) throws RemoteException;

    /**
     * The serving side; it serves calls within this process.
     */
    abstract class Stub extends Binder implements IGenSyncService {
        private static final String DESCRIPTOR = "com.huawei.android.hicloud.sync.service.aidl.IGenSyncService";

        /**
         * Unlike an AIDL-generated Stub, no onTransact override here, so calls that arrive from
         * another process are not dispatched to these methods; Binder's default handling answers
         * none of them.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * An AIDL-generated Stub wraps a binder from another process in a Proxy that forwards each
         * call; this stub only asks for the local interface, so such a binder gives null here.
         */
        public static IGenSyncService asInterface(IBinder binder) {
            return binder == null ? null : (IGenSyncService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
