package com.huawei.android.hicloud.sync.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.TransactionTooLargeException;

import com.huawei.android.hicloud.sync.logic.SyncAbilityConfig;
import com.huawei.android.hicloud.sync.logic.SyncProcessInterface;
import com.huawei.android.hicloud.sync.service.aidl.CtagInfo;
import com.huawei.android.hicloud.sync.service.aidl.IGenSyncService;
import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;
import com.huawei.android.hicloud.sync.service.aidl.SyncData;
import com.huawei.android.hicloud.sync.service.aidl.SyncDataCompatible;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import com.huawei.android.hicloud.sync.service.aidl.UnstructDataV107;
import com.huawei.android.hicloud.sync.util.SyncIdUtil;
import com.huawei.android.hicloud.sync.util.SyncLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client side of the bound sync service. It binds on demand, runs protocol objects once connected,
 * and tracks every connection it opened so that one unbind releases them all.
 */
public class GenSyncClient
{
  final Context context;
  private final String clientId;
  boolean isBound = false;
  private boolean callbackRegistered = false;
  boolean needSyncEnd = true;
  private ServiceConnection serviceConnection;
  private final SyncProcessInterface syncProcess;
  protected IGenSyncService syncService;
  boolean isServiceConnected = false;
  private List<ServiceConnection> serviceConnections = new ArrayList();
  int protocolVersion;
  
  public GenSyncClient(Context paramContext, String paramString, SyncProcessInterface paramSyncProcessInterface)
  {
    context = paramContext;
    clientId = paramString;
    syncProcess = paramSyncProcessInterface;
  }
  
  protected void clearSyncService()
  {
    syncService = null;
  }
  
  /**
   * Registers the callback once per binding, then runs the protocol. Nothing runs while
   * syncService is null. When paramBoolean is false the service is unbound afterwards, including
   * after an oversized transfer has been handled.
   */
  final void executeProtocol(IServiceProtocol paramIServiceProtocol, boolean paramBoolean, ISyncServiceCallback paramISyncServiceCallback)
    throws RemoteException
  {
    SyncLog.info("GenSyncServiceProtocol", "Gen onCloudServiceConnected: mCallbackRegistered = " + callbackRegistered);
    try
    {
      if (syncService != null)
      {
        // registerCallback's result is kept, so a failed registration is retried on the next
        // protocol call.
        if (!callbackRegistered) {
          callbackRegistered = syncService.registerCallback(paramISyncServiceCallback, clientId);
        }
        SyncLog.info("GenSyncServiceProtocol", "Gen register callback, mCallbackRegistered:" + callbackRegistered);
        paramIServiceProtocol.execute();
      }
    }
    catch (TransactionTooLargeException localTransactionTooLargeException)
    {
      // Only TransactionTooLargeException is turned into a batched resend; other RemoteExceptions
      // reach the caller.
      SyncLog.warn("GenSyncServiceProtocol", "Gen TransactionTooLargeException: " + localTransactionTooLargeException.getMessage());
      paramIServiceProtocol.handleTranDataTooLarge();
    }
    if (!paramBoolean) {
      doUnbindService(paramISyncServiceCallback);
    }
  }
  
  private void bindCloudService(IServiceProtocol paramIServiceProtocol, boolean paramBoolean, ISyncServiceCallback paramISyncServiceCallback)
  {
    SyncLog.info("GenSyncServiceProtocol", "Gen bindCloudService");
    // Each bind creates a new connection that is added to the list. Every one of them is unbound
    // together in doUnbindService.
    serviceConnection = new ServiceConnectionImpl(this, paramIServiceProtocol, paramBoolean, paramISyncServiceCallback);
    serviceConnections.add((ServiceConnectionImpl)serviceConnection);
    doBindService();
  }
  
