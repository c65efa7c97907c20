/*
 * Uploads added, modified and deleted records to the bound service in one uploadData call, passing
 * isUpload through. When the transfer is too large, handleTranDataTooLarge() builds the JSON
 * payload with buildUploadBytes and gives it to splitIntoBatches for executeBatches to send. It
 * then sends an empty array flagged true.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import com.huawei.android.hicloud.sync.util.SyncLog;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

class UploadDataProtocol2
  extends AbstractServiceProtocol
{
  final boolean isUpload;
  final String syncType;
  final GenSyncClient syncClient;
  final String dataType;
  final List addList;
  final List modifyList;
  final List deleteList;
  
  UploadDataProtocol2(GenSyncClient syncClient, String syncType, String dataType, List addList, List modifyList, List deleteList, boolean isUpload)
  {
    this.syncClient = syncClient;
    this.syncType = syncType;
    this.dataType = dataType;
    this.addList = addList;
    this.modifyList = modifyList;
    this.deleteList = deleteList;
    this.isUpload = isUpload;
  }
  
  @Override
  public void execute()
    throws RemoteException
  {
    SyncLog.info("SyncServiceProtocol", "uploadData");
    // syncService is not checked for null here; executeProtocol only calls execute() while the
    // proxy is set.
    syncClient.syncService.uploadData(syncType, dataType, addList, modifyList, deleteList, isUpload);
  }
  
  @Override
  public void executeBatches(byte[] data)
    throws RemoteException
  {
    if (syncClient.syncService != null)
    {
      syncClient.syncService.uploadDataForTransTooLarge(syncType, dataType, data, isUpload, false);
      return;
    }
    SyncLog.error("SyncServiceProtocol", "syncService is null");
  }
  
  @Override
  public void handleTranDataTooLarge()
  {
    try
    {
      // No file list is given, so localFile is written as an empty array; deleteList must be
      // non-null, because buildUploadBytes calls its toString.
      splitIntoBatches(syncClient.buildUploadBytes(addList, modifyList, null, deleteList));
      syncClient.syncService.uploadDataForTransTooLarge(syncType, dataType, new byte[0], isUpload, true);
      return;
    }
    catch (RemoteException|UnsupportedEncodingException localRemoteException)
    {
      SyncLog.error("SyncServiceProtocol", "uploadData error :" + localRemoteException.toString());
      return;
    }
    catch (JSONException localJSONException)
    {
      SyncLog.error("SyncServiceProtocol", "uploadData error : JSONException");
    }
  }
}
