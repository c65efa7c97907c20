/*
 * Foreground service that turns a screen-capture consent result carried in its start intent into a
 * MediaProjection for audio capture and reports success through a local broadcast. Every start
 * first posts a foreground notification on its own low-importance channel, then reads the result
 * code and data extras, gets the MediaProjectionManager from AudioUtils, obtains the projection
 * and hands it to AudioUtils.setMediaProjection. The "granted" broadcast is sent only when that
 * whole path succeeds; any missing piece is logged and the method returns without broadcasting.
 * The service is started, never bound.
 */
package com.huawei.hinote.edit.record;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.convert.util.SafeIntentUtils;
import com.huawei.hinote.edit.utils.AudioUtils;

import java.lang.reflect.InvocationTargetException;

/**
 * RecordMediaService 是一个服务类，负责在录音过程中获取 MediaProjection 凭证以录制音频。
 */
public class RecordMediaService extends Service {
    private static final String TAG = "RecordMediaService";

    /**
     * Notification id passed to startForeground; it differs from the id RecordNotificationService
     * uses.
     */
    private static final int FOREGROUND_SERVICE_ID = 110;

    private static final String CHANNEL_ID = "notification_id";

    private static final String CHANNEL_NAME = "notification_name";

    private LocalBroadcastManager localBroadcastManager;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Logger.logDebugFormatted(TAG, "onCreate");
        super.onCreate();
        // Created here because broadcastGrantStatus needs it, and onCreate always runs before the
        // first onStartCommand.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logDebugFormatted(TAG, "onStartCommand");
        // Runs before any validation, so the service is in the foreground on every start,
        // including starts with a null or invalid intent.
        startForegroundNotification();
        if (intent == null) {
            Logger.logError(TAG, "intent is null");
            return super.onStartCommand(intent, flags, startId);
        }
        int resultCode = SafeIntentUtils.getIntExtra(intent, "media_projection_code", -1);
        Intent resultData = (Intent) SafeIntentUtils.getParcelableExtra(intent, "media_projection_data");
        // Processing continues only when the code equals -1 and the data is present; -1 is also
        // the default used above when the code extra is absent.
        if (resultCode != -1 || resultData == null) {
            Logger.logError(TAG, "resultCode or resultData is invalid");
            return super.onStartCommand(intent, flags, startId);
        }
        MediaProjectionManager mediaProjectionManager = AudioUtils.getMediaProjectionManager();
        if (mediaProjectionManager == null) {
            Logger.logError(TAG, "getMediaProjectionManager return null");
            return super.onStartCommand(intent, flags, startId);
        }
        // The projection goes to AudioUtils and is not kept in a field here, so this service holds
        // no reference to it afterwards.
        MediaProjection mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, resultData);
        AudioUtils.setMediaProjection(mediaProjection);
        broadcastGrantStatus("granted");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Logger.logDebugFormatted(TAG, "onDestroy");
        // The true argument also removes the foreground notification as the service is torn down.
        stopForeground(true);
        super.onDestroy();
    }

    private void startForegroundNotification() {
        Intent notificationIntent = EditActivity.getStartIntent(AppGlobalContext.getApplication(), null);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        notificationIntent.putExtra("source_key", "from_RecordNotification");

        // The channel id is used before the channel is created below; this works because the
        // channel is looked up only when startForeground posts the built notification.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);
        builder.setSmallIcon(com.huawei.hinote.R.mipmap.ic_launcher_icon)
                .setContentTitle(getString(R.string.hinote_media_audio_msg))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                NotificationManager.IMPORTANCE_LOW);
        // setChannelType is looked up by reflection; where the method is missing or the call
        // fails, the exception is caught and logged, and the channel is created without that
        // setting.
        try {
            // 通过反射设置渠道类型，接口不存在时忽略
            NotificationChannel.class.getMethod("setChannelType", int.class)
                    .invoke(notificationChannel, 3);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException exp) {
            Logger.logWarnWithTag(TAG, "setChannelType exp");
        }
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            // Creating a channel whose id already exists does not duplicate it, so repeating this
            // on every start command is harmless.
            notificationManager.createNotificationChannel(notificationChannel);
        }
        startForeground(FOREGROUND_SERVICE_ID, builder.build());
    }

    private void broadcastGrantStatus(String status) {
        Logger.logDebugFormatted(TAG, "notifyActivityGrantStatus status: " + status);
        // LocalBroadcastManager delivers only inside this process; a receiver must register for
        // this action on the same manager and read the grant_status extra.
        Intent intent = new Intent("com.huawei.action.PRIVATE_BROADCAST");
        intent.putExtra("grant_status", status);
        localBroadcastManager.sendBroadcast(intent);
    }
}
