/*
 * Shows a note read-only under a hint banner that offers a note-data upgrade, an app upgrade or a
 * cloud/local data correction, chosen from the profile result cached for the note's uuid. Building
 * the toolbars hides the sub toolbar and builds the banner in a fixed order: layout first, then
 * the note entity is loaded from the intent's uuid, then the content is filled, because the
 * content needs both the uuid and the entity. The content step stores mUpdateType, which later
 * drives the confirm and batch buttons. The upgrade, batch-upgrade and copy paths each end by
 * opening the note, or its copy, in the normal editor and finishing this activity.
 */
package com.huawei.hinote.edit;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.hinote.HomeActivity;
import com.huawei.hinote.cloud.helper.NoteRelationHelper;
import com.huawei.hinote.cloud.shading.ShadingSaver;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hinote.common.operationlog.enums.UpdateNoteType;
import com.huawei.hinote.common.operationlog.helper.LogCollectHelper;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.ExtendDataProcessUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.noteversion.NoteVersionManager;
import com.huawei.hinote.data.noteversion.NoteVersionManagerImpl;
import com.huawei.hinote.data.profile.ProcessPolicy;
import com.huawei.hinote.data.profile.ProfileProcessor;
import com.huawei.hinote.data.profile.ProfileResult;
import com.huawei.hinote.data.profile.upgrade.VerUpgradeFactory;
import com.huawei.hinote.data.sp.cloud.CloudSyncSp;
import com.huawei.hinote.edit.convert.loading.LoadingDialogProcessor;
import com.huawei.hinote.edit.convert.loading.MultiLoadingDialogProcessor;
import com.huawei.hinote.edit.utils.AppMarketUtils;
import com.huawei.hinote.login.LoginUtils;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;
import com.huawei.hinote.noteshelf.helper.GuideBatchUpgradeHelper;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.lang.ref.WeakReference;
import java.util.Locale;

@NotObfuscationPointCut
public class NoteVersionUpdateActivity extends EditActivity implements View.OnClickListener {
    private static final String TAG = "NoteVersionUpdateActivity-";

    public static final String INTENT_EXTRA_KEY_IS_NEED_CLOUD_SYNC = "isNeedDoCloudSync";

    /**
     * Used only by the batch-upgrade callback to check the re-read note's extend fields.
     */
    private final NoteVersionManager mNoteVersionManager = new NoteVersionManagerImpl();

    private View mVersionHintsView;

    private NoteMainEntity mNoteMainEntity;

    private String mNoteUuid;

    /**
     * -1 未知 1 笔记版本升级 2 apk版本升级 3 云空间与本地数据校正
     */
    private int mUpdateType;

    /**
     * 判断是否取消过更新, 如果取消过，再次出现不再显示
     */
    private boolean mHasCanceledUpdate = false;

    /**
     * Holds the shading backup taken from the source note so it can be restored onto the copy in
     * makeCopyNoteThenOpen.
     */
    private final ShadingSaver mShadingSaver = new ShadingSaver();

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initEditorView() {
        super.initEditorView();
    }

    @Override
    protected boolean isReadOnly() {
        return true;
    }

    @Override
    protected boolean isVersionUpdate() {
        return true;
    }

