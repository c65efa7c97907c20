/*
 * Copies a demo-data zip from a device customization folder into the app's data directory, unzips
 * it, and rearranges folders so the demo directories take the place of the app's own. fetch shows
 * an optional loading dialog, then runFetchTask runs on the IO executor: startForward does the
 * file work and the database instance is reset. On success it also posts a HomeUiChangeMsg and
 * resets brush settings and note version state. The dialog is then dismissed and resource sniffing
 * starts on the background executor. Two atomic one-shot flags are set by callers and read once
 * through the consume methods.
 */
package com.huawei.hinote.market;

import android.app.Activity;
import android.os.Build;

import com.huawei.hinote.R;
import com.huawei.hinote.common.callback.BeautifyDownCallback;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.noteversion.NoteVersionManagerImpl;
import com.huawei.hinote.data.sp.toolbar.GlobalEditToolBarSp;
import com.huawei.hinote.edit.content.BeautyFilesContentDownload;
import com.huawei.hinote.edit.convert.loading.LoadingDialogProcessor;
import com.huawei.hinote.edit.utils.BeautifyResource;
import com.huawei.hinote.edit.utils.BeautifyUtils;
import com.huawei.mspaint.BeautyManager;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.greenrobot.eventbus.EventBus;

/**
 * description 拷贝并解压市场演示数据
 *
 */
public class MarketDataProcessor {
    private static final String TAG = "MarketDataProcessor";

    /**
     * Pause in milliseconds that runFetchTask takes between the UI-change event and resetting note
     * version state.
     */
    private static final long DELAYED_MILLISECONDS = 500L;

    /**
     * Hi笔记基本目录
     */
    private static final String baseDir = AppGlobalContext.getApplication().getFilesDir().getParent();

    /**
     * One-shot flag set through setFetchFlag and read once by consumeFetchFlag, which clears it.
     */
    private final AtomicBoolean fetchFlag = new AtomicBoolean(false);

    /**
     * One-shot flag set through setDuplicateFetch and read once by consumeDuplicateFetch, which
     * clears it.
     */
    private final AtomicBoolean duplicateFetch = new AtomicBoolean(false);

    /**
     * Holder class: instance is created on the first getInstance call, and class initialization
     * ensures it is created only once across threads.
     */
    private static class Singleton {
        private static final MarketDataProcessor instance = new MarketDataProcessor();

        static MarketDataProcessor getInstance() {
            return instance;
        }
    }

    private MarketDataProcessor() {
    }

    /**
     * 获取实例
     *
     * @return MarketDataProcessor
     */
    public static MarketDataProcessor getInstance() {
        return Singleton.getInstance();
    }

    /**
     * 把DemoNoteData的zip文件拷贝至指定目录并解压
     *
     * @return 解压结果
     */
    private boolean startForward() {
        // Copies the zip, replaces any old DemoNoteData directory with the unzipped copy, deletes
        // the zip, then prunes and moves folders. Returns false when the copied zip is missing or
        // does not unzip; then nothing is pruned or moved.
        Logger.logInfoFormatted(TAG, "startForward");
        // The copy result is not checked here; the existence test below catches a copy that did
        // not arrive.
        FileUtils.copyFileBuffered(getDemoZipPath(), getBaseDirPath() + "DemoNoteData.zip");

        // This canonical path of the copied zip is what unzipFile receives; it is an empty string
        // if it cannot be resolved.
        String filePath = getFilePath(new File(getBaseDirPath() + "DemoNoteData.zip"));
        if (FileUtils.isFileExists(filePath)) {
            // The old directory must go first because unzipEntries keeps any file that already
            // exists, so stale demo files would otherwise survive; a failed delete is only logged.
            boolean resultFlag = FileUtils.deleteDirectory(getBaseDirPath() + "DemoNoteData");
            if (!resultFlag) {
                Logger.logWarnWithTag(TAG, "startForward->deleteDirectory failed");
            }
            Logger.logInfoFormatted(TAG, "start unzip");
            // A failed unzip ends here, before the app's own folders are pruned.
            if (!MarketFileUtils.unzipFile(filePath, getBaseDirPath())) {
                Logger.logWarnWithTag(TAG, "startForward->unzip failed");
                FileUtils.deleteFile(getBaseDirPath() + "DemoNoteData.zip");
                return false;
            }

            // Delete DemoNoteData.zip after unzip
            FileUtils.deleteFile(getBaseDirPath() + "DemoNoteData.zip");
        } else {
            Logger.logInfoFormatted(TAG, "file does not exist");
            return false;
        }
        // 删除不是DemoNoteData的文件夹
        deleteRedundantDirs();
        // Runs after pruning because moveFile refuses to overwrite, so a leftover directory with
        // the same name would block the move.
        moveDemoContentDirs();
        return true;
    }

