/*
 * Foreground service that shows the ongoing recording notification, whose title comes from
 * RecordForegroundNotificationManager and whose tap opens the edit screen. onCreate and every
 * onStartCommand call startNotification: the first call builds the notification with a
 * PendingIntent and enters the foreground, and later calls only refresh the title through
 * updateNotification. That is how text set by the manager's repeated startForegroundService calls
 * reaches the shown notification. The early return in startNotification is taken whenever a
 * builder exists or the starting flag was already set.
 */
package com.huawei.hinote.edit.record;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.EditActivity;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 前台服务二级通知管理
 */
public class RecordNotificationService extends Service {
    private static final String TAG = "RecordNotificationService";

    private static final String HINOTE_RECORD_CHANNEL_ID = "HINOTE_RECORD_CHANNEL_ID";

    private static final String HINOTE_RECORD_CHANNEL_NAME = "HINOTE_RECORD_CHANNEL_NAME";

    private static final int IMPORTANCE_MIDDLE = 3;

    private static final int FOREGROUND_SERVICE_ID = 10021;

    private NotificationCompat.Builder notificationBuilder;

    /**
     * Set by the first startNotification and cleared at the end of every onStartCommand; while it
     * is true and no builder exists, startNotification builds nothing.
     */
    private AtomicBoolean starting = new AtomicBoolean(false);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startNotification();
        Logger.logDebugFormatted(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logDebugFormatted(TAG, "onStartCommand");
        // On a fresh start onCreate has already built the notification, so here this normally only
        // refreshes the title with the latest content.
        startNotification();
        starting.getAndSet(false);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Logger.logDebugFormatted(TAG, "onDestroy");
        // The true argument removes the notification together with the foreground state.
        stopForeground(true);
        super.onDestroy();
    }

    private void createNotificationChannel() {
        NotificationChannel notificationChannel = new NotificationChannel(HINOTE_RECORD_CHANNEL_ID,
                HINOTE_RECORD_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        // Clearing the channel sound keeps the ongoing notification and its repeated updates
        // silent.
        notificationChannel.setSound(null, null);
        try {
            // 通过反射设置渠道类型，接口不存在时忽略
            NotificationChannel.class.getMethod("setChannelType", int.class)
                    .invoke(notificationChannel, IMPORTANCE_MIDDLE);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException exp) {
            Logger.logWarnWithTag(TAG, "setChannelType exp");
        }
        NotificationManager notificationManager =
                getApplication().getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /*录音通知*/
    private void startNotification() {
        Logger.logDebugFormatted(TAG, "startNotification()");
        createNotificationChannel();
        // getAndSet both tests and sets the flag, so only a caller that finds no builder and the
        // flag clear goes on to build; every other call falls through to updateNotification.
        if (notificationBuilder != null || starting.getAndSet(true)) {
            updateNotification();
            return;
        }

        //点击通知打开编辑页面
        Intent notificationIntent = EditActivity.getStartIntent(AppGlobalContext.getApplication(), null);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        notificationIntent.putExtra("source_key", "from_RecordNotification");
        // FLAG_IMMUTABLE keeps whoever fires the PendingIntent from filling in or changing the
        // wrapped intent.
        PendingIntent contentIntent = PendingIntent.getActivity(
                this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        // Ongoing and not auto-cancelled, so the user cannot swipe it away while the service is in
        // the foreground; the title is null if no content was set before the first build.
        notificationBuilder = new NotificationCompat.Builder(this, HINOTE_RECORD_CHANNEL_ID)
                .setContentTitle(RecordForegroundNotificationManager.getInstance().getNotificationContent())
                .setContentText(getString(com.huawei.hinote.edit.R.string.hinote_voice_recording))
                .setSmallIcon(R.mipmap.ic_launcher_icon)
                .setAutoCancel(false)
                .setOngoing(true)
                .setContentIntent(contentIntent);

        startForeground(FOREGROUND_SERVICE_ID, notificationBuilder.build());
        Logger.logDebugFormatted(TAG, "exit startForeground");
    }

    private void updateNotification() {
        if (notificationBuilder != null) {
            notificationBuilder.setContentTitle(RecordForegroundNotificationManager.getInstance()
                    .getNotificationContent());
            // 直接 startForeground 更新通知
            startForeground(FOREGROUND_SERVICE_ID, notificationBuilder.build());
        }
    }
}
