/*
 * Boots the app process: attachBaseContext sets up the global context and the connect services,
 * and onCreate then runs a fixed chain of start-up steps that ends early when storage cannot hold
 * a single byte. Database handlers are registered before data initialisation, and cloud sync,
 * indexing, preset notes, the usage guide, ASR, account services and the native engine context
 * follow in turn. Slow work goes to shared thread pools or a timer, so cloud-sync setup, integrity
 * repair, pinyin loading and resource sniffing run off the main thread, with no ordering between
 * the pools. One-time repairs are gated by boolean flags in the cloud-sync preferences and daily
 * work by a stored date string. getResources pins the font scale, and the Instrumentation hook
 * reports DeadSystemException as handled.
 */
package com.huawei.hinote.home;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONReader;
import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.AGConnectOptionsBuilder;
import com.huawei.agconnect.appmessaging.AGConnectAppMessaging;
import com.huawei.android.hicloud.sync.logic.GenCloudSync;
import com.huawei.associate.AssociateManager;
import com.huawei.enginenativelib.AppContext;
import com.huawei.hinote.R;
import com.huawei.hinote.asr.app.AsrActivityStacker;
import com.huawei.hinote.asr.batch.AsrBatchTaskController;
import com.huawei.hinote.asr.utils.AsrAppUtils;
import com.huawei.hinote.asr.utils.AsrConfig;
import com.huawei.hinote.base.utils.TimeUtils;
import com.huawei.hinote.cloud.CloudSyncJobController;
import com.huawei.hinote.cloud.helper.NoteDataHelper;
import com.huawei.hinote.cloud.manager.CloudSyncManager;
import com.huawei.hinote.cloud.manager.CloudSyncStatusManager;
import com.huawei.hinote.cloud.utils.CloudFileUtils;
import com.huawei.hinote.cloud.utils.CloudNotesUtils;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.common.DeviceUtil;
import com.huawei.hinote.common.application.ActivityStacker;
import com.huawei.hinote.common.auth.PasswordAuthManager;
import com.huawei.hinote.common.callback.BeautifyDownCallback;
import com.huawei.hinote.common.dbprotection.DbBackupHelper;
import com.huawei.hinote.common.dbprotection.HiNoteDbErrorHandler;
import com.huawei.hinote.common.glide.HiNoteGlideModule;
import com.huawei.hinote.common.manager.BroadCastManager;
import com.huawei.hinote.common.network.HiNoteNetworkObserver;
import com.huawei.hinote.common.operationlog.enums.CloudSyncType;
import com.huawei.hinote.common.operationlog.helper.LogCollectHelper;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.performance.MyComponentCallbacks;
import com.huawei.hinote.common.performance.ResourceMonitorManager;
import com.huawei.hinote.common.popup.HiNotePopupManager;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.CommonUtils;
import com.huawei.hinote.common.utils.DataNotifyUtil;
import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.MarketDeviceUtils;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.ExtendDataProcessUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.pinyin.HanZiToPinyin;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.CreateUsageGuide;
import com.huawei.hinote.data.DataInitHelper;
import com.huawei.hinote.data.DbUpgradeHelperCache;
import com.huawei.hinote.data.ErrorHandlerCache;
import com.huawei.hinote.data.PresetNote;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.delnote.DelNoteManager;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.noteversion.NoteVersionManagerImpl;
import com.huawei.hinote.data.noteversion.NoteVersionUtils;
import com.huawei.hinote.data.profile.ProfileProcessor;
import com.huawei.hinote.data.sp.SpUtils;
import com.huawei.hinote.data.sp.cloud.CloudSyncSp;
import com.huawei.hinote.data.sp.note.HiNotePinyinSp;
import com.huawei.hinote.data.sp.privacy.PrivacySpUtils;
import com.huawei.hinote.data.stylus.StylusDataConvertProxy;
import com.huawei.hinote.data.utils.CloudSyncCacheUtils;
import com.huawei.hinote.data.utils.FaSynUtils;
import com.huawei.hinote.dfx.DirtyDataProcessManager;
import com.huawei.hinote.edit.asr.AsrConfigHelper;
import com.huawei.hinote.edit.asr.AudioViewAsrBatchCallback;
import com.huawei.hinote.edit.asr.NonRealTimeAsrTaskManager;
import com.huawei.hinote.edit.content.BeautyFilesContentDownload;
import com.huawei.hinote.edit.convert.manager.CustomImportTagManager;
import com.huawei.hinote.edit.recognize.RecognizeEngineManager;
import com.huawei.hinote.edit.utils.BeautifyResource;
import com.huawei.hinote.edit.utils.BeautifyUtils;
import com.huawei.hinote.edit.utils.PresetNotesResourceUtils;
import com.huawei.hinote.login.LoginUtils;
import com.huawei.hinote.login.manager.LoginManager;
import com.huawei.hinote.noteshelf.helper.LoadingRestoreHelper;
import com.huawei.hinote.noteshelf.helper.RemindUpgradeHelper;
import com.huawei.hinote.noteshelf.manager.FeedbackManager;
import com.huawei.hinote.noteshelf.manager.NoteItemRecycleManager;
import com.huawei.hinote.protocol.utils.ProtocolUtils;
import com.huawei.hinote.rescenter.api.ResourceCenterImp;
import com.huawei.hinote.resourcecenter.HiNoteBridgeImpl;
import com.huawei.hinote.search.fwk.IndexesWorkManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Collectors;