  private void doBindService()
  {
    SyncLog.debug("GenSyncServiceProtocol", "Gen doBindService");
    try
    {
      Intent localIntent = new Intent();
      localIntent.setAction("com.huawei.android.hicloud.sync.gensynclogicservice");
      localIntent.setClassName("com.huawei.hidisk", "com.huawei.android.hicloud.sync.service.aidl.GenSyncLogicService");
      // Flag 1 is Context.BIND_AUTO_CREATE. isBound records only whether the bind request was
      // accepted, not that a connection exists yet.
      isBound = context.bindService(localIntent, serviceConnection, 1);
      if (!isBound && syncProcess != null) {
        endSyncIfNeeded("Gen doBindService refused");
      }
      return;
    }
    catch (Exception localException)
    {
      SyncLog.error("GenSyncServiceProtocol", "Gen doBindService exception: Call app SyncEnd, " + localException.getMessage());
      // A failed bind ends the app's sync unless needSyncEnd has been cleared, so the caller is
      // not left waiting.
      if (syncProcess != null) {
        endSyncIfNeeded("Gen doBindService exception");
      }
    }
  }
  
  /**
   * Version-107 file entries additionally carry version and optType. A null list yields an empty
   * array.
   */
  private JSONArray unstructDataV107ToJson(List<UnstructDataV107> paramList)
    throws JSONException
  {
    JSONArray localJSONArray = new JSONArray();
    if (paramList != null) {
      for (int i = 0; i < paramList.size(); i++)
      {
        UnstructDataV107 localUnstructDataV107 = paramList.get(i);
        JSONObject localJSONObject = new JSONObject();
        localJSONObject.put("id", localUnstructDataV107.getId());
        localJSONObject.put("unstruct_uuid", localUnstructDataV107.getUnstructUuid());
        localJSONObject.put("name", localUnstructDataV107.getName());
        localJSONObject.put("hash", localUnstructDataV107.getHash());
        localJSONObject.put("version", localUnstructDataV107.getVersion());
        localJSONObject.put("optType", localUnstructDataV107.getOptType());
        localJSONArray.put(localJSONObject);
      }
    }
    return localJSONArray;
  }
  
  protected void runWhenConnected(IServiceProtocol paramIServiceProtocol, boolean paramBoolean, ISyncServiceCallback paramISyncServiceCallback)
  {
    SyncLog.info("GenSyncServiceProtocol", "Gen serviceConnection: isServiceConnected = " + isServiceConnected);
    // When already connected the protocol runs at once. A RemoteException is treated as a lost
    // connection and triggers a fresh bind that runs the protocol again.
    if (isServiceConnected) {
      try
      {
        executeProtocol(paramIServiceProtocol, paramBoolean, paramISyncServiceCallback);
        return;
      }
      catch (RemoteException localRemoteException)
      {
        SyncLog.warn("GenSyncServiceProtocol", "Gen serviceConnection exception : " + localRemoteException.toString());
        bindCloudService(paramIServiceProtocol, paramBoolean, paramISyncServiceCallback);
        return;
      }
      catch (Exception localException)
      {
        SyncLog.error("GenSyncServiceProtocol", "Gen serviceConnection error: Exception: " + localException.getMessage());
        return;
      }
    }
    bindCloudService(paramIServiceProtocol, paramBoolean, paramISyncServiceCallback);
  }
  
  public void getStructData(String paramString1, String paramString2, List<String> paramList, ISyncServiceCallback paramISyncServiceCallback)
  {
    // paramList must be non-null, because its size is read while building the log message.
    SyncLog.info("GenSyncServiceProtocol", "Gen Get struct data, type = " + paramString1 + ", dataType = " + paramString2 + ", list size = " + paramList.size());
    runWhenConnected(new GetStructDataProtocol2(this, paramISyncServiceCallback, paramString1, paramString2, paramList), true, paramISyncServiceCallback);
  }
  
  protected void bindSyncService(IBinder paramIBinder)
  {
    // Keeps the first proxy. A later connection does not replace it until clearSyncService resets
    // the field.
    if (syncService == null)
    {
      SyncLog.info("GenSyncServiceProtocol", "Gen bindCloudService onServiceConnected new syncService");
      syncService = IGenSyncService.Stub.asInterface(paramIBinder);
    }
  }
  
