/*
 * Repairs picture page elements whose stored file path does not begin with /data. Each such image
 * is decoded through its content Uri, saved with FileUtils.saveBitmapByUri, and the returned path
 * is stored. The element, its pages and its notes then get their modified time raised by one and
 * their sync state set to 1. startFixes posts fixPicturePath to a lazily started HandlerThread.
 * That step loads candidate elements and runs SaveRunnable once media permission is held, or hands
 * the runnable to the permission request. Two SharedPreferences counters record the outcome:
 * finish_fixes_picture_count and reset_fixes_picture_count.
 */
package com.huawei.hinote.common.handle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.Nullable;

import com.huawei.hinote.base.utils.BitmapUtils;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.permission.MediaPermissionUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.data.sp.SpUtils;
import com.huawei.hinote.edit.convert.util.PermissionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * 图片路径修复
 */
public class PicturePathFixesHandle {
    private static final String TAG = "PicturePathFixesHandle";
    private HandlerThread handlerThread;
    private Handler handler;

    /**
     * Elements are changed in place, and only the repaired ones are returned. They are also
     * written back together in one insertOrReplace batch.
     */
    private static List<PageElementEntity> fixErrorPicturePaths(List<PageElementEntity> pageElements) {
        List<PageElementEntity> finishFixesPictureElements = new ArrayList<>();
        for (PageElementEntity pageElementEntity : pageElements) {
            String originalPath = pageElementEntity.getFilePath();
            if (StringUtils.isEmpty(originalPath)) {
                continue;
            }
            // Paths under /data are left alone. For example, /storage/emulated/0/a.jpg is
            // processed, but a path starting with /data is skipped.
            if (originalPath.startsWith("/data")) {
                continue;
            }
            // An element skipped at this or any later check keeps its old path and is left out of
            // the result.
            Optional<Uri> uriOptional = FileUtils.getFileUri(AppGlobalContext.getApplication(), originalPath);
            if (!uriOptional.isPresent()) {
                Logger.logWarnWithTag(TAG, "fixesErrorPictureElePath->uri is error");
                continue;
            }
            Uri uri = uriOptional.get();
            Bitmap bitmap = BitmapUtils.decodeSizedBitmapFromUri(AppGlobalContext.getApplication(), uri, false);
            if (bitmap == null) {
                Logger.logWarnWithTag(TAG, "fixesErrorPictureElePath->bitmap is null");
                continue;
            }
            String rightFilePath = FileUtils.saveBitmapByUri(AppGlobalContext.getApplication(), bitmap, uri);
            if (StringUtils.isEmpty(rightFilePath)) {
                Logger.logWarnWithTag(TAG, "fixesErrorPictureElePath->rightFilePath is null");
                continue;
            }
            pageElementEntity.setFilePath(rightFilePath);
            // For example, a modified time of 1000 becomes 1001, which marks the row as changed.
            // The sync state of 1 matches what the page and note updates below use.
            pageElementEntity.setModifiedTime(pageElementEntity.getModifiedTime() + 1L);
            pageElementEntity.setCloudSyncState(1);
            finishFixesPictureElements.add(pageElementEntity);
        }
        // When nothing was repaired, the database write is skipped and an empty list is returned.
        if (CollectionUtils.isEmpty(finishFixesPictureElements)) {
            return finishFixesPictureElements;
        }
        AppDatabase.getInstance().getPageElementDao()
                .insertOrReplace(finishFixesPictureElements.toArray(new PageElementEntity[]{}));
        return finishFixesPictureElements;
    }