public class HiNoteApplication extends Application {
    private boolean configDirty = true;
    /**
     * Set from the density at attach time and raised to true by onConfigurationChanged; nothing in
     * this class sets it back to false.
     */
    private boolean isLargeDisplay = false;

    @Override
    protected void attachBaseContext(Context base) {
        // Reads the density from the incoming base context, not from this.getResources(), so the
        // font-scale override below plays no part in it.
        this.isLargeDisplay = base.getResources().getDisplayMetrics().density
            > DimenUtils.baseDensity;
        super.attachBaseContext(base);
        // Registered only after super.attachBaseContext, so the application already has a base
        // context when other code fetches it globally.
        AppGlobalContext.init(this);
        final boolean hadSignedProtocol = LoginUtils.isContractAcceptedAndVersionValid();
        // initAgc opens an asset through getAssets(), which delegates to the base context, so this
        // call has to come after super.attachBaseContext.
        initAgc(hadSignedProtocol);
    }

    @Override
    public Resources getResources() {
        // Each call changes the live Configuration and writes it back with updateConfiguration.
        // The system font-size setting therefore never enlarges this app's text, and in e-ink mode
        // the density is replaced as well.
        Resources res =  super.getResources();
        Configuration configuration = res.getConfiguration();
        configuration.fontScale = 1.0f;
        if (ScreenUtils.isEInkMode()) {
            configuration.densityDpi = CommonUtils.getDisplayDensity();
        }
        res.updateConfiguration(configuration, res.getDisplayMetrics());
        return res;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Example: a font scale of 1.3 or a density above CommonUtils.getDisplayDensity() marks
        // the display as large; smaller values leave the flag as it was.
        if (newConfig.fontScale > 1.0f
            || newConfig.densityDpi > CommonUtils.getDisplayDensity()) {
            this.isLargeDisplay = true;
        }

        super.onConfigurationChanged(newConfig);
        // 配置表明本次设备变化存在配置变化
        configDirty = true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerComponentCallbacks(new MyComponentCallbacks());
        // 重写线程默认未捕获异常处理器
        Thread.setDefaultUncaughtExceptionHandler(
            new CommonThreadPoolManager.MyThreadUncaughtExceptionHandler("Main"));

        // step1: 初始化Activity信息
        ActivityUtils.initActivityInfo(this.getApplicationContext());

        // If not even one byte can be written, logging is switched off and every later start-up
        // step is skipped, including database, sync and engine setup.
        boolean isStorageAvailable = FileUtils.hasStorageForOneByte();
        AppGlobalContext.setLogEnabled(isStorageAvailable);
        Logger.logInfoFormatted("HiNoteApplication", "isStorageAvailable: {0}", isStorageAvailable);
        if (!isStorageAvailable) {
            return;
        }
        // Also installs the Instrumentation hook, so it runs before any database or UI work below.
        initAppProfile();
        // 初始化手写识别引擎
        initRecognizeEngine();
        // 初始化数据库
        ErrorHandlerCache.setErrorHandler(new HiNoteDbErrorHandler(this));
        // The error handler, backup helper and sync interface are cached first, so they are
        // already in place when DataInitHelper.init() runs.
        DbUpgradeHelperCache.setDbBackup(DbBackupHelper.getInstance());
        DbUpgradeHelperCache.setCloudSyncInterface(CloudSyncManager.getInstance());
        DataInitHelper.init();
        // 初始化云同步
        initCloudSync();
        // step5：注册笔记回收管理
        NoteItemRecycleManager.getInstance().register();
        // step6: 初始化网络监听
        HiNoteNetworkObserver.getInstance().initialize();
        // step7:初始化文本版，恢复状态为false
        HiNoteUtils.setHiNoteTextModeFlag(this, false);
        // step8：记录应用进程活动的应用界面
        ActivityStacker.getInstance().init(this);
        // step9:全文索引
        IndexesWorkManager.getInstance().init();
        // step10:预置笔记生成
        generatePresetNote();
        // step11：预置使用指南生成
        boolean initGuide = SpUtils.getCommonSharedPreferences(HiNoteApplication.this).
                getBoolean("initHiNoteGuideUsage", true);
        // initGuide is read once before the guide is generated and is reused by
        // initAccountServices. On a first launch it is true, so checkPresetNotesUpdate skips its
        // work in that same process even though the guide was just created.
        generateUsageGuide(initGuide);
        // step12：如果有备份数据立刻做还原
        DbBackupHelper.getInstance().checkRestoreOnCreate();
        // step13：密码管理器
        PasswordAuthManager.getInstance().init(getApplicationContext());
        HiNotePopupManager.registerActivityCallbacks();
        // step14：ASR
        initAsr();
        // 初始化账号相关服务
        initAccountServices(initGuide);
        // 初始化广播
        BroadCastManager.getInstance().start();
        // Cleanup of dirty data is scheduled with a delay argument of 10000 instead of running
        // inline during start-up.
        new DirtyDataProcessManager().detectAndCleanWithLatency(10000L);
        // 异步任务
        NonRealTimeAsrTaskManager.getInstance().scheduleNextTask();
        // 提前初始化解锁界面
        if (!ScreenUtils.isEInkMode()) {
            // The unlock screen is warmed up ahead of time only outside e-ink mode.
            PasswordAuthManager.getInstance().preloadUnlock(false);
        }

        // 初始化回收站
        DelNoteManager.getInstance().scheduleDelayedCheck();
        // 初始化自定义标签管理
        CustomImportTagManager.getInstance().resumeCleanup();
        // 配置原生引擎上下文
        configureAppContext();
        // 资源中心
        ResourceCenterImp.getInstance().init(this, new HiNoteBridgeImpl());

        // Turns on fastjson2's smart field-name matching for all later parsing in the process.
        JSON.config(JSONReader.Feature.SupportSmartMatch);
    }


