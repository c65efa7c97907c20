/*
 * Client side of a bound sync service: each public request wraps its arguments in a protocol
 * object and passes it to runWhenConnected, which runs it at once on a live connection or binds
 * first. executeProtocol registers the callback once per binding, then runs the protocol. When the
 * binder refuses an oversized transaction, it falls back to batched sending, and the JSON builders
 * here make the batched payloads. isBound, isServiceConnected, callbackRegistered, syncService and
 * the list of connections are shared state that doUnbindService resets together. needSyncEnd
 * decides whether a refused or failed bind, or the connection timer task, ends the app's sync.
 */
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

public class GenSyncClient
{
  final Context context;
  private final String clientId;
  /**
   * Result of the last bindService call; doUnbindService does nothing unless it is true.
   */
  boolean isBound = false;
  /**
   * Set from registerCallback's result and cleared on unbind, so after one successful registration
   * no further registration happens until the unbind.
   */
  private boolean callbackRegistered = false;
  /**
   * When true, endSyncIfNeeded ends the app's sync; when false it skips once and resets itself to
   * true.
   */
  boolean needSyncEnd = true;
  /**
   * Connection of the most recent bind only; earlier ones remain in serviceConnections.
   */
  private ServiceConnection serviceConnection;
  private final SyncProcessInterface syncProcess;
  /**
   * Binder proxy, set by bindSyncService and nulled by clearSyncService during unbind.
   */
  protected IGenSyncService syncService;
  /**
   * Read by runWhenConnected to choose between running now and binding first; doUnbindService
   * clears it.
   */
  boolean isServiceConnected = false;
  /**
   * Every connection bound since the last unbind, so that doUnbindService can release each one.
   */
  private List<ServiceConnection> serviceConnections = new ArrayList();
  /**
   * Gates the extra fields in syncDataToJson; that method reads this field, not getSyncVersion().
   */
  int protocolVersion;
  
  public GenSyncClient(Context context, String clientId, SyncProcessInterface syncProcess)
  {
    this.context = context;
    this.clientId = clientId;
    this.syncProcess = syncProcess;
  }
  
  protected void clearSyncService()
  {
    syncService = null;
  }
  
  /**
   * Registers the callback once per binding, then runs the protocol. Nothing runs while
   * syncService is null. When keepBound is false the service is unbound afterwards, including
   * after an oversized transfer has been handled.
   */
  final void executeProtocol(IServiceProtocol protocol, boolean keepBound, ISyncServiceCallback callback)
    throws RemoteException
  {
    SyncLog.info("GenSyncServiceProtocol", "Gen onCloudServiceConnected: mCallbackRegistered = " + callbackRegistered);
    try
    {
      if (syncService != null)
      {
        if (!callbackRegistered) {
          // A false result leaves the flag clear, so the next call tries to register again.
          callbackRegistered = syncService.registerCallback(callback, clientId);
        }
        SyncLog.info("GenSyncServiceProtocol", "Gen register callback, mCallbackRegistered:" + callbackRegistered);
        protocol.execute();
      }
    }
    catch (TransactionTooLargeException tooLargeException)
    {
      SyncLog.warn("GenSyncServiceProtocol", "Gen TransactionTooLargeException: " + tooLargeException.getMessage());
      // TransactionTooLargeException is a RemoteException subtype and the only one handled here;
      // any other remote failure leaves this method before the unbind step and reaches
      // runWhenConnected.
      protocol.handleTranDataTooLarge();
    }
    if (!keepBound) {
      doUnbindService(callback);
    }
  }
  