  public void doUnbindService(ISyncServiceCallback paramISyncServiceCallback)
  {
    SyncLog.info("GenSyncServiceProtocol", "Gen doUnbindService, mIsBound: " + isBound);
    try
    {
      if (isBound)
      {
        // Unregistering happens before unbind so the service drops the callback. The flag is
        // cleared even if the remote call fails.
        if ((callbackRegistered) && (syncService != null))
        {
          try
          {
            SyncLog.info("GenSyncServiceProtocol", "Gen unregisterCallback");
            syncService.unregisterCallback(paramISyncServiceCallback, clientId);
          }
          catch (RemoteException localRemoteException)
          {
            SyncLog.error("GenSyncServiceProtocol", "Gen unregisterCallback error");
          }
          callbackRegistered = false;
        }
        SyncLog.info("GenSyncServiceProtocol", "Gen all serviceConnection list size = " + serviceConnections.size());
        // State is reset only when at least one connection was recorded. With an empty list,
        // isBound and syncService stay as they are.
        if (!serviceConnections.isEmpty())
        {
          SyncLog.info("GenSyncServiceProtocol", "Gen doUnbindServiceList");
          for (ServiceConnection localServiceConnection : serviceConnections)
          {
            if (localServiceConnection != null)
            {
              SyncLog.info("GenSyncServiceProtocol", "Gen doUnbindService item");
              if (context != null) {
                context.unbindService(localServiceConnection);
              } else {
                SyncLog.info("GenSyncServiceProtocol", "Gen doUnbindServiceList mcontext is null");
              }
            }
            else
            {
              SyncLog.debug("GenSyncServiceProtocol", "Gen doUnbindServiceList->connection item is null");
            }
          }
          // needSyncEnd is set to false so that a later endSyncIfNeeded, such as one triggered by
          // the disconnect, skips the app's SyncEnd for this explicit unbind.
          needSyncEnd = false;
          isServiceConnected = false;
          isBound = false;
          clearSyncService();
          serviceConnections.clear();
        }
        else
        {
          SyncLog.debug("GenSyncServiceProtocol", "Gen doUnbindServiceList->connection list is empty");
        }
      }
    }
    catch (Exception localException)
    {
      SyncLog.error("GenSyncServiceProtocol", "Gen doUnbindService failed , e = " + localException.toString());
    }
  }
  
  public synchronized void getSyncInfo(ISyncServiceCallback paramISyncServiceCallback)
  {
    runWhenConnected(new GetHicloudNewVersionProtocol(this, paramISyncServiceCallback), true, paramISyncServiceCallback);
  }
  
  JSONArray unstructDataToJson(List<UnstructData> paramList)
    throws JSONException
  {
    JSONArray localJSONArray = new JSONArray();
    if (paramList != null) {
      for (int i = 0; i < paramList.size(); i++)
      {
        UnstructData localUnstructData = paramList.get(i);
        JSONObject localJSONObject = new JSONObject();
        localJSONObject.put("id", localUnstructData.getId());
        localJSONObject.put("unstruct_uuid", localUnstructData.getUnstruct_uuid());
        localJSONObject.put("name", localUnstructData.getName());
        localJSONObject.put("hash", localUnstructData.getHash());
        localJSONArray.put(localJSONObject);
      }
    }
    return localJSONArray;
  }
  
  // Falls back to version 2 when no version is configured.
  final int getSyncVersion()
  {
    int i = SyncAbilityConfig.getVersion();
    int j = i;
    if (i == 0) {
      j = 2;
    }
    return j;
  }
  
  public void uploadDataWithLost(String paramString1, String paramString2, List<SyncDataCompatible> paramList1, List<SyncDataCompatible> paramList2, List<String> paramList, List<SyncDataCompatible> paramList3, boolean paramBoolean, ISyncServiceCallback paramISyncServiceCallback)
  {
    SyncLog.info("GenSyncServiceProtocol", "Gen : uploadDataWithLost");
    runWhenConnected(new UploadDataWithLostProtocol2(this, paramString1, paramString2, paramList1, paramList2, paramList, paramList3, paramBoolean), true, paramISyncServiceCallback);
  }
  