    /**
     * Builds the preset note only on e-ink devices in the China region, and only while the init or
     * path-update flag is still set. Every flag defaults to true when absent, and this method only
     * reads them.
     */
    private void generatePresetNote() {
        // true表示需要创建，false表示不需要
        boolean initPreset = SpUtils.getCommonSharedPreferences(HiNoteApplication.this)
            .getBoolean("initHiNotePresetNote", true);
        boolean isPresetNoteFirstInit = SpUtils.getCommonSharedPreferences(HiNoteApplication.this)
            .getBoolean("isFirstInitPresetNote", true);
        // 预置笔记路径是否需要更新
        boolean needUpdatePresetNote = SpUtils.getCommonSharedPreferences(HiNoteApplication.this)
            .getBoolean("updateHmwPresetNotePath", true);
        // The lookup runs even when the region or e-ink checks below will skip generation.
        NoteMainEntity entity = NotesMainDaoImpl.getInstance().getNote("presetNoteUuid");
        // Trace: on a fresh install all three flags default to true and no note exists yet.
        // isPresetNoteFirstInit is then true, so the note is generated and the FA sync is
        // notified.
        if ((needUpdatePresetNote || initPreset) && AppCommonUtils.isRegionCn() && ScreenUtils.isEInkMode()) {
            if (entity != null || isPresetNoteFirstInit) {
                Logger.logInfoFormatted("HiNoteApplication", "HI_NOTE_HMW::generatePresetNote.");
                PresetNote presetNote = new PresetNote();
                presetNote.generatePresetNote();
                FaSynUtils.notifyFaChanged(getApplicationContext());
            }
        }
    }