  private void bindCloudService(IServiceProtocol protocol, boolean keepBound, ISyncServiceCallback callback)
  {
    SyncLog.info("GenSyncServiceProtocol", "Gen bindCloudService");
    // Each bind gets its own connection object holding this request's protocol, keepBound flag and
    // callback.
    serviceConnection = new ServiceConnectionImpl(this, protocol, keepBound, callback);
    // Recorded so that a later doUnbindService unbinds this connection as well.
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
      // Flag 1 is Context.BIND_AUTO_CREATE. A false return means the bind was refused, and the
      // app's sync is then ended unless needSyncEnd was cleared.
      isBound = context.bindService(localIntent, serviceConnection, 1);
      if (!isBound && syncProcess != null) {
        endSyncIfNeeded("Gen doBindService refused");
      }
      return;
    }
    catch (Exception localException)
    {
      SyncLog.error("GenSyncServiceProtocol", "Gen doBindService exception: Call app SyncEnd, " + localException.getMessage());
      // Any exception from building the intent or from binding ends the sync the same way a
      // refusal does.
      if (syncProcess != null) {
        endSyncIfNeeded("Gen doBindService exception");
      }
    }
  }
  
  /**
   * Writes the same fields as unstructDataToJson plus version and optType; a null list gives an
   * empty array.
   */
  private JSONArray unstructDataV107ToJson(List<UnstructDataV107> unstructDataList)
    throws JSONException
  {
    JSONArray localJSONArray = new JSONArray();
    if (unstructDataList != null) {
      for (int i = 0; i < unstructDataList.size(); i++)
      {
        UnstructDataV107 localUnstructDataV107 = unstructDataList.get(i);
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
  
  /**
   * On a live connection the protocol runs directly. A RemoteException other than an oversized
   * transaction, which executeProtocol already handles, hands the same protocol to a fresh bind.
   * Any other exception is only logged, and the request is dropped. Without a connection the
   * request always goes through a bind.
   */
  protected void runWhenConnected(IServiceProtocol protocol, boolean keepBound, ISyncServiceCallback callback)
  {
    SyncLog.info("GenSyncServiceProtocol", "Gen serviceConnection: isServiceConnected = " + isServiceConnected);
    if (isServiceConnected) {
      try
      {
        executeProtocol(protocol, keepBound, callback);
        return;
      }
      catch (RemoteException localRemoteException)
      {
        SyncLog.warn("GenSyncServiceProtocol", "Gen serviceConnection exception : " + localRemoteException.toString());
        bindCloudService(protocol, keepBound, callback);
        return;
      }
      catch (Exception localException)
      {
        SyncLog.error("GenSyncServiceProtocol", "Gen serviceConnection error: Exception: " + localException.getMessage());
        return;
      }
    }
    bindCloudService(protocol, keepBound, callback);
  }
  
  public void getStructData(String syncType, String dataType, List<String> dataList, ISyncServiceCallback callback)
  {
    // dataList must be non-null, because its size is read while building the log message.
    SyncLog.info("GenSyncServiceProtocol", "Gen Get struct data, type = " + syncType + ", dataType = " + dataType + ", list size = " + dataList.size());
    runWhenConnected(new GetStructDataProtocol2(this, callback, syncType, dataType, dataList), true, callback);
  }
  
  /**
   * An existing proxy is kept, so a reconnect before doUnbindService has cleared it reuses the old
   * proxy.
   */
  protected void bindSyncService(IBinder binder)
  {
    if (syncService == null)
    {
      SyncLog.info("GenSyncServiceProtocol", "Gen bindCloudService onServiceConnected new syncService");
      syncService = IGenSyncService.Stub.asInterface(binder);
    }
  }
  
  /**
   * Does nothing unless isBound is true. A registered callback is unregistered, a failure is only
   * logged, and the flag is cleared either way. Every recorded connection is then unbound, and the
   * shared state is reset, including needSyncEnd=false, so the next endSyncIfNeeded skips ending
   * the sync once. With an empty list the flags stay as they were.
   */
  public void doUnbindService(ISyncServiceCallback callback)
  {
    SyncLog.info("GenSyncServiceProtocol", "Gen doUnbindService, mIsBound: " + isBound);
    try
    {
      if (isBound)
      {
        if ((callbackRegistered) && (syncService != null))
        {
          try
          {
            SyncLog.info("GenSyncServiceProtocol", "Gen unregisterCallback");
            syncService.unregisterCallback(callback, clientId);
          }
          catch (RemoteException localRemoteException)
          {
            SyncLog.error("GenSyncServiceProtocol", "Gen unregisterCallback error");
          }
          callbackRegistered = false;
        }
        SyncLog.info("GenSyncServiceProtocol", "Gen all serviceConnection list size = " + serviceConnections.size());
        if (!serviceConnections.isEmpty())
        {
          SyncLog.info("GenSyncServiceProtocol", "Gen doUnbindServiceList");
          for (ServiceConnection localServiceConnection : serviceConnections)
          {
            if (localServiceConnection != null)
            {
              SyncLog.info("GenSyncServiceProtocol", "Gen doUnbindService item");
              // With a null context this connection is not unbound, yet the clear below still
              // removes it from the list.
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
  
  public synchronized void getSyncInfo(ISyncServiceCallback callback)
  {
    runWhenConnected(new GetHicloudNewVersionProtocol(this, callback), true, callback);
  }
  
  /**
   * A null list gives an empty array; otherwise each entry becomes an object with id,
   * unstruct_uuid, name and hash, in list order.
   */
  JSONArray unstructDataToJson(List<UnstructData> unstructDataList)
    throws JSONException
  {
    JSONArray localJSONArray = new JSONArray();
    if (unstructDataList != null) {
      for (int i = 0; i < unstructDataList.size(); i++)
      {
        UnstructData localUnstructData = unstructDataList.get(i);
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
    int configuredVersion = SyncAbilityConfig.getVersion();
    int version = configuredVersion;
    // For example, a configured 107 is returned unchanged.
    if (configuredVersion == 0) {
      version = 2;
    }
    return version;
  }
  
  public void uploadDataWithLost(String syncType, String dataType, List<SyncDataCompatible> addList, List<SyncDataCompatible> modifyList, List<String> deleteList, List<SyncDataCompatible> lostList, boolean isFinal, ISyncServiceCallback callback)
  {
    SyncLog.info("GenSyncServiceProtocol", "Gen : uploadDataWithLost");
    runWhenConnected(new UploadDataWithLostProtocol2(this, syncType, dataType, addList, modifyList, deleteList, lostList, isFinal), true, callback);
  }
  
  /**
   * add, modify and lost become JSON arrays, empty when their list is null. delete is stored as
   * the list's toString text, such as [a, b], so deleteList must be non-null.
   */
  byte[] buildUploadWithLostBytes(List<SyncDataCompatible> addList, List<SyncDataCompatible> modifyList, List<String> deleteList, List<SyncDataCompatible> lostList)
    throws JSONException, UnsupportedEncodingException
  {
    JSONObject localJSONObject = new JSONObject();
    localJSONObject.put("add", syncDataToJson(addList));
    localJSONObject.put("modify", syncDataToJson(modifyList));
    localJSONObject.put("delete", deleteList.toString());
    localJSONObject.put("lost", syncDataToJson(lostList));
    return localJSONObject.toString().getBytes("UTF-8");
  }
  
  public synchronized void uploadCtagInfo(String syncAccount, String dataType, String syncMode, List<CtagInfo> ctagInfos, int syncType, int syncReason, ISyncServiceCallback callback)
  {
    runWhenConnected(new StartSyncProtocol2(this, syncType, syncReason, callback, dataType, ctagInfos, syncAccount, syncMode), true, callback);
  }
  
  public void reportSyncInfo(String syncType, String appId, String packageName, String versionName, String extraInfo, ISyncServiceCallback callback)
  {
    SyncLog.info("GenSyncServiceProtocol", "reportSyncInfo syncType: " + syncType + " appId: " + appId + " packageName: " + packageName + " versionName: " + versionName);
    runWhenConnected(new ReportSyncInfoProtocol2(this, syncType, appId, packageName, versionName, extraInfo), true, callback);
  }
  
  public void uploadData(String syncType, String dataType, List<SyncDataCompatible> addList, List<SyncDataCompatible> modifyList, List<UnstructData> fileList, List<String> deleteList, boolean isFinal, ISyncServiceCallback callback)
  {
    SyncLog.info("GenSyncServiceProtocol", "Gen uploadData");
    runWhenConnected(new UploadDataProtocol(this, syncType, dataType, addList, modifyList, fileList, deleteList, isFinal), true, callback);
  }
  
  /**
   * Like buildUploadWithLostBytes, with localFile from fileList in place of lost. A null fileList
   * gives an empty localFile array, and deleteList must be non-null.
   */
  byte[] buildUploadBytes(List<SyncDataCompatible> addList, List<SyncDataCompatible> modifyList, List<UnstructData> fileList, List<String> deleteList)
    throws JSONException, UnsupportedEncodingException
  {
    JSONObject localJSONObject = new JSONObject();
    localJSONObject.put("add", syncDataToJson(addList));
    localJSONObject.put("modify", syncDataToJson(modifyList));
    localJSONObject.put("localFile", unstructDataToJson(fileList));
    localJSONObject.put("delete", deleteList.toString());
    return localJSONObject.toString().getBytes("UTF-8");
  }
  
  /**
   * A null list gives an empty array. Each item gets the base fields and its three file lists. A
   * protocolVersion of 104 or more adds the recycle fields and version. A protocolVersion of 107
   * or more also adds extension data, extra parameters and the three V107 file lists. For example,
   * 105 writes only the first extra group, and 0 writes neither.
   */
  private JSONArray syncDataToJson(List<? extends SyncData> syncDataList)
    throws JSONException
  {
    JSONArray localJSONArray = new JSONArray();
    if (syncDataList == null) {
      return localJSONArray;
    }
    for (int i = 0; i < syncDataList.size(); i++)
    {
      SyncData localSyncData = syncDataList.get(i);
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
  
  public void saveSyncData(String syncType, String dataType, List<SyncData> dataList, List<String> deleteList, boolean isUpload, ISyncServiceCallback callback)
  {
    // The sync type becomes clientId and the extra message is empty. syncType, deleteList and
    // isUpload are not passed on: there is no delete list and isUpload is false.
    saveSyncResult(clientId, dataType, "", dataList, null, false, callback);
  }
  
  public void saveSyncResult(String syncType, String dataType, String extraMsg, List<SyncData> dataList, List<String> deleteList, boolean isUpload, ISyncServiceCallback callback)
  {
    runWhenConnected(new SaveSyncResultProtocol2(this, syncType, dataType, isUpload, extraMsg, dataList, deleteList), true, callback);
  }
  
  /**
   * Unlike the upload builders, deleteList is optional here: null leaves out the deleteList key.
   */
  final byte[] buildSaveDataBytes(List<SyncData> dataList, List<String> deleteList)
    throws JSONException, UnsupportedEncodingException
  {
    JSONObject localJSONObject = new JSONObject();
    localJSONObject.put("saveData", syncDataToJson(dataList));
    if (deleteList != null) {
      localJSONObject.put("deleteList", deleteList.toString());
    }
    return localJSONObject.toString().getBytes("UTF-8");
  }
  
  public void downUnstructFile(String syncType, String dataType, List<UnstructData> dataList, ISyncServiceCallback callback)
  {
    SyncLog.info("GenSyncServiceProtocol", "Gen downUnstructFile");
    // Re-arms the ending of the sync, undoing a suppression left by getStructDataCount or by an
    // unbind.
    needSyncEnd = true;
    runWhenConnected(new DownUnstructFileProtocol3(this, syncType, dataType, dataList), true, callback);
  }
  
  public void reportJson(String syncType, String json, boolean keepBound, ISyncServiceCallback callback)
  {
    SyncLog.info("GenSyncServiceProtocol", "Gen report: syncType = " + syncType + ", reportJson = " + json);
    // The only request whose caller chooses keepBound; false unbinds every recorded connection
    // once the report has run.
    runWhenConnected(new ReportInfoProtocol2(this, syncType, json), keepBound, callback);
  }
  
  /**
   * Reports a timeout to the given callback as an event carrying the timeout and the method name
   * in a Bundle. The callback must be non-null, and a RemoteException is only logged.
   */
  public static void sendTimeOutMessage(ISyncServiceCallback callback, long timeOut, String timeOutMethod)
  {
    try
    {
      SyncLog.info("GenSyncServiceProtocol", "Gen sendTimeOutMessage");
      Bundle localBundle = new Bundle();
      localBundle.putLong("timeOut", timeOut);
      localBundle.putString("timeOutMethod", timeOutMethod);
      callback.handlerEventMsg(10014, 0, 0, localBundle);
      return;
    }
    catch (RemoteException localRemoteException)
    {
      SyncLog.error("GenSyncServiceProtocol", "Gen sendTimeOutMessage error: " + localRemoteException.getMessage());
    }
  }
  
  /**
   * One-shot suppression: when needSyncEnd is false the call only logs and sets it back to true,
   * so the following call ends the sync. For example, getStructDataCount clears it, a refused bind
   * then skips ending, and a second refusal ends the sync.
   */
  void endSyncIfNeeded(String reason)
  {
    if (needSyncEnd)
    {
      SyncLog.info("GenSyncServiceProtocol", reason + "Gen : Call app SyncEnd");
      SyncIdUtil.callSyncEnd(syncProcess);
      return;
    }
    SyncLog.info("GenSyncServiceProtocol", reason + "Gen : no need EndSync");
    needSyncEnd = true;
  }
  
  public void endSync(String syncType, String dataType, List<String> dataTypeList, List<String> dataTypeResultList, ISyncServiceCallback callback)
  {
    // dataTypeList and dataTypeResultList must be non-null, because their toString is logged.
    SyncLog.info("GenSyncServiceProtocol", "Gen endSync, syncType = " + syncType + ", dataTypeList = " + dataTypeList.toString() + ", dataTypeResultList = " + dataTypeResultList.toString());
    runWhenConnected(new EndSyncProtocol2(this, callback, syncType, dataType, dataTypeList, dataTypeResultList), true, callback);
  }
  
  public void getStructDataCount(String syncType, List<String> dataTypeList, ISyncServiceCallback callback)
  {
    SyncLog.info("GenSyncServiceProtocol", "gen getStructDataCount");
    // Cleared so that one refused or failed bind during this count request does not end the app's
    // sync.
    needSyncEnd = false;
    runWhenConnected(new GetStructDataNumProtocol(this, syncType, dataTypeList), true, callback);
  }
  
  public void getSyncLostList(String syncType, String dataType, ISyncServiceCallback callback)
  {
    SyncLog.info("GenSyncServiceProtocol", "Gen getSyncLostList: syncType = " + syncType + ", dataType = " + dataType);
    runWhenConnected(new GetSyncLostListProtocol2(this, syncType, dataType), true, callback);
  }

  /**
   * The end-sync lists sent in batches, in the form of the upload batches: the id lists as their
   * List.toString() text, the files (when given) as JSON.
   */
  byte[] buildEndSyncBytes(List<String> addList, List<String> modifyList, List<UnstructData> fileList)
    throws JSONException, UnsupportedEncodingException
  {
    JSONObject localJSONObject = new JSONObject();
    // String.valueOf turns a null list into the text null instead of throwing, unlike the
    // deleteList.toString() calls in the other builders.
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
  JSONArray ctagInfoToJson(List<CtagInfo> ctagInfos)
    throws JSONException
  {
    JSONArray localJSONArray = new JSONArray();
    if (ctagInfos != null) {
      for (CtagInfo localCtagInfo : ctagInfos)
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