    @Override
    protected void initTwoTollBarView(boolean isExistsUndoAndRedo) {
        super.initTwoTollBarView(isExistsUndoAndRedo);
        final View toolBar = mBinding.subToolBar;
        if (toolBar != null) {
            toolBar.setVisibility(View.GONE);
        }
        initHintView();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        Logger.logDebugFormatted(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        // Configuration changes can switch screen mode, so the banner is rebuilt each time unless
        // the user has cancelled it.
        updateVersionUpdateHints();
    }

    /**
     * 重新刷新提示框的位置和内容
     */
    private void updateVersionUpdateHints() {
        if (mHasCanceledUpdate) {
            Logger.logDebugFormatted(TAG, "updateVersionUpdateHints: has canceled update");
            return;
        }

        // The banner for the previous screen mode is hidden first; otherwise, after a mode switch,
        // both the old banner and the newly chosen one would show. The note entity is not reloaded
        // here, so the uuid read at creation is reused.
        if (mVersionHintsView != null) {
            mVersionHintsView.setVisibility(View.GONE);
        }
        initVersionUpdateHintsLayout();
        initVersionUpdateHintsContent();
    }

    /**
     * 关闭加载弹窗
     */
    @Override
    protected void onDestroy() {
        // Both loading dialogs are closed so that neither outlives the activity.
        MultiLoadingDialogProcessor.getInstance().dismissLoadingDialog(this);
        super.onDestroy();
        LoadingDialogProcessor.getInstance().dismiss();
    }

    private void initHintView() {
        initVersionUpdateHintsLayout();
        initNoteEntity();
        initVersionUpdateHintsContent();
    }

    /**
     * 根据屏幕模式选择提示框，并将内容布局置于提示框下方
     **/
    private void initVersionUpdateHintsLayout() {
        if (mBinding == null) {
            Logger.logError(TAG, "initVersionUpdateHintsLayout: mBinding is null");
            return;
        }

        if (ScreenUtils.isEInkMode()) {
            mVersionHintsView = mBinding.versionHintsInk;
            // Each of the three views has its top constrained to the bottom of the chosen banner,
            // so the banner sits above the content instead of over it.
            setLayoutParams(mBinding.contentContainer, com.huawei.hinote.R.id.version_hints_ink);
            setLayoutParams(mBinding.editRootLayout, com.huawei.hinote.R.id.version_hints_ink);
            setLayoutParams(mBinding.titleBar, com.huawei.hinote.R.id.version_hints_ink);
        } else {
            mVersionHintsView = mBinding.versionHintsSmall;
            setLayoutParams(mBinding.contentContainer, com.huawei.hinote.R.id.version_hints_small);
            setLayoutParams(mBinding.editRootLayout, com.huawei.hinote.R.id.version_hints_small);
            setLayoutParams(mBinding.titleBar, com.huawei.hinote.R.id.version_hints_small);
        }
    }

    /**
     * 初始化笔记实体
     */
    private void initNoteEntity() {
        mNoteUuid = new SafeIntent(getIntent()).getStringExtra("noteUuid");
        // The result is kept in mNoteMainEntity, which later feeds the batch-button check, the
        // upgrade, the copy and the report.
        mNoteMainEntity = NotesMainDaoImpl.getInstance().getNote(mNoteUuid);
    }

    private void initVersionUpdateHintsContent() {
        if (mVersionHintsView == null) {
            Logger.logError(TAG, "initVersionUpdateHintsContent mVersionHintsView is null.");
            return;
        }
        // The banner is made visible before the update type is known; the -1 case below hides it
        // again.
        mVersionHintsView.setVisibility(View.VISIBLE);
        TextView cancel = mVersionHintsView.findViewById(com.huawei.hinote.R.id.cancel);
        cancel.setText(getString(R.string.hinote_image_crop_cancel).toUpperCase(Locale.ROOT));
        cancel.setOnClickListener(this);

        TextView confirm = mVersionHintsView.findViewById(com.huawei.hinote.R.id.confirm);
        confirm.setOnClickListener(this);

        // The batch button is found and wired before the switch so each case only has to set its
        // visibility.
        TextView batchUpgrade = getBatchText();

        TextView updateHints = mVersionHintsView.findViewById(com.huawei.hinote.R.id.tv_update_hints);
        TextView layoutCopyNote = mVersionHintsView.findViewById(com.huawei.hinote.R.id.layout_version_copy_note);

        layoutCopyNote.setOnClickListener(this);
        // Stored in a field because doUpdate and doBatchUpdate branch on this value when the user
        // clicks.
        mUpdateType = getUpdateType();
        Logger.logDebugFormatted(TAG, "mUpdateType: {0}", mUpdateType);
        // getUpdateType returns only -1, 1, 2 or 3, so the default branch is not reached from
        // here. For example, a TIPS_LOCAL_CLOUD_SYNC policy gives 3, which shows the sync text and
        // the copy-note option and hides batch upgrade.
        switch (mUpdateType) {
            case 2:
                updateHints.setText(R.string.hinote_update_application);
                confirm.setText(getString(R.string.hinote_update_now).toUpperCase());
                batchUpgrade.setVisibility(View.GONE);
                layoutCopyNote.setVisibility(View.GONE);
                break;
            case 1:
                lowVersion(updateHints);
                confirm.setText(getString(R.string.hinote_update_now).toUpperCase());
                layoutCopyNote.setVisibility(View.GONE);
                // The batch button is offered only when the note exists, has non-empty extend
                // fields and its delete tag is not 1.
                if (mNoteMainEntity == null ||
                    StringUtils.isEmpty(mNoteMainEntity.getExtendFields()) ||
                    mNoteMainEntity.getDeleteTag() == 1) {
                    batchUpgrade.setVisibility(View.GONE);
                } else {
                    batchUpgrade.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                updateHints.setText(R.string.hinote_update_cloud_data);
                confirm.setText(getString(R.string.hinote_synchronize_now).toUpperCase());
                batchUpgrade.setVisibility(View.GONE);
                layoutCopyNote.setVisibility(View.VISIBLE);
                break;
            case -1:
                mVersionHintsView.setVisibility(View.GONE);
                layoutCopyNote.setVisibility(View.GONE);
                break;
            default:
                Logger.logWarnWithTag(TAG, "unknown mUpdateType.");
                break;
        }
    }

    @NonNull
    private TextView getBatchText() {
        TextView batchUpgrade = mVersionHintsView.findViewById(com.huawei.hinote.R.id.batch_upgrade);
        batchUpgrade.setText(getString(R.string.hinote_batch_update).toUpperCase(Locale.ROOT));
        batchUpgrade.setOnClickListener(this);
        return batchUpgrade;
    }

    private void lowVersion(TextView updateHints) {
        // The wording depends on the runtime class, so a NotePartiallyActivity instance gets the
        // new-feature text.
        if (this instanceof NotePartiallyActivity) {
            updateHints.setText(R.string.hinote_update_data_version_for_new_feature);
        } else {
            updateHints.setText(R.string.hinote_update_data_version);
        }
    }

    private void setLayoutParams(View view, int toVersionUpdateHints) {
        if (view == null) {
            Logger.logError(TAG, "setLayoutParams view is null.");
            return;
        }

        ConstraintLayout.LayoutParams layoutParams = null;
        // Only views laid out by a ConstraintLayout are re-anchored; any other view keeps its
        // params unchanged.
        if (view.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            layoutParams =
                (ConstraintLayout.LayoutParams) view.getLayoutParams();
        }
        if (layoutParams != null) {
            layoutParams.topToBottom = toVersionUpdateHints;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * 判断升级类型。
     * @return -1 未知 1 笔记版本升级 2 apk版本升级 3 云空间与本地数据校正
     */
    private int getUpdateType() {
        // The lookup is keyed by the uuid from the intent; with no cached result the type is -1
        // and the banner is hidden.
        ProfileResult result = ProfileProcessor.getInstance().getCachedResult(mNoteUuid);
        if (result == null) {
            Logger.logWarnWithTag(TAG, "getUpdateType -> result null");
            return -1;
        }

        if (result.getPolicy() == ProcessPolicy.TIPS_LOCAL_CLOUD_SYNC) {
            Logger.logInfoFormatted(TAG, "getUpdateType -> TIPS_LOCAL_CLOUD_SYNC");
            return 3;
        } else if (result.getPolicy() == ProcessPolicy.TIPS_LOCAL_NOTE_UPGRADE) {
            Logger.logInfoFormatted(TAG, "getUpdateType -> TIPS_REMOTE_UPGRADE");
            return 1;
        } else if (result.getPolicy() == ProcessPolicy.WARN_LOCAL_APP_UPGRADE) {
            Logger.logInfoFormatted(TAG, "getUpdateType -> WARN_LOCAL_UPGRADE");
            return 2;
        }
        // Any other policy, or a null one, also falls through to -1.
        Logger.logWarnFormatted(TAG, "getUpdateType -> error path, mCompatibility {0}, mPolicy{1}",
                result.getCompatibility(), result.getPolicy());
        return -1;
    }

    @Override
    @RepeatClickEvent(timeInterval = 200)
    public void onClick(View v) {
        if (v == null) {
            Logger.logWarnWithTag(TAG, "onclick->view is null");
            return;
        }

        switch (v.getId()) {
            case com.huawei.hinote.R.id.confirm:
                doUpdate();
                break;
            case com.huawei.hinote.R.id.cancel:
                // The flag stops updateVersionUpdateHints from bringing the banner back on later
                // configuration changes.
                mHasCanceledUpdate = true;
                mVersionHintsView.setVisibility(View.GONE);
                break;
            case com.huawei.hinote.R.id.batch_upgrade:
                doBatchUpdate();
                break;
            case com.huawei.hinote.R.id.layout_version_copy_note:
                // The copy reads this entity on a worker thread, so it must exist before the copy
                // is started.
                if (mNoteMainEntity == null) {
                    Logger.logWarnWithTag(TAG, "note is not exist.");
                    return;
                }
                makeCopyNoteThenOpen();
                break;
            default:
                Logger.logWarnWithTag(TAG, "unknown view id.");
                break;
        }
    }

    /**
     * Returns the note's extend fields, or an empty string when the note or the field is null; the
     * value is sent as the source version in the upgrade report.
     */
    private String getNoteVersion() {
        String noteVersion = "";
        String extendField =
                mNoteMainEntity != null ? mNoteMainEntity.getExtendFields() : null;
        if (extendField != null) {
            noteVersion = extendField;
        }
        return noteVersion;
    }

    public void doUpdate() {
        // Type -1, and any other value, does nothing, so confirm is inert while the banner is
        // hidden.
        switch (mUpdateType) {
            case 2:
                updateApplication();
                break;
            case 1:
                updateNoteData();
                break;
            case 3:
                updateCloudData();
                break;
            default:
                break;
        }
    }

    public void doBatchUpdate() {
        Logger.logInfoFormatted(TAG, "doBatchUpdate");
        // Batch upgrade applies only to the note-version case; the guide runs on the shared thread
        // pool and reports back through the callback.
        if (mUpdateType != 1) {
            return;
        }
        CommonThreadPoolManager.EXECUTOR.submit(() -> GuideBatchUpgradeHelper.getInstance()
            .guideBatchUpgrade(this, new NoteVersionUpdateCallback(this)));
    }

    /**
     * Keeps only a weak reference to the activity, yet as an inner class it reads and writes the
     * outer fields mNoteMainEntity, mNoteUuid and mVersionHintsView.
     */
    public final class NoteVersionUpdateCallback {
        private final WeakReference<Activity> activityRef;

        NoteVersionUpdateCallback(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        public void onBatchUpgradeNoteEnd() {
            // The handler is posted to the main thread because it changes views and starts an
            // activity.
            ThreadUtils.runOnMainThread(this::handleBatchUpgradeNoteEnd);
        }

        private void handleBatchUpgradeNoteEnd() {
            // Nothing happens if the activity has been collected, is finishing or is destroyed
            // when the batch upgrade ends.
            if (activityRef.get() == null ||
                activityRef.get().isFinishing() ||
                activityRef.get().isDestroyed()) {
                Logger.logWarnWithTag(TAG, "onBatchUpgradeNoteEnd: activity is invalid");
                return;
            }

            // 刷新当前笔记的信息, 刷新完后，需要判断一下实际是否升级完成
            mNoteMainEntity = NotesMainDaoImpl.getInstance().getNote(mNoteUuid);
            // The note is read again from the database. When it exists and isVersionSupported
            // rejects its extend fields, the banner is hidden, the note is reopened in the editor
            // at the current page and this activity finishes; in every other case the outcome is
            // only logged.
            if (mNoteMainEntity != null
                && !mNoteVersionManager.isVersionSupported(mNoteMainEntity.getExtendFields())) {
                mVersionHintsView.setVisibility(View.GONE);
                Intent intent = EditActivity.getStartIntent(activityRef.get(), mNoteUuid,
                    getCurrentPageNumber(), NoteBookUtil.isRecentDeletedCategory());
                ActivityUtils.startActivitySafely(activityRef.get(), intent);
                finish();
            } else {
                Logger.logWarnWithTag(TAG, "note is not upgrade");
            }
        }
    }

    private void updateApplication() {
        Logger.logInfoFormatted(TAG, "start updateApplication");
        // The app market is opened for this package, then the activity finishes and the event is
        // reported; no data is changed here.
        AppMarketUtils.jumpToHwAppMarket(this, getPackageName());
        finish();
        HiNoteReportManager.getInstance().reportEvent(289);
    }

    private void updateCloudData() {
        Logger.logInfoFormatted(TAG, "updateCloudData");
        // With cloud sync on, the home screen is asked to sync; otherwise the dialog for enabling
        // cloud storage is shown. The activity finishes in both cases.
        if (CloudSyncUtils.isCloudSwitchOn()) {
            startHomeMainActivity();
        } else {
            LoginUtils.showOpenHiDiskDialog(this, "hinote");
        }
        finish();
        HiNoteReportManager.getInstance().reportEvent(288);
    }

    private void startHomeMainActivity() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra(INTENT_EXTRA_KEY_IS_NEED_CLOUD_SYNC, true);
        // CLEAR_TOP brings an existing HomeActivity forward and removes the activities above it in
        // the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ActivityUtils.startActivitySafely(this, intent);
    }

    private void updateNoteData() {
        Logger.logInfoFormatted(TAG, "updateNoteData");
        // The upgrade runs on the calling thread, the main thread when reached from a click, with
        // the loading dialog shown until the result is known.
        LoadingDialogProcessor.getInstance().showLoading(this, R.string.hinote_update_loading);
        VerUpgradeFactory upgradeFactory = new VerUpgradeFactory();
        upgradeFactory.selectUpgrader(mNoteMainEntity);
        boolean isUpdateSuccess = upgradeFactory.upgradeEntity(mNoteMainEntity);
        boolean isUpdateFailed = !isUpdateSuccess;
        // The report is sent before branching, so both success and failure are recorded.
        reportUpgradeNoteData(getNoteVersion(), isUpdateSuccess);

        // On failure the banner stays visible, so the user can tap confirm again.
        if (isUpdateFailed) {
            LoadingDialogProcessor.getInstance().dismiss();
            ToastUtils.showShortToastRes(this, R.string.hinote_update_failed);
            return;
        }

        // 刷新提示框的显示
        LoadingDialogProcessor.getInstance().dismiss();
        mVersionHintsView.setVisibility(View.GONE);
        ToastUtils.showShortToastRes(this, R.string.hinote_update_success);
        // After a successful upgrade the same note is reopened in the editable editor at the
        // current page, and this activity finishes.
        Intent intent = EditActivity.getStartIntent(
                this, mNoteUuid, getCurrentPageNumber(),
                NoteBookUtil.isRecentDeletedCategory());
        ActivityUtils.startActivitySafely(this, intent);
        finish();
    }

    private void reportUpgradeNoteData(String src, boolean isUpdateSuccess) {
        // ret is 0 on success and 1 on failure. The source is the note's old extend-field value,
        // and the destination is the app profile from ProfileProcessor.
        int reportResult = isUpdateSuccess ? 0 : 1;
        HiNoteReportManager.getInstance().report(287,
                "{\"ret\":%d, \"src\":%s, \"dst\":%s}", reportResult, src,
                ProfileProcessor.getInstance().getAppProfile());
        if (mNoteMainEntity != null) {
            // The operation log uses a masked note id and is skipped when the entity is null.
            LogCollectHelper.getInstance().logUpdate(UpdateNoteType.UPGRADE_NOTE,
                    OperaLogUtil.getLogMsg("noteId:%s, result:%d",
                    OperaLogUtil.getMaskId(mNoteMainEntity.getId()), reportResult));
        }
    }


    /**
     * The loading dialog is shown on the main thread; all copying and upgrading then happen on the
     * shared thread pool, and the UI work goes back to the main thread at the end.
     */
    private void makeCopyNoteThenOpen() {
        Logger.logInfoFormatted(TAG, "makeCopyNoteThenOpen start");
        MultiLoadingDialogProcessor.getInstance().showLoadingDialog(this, R.string.hinote_copy_note_loading);
        CommonThreadPoolManager.EXECUTOR.submit(() -> {
            Logger.logInfoFormatted(TAG, "makeCopyNoteThenOpen do start");
            NoteMainEntity source = mNoteMainEntity;
            NoteMainEntity copyEntity = source.copy();

            // The copy gets a fresh uuid and a title built from the copy-suffix resource formatted
            // with the source title.
            copyEntity.setId(StringUtils.generateUuid());
            String copyItem = AppGlobalContext.getApplication().getResources()
                    .getString(R.string.hinote_note_copy_suffix);
            copyEntity.setNoteTitle(String.format(Locale.ENGLISH, copyItem, source.getNoteTitle()));
            // The copy's modified time is one more than the source's, for example 1000 becomes
            // 1001, so it sorts as strictly newer.
            copyEntity.setModifiedTime(source.getModifiedTime() + 1L);
            // The index id, guid and unstructured uuid are cleared, and the sync state is set to
            // 1, so the copy does not carry the source's identity or sync links.
            copyEntity.setIndexId(null);
            copyEntity.setOriginDeviceType(source.getOriginDeviceType());
            copyEntity.setGuid("");
            copyEntity.setUnStructUuid("");
            copyEntity.setCloudSyncState(1);
            NoteRelationHelper noteRelationHelper = NoteRelationHelper.instance;
            // Relation data is initialised and saved for the copy before the copy is written.
            noteRelationHelper.initRelationData(copyEntity);
            noteRelationHelper.saveRelationString(copyEntity);

            // The errorStateByNoteVersion key in the copy's localData1 is set to "0", and the
            // other extend entries are kept.
            String ext = ExtendDataProcessUtils.updateExtendData(copyEntity.getLocalData1(),
                    "errorStateByNoteVersion", String.valueOf(0));
            copyEntity.setLocalData1(ext);

            // 影子文件备份
            mShadingSaver.backupNoteShading(source);
            NotesMainDaoImpl.getInstance().copyNote(source, copyEntity);

            // 影子文件恢复
            mShadingSaver.restoreNoteShading(copyEntity);
            mShadingSaver.restoreShadingFolder(copyEntity, source.getId());

            // The source note's local error data is marked as deletable once the copy exists.
            CloudSyncSp.putLocalErrorDataCanDelete(source.getId());

            VerUpgradeFactory upgradeFactory = new VerUpgradeFactory();
            upgradeFactory.selectUpgrader(copyEntity);
            // The upgrade result is only logged; the copy is opened even when the upgrade fails.
            boolean result = upgradeFactory.upgradeEntity(copyEntity);
            Logger.logInfoFormatted(TAG, "makeCopyNoteThenOpen upgrade end:{0}", result);
            ThreadUtils.runOnMainThread(() -> {
                MultiLoadingDialogProcessor.getInstance().dismissLoadingDialog(this);
                // The copy's new id is opened in the editor at the current page, and this activity
                // then finishes.
                Intent intent = EditActivity.getStartIntent(this, copyEntity.getId(), getCurrentPageNumber(),
                        NoteBookUtil.isRecentDeletedCategory());
                ActivityUtils.startActivitySafely(this, intent);
                finish();
                Logger.logInfoFormatted(TAG, "makeCopyNoteThenOpen end");
            });
        });
    }
}