    /**
     * Its region and e-ink checks are the reverse of generatePresetNote: the guide is created only
     * outside e-ink mode, in the China region, on non-demo devices, while the flag is true.
     */
    private void generateUsageGuide(boolean initGuideUsage) {
        CreateUsageGuide usage = new CreateUsageGuide();
        if (!initGuideUsage || !AppCommonUtils.isRegionCn() || ScreenUtils.isEInkMode()
            || MarketDeviceUtils.isDemoDevice()) {
            // Every other case refreshes the existing guide instead of creating one.
            usage.refreshGuideUsage();
        } else {
            Logger.logInfoFormatted("HiNoteApplication",  "generatePresetNote-UsageGuide.");
            // The flag is cleared before the guide is created, so a failure during creation does
            // not lead to a second creation on the next start.
            usage.setInitGuideUsageFlag(HiNoteApplication.this, false);
            usage.createUsageGuide();
            FaSynUtils.notifyFaChanged(getApplicationContext());
        }
        // Runs in both branches.
        usage.refreshPresetNotes();
    }

    /**
     * 检查预置使用指南资源是否需要更新
     *
     * @param initGuideUsage true表示使用指南尚未生成
     */
    private void checkPresetNotesUpdate(boolean initGuideUsage) {
        // Runs only when the guide already existed at start-up, using the same region, e-ink and
        // demo checks that generateUsageGuide uses for creation.
        if (!initGuideUsage && AppCommonUtils.isRegionCn() && !ScreenUtils.isEInkMode()
                && !MarketDeviceUtils.isDemoDevice()) {
            SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication()).edit()
                    .putBoolean("isUpdateGuideUsage", false).apply();
            Logger.logInfoFormatted("HiNoteApplication",  "Check PresetNote-UsageGuide Status of Update");
            new PresetNotesResourceUtils().sniffPresetNotesUpdate(getApplicationContext());
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger.logWarnWithTag("HiNoteApplication","onLowMemory ");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Releases what onCreate set up, in roughly the reverse order. Android calls onTerminate
        // only in emulated processes, so this teardown does not run on real devices.
        StylusDataConvertProxy.getInstance().destroy();
        HiNoteUtils.setHiNoteTextModeFlag(HiNoteApplication.this, false);
        NoteItemRecycleManager.getInstance().unregister();
        IndexesWorkManager.getInstance().release();
        BroadCastManager.getInstance().stop();
        LoginManager.getInstance().release();
        DelNoteManager.getInstance().stopTasks();
        AppGlobalContext.destroyLogs();
        FeedbackManager.getInstance().closeFeedback();
        HiNoteGlideModule.clearCache();
        DataNotifyUtil.clearShieldingSearches();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Logger.logWarnFormatted("HiNoteApplication", "onTrimMemory:{0}", level);
        // The trim level is only logged; the memory check itself does not receive it.
        ResourceMonitorManager.getInstance().checkMemoryStatus();
    }

