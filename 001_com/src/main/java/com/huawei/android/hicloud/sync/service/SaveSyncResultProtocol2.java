/*
 * Sends a sync's saved data list and optional delete list to the bound service. When the provider
 * reports support, execute() first passes extraMsg through notifyMsg and then saves in one call.
 * On an oversized transaction, handleTranDataTooLarge() encodes the lists with buildSaveDataBytes
 * and passes them to splitIntoBatches, whose chunks go out through executeBatches. It then sends
 * one empty call flagged true.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import com.huawei.android.hicloud.sync.provider.SyncProviderHelper;
import com.huawei.android.hicloud.sync.util.SyncLog;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

class SaveSyncResultProtocol2
  extends AbstractServiceProtocol
{
  final List dataList;
  final List deleteList;
  final String dataType;
  final String extraMsg;
  final boolean isUpload;
  final GenSyncClient syncClient;
  final String syncType;
  
  SaveSyncResultProtocol2(GenSyncClient syncClient, String syncType, String dataType, boolean isUpload, String extraMsg, List dataList, List deleteList)
  {
    this.syncClient = syncClient;
    this.syncType = syncType;
    this.dataType = dataType;
    this.isUpload = isUpload;
    this.extraMsg = extraMsg;
    this.dataList = dataList;
    this.deleteList = deleteList;
  }
  
  @Override
  public void execute()
    throws RemoteException
  {
    SyncLog.info("GenSyncServiceProtocol", "Gen saveSyncResult, syncType = " + syncType + ", dataType = " + dataType + ", isUpload = " + isUpload + ", extraMsg = " + extraMsg);
    if (SyncProviderHelper.isNotifyMsgSupported(syncClient.context)) {
      // If notifyMsg throws, the save below is not attempted, and the exception reaches
      // executeProtocol.
      syncClient.syncService.notifyMsg(syncType, dataType, extraMsg);
    }
    syncClient.syncService.saveSyncResult(syncType, dataType, dataList, deleteList, isUpload);
  }
  
  @Override
  public void executeBatches(byte[] data)
    throws RemoteException
  {
    if (syncClient.syncService != null)
    {
      syncClient.syncService.saveSyncResultForTransTooLarge(syncType, dataType, data, isUpload, false);
      return;
    }
    SyncLog.error("GenSyncServiceProtocol", "Gen syncService is null");
  }
  
  @Override
  public void handleTranDataTooLarge()
  {
    try
    {
      splitIntoBatches(syncClient.buildSaveDataBytes(dataList, deleteList));
      // The batched path sends no notifyMsg. isUpload goes with every chunk, while the last flag
      // is true only on this empty closing call.
      syncClient.syncService.saveSyncResultForTransTooLarge(syncType, dataType, new byte[0], isUpload, true);
      return;
    }
    catch (RemoteException|UnsupportedEncodingException localRemoteException)
    {
      SyncLog.error("GenSyncServiceProtocol", "Gen saveSyncResult error :" + localRemoteException.toString());
      return;
    }
    catch (JSONException localJSONException)
    {
      SyncLog.error("GenSyncServiceProtocol", "Gen saveSyncResult error : JSONException");
    }
  }
}
