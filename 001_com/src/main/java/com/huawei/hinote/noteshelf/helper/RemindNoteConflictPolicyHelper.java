/*
 * Shows a dialog on the current screen when a note sync conflict is pending, and stores the user's
 * choice for the sync to use. setActivity records the screen and, if a conflicting note id is
 * stored, checks it on a worker thread: an unchanged note brings up the dialog on the UI thread,
 * while a changed note drops the pending conflict and starts a sync. A choice in the dialog writes
 * the policy and its range, clears the pending id and starts a sync. The static LOCK guards the
 * dialog, the activity reference and the dialog-to-activity map across these threads.
 */
package com.huawei.hinote.noteshelf.helper;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hinote.cloud.sp.CloudSyncFlowSp;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.noteshelf.view.NoteConflictPolicyDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 笔记同步发生冲突时，在当前界面弹框提示用户选择以哪一端为准
 */
public class RemindNoteConflictPolicyHelper {
    private static final String TAG = "RemindNoteConflictPolicyHelper";
    /**
     * Guards conflictDialog, activityRef and dialogActivityMap, which are reached from both the UI
     * thread and worker threads.
     */
    private static final Object LOCK = new Object();
    /**
     * The single dialog this helper may show; showConflictDialog will not build another while this
     * one is showing.
     */
    private NoteConflictPolicyDialog conflictDialog;
    /**
     * Holds at most one entry, which maps the current dialog to the toString of the Activity that
     * showed it.
     */
    private Map<NoteConflictPolicyDialog, String> dialogActivityMap = new HashMap<>();
    /**
     * Held weakly so the stored screen can still be garbage-collected; every use checks get() for
     * null.
     */
    private WeakReference<Activity> activityRef;

    /**
     * The holder idiom creates the instance when getInstance first touches this class, through JVM
     * class initialization.
     */
    private static class SingletonHelper {
        private static final RemindNoteConflictPolicyHelper instance = new RemindNoteConflictPolicyHelper();

        private SingletonHelper() {
        }

        static RemindNoteConflictPolicyHelper getInstance() {
            return instance;
        }
    }

    private RemindNoteConflictPolicyHelper() {
    }

    public static RemindNoteConflictPolicyHelper getInstance() {
        return SingletonHelper.getInstance();
    }

    /**
     * Runs on a worker thread. If the note's modified time equals the stored time, the dialog is
     * shown; a missing note or a different time drops both stored keys and starts a new sync.
     */
    private void checkConflictAlertForNote(String noteId) {
        // Nothing happens unless the cloud can sync now (CloudSyncUtils.canCloudSync). In that case the
        // stored conflict stays pending.
        if (!CloudSyncUtils.canCloudSync(AppGlobalContext.getApplication().getApplicationContext())) {
            return;
        }
        NoteMainEntity noteMainEntity = NotesMainDaoImpl.getInstance().getNote(noteId);
        long noteTimeStamp = CloudSyncFlowSp.updateCloudSpaceQuery().getLong("cloud_sync_conflict_policy_alert_note_local_time");
        if (null != noteMainEntity && noteMainEntity.getModifiedTime() == noteTimeStamp) {
            //笔记修改时间与记录一致，弹框提示
            scheduleConflictDialog(noteMainEntity);
        } else {
            //不一致时清除冲突记录并触发同步
            CloudSyncFlowSp.updateCloudSpaceEditor().remove("cloud_sync_conflict_policy_alert_note_local_time");
            CloudSyncFlowSp.updateCloudSpaceEditor().remove("cloud_sync_conflict_policy_alert_noteId");
            CloudSyncUtils.startSync();
        }
    }

    /**
     * Runs on the UI thread and checks the Activity again under LOCK, because it may have finished
     * after the dialog was scheduled. Each button maps to the policy "local", "cloud" or "all" for
     * this note.
     */
    private void showConflictDialog(NoteMainEntity noteMainEntity) {
        synchronized (LOCK) {
            if (null != conflictDialog && conflictDialog.isShowing()) {
                Logger.logWarnWithTag(TAG, "current has alert dialog showing.return");
                return;
            }
            // The dialog is only built when the referenced Activity is still alive and
            // is not finishing.
            if (activityRef != null && activityRef.get() != null && !ActivityUtils.isActivityFinishing(activityRef.get())) {
                conflictDialog = new NoteConflictPolicyDialog(activityRef.get(), noteMainEntity.getNoteTitle(),
                        new NoteConflictPolicyDialog.DialogCallback() {

                            @Override
                            public void onKeepLocal(boolean isApplyAll) {
                                updateConflictPolicy("local", isApplyAll, noteMainEntity.getId());
                            }

                            @Override
                            public void onKeepCloud(boolean isApplyAll) {
                                updateConflictPolicy("cloud", isApplyAll, noteMainEntity.getId());
                            }

                            @Override
                            public void onKeepAll(boolean isApplyAll) {
                                updateConflictPolicy("all", isApplyAll, noteMainEntity.getId());
                            }
                        });

                conflictDialog.show();
                String activityInstance = activityRef.get().toString();
                // Clearing the map before the put keeps it to the one current dialog.
                dialogActivityMap.clear();
                dialogActivityMap.put(conflictDialog, activityInstance);
                Logger.logInfoFormatted(TAG, "mNoteConflictPolicyDialog show,noteId:{0},activityInstance:{1}", noteMainEntity.getId(), activityInstance);
            }
        }
    }

