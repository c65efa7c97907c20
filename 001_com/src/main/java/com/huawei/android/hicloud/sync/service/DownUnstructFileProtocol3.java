/*
 * Asks the bound sync service to download the listed unstructured files, using the client's shared
 * service proxy and its sync version. execute() sends the whole list in one remote call. When the
 * binder rejects that call as too large, handleTranDataTooLarge() encodes the list as UTF-8 JSON
 * and hands it to splitIntoBatches, whose chunks go out through executeBatches. It then sends one
 * empty closing call.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import com.huawei.android.hicloud.sync.util.SyncLog;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

class DownUnstructFileProtocol3
  extends AbstractServiceProtocol
{
  final List dataList;
  final String dataType;
  final GenSyncClient syncClient;
  final String syncType;
  
  DownUnstructFileProtocol3(GenSyncClient syncClient, String syncType, String dataType, List dataList)
  {
    this.syncClient = syncClient;
    this.syncType = syncType;
    this.dataType = dataType;
    this.dataList = dataList;
  }
  
  @Override
  public void execute()
    throws RemoteException
  {
    SyncLog.info("GenSyncServiceProtocol", "Gen downUnstructFile");
    int protocolVersion = syncClient.getSyncVersion();
    // syncService is not checked for null here, because GenSyncClient.executeProtocol only calls
    // execute() while the proxy is set.
    syncClient.syncService.downUnstructFile(syncType, dataType, dataList, protocolVersion);
  }
  
  @Override
  public void executeBatches(byte[] data)
    throws RemoteException
  {
    if (syncClient.syncService != null)
    {
      syncClient.syncService.downUnstructFileForTransTooLarge(syncType, dataType, data, false, syncClient.getSyncVersion());
      return;
    }
    SyncLog.error("GenSyncServiceProtocol", "Gen syncService is null");
  }
  
  @Override
  public void handleTranDataTooLarge()
  {
    try
    {
      splitIntoBatches(syncClient.unstructDataToJson(dataList).toString().getBytes("UTF-8"));
      // The batch flag is false on every chunk sent by executeBatches and true only on this empty
      // closing call.
      syncClient.syncService.downUnstructFileForTransTooLarge(syncType, dataType, new byte[0], true, syncClient.getSyncVersion());
      return;
    }
    catch (UnsupportedEncodingException|RemoteException localRemoteException)
    {
      SyncLog.error("GenSyncServiceProtocol", "Gen downUnstructFile:" + localRemoteException.toString());
      return;
    }
    catch (JSONException localJSONException)
    {
      SyncLog.error("GenSyncServiceProtocol", "Gen downUnstructFile error : JSONException");
    }
  }
}
