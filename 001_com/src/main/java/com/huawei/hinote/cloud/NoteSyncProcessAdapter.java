/*
 * Connects the cloud sync framework's callbacks to the note app's data layer by looking up an
 * AbstractDataHelper for each data type through DataHelperFactory and handing it the query,
 * delete, update and download work. Most entry points first validate the data type with
 * CloudSyncUtils.checkDataType and write an operation log when the type is one of the memo tables.
 * The one piece of state kept across callbacks is noteIds: queryLocalIds rebuilds it for
 * "memonote", dataQueryByID and updateSyncResult remove ids from it, and getLocalIds receives it
 * on the next query. setCallback and setSyncRequest must be called before a sync ends, because
 * onDataSyncEnd only reports when both are set and otherwise just flags the sync as abnormal.
 */
package com.huawei.hinote.cloud;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.android.hicloud.sync.bean.QueryResult;
import com.huawei.android.hicloud.sync.bean.ReportUpdateResult;
import com.huawei.android.hicloud.sync.bean.UpdateResult;
import com.huawei.android.hicloud.sync.exception.SyncAplicationException;
import com.huawei.android.hicloud.sync.logic.SyncProcessAdapter;
import com.huawei.android.hicloud.sync.service.aidl.LocalId;
import com.huawei.android.hicloud.sync.service.aidl.SyncData;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import com.huawei.hinote.cloud.helper.AbstractDataHelper;
import com.huawei.hinote.cloud.helper.DataHelperFactory;
import com.huawei.hinote.cloud.manager.CloudSyncStatusManager;
import com.huawei.hinote.cloud.manager.UnstructDownloadManager;
import com.huawei.hinote.cloud.params.HwSyncRequest;
import com.huawei.hinote.cloud.utils.CloudFileUtils;
import com.huawei.hinote.cloud.utils.CloudNotesUtils;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.common.message.SyncEndMessage;
import com.huawei.hinote.common.operationlog.constants.LogMsgConstants;
import com.huawei.hinote.common.operationlog.enums.CloudSyncType;
import com.huawei.hinote.common.operationlog.helper.LogCollectHelper;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.delnote.DelNoteManager;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.profile.ProfileProcessor;
import com.huawei.hinote.data.sp.cloud.CloudSyncSp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;

/**
 * Adapter registered with the sync framework; each overridden callback runs once per data type or
 * once per whole sync, and some of them change the shared noteIds list.
 */
public class NoteSyncProcessAdapter extends SyncProcessAdapter {
    private static final String TAG = "HwHiNoteCloud: NoteSyncProcessAdapter";
    /**
     * Receiver of end-of-sync reports; while it is null, onDataSyncEnd and onSyncEnd only call
     * CloudSyncUtils.setSyncAbnormal(true) and notify nobody.
     */
    private CloudSyncService.SyncServiceCallback callback;
    /**
     * Held weakly so the adapter does not keep the Context alive; updateSyncResult only acts on
     * the 3001 key while the referent still exists.
     */
    private WeakReference<Context> contextRef;
    /**
     * Note ids chosen by prepareSyncNotes for the current upload, later reduced by failed queries
     * and failed sync results; it is passed by reference to getLocalIds.
     */
    private List<String> noteIds = new ArrayList<>();
    /**
     * Request being served; onDataSyncEnd may overwrite its priority with the result code before
     * returning it through the callback.
     */
    private HwSyncRequest syncRequest;