  byte[] buildUploadWithLostBytes(List<SyncDataCompatible> paramList1, List<SyncDataCompatible> paramList2, List<String> paramList, List<SyncDataCompatible> paramList3)
    throws JSONException, UnsupportedEncodingException
  {
    JSONObject localJSONObject = new JSONObject();
    localJSONObject.put("add", syncDataToJson(paramList1));
    localJSONObject.put("modify", syncDataToJson(paramList2));
    // The delete list is stored as the List.toString() string, not as a JSON array, so the
    // receiver must parse that format. A null list throws here.
    localJSONObject.put("delete", paramList.toString());
    localJSONObject.put("lost", syncDataToJson(paramList3));
    return localJSONObject.toString().getBytes("UTF-8");
  }
  
  public synchronized void uploadCtagInfo(String paramString1, String paramString2, String paramString3, List<CtagInfo> paramList, int paramInt1, int paramInt2, ISyncServiceCallback paramISyncServiceCallback)
  {
    runWhenConnected(new StartSyncProtocol2(this, paramInt1, paramInt2, paramISyncServiceCallback, paramString2, paramList, paramString1, paramString3), true, paramISyncServiceCallback);
  }
  
  public void reportSyncInfo(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, ISyncServiceCallback paramISyncServiceCallback)
  {
    SyncLog.info("GenSyncServiceProtocol", "reportSyncInfo syncType: " + paramString1 + " appId: " + paramString2 + " packageName: " + paramString3 + " versionName: " + paramString4);
    runWhenConnected(new ReportSyncInfoProtocol2(this, paramString1, paramString2, paramString3, paramString4, paramString5), true, paramISyncServiceCallback);
  }
  
  public void uploadData(String paramString1, String paramString2, List<SyncDataCompatible> paramList1, List<SyncDataCompatible> paramList2, List<UnstructData> paramList3, List<String> paramList, boolean paramBoolean, ISyncServiceCallback paramISyncServiceCallback)
  {
    SyncLog.info("GenSyncServiceProtocol", "Gen uploadData");
    runWhenConnected(new UploadDataProtocol(this, paramString1, paramString2, paramList1, paramList2, paramList3, paramList, paramBoolean), true, paramISyncServiceCallback);
  }
  
  byte[] buildUploadBytes(List<SyncDataCompatible> paramList1, List<SyncDataCompatible> paramList2, List<UnstructData> paramList3, List<String> paramList)
    throws JSONException, UnsupportedEncodingException
  {
    JSONObject localJSONObject = new JSONObject();
    localJSONObject.put("add", syncDataToJson(paramList1));
    localJSONObject.put("modify", syncDataToJson(paramList2));
    localJSONObject.put("localFile", unstructDataToJson(paramList3));
    localJSONObject.put("delete", paramList.toString());
    return localJSONObject.toString().getBytes("UTF-8");
  }
  
