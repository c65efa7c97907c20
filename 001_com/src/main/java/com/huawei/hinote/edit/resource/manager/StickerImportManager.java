/*
 * Handles the result of a sticker pick. For a result with a handled request code and RESULT_OK, it
 * starts a dedicated HandlerThread and shows a loading dialog. On that thread it copies each
 * picked Uri into the sticker directory, builds a temporary Sticker for every copied file and
 * opens StickerCollectionActivity with the stickers as JSON. Repeated file names within one pick
 * are skipped with a toast, and copying stops early when storage is low. A worker is created for
 * each import and torn down at the end of its own task, so handler and handlerThread are non-null
 * only while an import runs.
 */
package com.huawei.hinote.edit.resource.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson2.JSON;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.convert.loading.LoadingDialogProcessor;
import com.huawei.hinote.edit.resource.model.Sticker;
import com.huawei.hinote.edit.resource.util.StickerUtil;
import com.huawei.hinote.edit.resource.view.StickerCollectionActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * 导入贴纸时，将会把对应的文件拷贝到内部存储空间，然后根据拷贝后的文件创建Sticker下发给贴纸编辑页
 */
public class StickerImportManager {
    /**
     * Held weakly so the manager does not keep the host alive. Each use re-reads the reference and
     * may get null.
     */
    private final WeakReference<Context> contextRef;
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Cached after the first successful lookup. A null result is not cached, so the lookup is
     * repeated on the next call.
     */
    private String cachedDirectory;

    public StickerImportManager(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    private void stopWorker() {
        // Queued work is cleared before quitSafely so nothing pending runs after teardown. This
        // must only run while a worker exists, because it dereferences both fields.
        handler.removeCallbacksAndMessages(null);
        handlerThread.quitSafely();
        handlerThread = null;
        handler = null;
    }

    @Nullable
    private String getStickerDirectory() {
        if (cachedDirectory != null) {
            return cachedDirectory;
        }
        return cachedDirectory = StickerUtil.getStickersDirectory();
    }

    @NonNull
    private static Sticker createSticker(File file) {
        Sticker sticker = new Sticker();
        // Each call gets a fresh random UUID, so two copied files never share an id.
        sticker.setId(UUID.randomUUID().toString());
        sticker.setName(file.getName());
        sticker.setTemp(true);
        sticker.setMutable(true);
        sticker.setCloudSyncState(1);
        sticker.setResourcePath(file.getPath());
        sticker.setOrigin(1);
        return sticker;
    }

    private void startWorker() {
        // A new thread is started for each import and is paired with stopWorker at the end of the
        // posted task.
        handlerThread = new HandlerThread("sticker-import-thread");
        handlerThread.setUncaughtExceptionHandler(
            new CommonThreadPoolManager.MyThreadUncaughtExceptionHandler("sticker-import-thread"));
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    private void parseAndCopyDataToCacheThenOpenStickerEdit(Intent data) {
        startWorker();
        Context context = contextRef.get();
        // The loading dialog needs an Activity. For any other context, or once the weak reference
        // is cleared, the copy runs without it.
        if (context instanceof Activity) {
            LoadingDialogProcessor.getInstance()
                .showLoading((Activity) context, R.string.hinote_import_loading_tips);
        }
        // Everything in this task runs on the worker thread, including the toasts, the activity
        // start and the teardown.
        handler.post(() -> {
            List<Uri> uris = StickerUtil.parseIntentUris(data);
            ArrayList<Sticker> stickers = new ArrayList<>();
            String stickerDirectory = getStickerDirectory();
            Set<String> copiedStickerFileName = new HashSet<>();
            // i counts only the stickers actually added, so order values stay contiguous (0, 1, 2,
            // ...) even when Uris are skipped.
            int i = 0;
            boolean hasDup = false;
            for (Uri uri : uris) {
                String fileName = FileUtils.getFileNameFromUri(uri);
                // Names already copied in this pick are compared against the name obtained for
                // this Uri. For example, picking a.png twice gives one sticker and sets hasDup for
                // the toast.
                if (copiedStickerFileName.contains(fileName)) {
                    hasDup = true;
                    continue;
                }
                long size = FileUtils.getUriFileSize(uri);
                // Low storage stops the loop but keeps the stickers already copied, and those are
                // still passed on.
                if (FileUtils.checkStorageLow(size)) {
                    ToastUtils.showShortToastRes(contextRef.get(), R.string.hinote_note_pad_full_storage);
                    Logger.logWarnWithTag("StickerImportManager",
                        "onActivityResult: storage full, abort.");
                    break;
                }
                File file = StickerUtil.saveFile(uri, fileName, stickerDirectory);
                // A failed save skips this Uri without a toast and without advancing the order.
                if (file == null) {
                    continue;
                }
                DataSafeUtils.setSecurityLevelS3(file.getPath());
                Sticker sticker = createSticker(file);
                sticker.setOrder(i);
                stickers.add(sticker);
                // The saved file's name is recorded, and later Uris in this pick are checked
                // against it.
                copiedStickerFileName.add(file.getName());
                i += 1;
            }
            if (hasDup) { // 存在重复的文件需要提示
                ToastUtils.showShortToastRes(AppGlobalContext.getApplication(),
                    R.string.hinote_duplicate_sticker_filterd);
            }
            Intent intent = new Intent();
            intent.setClass(AppGlobalContext.getApplication(), StickerCollectionActivity.class);
            // The stickers reach the activity as a JSON string extra, and the activity is opened
            // even when the list is empty.
            intent.putExtra("stickers_to_be_added", JSON.toJSONString(stickers));
            ActivityUtils.startActivitySafely(contextRef.get(), intent);
            LoadingDialogProcessor.getInstance().dismiss();
            // Called from inside the worker's own task. quitSafely lets this task finish, and then
            // the looper exits.
            stopWorker();
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request codes 101 and 102 are handled. Any other code, or a result other than
        // RESULT_OK, returns before a worker is started.
        if (requestCode != 101 && requestCode != 102) {
            Logger.logWarnWithTag("StickerImportManager",
                "onActivityResult: request not match, return.");
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            Logger.logWarnWithTag("StickerImportManager", "onActivityResult: result not ok, return.");
            return;
        }
        parseAndCopyDataToCacheThenOpenStickerEdit(data);
    }
}
