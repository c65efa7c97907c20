/*
 * Calls getExceedLimitNum on the bound service with the sync type and data types in a single call.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import com.huawei.android.hicloud.sync.util.SyncLog;

import java.util.List;

class GetExceedLimitNumProtocol
  extends AbstractServiceProtocol
{
  final List dataTypes;
  final GenSyncClient syncClient;
  final String syncType;
  
  GetExceedLimitNumProtocol(GenSyncClient syncClient, String syncType, List<String> dataTypes)
  {
    this.syncClient = syncClient;
    this.syncType = syncType;
    this.dataTypes = dataTypes;
  }
  
  @Override
  public void execute()
    throws RemoteException
  {
    SyncLog.info("SyncServiceProtocol", "getExceedLimitNum from server");
    syncClient.syncService.getExceedLimitNum(syncType, dataTypes);
  }
  
  /**
   * Both oversize hooks are empty, so when executeProtocol catches an oversized transaction for
   * this request, nothing is resent.
   */
  @Override
  public void executeBatches(byte[] data)
    throws RemoteException
  {}
  
  @Override
  public void handleTranDataTooLarge() {}
}
