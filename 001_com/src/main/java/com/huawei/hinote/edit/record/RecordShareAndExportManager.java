/*
 * Exports recordings to the public Music directory and shares them from a private cache directory,
 * both through ExportManager. Each action refuses to start while ExportLoadingProcessor reports a
 * task in progress, showing a toast. Otherwise it records a new task time on the processor and
 * passes the same value to ExportManager. Export first checks media permission and runs the work
 * at once when it is granted, or hands the work to PermissionUtil.requestPermission along with the
 * request; sharing writes only under the app cache and asks for no permission.
 */
package com.huawei.hinote.edit.record;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.permission.MediaPermissionUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.convert.loading.ExportLoadingProcessor;
import com.huawei.hinote.edit.convert.manager.ExportManager;
import com.huawei.hinote.edit.convert.util.PermissionUtil;
import com.huawei.hinote.edit.presenter.model.AudioMeta;

import java.io.File;
import java.util.List;

/**
 * RecordShareAndExportManager
 */
public class RecordShareAndExportManager {
    private static final String TAG = "RecordPopupWindowManager";

    /**
     * Appended to the cache directory path, so shared files go to a record folder inside the app
     * cache.
     */
    private static final String recordDirSuffix = File.separator + "record";

    /**
     * Evaluated once when the class is initialized, so the export path stays fixed for the life of
     * the process.
     */
    private static final String musicDirPath = Environment.getExternalStoragePublicDirectory(
        Environment.DIRECTORY_MUSIC).getPath();

    private Context context;

    public RecordShareAndExportManager(Context context) {
        this.context = context;
    }

    private void runWithMediaPermission(Runnable runnable) {
        Logger.logInfoFormatted(TAG, "handlePermission-> sdk version is {0}", Build.VERSION.SDK_INT);
        // The same true argument goes to both permission helpers, so the check and the request use
        // the same permission set.
        if (!MediaPermissionUtils.isMediaPermissionGranted(context, true)) {
            PermissionUtil.requestPermission(context, MediaPermissionUtils.getMediaPermission(true), runnable);
        } else {
            runnable.run();
        }
    }

    public void exportRecords(List<AudioMeta> audios) {
        if (context == null) {
            Logger.logError(TAG, "context is null");
            return;
        }
        boolean isExportLoading = ExportLoadingProcessor.getInstance().isLoading();
        if (isExportLoading) {
            Logger.logWarnWithTag(TAG, "is loading");
            ToastUtils.showShortToastRes(AppGlobalContext.getApplication(), R.string.hinote_export_loading);
            return;
        }
        // The export runs inside the permission wrapper; without permission it runs only if
        // PermissionUtil invokes the runnable.
        runWithMediaPermission(() -> exportAudio(audios));
    }

    private void exportAudio(List<AudioMeta> audios) {
        Logger.logDebugFormatted(TAG, "export audio.");
        String dirPath = musicDirPath;

        // 创建导出目录
        boolean isSuccess = FileUtils.createDir(dirPath);
        if (!isSuccess) {
            Logger.logError(TAG, "fail to export audio.");
            return;
        }
        // The same timestamp is recorded on the loading processor and passed to ExportManager.
        long taskTime = System.currentTimeMillis();
        ExportLoadingProcessor.getInstance().setTaskTime(taskTime);
        new ExportManager().exportAudios(context, audios, dirPath, taskTime);
    }

    /**
     * 分享录音
     *
     * @param audios 待分享列表
     */
    public void shareRecords(List<AudioMeta> audios) {
        // The cache directory is created before the context and loading checks, so it can exist
        // even when the share is then refused.
        String fileDir = createCacheDir(recordDirSuffix);
        if (StringUtils.isEmpty(fileDir) || context == null) {
            Logger.logWarnWithTag(TAG, "shareImage fileDir illegal");
            return;
        }
        // 判断是否有导出任务正在进行
        boolean isExportLoading = ExportLoadingProcessor.getInstance().isLoading();
        if (isExportLoading) {
            Logger.logWarnWithTag(TAG, "is loading");
            ToastUtils.showShortToastRes(AppGlobalContext.getApplication(), R.string.hinote_export_loading);
            return;
        }
        long taskTime = System.currentTimeMillis();
        ExportLoadingProcessor.getInstance().setTaskTime(taskTime);
        new ExportManager().shareAudios(context, audios, fileDir, taskTime);
    }

    private String createCacheDir(String recordDir) {
        if (context == null) {
            return null;
        }
        // Concatenation uses the cache File's path string, so the result is the cache path
        // followed by the record suffix.
        String recordPath = context.getCacheDir() + recordDir;
        if (StringUtils.isEmpty(recordPath)) {
            return null;
        }
        File recordCacheDir = new File(recordPath);
        if (!recordCacheDir.exists()) {
            // Returns null when mkdirs fails, which shareRecords treats as a reason to stop; an
            // existing directory is returned without being created again.
            return recordCacheDir.mkdirs() ? recordPath : null;
        }
        return recordPath;
    }
}
