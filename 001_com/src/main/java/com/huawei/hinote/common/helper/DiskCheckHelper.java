/*
 * Polls free storage every 2 seconds on a background handler thread once startMonitorDisk is
 * called. When free space is no longer above 100 MB, it reminds the user and calls the listener,
 * then stops polling. The constructor starts the thread right away. The monitoring flag is set to
 * 1 by startMonitorDisk and checked by each poll, which exits when it is 0.
 */
package com.huawei.hinote.common.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.common.dialog.StorageFullDialog;
import com.huawei.hinote.common.thread.CommonHandlerThreadManager;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;

/**
 * 磁盘空间监控
 */
public class DiskCheckHelper {
    /**
     * 最小空间大小(100M)
     */
    private static final long AVAILABLE_MIN_SIZE = 100 * 1024 * 1024;

    private DiskListener listener;

    private Handler handler;

    private HandlerThread handlerThread;

    /**
     * 1 while monitoring is active; the handler drops its poll when this is 0.
     */
    private int monitoring = 0;

    private final Context mContext;

    private static final String TAG = "DiskCheckHelper";

    private static final int MSG_DISK_CHECK = 1;

    public DiskCheckHelper(final Context context) {
        mContext = context;

        // Gets the thread from the shared manager under the name "DISK_CHECK" and starts it here,
        // so it runs from construction.
        handlerThread = CommonHandlerThreadManager.getInstance().getHandlerThread("DISK_CHECK");

        handlerThread.setUncaughtExceptionHandler(new CommonThreadPoolManager.MyThreadUncaughtExceptionHandler("DISK_CHECK"));
        handlerThread.start();

        // Disk checks run on this thread's looper, off the main thread, which is why
        // remindInsufficientDisk posts back to the main thread.
        handler = new DickCheckHandler(handlerThread.getLooper());
    }

    /**
     * 检查剩余磁盘空间大小
     */
    public boolean hasEnoughDisk() {
        long currentStorageAvailableSize = FileUtils.getAvailableStorageSize();
        Logger.logInfoFormatted(TAG, "DISK_CHECK::Current data storage available size: {0}", currentStorageAvailableSize);
        // Strictly greater, so exactly 104,857,600 bytes (100 MB) counts as insufficient.
        return currentStorageAvailableSize > AVAILABLE_MIN_SIZE;
    }

    /**
     * 弹出空间不足对话框
     */
    public void remindInsufficientDisk(final Context context) {
        if (context == null) {
            Logger.logInfoFormatted(TAG, "DISK_CHECK::remindInsufficientDisk context is null");
            return;
        }
        // The dialog and toast must run on the UI thread, but the handler calls this from the
        // background thread. An Activity gets the dialog; any other context gets a toast.
        ThreadUtils.runOnMainThread(() -> {
            if (context instanceof Activity) {
                StorageFullDialog.showStorageFullDialog((Activity) context);
            } else {
                ToastUtils.showShortToastRes(context, R.string.hinote_dlg_import_memory_failed);
            }
        });
    }

    /**
     * 开始监控磁盘空间
     */
    public void startMonitorDisk(DiskListener listener) {
        // 标记开始监控
        monitoring = 1;
        this.listener = listener;
        // removeCallbacksAndMessages(null) clears every queued check, so restarting does not leave
        // two polling chains running. The immediate message below then starts one fresh chain.
        if (handler.hasMessages(MSG_DISK_CHECK)) {
            // 取消队列执行
            handler.removeCallbacksAndMessages(null);
        }
        // 开启磁盘检查
        handler.sendEmptyMessage(MSG_DISK_CHECK);
    }

    /**
     * 磁盘空间监听器
     *
     */
    public interface DiskListener {
        /**
         * 磁盘容量不足
         */
        void onDiskInsufficient();
    }

    public class DickCheckHandler extends Handler {
        public DickCheckHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            Logger.logWarnWithTag(TAG, "DISK_CHECK::receive loop handler message..");
            // Ignores messages other than the disk-check code.
            if (msg == null || msg.what != MSG_DISK_CHECK) {
                Logger.logWarnWithTag(TAG, "DISK_CHECK::Not target message.");
                return;
            }
            // 监控已停止
            if (monitoring == 0) {
                Logger.logInfoFormatted(TAG, "DISK_CHECK::Recorder has stop.");
                return;
            }
            // On low space it returns without rescheduling, so polling ends. With a null listener,
            // nothing is shown, but polling still stops.
            if (!hasEnoughDisk()) {
                Logger.logWarnWithTag(TAG, "DISK_CHECK::Disk is insufficient.");
                if (listener != null) {
                    // 磁盘不足，提示用户，并停止空间监控
                    remindInsufficientDisk(mContext);
                    listener.onDiskInsufficient();
                }
                return;
            }
            // Schedules itself again after 2000 ms; this self-posting is what keeps the monitor
            // running.
            sendEmptyMessageDelayed(MSG_DISK_CHECK, 2000);
        }
    }
}