    private void configureAppContext() {
        // Goes through the overridden getResources, so the font scale is reset here as well.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        float quality = BeautifyUtils.getQualityThreshold();
        Logger.logInfoFormatted("HiNoteApplication", "width {0} , height {1} ,quality {2}",
            screenWidth, screenHeight, quality);
        // The engine gets the longer screen side, so rotation does not change it; for example,
        // 1080x2340 passes 2340.
        AppContext.getInstance().config(false, 1, quality, 240,
            1, 240, Math.max(screenWidth, screenHeight), 15,
            AppGlobalContext.getApplication());
        int alpha = 102;
        // The accent colour gets the given alpha applied through withAlphaMin before it is handed
        // to the native highlight configuration.
        int colorPrimary = ColorUtils.withAlphaMin(
            alpha, AppGlobalContext.getApplication().getColor(R.color.emui_accent));
        AppContext.getInstance().highlightConfig(colorPrimary, 1.8f, 1.0f);
        // 设备支持时开启追加瓦片
        if (DeviceUtil.supportAppendTile()) {
            AppContext.getInstance().setAppendTile(1);
        }
    }

    private void initRecognizeEngine() {
        Logger.logDebugFormatted("HiNoteApplication", "initRecognizeEngine");
        // The engine is loaded on a Timer thread after a 200 ms delay, off the main thread.
        // getEngine() returns an Optional, and success is logged only when an engine is present.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                RecognizeEngineManager.getInstance()
                    .getEngine()
                    .ifPresent(
                        enginEntry ->
                            Logger.logInfoFormatted("HiNoteApplication", "initRecognizeEngine success"));
            }
        };
        Timer timer = new Timer();
        timer.schedule(timerTask, 200L);
    }

    private void initAsr() {
        AsrActivityStacker.getInstance().init(this);
        // Voice-to-text counts as accepted only when both the voice privacy and the voice-to-text
        // agreements are stored as agreed.
        boolean privacyAccepted =
                PrivacySpUtils.isVoicePrivacyAgreed(HiNoteApplication.this)
                        && PrivacySpUtils.isVoiceToTextUserAgreed(HiNoteApplication.this);
        final AsrConfig asrAgcConfig = AsrConfigHelper.getConfig(this);
        AsrAppUtils.init(AppGlobalContext.getApplication(), asrAgcConfig, privacyAccepted, false);
        // 语音批量任务回调
        AsrBatchTaskController.setAsrBatchTaskCallback(AudioViewAsrBatchCallback.getInstance());
    }

    private void initCloudSync() {
        // Directory setup, temp-file cleanup and switch logging run on the cloud-sync pool.
        // runIntegrityTasksAsync uses a different pool, so neither job waits for the other.
        CommonThreadPoolManager.CLOUD_SYNC_POOL.execute(() -> {
            NoteDataHelper.INSTANCE.setCopySuffixResourceId(R.string.hinote_note_copy_suffix);
            CloudFileUtils.initSyncTempDir();
            CloudFileUtils.clearSyncTempFile();
            // A switch state of exactly 1 counts as on; any other value counts as off.
            boolean isCloudSyncOn = GenCloudSync.getSwitchState(AppGlobalContext.getApplication(),
                    "hinote") == 1;
            final String isSyncO = "isSyncO:%s cloudV:%s";
            LogCollectHelper.getInstance().logCloudSync(CloudSyncType.SYNC_STATE,
                    OperaLogUtil.getLogMsg(isSyncO, isCloudSyncOn,
                            CloudSyncUtils.getHiDiskVersionName(AppGlobalContext.getApplication())));
            CloudSyncUtils.refreshCloudSwitchStatus();
            CloudSyncJobController.getInstance()
                    .putStringResId("hinote_note_pad_full_storage", R.string.hinote_note_pad_full_storage);
            CloudSyncStatusManager.getInstance().setLoadingCallback(LoadingRestoreHelper.getInstance());
        });
        runIntegrityTasksAsync();
    }

    private void sniffResource() {
        Logger.logInfoFormatted("HiNoteApplication", "sniffResource start");
        BeautyFilesContentDownload downloadCallBack = new BeautyFilesContentDownload();
        BeautifyDownCallback readyStatus = new BeautifyDownCallback() {
            @Override
            public void onDismiss() {
            }

            @Override
            public void onConfirm() {
            }
        };
        BeautifyResource beautifyResource = new BeautifyResource(
            readyStatus, downloadCallBack, AppGlobalContext.getApplication());
        beautifyResource.sniffResource();
    }

    private void sniffResourceAsync() {
        // Resource sniffing is scheduled only for the China region, on the resource pool.
        if (AppCommonUtils.isRegionCn()) {
            CommonThreadPoolManager.RESOURCE_POOL.execute(this::sniffResource);
        }
    }

    private void runIntegrityTasksAsync() {
        CommonThreadPoolManager.INTEGRITY_POOL.execute(this::runIntegrityTasks);
    }

    /**
     * 完整性检查：首次执行时标记存在关联附件的笔记，随后修复本地完整性数据
     */
    private void runIntegrityTasks() {
        // 首次启动
        if (CloudSyncSp.getCloudSyncQuery().getBooleanOrDefault("first_integrity", true)) {
            // On the first run, every note including deleted ones that supports the
            // RelationAttachment feature is queued into the updating set.
            Set<String> targetNoteId =
                    AppDatabase.getInstance().getNotesMainDao().findAllNoteIncludeDel().stream()
                            .filter(HiNoteApplication::hasRelationAttachment)
                            .map(NoteMainEntity::getId).collect(Collectors.toSet());
            // The first_integrity flag is cleared after the IDs are added.
            CloudSyncSp.addAllToUpdatingNoteSet(targetNoteId);

            // 关闭首次检查
            CloudSyncSp.getEditor().putBoolean("first_integrity", false);
        }
        // 修复本地完整性
        fixLocalIntegrity();

        CloudNotesUtils.updateAllNotesDataIntegrity();
        CloudSyncSp.addAllToUpdatingNoteSet(CloudSyncSp.getUpdatingNoteIdSet());
        // 预置笔记日志
        logPresetNoteUpgrade();

        // Note-version refresh is started asynchronously from within the integrity pool task.
        RemindUpgradeHelper.getInstance().refreshNoteVersionAsync();

        checkLocalData();
    }

    private void logPresetNoteUpgrade() {
        // Only the result of the upgradability check is logged, and only in e-ink mode.
        if (ScreenUtils.isEInkMode()) {
            // 预置笔记升级
            NoteVersionManagerImpl noteVersionManager = new NoteVersionManagerImpl();
            boolean isPresetNoteSuccess =
                noteVersionManager.isVersionUpgradable("presetNoteUuid");
            Logger.logInfoFormatted("HiNoteApplication", "upgradePresetNote result success {0}",
                isPresetNoteSuccess);
        }
    }

    private void checkLocalData() {
        // 仅执行一次：存在版本错误状态的笔记时清理云同步缓存
        if (CloudSyncSp.getCloudSyncQuery().getBooleanOrDefault("hinote_1.0.4", true)) {
            // Scans every note, including deleted ones, and counts only those for which
            // hasErrorState is true.
            List<NoteMainEntity> errorList = AppDatabase.getInstance().getNotesMainDao().
                    findAllNoteIncludeDel().stream().filter(HiNoteApplication::hasErrorState)
                    .collect(Collectors.toList());
            // The cloud cache is deleted once if at least one note is in an error state; with no
            // such notes nothing is deleted.
            if (errorList.size() > 0) {
                boolean res = CloudSyncCacheUtils.deleteCloudCache(AppGlobalContext.getApplication());
                Logger.logInfoFormatted("HiNoteApplication", "checkLocalData delete cloud cache result: {0}",
                        res);
            }
            // The flag is cleared whether or not a deletion happened, so the scan runs at most
            // once per install.
            CloudSyncSp.getEditor().putBoolean("hinote_1.0.4", false);
        }
    }

    // 仅执行一次：将已同步且仍在完整性集合中的笔记重新加入完整性集合
    private static void fixLocalIntegrity() {
        // Once the flag is false, this method returns at once.
        if (!CloudSyncSp.getCloudSyncQuery().getBooleanOrDefault("fix_local_integrity", true)) {
            return;
        }
        Set<String> all = CloudSyncSp.getUpdatingNoteIdSet();
        // An empty or missing set clears the flag without reading the database.
        if (CollectionUtils.isEmpty(all)) {
            CloudSyncSp.getEditor().putBoolean("fix_local_integrity", false);
            return;
        }
        // Keeps notes with cloudSyncState 1 that have no version error state and whose IDs are already in
        // the integrity set. The result is a subset of all, which is then passed to
        // addIntegrityIds.
        Set<String> exist =
                AppDatabase.getInstance().getNotesMainDao().findAllNoteIncludeDel().stream()
                        .filter(noteMain ->
                                (noteMain.getCloudSyncState() == 1)
                                            && !CloudNotesUtils.hasErrorStateByNoteVersion(noteMain.getLocalData1()))
                        .filter(noteMain -> all.contains(noteMain.getId()))
                        .map(NoteMainEntity::getId)
                        .collect(Collectors.toSet());
        // Example: all = {a, b, c}, where a is synced with no error, b has state 0 and c is synced
        // with an error state; exist = {a}, and only a is added again.
        if (!CollectionUtils.isEmpty(exist)) {
            CloudSyncSp.addAllToUpdatingNoteSet(exist);
        }
        CloudSyncSp.getEditor().putBoolean("fix_local_integrity", false);
    }

    private static boolean hasErrorState(NoteMainEntity noteMainEntity) {
        // Empty localData1 counts as no error. Otherwise the value stored under
        // errorStateByNoteVersion decides, through isCompatibleVersion.
        return !StringUtils.isEmpty(noteMainEntity.getLocalData1())
                && NoteVersionUtils.isCompatibleVersion(
                ExtendDataProcessUtils.getExtendValue(
                        noteMainEntity.getLocalData1(), "errorStateByNoteVersion"));
    }

    private static boolean hasRelationAttachment(NoteMainEntity entity) {
        // Checks the RelationAttachment feature on the note's profile without checking its
        // version.
        return ProfileProcessor.getInstance().isFeatureSupportedWithoutVersionCheck(entity, "RelationAttachment");
    }

    private static void initPinyin() {
        HanZiToPinyin.preload();
    }

    private void initAccountServices(boolean initGuideUsage) {
        ProtocolUtils.overseasHadSign();
        // The contract state is read again here instead of reusing the value from
        // attachBaseContext, after overseasHadSign has run.
        boolean hadSignedProtocol = LoginUtils.isContractAcceptedAndVersionValid();
        if (AppCommonUtils.isRegionCn()) {
            // The candidate counts for associate suggestions are set only in the China region.
            AssociateManager.getInstance().setCandidateCounts(10, 10);
        }
        // 已同意协议时登录，并每天检查一次资源更新
        if (hadSignedProtocol) {
            LoginManager.getInstance().init();
            // shouldUpdateToday stores today's date before returning true, so the sniff and the
            // preset check run at most once per calendar day even if they fail.
            if (shouldUpdateToday("cloud_resource_update_date")) {
                this.sniffResourceAsync();
                this.checkPresetNotesUpdate(initGuideUsage);
            }
        }
    }

    /**
     * Compares the stored string with TimeUtils.getCurrentDate(). A missing key reads as empty,
     * which differs from any date, so the first call returns true and records today; later calls
     * on the same day return false.
     */
    private boolean shouldUpdateToday(String key) {
        String dateInSp =
            SpUtils.getCommonSharedPreferences(HiNoteApplication.this)
                .getString(key, StringUtils.emptyString());
        String today = TimeUtils.getCurrentDate();
        if (StringUtils.isEqual(dateInSp, today)) {
            return false;
        }
        SpUtils.getCommonSharedPreferences(HiNoteApplication.this).edit().putString(key,
                today).apply();
        return true;
    }

    private void initAgc(boolean hadSignedProtocol) {
        try {
            Logger.logDebugFormatted("HiNoteApplication", "init agc");
            AGConnectOptionsBuilder builder = new AGConnectOptionsBuilder();
            // An IOException while opening the config asset skips initialisation and all messaging
            // settings; it is logged below.
            builder.setInputStream(getAssets().open("agconnect-services.json"));
            AGConnectInstance.initialize(AppGlobalContext.getApplication(), builder);
            // Demo devices turn off both fetching and display. Elsewhere only fetching is set,
            // enabled in the China region once the contract is signed, and the display setting is
            // left at its default.
            if (MarketDeviceUtils.isDemoDevice()) {
                Logger.logInfoFormatted("HiNoteApplication",
                        "initAgc: market version, disable message fetch and display.");
                AGConnectAppMessaging.getInstance().setFetchMessageEnable(false);
                AGConnectAppMessaging.getInstance().setDisplayEnable(false);
            } else {
                AGConnectAppMessaging.getInstance().setFetchMessageEnable(
                        AppCommonUtils.isRegionCn() && hadSignedProtocol);
            }
        } catch (IOException e) {
            Logger.logError("HiNoteApplication", "initialize agc instance failed.");
        }
    }

    private void initAppProfile() {
        Logger.logInfoFormatted("HiNoteApplication", "initAppProfile");
        ProfileProcessor.getInstance().getAppProfile();
        ProfileProcessor.getInstance().scheduleDataVersionUpdate();
        // 异步加载拼音库
        CommonThreadPoolManager.PINYIN_POOL.execute(HiNoteApplication::initPinyin);

        HiNotePinyinSp.scheduleCacheClear();
        // Hook自定义的Instrumentation以拦截DeadSystemException
        hookInstrumentation();
    }

    /**
     * 替换ActivityThread中的Instrumentation
     */
    private void hookInstrumentation() {
        try {
            // 获取ActivityThread
            MyInstrumentation instrumentation = new MyInstrumentation();
            // Through reflection, the framework's current ActivityThread is obtained and its
            // private mInstrumentation field is set to a new MyInstrumentation. Calls it does not
            // override go to the base Instrumentation, not to the instance it replaces.
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method method = activityThreadClass.getDeclaredMethod("currentActivityThread");
            Object currentActivityThread = method.invoke(null);

            // 获取instrumentation字段
            Field mInstrumentationField =
                    currentActivityThread.getClass().getDeclaredField("mInstrumentation");
            // The field is private, so access has to be opened before it can be set.
            mInstrumentationField.setAccessible(true);
            mInstrumentationField.set(currentActivityThread, instrumentation);
        } catch (NoSuchMethodException | SecurityException | ClassNotFoundException e) {
            // On any reflection failure the error is only logged and the existing Instrumentation
            // stays in place.
            Logger.logError("HiNoteApplication", "method error");
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException
                | NoSuchFieldException e) {
            Logger.logError("HiNoteApplication", "field error");
        }
    }

    // 自定义Instrumentation
    public static class MyInstrumentation extends Instrumentation {
        /**
         * 遇到DeadSystemException时返回true
         */
        @Override
        public boolean onException(Object obj, Throwable e) {
            Logger.logInfoFormatted("HiNoteApplication","MyInstrumentation  onException " + obj);
            // The match is on the text of toString(), so it catches the class name or a message
            // containing it. Returning true tells the framework the exception was handled; every
            // other exception goes to the default handling.
            if (e.toString().contains("DeadSystemException")) {
                return true;
            }
            return super.onException(obj, e);
        }
    }
}