    /**
     * 获取图片路径修复完成的次数
     *
     * @return 完成次数
     */
    public static int getFinishFixesPictureCount() {
        // Reads 0 until the first run that reaches the end of fixAndSave.
        return SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication())
                .getInt("finish_fixes_picture_count", 0);
    }

    /**
     * 获取重置修复图片的次数
     *
     * @return 重置次数
     */
    public static int getResetFixesPictureCount() {
        // Reads 0 by default. fixPicturePath sets it to 30, and resetFixesPictureCount adds 1 to
        // it.
        return SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication())
                .getInt("reset_fixes_picture_count", 0);
    }

    /**
     * Runs on the worker thread, where startFixes posts it.
     */
    private void fixPicturePath(Activity activity) {
        List<PageElementEntity> pageElements = AppDatabase.getInstance().getPageElementDao()
                .getErrorPictureEles("/data%", 1);
        if (CollectionUtils.isEmpty(pageElements)) {
            Logger.logInfoFormatted(TAG, "fixesPicturePath->pageElements is null");
            // When no candidates are found, the counter is overwritten with 30 and the permission
            // request is skipped.
            SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication()).edit()
                    .putInt("reset_fixes_picture_count", 30).apply();
            return;
        }
        Logger.logInfoFormatted(TAG, "fixesPicturePath->start");
        // The runnable keeps the current worker handler, so it can move back to the worker if it
        // is later run on the main thread.
        Runnable saveRunnable = new SaveRunnable(handler, pageElements);
        boolean isMediaPermissionGranted = MediaPermissionUtils
                .isMediaPermissionGranted(AppGlobalContext.getApplication(), true);
        if (!isMediaPermissionGranted) {
            // Without permission, the runnable is handed to PermissionUtil together with the
            // activity instead of being run here.
            PermissionUtil.requestPermission(activity,
                    MediaPermissionUtils.getMediaPermission(true), saveRunnable);
        } else {
            // This path already runs on the worker, so SaveRunnable calls fixAndSave directly.
            saveRunnable.run();
        }
    }

    @Nullable
    private static List<NotePageEntity> fixNotePageSyncedStatus(List<PageElementEntity> errorPictureEles) {
        List<String> errorNotePageIds = errorPictureEles.stream()
                .map(PageElementEntity::getNotePageId)
                .distinct()
                .collect(Collectors.toList());
        if (CollectionUtils.isEmpty(errorNotePageIds)) {
            Logger.logWarnWithTag(TAG, "fixesNotePageSyncedStatus->errorNotePageIds is null");
            return CollectionUtils.newArrayList();
        }
        List<NotePageEntity> notePageEntities = AppDatabase.getInstance().getNotePageDao().getEntitiesInIds(errorNotePageIds);
        for (NotePageEntity notePageEntity : notePageEntities) {
            notePageEntity.setModifiedTime(notePageEntity.getModifiedTime() + 1L);
            notePageEntity.setCloudSyncState(1);
        }
        AppDatabase.getInstance().getNotePageDao()
                .insertOrReplace(notePageEntities.toArray(new NotePageEntity[notePageEntities.size()]));
        return notePageEntities;
    }

    /**
     * 重置修复图片的次数
     */
    public static void resetFixesPictureCount() {
        // Sets the finish counter back to 0 and adds 1 to the reset counter, for example 30
        // becomes 31.
        SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication()).edit()
                .putInt("finish_fixes_picture_count", 0).apply();
        // apply updates the in-memory values at once, so this read sees the value written just
        // before it.
        int resetFixesCount = SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication())
                .getInt("reset_fixes_picture_count", 0) + 1;
        SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication()).edit()
                .putInt("reset_fixes_picture_count", resetFixesCount).apply();
    }

    /**
     * Goes one level up from pages to notes. It takes the distinct note ids of the updated pages,
     * loads those notes, marks each as changed and saves them.
     */
    private static void updateNoteSyncedStatus(List<NotePageEntity> notePageEntities) {
        List<String> errorNoteIds = notePageEntities.stream()
                .map(NotePageEntity::getNotesId)
                .distinct()
                .collect(Collectors.toList());
        if (CollectionUtils.isEmpty(errorNoteIds)) {
            Logger.logWarnWithTag(TAG, "updateNoteSyncedStatus->errorNoteIds is null");
            return;
        }
        List<NoteMainEntity> noteEntities = AppDatabase.getInstance().getNotesMainDao().getNoteEntities(errorNoteIds);
        // If none of the ids match a note, nothing is written.
        if (CollectionUtils.isEmpty(noteEntities)) {
            Logger.logWarnWithTag(TAG, "updateNoteSyncedStatus->noteEntities is null");
            return;
        }
        for (NoteMainEntity noteMainEntity : noteEntities) {
            noteMainEntity.setModifiedTime(noteMainEntity.getModifiedTime() + 1L);
            noteMainEntity.setCloudSyncState(1);
        }
        AppDatabase.getInstance().getNotesMainDao().insertOrReplaceNotes(noteEntities);
    }

    /**
     * 释放handler等资源
     */
    public void release() {
        // Drops queued fix jobs, stops the worker and clears both fields, so a later startFixes
        // builds a new thread.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (handlerThread != null) {
            handlerThread.quitSafely();
        }
        handlerThread = null;
        handler = null;
    }

    /**
     * 开始进行图片路径修复
     *
     * @param activity 动态申请权限
     */
    public void startFixes(Activity activity) {
        if (handler == null) {
            Logger.logInfoFormatted(TAG, "fixesPicturePath->mPicturePathFixesHandle is null");
            // The thread is created only on first use or after release.
            startThread();
        }
        // The lambda holds the activity until the job runs on the worker.
        handler.post(() -> fixPicturePath(activity));
    }

    /**
     * 开启子线程
     */
    public void startThread() {
        handlerThread = new HandlerThread("picture-path-fixes-thread");
        handlerThread.setUncaughtExceptionHandler(new CommonThreadPoolManager.MyThreadUncaughtExceptionHandler(
                "picture-path-fixes-thread"));

        handlerThread.start();
        // getLooper waits until the started thread has its looper ready.
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Carries the candidate elements and the worker handler from fixPicturePath to wherever the
     * runnable is finally run.
     */
    private static class SaveRunnable implements Runnable {
        private List<PageElementEntity> pageElements;
        private Handler handler;

        SaveRunnable(Handler handler, List<PageElementEntity> pageElements) {
            this.handler = handler;
            this.pageElements = pageElements;
        }

        /**
         * Stops at the first empty stage: no repaired elements, or no pages found. The finish
         * counter therefore rises only when the chain reaches the note update.
         */
        private void fixAndSave() {
            List<PageElementEntity> finishFixesPictureElements = fixErrorPicturePaths(pageElements);
            if (CollectionUtils.isEmpty(finishFixesPictureElements)) {
                Logger.logWarnWithTag(TAG, "fixesPicturePath->finishFixesPictureElements is null");
                return;
            }
            List<NotePageEntity> notePageEntities = fixNotePageSyncedStatus(finishFixesPictureElements);
            if (CollectionUtils.isEmpty(notePageEntities)) {
                Logger.logWarnWithTag(TAG, "fixesPicturePath->notePageEntities is null");
                return;
            }
            updateNoteSyncedStatus(notePageEntities);
            // For example, a stored count of 2 becomes 3.
            int fixesCount = SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication())
                    .getInt("finish_fixes_picture_count", 0) + 1;
            SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication()).edit()
                    .putInt("finish_fixes_picture_count", fixesCount).apply();
            Logger.logInfoFormatted(TAG, "fixesPicturePath->end");
        }

        @Override
        public void run() {
            // Keep the database and file work off the main thread
            if (ThreadUtils.isMainThread()) {
                // A main-thread call, for example from a permission result, is reposted to the
                // worker that was captured at construction.
                handler.post(this::fixAndSave);
            } else {
                fixAndSave();
            }
        }
    }
}