  /**
   * Fields are gated on protocolVersion: recycle fields and version need 104 or higher, and
   * extension data plus the V107 file lists need 107 or higher. A null list gives an empty array.
   */
  private JSONArray syncDataToJson(List<? extends SyncData> paramList)
    throws JSONException
  {
    JSONArray localJSONArray = new JSONArray();
    if (paramList == null) {
      return localJSONArray;
    }
    for (int i = 0; i < paramList.size(); i++)
    {
      SyncData localSyncData = paramList.get(i);
      JSONObject localJSONObject1 = new JSONObject();
      localJSONObject1.put("luid", localSyncData.getLuid());
      localJSONObject1.put("guid", localSyncData.getGuid());
      localJSONObject1.put("unstruct_uuid", localSyncData.getUnstruct_uuid());
      localJSONObject1.put("etag", localSyncData.getEtag());
      localJSONObject1.put("data", localSyncData.getData());
      localJSONObject1.put("uuid", localSyncData.getUuid());
      localJSONObject1.put("status", localSyncData.getStatus());
      localJSONObject1.put("hash", localSyncData.getHash());
      List<UnstructData> localList1 = localSyncData.getFileList();
      List<UnstructData> localList2 = localSyncData.getDownFileList();
      List<UnstructData> localList3 = localSyncData.getDeleteFileList();
      JSONArray localJSONArray1 = unstructDataToJson(localList1);
      JSONArray localJSONArray2 = unstructDataToJson(localList2);
      JSONArray localJSONArray3 = unstructDataToJson(localList3);
      localJSONObject1.put("downFileList", localJSONArray2);
      localJSONObject1.put("deleteFileList", localJSONArray3);
      localJSONObject1.put("filelist", localJSONArray1);
      if (protocolVersion >= 104)
      {
        localJSONObject1.put("recycleStatus", localSyncData.getRecycleStatus());
        localJSONObject1.put("recycleTime", localSyncData.getRecycleTime());
        localJSONObject1.put("version", localSyncData.getVersion());
      }
      if (protocolVersion >= 107)
      {
        localJSONObject1.put("extensionData", localSyncData.getExtensionData());
        localJSONObject1.put("extraParam", localSyncData.getExtraParam());
        List<UnstructDataV107> localList4 = localSyncData.getNewFileList();
        List<UnstructDataV107> localList5 = localSyncData.getNewDownFileList();
        List<UnstructDataV107> localList6 = localSyncData.getNewDeleteFileList();
        JSONArray localJSONArray4 = unstructDataV107ToJson(localList4);
        JSONArray localJSONArray5 = unstructDataV107ToJson(localList5);
        JSONArray localJSONArray6 = unstructDataV107ToJson(localList6);
        localJSONObject1.put("newDownFileList", localJSONArray5);
        localJSONObject1.put("newDeleteFileList", localJSONArray6);
        localJSONObject1.put("newFileList", localJSONArray4);
      }
      localJSONArray.put(localJSONObject1);
    }
    return localJSONArray;
  }
  
  public void saveSyncData(String paramString1, String paramString2, List<SyncData> paramList, List<String> paramList1, boolean paramBoolean, ISyncServiceCallback paramISyncServiceCallback)
  {
    // The sync type becomes clientId and the extra message is empty. paramString1, paramList1 and
    // paramBoolean are not passed on: there is no delete list and isUpload is false.
    saveSyncResult(clientId, paramString2, "", paramList, null, false, paramISyncServiceCallback);
  }
  
  public void saveSyncResult(String paramString1, String paramString2, String paramString3, List<SyncData> paramList, List<String> paramList1, boolean paramBoolean, ISyncServiceCallback paramISyncServiceCallback)
  {
    runWhenConnected(new SaveSyncResultProtocol2(this, paramString1, paramString2, paramBoolean, paramString3, paramList, paramList1), true, paramISyncServiceCallback);
  }
  
  final byte[] buildSaveDataBytes(List<SyncData> paramList, List<String> paramList1)
    throws JSONException, UnsupportedEncodingException
  {
    JSONObject localJSONObject = new JSONObject();
    localJSONObject.put("saveData", syncDataToJson(paramList));
    // With a null delete list the deleteList key is left out entirely.
    if (paramList1 != null) {
      localJSONObject.put("deleteList", paramList1.toString());
    }
    return localJSONObject.toString().getBytes("UTF-8");
  }
  
  public void downUnstructFile(String paramString1, String paramString2, List<UnstructData> paramList, ISyncServiceCallback paramISyncServiceCallback)
  {
    SyncLog.info("GenSyncServiceProtocol", "Gen downUnstructFile");
    // Re-arms SyncEnd so that a bind failure during the download ends the app's sync.
    needSyncEnd = true;
    runWhenConnected(new DownUnstructFileProtocol3(this, paramString1, paramString2, paramList), true, paramISyncServiceCallback);
  }
  
  public void reportJson(String paramString1, String paramString2, boolean paramBoolean, ISyncServiceCallback paramISyncServiceCallback)
  {
    SyncLog.info("GenSyncServiceProtocol", "Gen report: syncType = " + paramString1 + ", reportJson = " + paramString2);
    runWhenConnected(new ReportInfoProtocol2(this, paramString1, paramString2), paramBoolean, paramISyncServiceCallback);
  }
  