    public NoteSyncProcessAdapter(@NonNull Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * Keeps the UnstructDownloadManager's downloading-id set current: ids reported under code 3207
     * are added to it, and every non-null succeeded item is removed from it. Example:
     * failedIdInfos {3207:[a,b], 5:[c]} adds a and b, while c is ignored.
     */
    private void processUnstructData(List<UnstructData> unstructDataList, Map<Integer, List<String>> failedIdInfos) {
        if (!CollectionUtils.isMapEmpty(failedIdInfos)) {
            // Codes are kept in an array so more can be appended; only 3207 is checked at present.
            int[] fileNotExistErrorCodes = new int[]{3207};
            List<String> noExistIdList = new ArrayList<>();
            for (int fileNotExistErrorCode : fileNotExistErrorCodes) {
                // getOrDefault returns an empty list when the code is absent, so addAll never gets
                // null.
                List<String> fileNotExistList = failedIdInfos.getOrDefault(fileNotExistErrorCode, new ArrayList<>());
                noExistIdList.addAll(fileNotExistList);
            }

            if (!CollectionUtils.isEmpty(noExistIdList)) {
                UnstructDownloadManager.getInstance().addDownloadingIds(noExistIdList);
            }
        }

        if (!CollectionUtils.isEmpty(unstructDataList)) {
            // Null entries are filtered out first because downloadUnstruct calls getId on its
            // argument.
            unstructDataList.stream().filter(Objects::nonNull).forEach(NoteSyncProcessAdapter::downloadUnstruct);
        }
    }

    private static void downloadUnstruct(UnstructData unstructData) {
        UnstructDownloadManager.getInstance().removeDownloadingId(unstructData.getId());
    }

    /**
     * Writes a download-delete log only for memo table types; only "memonote" also includes the id
     * list, and every other memo type logs just the count.
     */
    private void logDeleteData(String dataType, List<String> deleteIdList) {
        // 只输出云笔记相关的日志
        if (!LogMsgConstants.MEMO_TABLE_NAMES.contains(dataType)) {
            return;
        }

        if ("memonote".equals(dataType)) {
            LogCollectHelper.getInstance().logCloudSync(CloudSyncType.DOWN_DELETE_DATA,
                OperaLogUtil.getLogMsg("dataT:%s dataC:%d noteIds:%s", dataType, CollectionUtils.safeSize(deleteIdList), OperaLogUtil.getIdListMsg(deleteIdList)));
        } else {
            LogCollectHelper.getInstance().logCloudSync(CloudSyncType.DOWN_DELETE_DATA,
                OperaLogUtil.getLogMsg("dataT:%s dataC:%d", dataType, CollectionUtils.safeSize(deleteIdList)));
        }
    }

    /**
     * Returns the local records for the requested ids. An empty or null id list, or a type with no
     * helper, fails with code 8000. For "memonote", ids the helper could not return are also taken
     * out of noteIds.
     */
    @Override
    public List<QueryResult> dataQueryByID(String dataType, List<String> queryIdList) throws SyncAplicationException {

        CloudSyncUtils.checkDataType(dataType);
        if (CollectionUtils.isEmpty(queryIdList)) {
            Logger.error(TAG, "dataQueryByID, idList is empty");
            throw new SyncAplicationException(8000, "invalid paramters ");
        }
        Logger.info(TAG, "dataQueryById: dataType {0}, ids size {1}", dataType, queryIdList.size());

        Optional<AbstractDataHelper> dataHelperOptional = DataHelperFactory.getHelper(dataType);
        if (!dataHelperOptional.isPresent()) {
            Logger.warn(TAG, "dataHelperOptional is not present");
            throw new SyncAplicationException(8000, "invalid paramters ");
        }

        AbstractDataHelper dataHelper = dataHelperOptional.get();
        // The helper fills this set with the ids it failed on; it is used only in the log message
        // below.
        Set<String> failDatas = new HashSet<>();
        List<QueryResult> queryResultList = dataHelper.queryResults(queryIdList, failDatas);

        // 从已经同步的ID中剔除未查询到的ID
        if ("memonote".equals(dataType)) {
            // Example: queryIdList [a,b,c] with results for a and c gives removeIdList [b], so b
            // is dropped from noteIds and later stages no longer treat it as part of this upload.
            List<String> successQueryIdList = queryResultList.stream().map(QueryResult::getId).collect(Collectors.toList());

            List<String> removeIdList = queryIdList.stream()
                .filter(queryId -> isNotInList(successQueryIdList, queryId))
                .collect(Collectors.toList());
            Logger.debug(TAG, "removeIdList size is {0}", CollectionUtils.safeSize(removeIdList));
            noteIds.removeAll(removeIdList);
        }

        // log collect
        if (LogMsgConstants.MEMO_TABLE_NAMES.contains(dataType)) {
            LogCollectHelper.getInstance().logCloudSync(CloudSyncType.UP_QUERY_DATA_FROM_LOCAL,
                OperaLogUtil.getLogMsg("dataT:%s queryS:%d queryR:%d msg:%s", dataType, CollectionUtils.safeSize(queryIdList),
                    CollectionUtils.safeSize(queryResultList), CollectionUtils.isEmpty(failDatas) ? StringUtils.emptyString() :
                        failDatas.toString()));
        }

        return queryResultList;
    }

    /**
     * Applies cloud-side deletions through the helper's filterIds and returns the list it
     * produces. A null list throws 8000, while an empty list is passed on. A type with no helper
     * returns an empty list.
     */
    @Override
    public List<String> deleteData(String dataType, List<String> deleteIdList)
        throws SyncAplicationException {
        CloudSyncUtils.checkDataType(dataType);
        if (deleteIdList == null) {
            Logger.error(TAG, "deleteData, idList is null");
            throw new SyncAplicationException(8000,
                    "deleteData: param idList must not be null.");
        }
        Logger.info(TAG, "deleteData: dataType {0}, idList {1}", dataType, deleteIdList);
        logDeleteData(dataType, deleteIdList);

        List<String> failIdList = new ArrayList<>();
        Optional<AbstractDataHelper> dataHelperOptional = DataHelperFactory.getHelper(dataType);
        if (dataHelperOptional.isPresent()) {
            failIdList = dataHelperOptional.get().filterIds(deleteIdList);
        }
        // For notes and categories, a non-empty result from filterIds makes
        // CloudSyncJobController.markCloudDataToLocal run.
        if (("memonote".equals(dataType) || "memocategory".equals(dataType))
            && !CollectionUtils.isEmpty(failIdList)
        ) {
            CloudSyncJobController.getInstance().markCloudDataToLocal();
        }
        return failIdList;
    }

    /**
     * Always returns a new empty list, so the framework gets no update results from this adapter.
     */
    @Override
    public List<ReportUpdateResult> getUpdateDataResults() throws SyncAplicationException {
        Logger.info(TAG, "getUpdateDataResults");
        return new ArrayList<>();
    }

    @Override
    public void hiCloudVersionTooLow(int i) {
        Logger.info(TAG, "hiCloudVersionTooLow");
    }

    public void setCallback(CloudSyncService.SyncServiceCallback callback) {
        this.callback = callback;
    }

    /**
     * Reports the end of one data type's sync. Code 0 reports success and clears temp files. Any
     * other code is logged and flags the sync abnormal. Codes 10 and 13 report failure and leave
     * the priority unchanged. Code 2026, and any code without its own branch, sets the priority to
     * the code and reports failure. Code 122 sets the priority but still reports success.
     */
    @Override
    public void onDataSyncEnd(String dataType, int resultCode) throws SyncAplicationException {
        Logger.info(TAG, "onDataSyncEnd: dataType {0}, resultCode {1}", dataType, resultCode);
        if (callback != null && syncRequest != null) {
            if (resultCode == 0) {
                callback.onDataSyncEnd(syncRequest, true);
                CloudFileUtils.clearSyncTempFile();
            } else {
                LogCollectHelper.getInstance().logCloudSync(CloudSyncType.SYNC_END_RESULT, OperaLogUtil.getLogMsg("dataT:%s syncR:%d", dataType, resultCode));
                CloudSyncUtils.setSyncAbnormal(true);
                if (resultCode == 10) {
                    Logger.warn(TAG, "onDataSyncEnd: sync failed because network not available,err code = " + resultCode);
                    callback.onDataSyncEnd(syncRequest, false);
                } else if (resultCode == 13) {
                    Logger.warn(TAG, "onDataSyncEnd: sync failed because service is busy,err code = " + resultCode);
                    callback.onDataSyncEnd(syncRequest, false);
                } else if (resultCode == 2026) {
                    Logger.warn(TAG, "onDataSyncEnd: sync failed because pre sync is ending,err code = " + resultCode);
                    syncRequest.setPriority(resultCode);
                    callback.onDataSyncEnd(syncRequest, false);
                } else if (resultCode == 122) {
                    syncRequest.setPriority(resultCode);
                    callback.onDataSyncEnd(syncRequest, true);
                } else {
                    Logger.warn(TAG, "onDataSyncEnd: sync failed,err code = " + resultCode);
                    syncRequest.setPriority(resultCode);
                    callback.onDataSyncEnd(syncRequest, false);
                }
                // Temp files are cleared on every non-zero path, matching the success path, so
                // each branch above only decides what gets reported.
                CloudFileUtils.clearSyncTempFile();
            }
        } else {
            // With no callback or request nothing is reported and temp files are kept; only the
            // abnormal flag is set.
            CloudSyncUtils.setSyncAbnormal(true);
            Logger.warn(TAG, "onDataSyncEnd: notepad is doing sync, no need to handle callback.");
        }
    }

    /**
     * Pauses DelNoteManager before downloaded data is applied; onSyncEnd later calls
     * scheduleDelayedCheck on the same manager.
     */
    @Override
    public void onDownloadSyncStart(String dataType, Map<String, Integer> dataCount) throws SyncAplicationException {

        Logger.info(TAG, "onDownloadSyncStart: dataType {0}", dataType);
        DelNoteManager.getInstance().pause();
    }

    @Override
    public void onGetExceedLimitsResult(String dataType, Map<String, Long> exceedLimitsData)
            throws SyncAplicationException {
    }

    @Override
    public void onGetStructDataCountResult(String dataType, Map<String, Integer> cloudDataCountInfo)
            throws SyncAplicationException {
    }

    /**
     * Runs once after all data types finish. In order, it schedules the delayed delete check, lets
     * each helper finish its sync, notifies that notes changed, tells the callback (or flags the
     * sync abnormal), updates the isolation preference, updates the status manager, and posts
     * SyncEndMessage on the default EventBus.
     */
    @Override
    public void onSyncEnd() {
        Logger.error(TAG, "onSyncEnd");
        DelNoteManager.getInstance().scheduleDelayedCheck();
        // 所有同步结束之后执行数据处理类的事件
        DataHelperFactory.getAllHelpers().forEach(AbstractDataHelper::onSyncEnd);
        CloudNotesUtils.notifyNotesChanged();
        if (callback != null) {
            // syncRequest is passed as is and may still be null here, because only callback is
            // checked.
            callback.onSyncCompleted(syncRequest);
        } else {
            CloudSyncUtils.setSyncAbnormal(true);
            Logger.warn(TAG, "onSyncEnd: hinote is doing sync. no need to handle this.");
        }

        // Runs only when CloudSyncUtils reports false, and then writes false under
        // "isIsolateFromCloud" through CloudSyncSp's editor.
        if (!CloudSyncUtils.isIsolateFromCloud()) {
            Logger.warn(TAG, "isIsolateFromCloud set false");
            CloudSyncSp.getEditor().putBoolean("isIsolateFromCloud", false);
        }

        CloudSyncStatusManager.getInstance().onSyncEnd();
        EventBus.getDefault().post(new SyncEndMessage());
    }

    /**
     * Handles the result of a batch of attachment downloads. The downloading-id bookkeeping in
     * processUnstructData runs before the resultCode check, so it happens even for -3. The helper
     * update and markCloudDataToLocal run only for other codes.
     */
    @Override
    public void onUnstructDataDownloadEnd(String dataType, List<UnstructData> succeedIds, List<UnstructData> failedIds,
                                          Map<Integer, List<String>> failedIdInfos, boolean isLastEnd,
                                          int resultCode) throws SyncAplicationException {

        Logger.info(TAG, "onUnstructDataDownloadEnd: dataType {0}, successList size {1}, failedList size {2}, "
                        + "failErrorCodeMap {3}, isSync {4}, resultCode {5}", dataType, CollectionUtils.safeSize(succeedIds),
                CollectionUtils.safeSize(failedIds), failedIdInfos, isLastEnd, resultCode);

        // log collect
        if (LogMsgConstants.MEMO_TABLE_NAMES.contains(dataType) && (CollectionUtils.safeSize(failedIds) > 0)) {
            LogCollectHelper.getInstance().logCloudSync(CloudSyncType.UNSTRUCT_DATA_EDN_RESULT,
                    OperaLogUtil.getLogMsg("dataT:%s sucS:%d failS:%d resultC:%d failEC:%s",
                            dataType, CollectionUtils.safeSize(succeedIds), CollectionUtils.safeSize(failedIds), resultCode,
                            OperaLogUtil.getFailErrorCodeKeys(failedIdInfos)));
        }

        // print failedIdInfos list
        if (!CollectionUtils.isMapEmpty(failedIdInfos)) {
            Logger.infoDetail(TAG, "onUnstructDataDownloadEnd: dataType:{0},failedIdInfos:{1}", dataType, failedIdInfos);
        }

        processUnstructData(succeedIds, failedIdInfos);
        if (resultCode == -3) {
            Logger.warn(TAG, "onUnstructDataDownloadEnd: cloud sync switch is closed.");
            return;
        }

        Optional<AbstractDataHelper> dataHelperOptional = DataHelperFactory.getHelper(dataType);
        dataHelperOptional.ifPresent(dataHelper -> applyUnstructResult(succeedIds, failedIds, failedIdInfos, dataHelper));

        // Local data is marked as changed only when something actually downloaded, even if the
        // helper ran.
        if (!CollectionUtils.isEmpty(succeedIds)) {
            CloudSyncJobController.getInstance().markCloudDataToLocal();
        }
    }

    @Override
    public void onUploadSyncStart(String dataType) throws SyncAplicationException {
        Logger.info(TAG, "onUploadSyncStart: dataType {0}", dataType);
    }

    public void setSyncRequest(HwSyncRequest syncRequest) {
        this.syncRequest = syncRequest;
    }

    /**
     * Returns the helper's local ids for the given status, or an empty list when the type has no
     * helper. getLocalIds receives noteIds as it stands before this call; for "memonote",
     * prepareSyncNotes then rebuilds noteIds from the returned ids for the steps that follow.
     */
    @Override
    public List<LocalId> queryLocalIds(String dataType, int statusType) throws SyncAplicationException {
        CloudSyncUtils.checkDataType(dataType);
        Logger.info(TAG, "queryLocalIds: dataType {0}, status {1}", dataType, statusType);

        List<LocalId> localIdList = DataHelperFactory.getHelper(dataType).map(dataHelper -> queryLocalIdsByStatus(statusType, dataHelper))
                .orElse(new ArrayList<>());
        // 预处理备忘录同步
        if ("memonote".equals(dataType)) {
            prepareSyncNotes(localIdList);
        }

        LogCollectHelper.getInstance().logCloudSync(CloudSyncType.QUERY_LOCAL_ID, OperaLogUtil.getLogMsg("dataT:%s localS:%d", dataType, CollectionUtils.safeSize(localIdList)));
        Logger.info(TAG, "queryLocalIds: dataType {0}, localIds size is {1}", dataType, localIdList.size());
        return localIdList;
    }

    /**
     * Uses List.contains, so each check is linear in the size of the list.
     */
    private static boolean isNotInList(List list, String id) {
        return !list.contains(id);
    }

    /**
     * 预处理数据
     *
     * @param localIdList 本地ID列表
     */
    private void prepareSyncNotes(List<LocalId> localIdList) {
        if (CollectionUtils.isEmpty(localIdList)) {
            return;
        }

        this.noteIds.clear();
        List<NoteMainEntity> errorDataList = new ArrayList<>();
        // 刷新本地profile
        ProfileProcessor.getInstance().refreshCache();
        for (LocalId localId : localIdList) {
            final NoteMainEntity note = NotesMainDaoImpl.getInstance().getNote(localId.getId());
            if (note == null) {
                continue;
            }
            if (CloudNotesUtils.isSupportFullEdit(note, true) && !CloudSyncSp.isNoteUpdatingOrBroken(note.getId())) {
                this.noteIds.add(localId.getId());
                errorDataList.add(note);
            }
        }
        // The list is queued even when it is empty, that is, when no note qualified.
        CloudSyncStatusManager.getInstance().queueUploadTask(errorDataList);
    }

    /**
     * Passes the shared noteIds list itself, so what getLocalIds returns depends on which ids
     * earlier steps left in it.
     */
    private List queryLocalIdsByStatus(int statusType, AbstractDataHelper dataHelper) {
        return dataHelper.getLocalIds(statusType, noteIds);
    }

    /**
     * Flattens one error-code entry into the running list; an id listed under two codes is added
     * twice.
     */
    private static void addEntryValues(List allFailedIdList, Map.Entry<Integer, List<String>> Info) {
        allFailedIdList.addAll(Info.getValue());
    }

    /**
     * Applies structured records from the cloud through the helper's buildUpdateResults and
     * returns its results, or a new empty list when the type has no helper. The log is written
     * before the helper lookup, so it is recorded even when no helper exists.
     */
    @Override
    public List<UpdateResult> updateStructData(String dataType, List<SyncData> addDataList, List<SyncData> updateDataList)
        throws SyncAplicationException {

        CloudSyncUtils.checkDataType(dataType);
        Logger.info(TAG, "updateStructData: dataType {0}, addDataList size {1}, updateDataList size {2}",
                dataType, CollectionUtils.safeSize(addDataList), CollectionUtils.safeSize(updateDataList));

        // log collect
        if (LogMsgConstants.MEMO_TABLE_NAMES.contains(dataType)) {
            LogCollectHelper.getInstance().logCloudSync(CloudSyncType.DOWN_UPDATE_STRUCT_DATA_FROM_CLOUD,
                    OperaLogUtil.getLogMsg("dataT:%s addS:%d updateS:%d",
                            dataType, CollectionUtils.safeSize(addDataList), CollectionUtils.safeSize(updateDataList)));
        }

        Optional<AbstractDataHelper> dataHelperOptional = DataHelperFactory.getHelper(dataType);
        if (dataHelperOptional.isPresent()) {
            return dataHelperOptional.get().buildUpdateResults(addDataList, updateDataList);
        }
        return CollectionUtils.newArrayList();
    }

    /**
     * Receives upload results keyed by error code. A null map throws 8000, while an empty map
     * continues with no failed ids. The lists under codes 122 and 2246 are only logged. Failed ids
     * from every code are collected, removed from noteIds for notes, and passed with the map to
     * the file checker and the helper.
     */
    @Override
    public void updateSyncResult(String dataType, List<SyncData> addResultList,
                                 List<SyncData> modifiedResultList, List<String> deleteList, Map<Integer, List<String>> failErrorMap)
        throws SyncAplicationException {

        CloudSyncUtils.checkDataType(dataType);
        Logger.info(TAG, "updateSyncResult: dataType {0}, addResult size {1}, modifiedResult size {2}, "
                        + "delete size {3}, failErrorMap {4}", dataType, CollectionUtils.safeSize(addResultList),
                CollectionUtils.safeSize(modifiedResultList), CollectionUtils.safeSize(deleteList), failErrorMap);

        if (Objects.isNull(failErrorMap)) {
            Logger.error(TAG, "updateSyncResult, failErrorMap is null");
            throw new SyncAplicationException(8000, "invalid paramters ");
        }

        // log collect
        if (LogMsgConstants.MEMO_TABLE_NAMES.contains(dataType)) {
            LogCollectHelper.getInstance().logCloudSync(CloudSyncType.UP_UPDATE_SYNC_RESULT,
                    OperaLogUtil.getLogMsg("dataT:%s addS:%d modS:%d delS:%d failS:%d failEC:%s",
                            dataType, CollectionUtils.safeSize(addResultList), CollectionUtils.safeSize(modifiedResultList), CollectionUtils.safeSize(deleteList),
                            CollectionUtils.safeSize(failErrorMap.values()), failErrorMap.keySet()));
        }

        if ((contextRef != null) && (contextRef.get() != null)) {
            // Key 3001 sets the job controller's sync mode, but only while the Context is still
            // reachable; otherwise the key has no effect here.
            boolean isFirstSync = failErrorMap.containsKey(3001);
            if (isFirstSync) {
                CloudSyncJobController.getInstance().setSyncMode(3001);
            }
        }

        List<String> failedIdInfos = failErrorMap.get(122);
        // print failedIdInfos
        if (!CollectionUtils.isEmpty(failedIdInfos)) {
            Logger.infoDetail(TAG, "updateSyncResult: dataType:{0},failedIdInfos:{1}", dataType, failedIdInfos);
        }

        List<String> noExistedList = failErrorMap.get(2246);
        if (!CollectionUtils.isEmpty(noExistedList)) {
            Logger.infoDetail(TAG, "updateSyncResult: dataType:{0},File name is invalid or too many files or too big:{1}",
                dataType, noExistedList);
        }

        List<String> allFailedIdList = new ArrayList<>();
        if (!CollectionUtils.isMapEmpty(failErrorMap)) {
            // Example: {122:[a], 2246:[b,c]} gives allFailedIdList [a,b,c], in the map's iteration
            // order; removeAll then drops a, b and c from noteIds.
            failErrorMap.entrySet().forEach(Info -> addEntryValues(allFailedIdList, Info));
            // print all failedIdList
            Logger.infoDetail(TAG, "updateSyncResult: dataType:{0},allFailedIdList:{1}", dataType, allFailedIdList);
            if ("memonote".equals(dataType)) {
                noteIds.removeAll(allFailedIdList);
            }
        }

        // The checker receives the full error map, not just the flattened ids, so it can look at
        // each code separately.
        CloudSyncStatusManager.getInstance().getSyncFileChecker().checkSyncResult(dataType, failErrorMap);

        // updateSyncResult
        Optional<AbstractDataHelper> dataHelperOptional = DataHelperFactory.getHelper(dataType);
        dataHelperOptional.ifPresent(dataHelper -> updateSyncResults(addResultList, modifiedResultList,
                deleteList, allFailedIdList, dataHelper));
        // Called whether or not a helper was found, so listeners hear about a change after every
        // sync result.
        CloudNotesUtils.notifyNotesChanged();
    }

    /**
     * Static wrapper so the ifPresent lambda above only forwards its arguments to the helper's
     * applySyncData.
     */
    private static void updateSyncResults(List addResultList, List modifiedResultList, List deleteList,
                                          List allFailedIdList, AbstractDataHelper dataHelper) {
        dataHelper.applySyncData(addResultList, modifiedResultList, deleteList, allFailedIdList);
    }

    /**
     * Forwards the succeeded items, the failed items and the failure-code map to the helper, in
     * that order, matching the parameters of onUnstructDataDownloadEnd.
     */
    private static void applyUnstructResult(List unstructData, List ids, Map faileIds,
                                            AbstractDataHelper helper) {
        helper.handleUnstructSync(unstructData, ids, faileIds);
    }
}