    /**
     * Passes every base-directory entry except DemoNoteData to deleteDir, which removes
     * directories but returns false for plain files, so plain files stay; each result is logged.
     */
    private void deleteRedundantDirs() {
        Logger.logInfoFormatted(TAG, "deleteRedundantDir");
        Optional<File> optionalFile = MarketFileUtils.optionalDirOf(getBaseDirPath());
        if (optionalFile.isPresent()) {
            Optional.ofNullable(optionalFile.get().listFiles())
                    .map(Arrays::stream)
                    .orElseGet(Stream::empty)
                    .filter(f -> !"DemoNoteData".equals(f.getName()))
                    .collect(Collectors.toList())
                    .forEach(f -> Logger.logInfoFormatted(TAG, "delete dir {0}", MarketFileUtils.deleteDir(f)));
        }
    }

    /**
     * Returns the canonical path, or an empty string when it cannot be resolved.
     */
    private String getFilePath(File filePath) {
        String path = "";
        try {
            path = filePath.getCanonicalPath();
        } catch (IOException e) {
            Logger.logError(TAG, "getFilePath error");
        }
        return path;
    }

    // 获取DemoNoteData的zip文件路径
    private String getDemoZipPath() {
        String filePath = "";
        // From API level S the ODM SKU names the device folder, and older releases use the model;
        // for example, model X gives /version/special_cust/X/demo/cn/… ending in DemoNoteData.zip.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            filePath = "/version/special_cust/" + Build.ODM_SKU + "/demo/cn";
        } else {
            filePath = "/version/special_cust/" + Build.MODEL + "/demo/cn";
        }
        filePath = filePath + "/HuaweiBackup/backupFiles" + File.separator + "DemoNoteData.zip";
        return filePath;
    }

    // 获取Hi笔记数据文件夹
    private String getBaseDirPath() {
        // The trailing separator lets callers append names directly, as in getBaseDirPath() +
        // DemoNoteData.zip.
        return baseDir + File.separator;
    }

    private void notifyHomeUiChange() {
        Logger.logInfoFormatted(TAG, "notifyHomeUiChange");
        // The event carries no payload; only its type is delivered.
        EventBus.getDefault().post(new HomeUiChangeMsg<>(null));
    }

    private void resetEditToolBarSp() {
        GlobalEditToolBarSp.getInstance().resetDefaultBrushInfo();
    }

    private void startSniffTask() {
        // Runs sniffResource on the background executor, apart from the IO thread that did the
        // copy.
        CommonThreadPoolManager.BACKGROUND_EXECUTOR.execute(this::sniffResource);
    }

    private void initBeautyManager() {
        // BeautyManager is set up only when loadAndCheckBeauty(false) reports true; the sniff
        // below runs either way.
        final boolean fileExistsDynamic = BeautifyUtils.loadAndCheckBeauty(false);
        if (fileExistsDynamic) {
            Logger.logInfoFormatted(TAG, "sniffResource fileExistsDynamic");
            BeautyManager.getInstance().init(AppGlobalContext.getApplication(),
                    GsonUtils.toJson(BeautifyUtils.getBeautyMetadata()), MarketDataProcessor::checkSniffInitStatus);
            BeautyManager.getInstance().setConfidenceThreshold(BeautifyUtils.getConfidenceThreshold());
        }
    }

    private void sniffResource() {
        initBeautyManager();
        Logger.logInfoFormatted(TAG, "sniffResource start");
        // Both callbacks are empty, so the sniff does nothing in response to confirm or dismiss.
        BeautifyDownCallback btnListener = new BeautifyDownCallback() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onDismiss() {
            }
        };
        BeautifyResource beautifyResource =
                new BeautifyResource(btnListener, new BeautyFilesContentDownload(), AppGlobalContext.getApplication());
        beautifyResource.sniffResource();
    }

    private void moveDemoContentDirs() {
        // A null listing, such as for a missing directory, becomes an empty array; only
        // subdirectories are moved, and plain files stay in DemoNoteData.
        File[] files = Optional.ofNullable(new File(getBaseDirPath() + "DemoNoteData").listFiles()).orElseGet(() -> new File[0]);
        Arrays.stream(files)
                .filter(File::isDirectory)
                .collect(Collectors.toList())
                .forEach(this::moveDir);
    }

    private void moveDir(File file) {
        boolean moveResult = false;
        try {
            // Moves by rename into the base directory; an IOException from the canonical path
            // leaves the result false, which is only logged.
            moveResult = MarketFileUtils.moveFile(file.getCanonicalPath(), getBaseDirPath());
        } catch (IOException e) {
            Logger.logError(TAG, "moveDir fail to move file");
        }
        Logger.logInfoFormatted(TAG, "move dir  {0}", moveResult);
    }

    private static void checkSniffInitStatus(int status) {
        // Any non-zero init status is treated as a failure and only logged.
        if (status != 0) {
            Logger.logError(TAG, "sniffResource InitStatus err");
        }
    }

    /**
     * 设置是否是重复拷贝状态 true说明重复拷贝 false 首次拷贝
     *
     * @param isDuplicate true说明重复拷贝 false 首次拷贝
     */
    public void setDuplicateFetch(boolean isDuplicate) {
        Logger.logDebugFormatted(TAG, "setDuplicateFetch -> {0}", isDuplicate);
        duplicateFetch.set(isDuplicate);
    }

    public void setFetchFlag(boolean isDuplicate) {
        Logger.logDebugFormatted(TAG, "setFetchFlag -> {0}", isDuplicate);
        fetchFlag.set(isDuplicate);
    }

    /**
     * 触发数据拷贝行为
     *
     * @param activity Activity
     */
    public void fetch(Activity activity) {
        Logger.logDebugFormatted(TAG, "fetch");
        // A null activity skips the dialog, but the copy still runs.
        Optional.ofNullable(activity).ifPresent(ac -> showLoadingDialog(activity, ac));
        // All file work happens on the IO executor; the dialog is shown beforehand on the calling
        // thread.
        CommonThreadPoolManager.IO_EXECUTOR.execute(() -> runFetchTask(activity));
    }

    private static void showLoadingDialog(Activity activity, Activity ac) {
        // Only activity is used; ac is the same object.
        LoadingDialogProcessor.getInstance().showLoading(activity, R.string.hinote_copy_note_loading);
    }

    private static void dismissLoadingDialog(Activity activity) {
        // Dismisses the dialog held by LoadingDialogProcessor; the activity argument is not used.
        LoadingDialogProcessor.getInstance().dismiss();
    }

    private void runFetchTask(Activity activity) {
        boolean fetchResult = startForward();
        // Runs whether or not the copy succeeded.
        AppDatabase.resetInstance();
        if (fetchResult) {
            Logger.logInfoFormatted(TAG, "fetch -> success");
            // On success these run in order: the UI event, the brush reset, the 500 ms pause and
            // the version reset.
            notifyHomeUiChange();
            resetEditToolBarSp();
            try {
                Thread.sleep(DELAYED_MILLISECONDS);
            } catch (InterruptedException e) {
                Logger.logError(TAG, "thread sleep error");
            }

            NoteVersionManagerImpl noteVersionManager = new NoteVersionManagerImpl();
            noteVersionManager.resetVersionState();
        }

        // dismiss loading
        Optional.ofNullable(activity).ifPresent(MarketDataProcessor::dismissLoadingDialog);

        // start sniff task
        startSniffTask();
    }

    /**
     * 消费拷贝状态 取true或false后回归false
     *
     * @return 取true或false后回归false
     */
    public boolean consumeFetchFlag() {
        // getAndSet reads and clears in one atomic step: after setFetchFlag(true), the first call
        // returns true and the next returns false, even with concurrent callers.
        return fetchFlag.getAndSet(false);
    }

    /**
     * 消费重复拷贝状态 取true或false后回归false
     *
     * @return 取true或false后回归false
     */
    public boolean consumeDuplicateFetch() {
        // Same one-shot read as consumeFetchFlag, applied to duplicateFetch.
        return duplicateFetch.getAndSet(false);
    }
}