  public static void sendTimeOutMessage(ISyncServiceCallback paramISyncServiceCallback, long paramLong, String paramString)
  {
    try
    {
      SyncLog.info("GenSyncServiceProtocol", "Gen sendTimeOutMessage");
      Bundle localBundle = new Bundle();
      localBundle.putLong("timeOut", paramLong);
      localBundle.putString("timeOutMethod", paramString);
      // Event code 10014 carries the timeout value and the name of the method that timed out.
      // Delivery failures are only logged.
      paramISyncServiceCallback.handlerEventMsg(10014, 0, 0, localBundle);
      return;
    }
    catch (RemoteException localRemoteException)
    {
      SyncLog.error("GenSyncServiceProtocol", "Gen sendTimeOutMessage error: " + localRemoteException.getMessage());
    }
  }
  
  /**
   * When needSyncEnd is false this call skips SyncEnd once and re-arms the flag, so the next call
   * will end the sync.
   */
  void endSyncIfNeeded(String paramString)
  {
    if (needSyncEnd)
    {
      SyncLog.info("GenSyncServiceProtocol", paramString + "Gen : Call app SyncEnd");
      SyncIdUtil.callSyncEnd(syncProcess);
      return;
    }
    SyncLog.info("GenSyncServiceProtocol", paramString + "Gen : no need EndSync");
    needSyncEnd = true;
  }
  
  public void endSync(String paramString1, String paramString2, List<String> paramList1, List<String> paramList2, ISyncServiceCallback paramISyncServiceCallback)
  {
    // Both lists must be non-null, because they are printed in the log message.
    SyncLog.info("GenSyncServiceProtocol", "Gen endSync, syncType = " + paramString1 + ", dataTypeList = " + paramList1.toString() + ", dataTypeResultList = " + paramList2.toString());
    runWhenConnected(new EndSyncProtocol2(this, paramISyncServiceCallback, paramString1, paramString2, paramList1, paramList2), true, paramISyncServiceCallback);
  }
  
  public void getStructDataCount(String paramString, List<String> paramList, ISyncServiceCallback paramISyncServiceCallback)
  {
    SyncLog.info("GenSyncServiceProtocol", "gen getStructDataCount");
    // Clears needSyncEnd so that a bind failure during the count query does not end the app's
    // sync.
    needSyncEnd = false;
    runWhenConnected(new GetStructDataNumProtocol(this, paramString, paramList), true, paramISyncServiceCallback);
  }
  
  public void getSyncLostList(String paramString1, String paramString2, ISyncServiceCallback paramISyncServiceCallback)
  {
    SyncLog.info("GenSyncServiceProtocol", "Gen getSyncLostList: syncType = " + paramString1 + ", dataType = " + paramString2);
    runWhenConnected(new GetSyncLostListProtocol2(this, paramString1, paramString2), true, paramISyncServiceCallback);
  }

  /**
   * The end-sync lists sent in batches, in the form of the upload batches: the id lists as their
   * List.toString() text, the files (when given) as JSON.
   */
  byte[] buildEndSyncBytes(List<String> addList, List<String> modifyList, List<UnstructData> fileList)
    throws JSONException, UnsupportedEncodingException
  {
    JSONObject localJSONObject = new JSONObject();
    localJSONObject.put("add", String.valueOf(addList));
    localJSONObject.put("modify", String.valueOf(modifyList));
    if (fileList != null) {
      localJSONObject.put("localFile", unstructDataToJson(fileList));
    }
    return localJSONObject.toString().getBytes("UTF-8");
  }

  /**
   * The change tags a sync starts from; a null list yields an empty array.
   */
  JSONArray ctagInfoToJson(List<CtagInfo> paramList)
    throws JSONException
  {
    JSONArray localJSONArray = new JSONArray();
    if (paramList != null) {
      for (CtagInfo localCtagInfo : paramList)
      {
        JSONObject localJSONObject = new JSONObject();
        localJSONObject.put("ctagName", localCtagInfo.getCtagName());
        localJSONObject.put("ctagValue", localCtagInfo.getCtagValue());
        localJSONObject.put("syncToken", localCtagInfo.getSyncToken());
        localJSONArray.put(localJSONObject);
      }
    }
    return localJSONArray;
  }
}