    /**
     * Dismisses the dialog only when called with the Activity that showed it, matched by toString;
     * a different Activity, a null Activity or no recorded dialog leaves the dialog as it is.
     */
    public void dismissConflictDialog(Activity activity) {
        synchronized (LOCK) {
            String activityInstance = dialogActivityMap.get(conflictDialog);
            if (activityInstance == null || activity == null) {
                return;
            }
            if (activityInstance.equals(activity.toString())) {
                //弹框出现的Activity销毁时，隐藏弹框
                if (null != conflictDialog) {
                    conflictDialog.dismissDlg();
                    dialogActivityMap.remove(conflictDialog);
                    conflictDialog = null;
                    Logger.logInfoFormatted(TAG, "dismissNoteConflictPolicyDialog:{0}", activityInstance);
                }
            }
        }
    }

    /**
     * The lock covers only the Activity check; showConflictDialog takes the lock again when the
     * posted task runs.
     */
    private void scheduleConflictDialog(@NonNull final NoteMainEntity noteMainEntity) {
        synchronized (LOCK) {
            if (activityRef == null || activityRef.get() == null) {
                //判空，如果当前activity为空不再继续
                return;
            }
        }
        ThreadUtils.runOnUiThread(() -> showConflictDialog(noteMainEntity));
    }

    /**
     * While a conflict dialog is showing, the new Activity is ignored and no check runs, so the
     * dialog stays bound to its own Activity.
     */
    public void setActivity(Activity activity) {
        synchronized (LOCK) {
            if (conflictDialog != null && conflictDialog.isShowing()) {
                Logger.logWarnWithTag(TAG, "current has alert dialog showing.return");
                return;
            }
            activityRef = new WeakReference<>(activity);
        }
        // 判断当前是否需要检查弹框
        String noteId = CloudSyncFlowSp.updateCloudSpaceQuery().getString("cloud_sync_conflict_policy_alert_noteId");
        if (TextUtils.isEmpty(noteId)) {
            return;
        }
        // The conflict check reads the database, so it runs through ThreadUtils.execute rather than
        // inline.
        ThreadUtils.execute(() -> checkConflictAlertForNote(noteId));
    }

    /**
     * 应用冲突策略：保存策略类型及其适用范围，并清空待提示的冲突笔记Id
     *
     * @param policyType 策略类型
     * @param isApplyAll 是否应用所有冲突
     * @param noteId     操作的笔记Id
     */
    private synchronized void updateConflictPolicy(String policyType, boolean isApplyAll, String noteId) {
        Logger.logInfoFormatted(TAG, "keepCloud noteId:{0},policyType:{1},isApplyAll:{2}",
                noteId, policyType, isApplyAll);
        //先取冲突的笔记Id，不为空的话继续走
        String noteIdTemp = CloudSyncFlowSp.updateCloudSpaceQuery()
                .getString("cloud_sync_conflict_policy_alert_noteId");
        // An empty pending id means the conflict has already been answered or dropped, so a second
        // tap writes nothing.
        if (TextUtils.isEmpty(noteIdTemp)) {
            Logger.logWarnWithTag(TAG, "updateConflictPolicyRange:some conflict occur,return");
            return;
        }

        // 更新冲突策略
        CloudSyncFlowSp.updateCloudSpaceEditor().putString("cloud_sync_conflict_policy",
                policyType);
        // 更新范围
        Set<String> policyRange = CloudSyncFlowSp.updateCloudSpaceQuery()
                .getStringSet("cloud_sync_conflict_policy_range", new HashSet<>());
        // Apply-all adds the marker "current" to the range; otherwise only this note's id is
        // added, and it joins any ids already stored.
        if (isApplyAll) {
            policyRange.add("current");
        } else {
            policyRange.add(noteId);
        }
        CloudSyncFlowSp.updateCloudSpaceEditor().putStringSet("cloud_sync_conflict_policy_range", policyRange);
        //更新后，置空
        CloudSyncFlowSp.updateCloudSpaceEditor().putString("cloud_sync_conflict_policy_alert_noteId", "");
        CloudSyncUtils.startSync();
    }
}
