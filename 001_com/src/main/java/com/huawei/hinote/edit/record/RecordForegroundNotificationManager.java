/*
 * Process-wide singleton that starts, refreshes and stops RecordNotificationService for an active
 * recording, and holds the notification text and record id that the service and callers read.
 * startNotificationService stores the id, cancels any pending stop, starts the service and marks
 * the notification as showing. updateNotificationContent stores new text and re-sends the start
 * intent only while showing, which lets the service rebuild its notification. scheduleStopService
 * posts a stop message to a main-thread handler 500 ms later instead of stopping at once, so a
 * start that arrives within that window removes the message and the service keeps running.
 */
package com.huawei.hinote.edit.record;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Voice Notes Recording foreground service manager
 */
public class RecordForegroundNotificationManager {
    private static final String TAG = "RecordForegroundNotificationManager";

    private static final int MSG_STOP_FOREGROUND_NOTIFICATION_SERVICE = 0X01;

    /**
     * Bound to the main looper, so the delayed stop always runs on the UI thread whichever thread
     * scheduled it; any message code other than the stop code is ignored.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                Logger.logError(TAG, "msg is null");
                return;
            }
            switch (msg.what) {
                case MSG_STOP_FOREGROUND_NOTIFICATION_SERVICE:
                    stopService();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Holder idiom: the instance is created when getInstance first touches this nested class, and
     * class initialization guarantees it is built once even with concurrent callers.
     */
    private static class SingletonHolder {
        private static final RecordForegroundNotificationManager INSTANCE = new RecordForegroundNotificationManager();

        private static RecordForegroundNotificationManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * True from a successful startNotificationService until the next scheduleStopService; it gates
     * both the delayed stop and content updates.
     */
    private AtomicBoolean notificationShowing = new AtomicBoolean(false);

    /**
     * Read by RecordNotificationService as the notification title; it stays null until
     * updateNotificationContent is first called.
     */
    private String notificationContent;

    private String recordId;

    private RecordForegroundNotificationManager() {
    }

    /**
     * 获取RecordForegroundNotificationManager的单例实例
     *
     * @return RecordForegroundNotificationManager实例
     */
    public static RecordForegroundNotificationManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Uses the application context rather than a caller's context, so the stop still works after
     * the starting screen is gone; nothing happens if that context is unavailable.
     */
    private void stopService() {
        Logger.logDebugFormatted(TAG, "stopService");
        final Context context = AppGlobalContext.getApplication();
        if (context != null) {
            final Intent service = new Intent(context, RecordNotificationService.class);
            context.stopService(service);
        }
    }

    /**
     * 获取通知内容
     *
     * @return 通知内容
     */
    public String getNotificationContent() {
        return notificationContent;
    }

    /**
     * 检查给定的ID是否与录制ID一致
     *
     * @param id 给定的ID
     * @return 如果ID一致返回true，否则返回false
     */
    public boolean isRecordId(String id) {
        // TextUtils.equals treats two nulls as equal, so once a stop has cleared recordId,
        // isRecordId(null) returns true.
        return TextUtils.equals(id, recordId);
    }

    /**
     * 发送停止前台服务的消息
     *
     */
    public void scheduleStopService() {
        Logger.logDebugFormatted(TAG, "sendStopForegroundNotificationServiceMsg, mIsNotificationShow is {0}",
                notificationShowing);
        // The hasMessages check keeps repeated calls from queuing several stops; when nothing is
        // showing no stop is posted, yet the flag and the id are still reset below.
        if (notificationShowing.get() && handler != null && !handler.hasMessages(
                MSG_STOP_FOREGROUND_NOTIFICATION_SERVICE)) {
            Logger.logDebugFormatted(TAG, "send MSG_STOP_FOREGROUND_NOTIFICATION_SERVICE");
            handler.sendEmptyMessageDelayed(MSG_STOP_FOREGROUND_NOTIFICATION_SERVICE, 500);
        }
        notificationShowing.set(false);
        this.recordId = null;
    }

    /**
     * 启动前台通知服务
     *
     * @param context      上下文
     * @param recordId 录制id
     */
    public void startNotificationService(Context context, String recordId) {
        Logger.logDebugFormatted(TAG, "enter startForegroundNotificationService");
        if (context == null) {
            Logger.logError(TAG, "context is null");
            return;
        }
        this.recordId = recordId;
        // Must happen before starting the service: a stop posted by a recent scheduleStopService
        // would otherwise fire up to 500 ms later and stop the service that was just started.
        removePendingStop();
        final Intent service = new Intent(context, RecordNotificationService.class);
        context.startForegroundService(service);
        notificationShowing.set(true);
        Logger.logDebugFormatted(TAG, "exit startForegroundNotificationService");
    }

    private void removePendingStop() {
        if (handler != null && handler.hasMessages(MSG_STOP_FOREGROUND_NOTIFICATION_SERVICE)) {
            handler.removeMessages(MSG_STOP_FOREGROUND_NOTIFICATION_SERVICE);
        }
    }

    /**
     * 更新通知内容
     *
     * @param context 上下文
     * @param content 通知内容
     */
    public void updateNotificationContent(Context context, String content) {
        this.notificationContent = content;
        // Re-sending the start intent reaches the running service's onStartCommand, which
        // refreshes the title from the value stored above; when not showing, the text is only kept
        // for the next start.
        if (notificationShowing.get() && context != null) {
            final Intent service = new Intent(context, RecordNotificationService.class);
            context.startForegroundService(service);
            Logger.logDebugFormatted(TAG, "exit updateNotificationRecordContent");
        } else {
            Logger.logDebugFormatted(TAG, "notification is not showing or context is null");
        }
    }
}
