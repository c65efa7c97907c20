/*
 * Lifecycle observer that watches for the account-removal broadcast while its owner is alive and
 * runs one stored Runnable when the broadcast arrives. The receiver is registered on the
 * application in onCreate, limited to senders holding a broadcast permission, and unregistered in
 * onDestroy. Neither step happens unless the helper is added as an observer to a lifecycle. The
 * listener must be set through setOnLogoutListener; until then, broadcasts are logged but nothing
 * runs.
 */
package com.huawei.hinote.asr.mall.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.hinote.asr.utils.AsrAppUtils;
import com.huawei.hinote.common.utils.Logger;

import java.util.Objects;

public class LogoutHelper implements DefaultLifecycleObserver {
    private static final String TAG = "LogoutHelper";

    private static final String BROADCAST_REMOVE_ACCOUNT_ACTION = "com.huawei.hwid.ACTION_REMOVE_ACCOUNT";

    private static final String BROADCAST_PERMISSION = "com.huawei.android.permission.INNER_RECEIVER";

    private Runnable logoutListener;

    /**
     * 退出登录监听
     */
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // Matches the action again even though the filter already restricts it, so other
            // intents delivered here are ignored.
            if (Objects.equals(intent.getAction(), BROADCAST_REMOVE_ACCOUNT_ACTION)) {
                Logger.logInfoFormatted(TAG, "onReceive: account logged out.");
                if (logoutListener != null) {
                    logoutListener.run();
                }
            }
        }
    };

    /**
     * 设置退出登录监听
     *
     * @param onLogoutListener 监听
     */
    public void setOnLogoutListener(@Nullable Runnable onLogoutListener) {
        // A null listener is logged and ignored, keeping any earlier listener; a later non-null
        // call replaces the earlier one.
        if (onLogoutListener == null) {
            Logger.logError(TAG, "setOnLogoutListener: onLogoutListener is null.");
            return;
        }
        logoutListener = onLogoutListener;
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        if (AsrAppUtils.getApplication() != null) {
            // Registered on the application rather than the owner, so only the onDestroy call
            // removes it. The permission argument restricts which senders can deliver the
            // broadcast.
            AsrAppUtils.getApplication().registerReceiver(logoutReceiver, new IntentFilter(BROADCAST_REMOVE_ACCOUNT_ACTION),
                    BROADCAST_PERMISSION, null);
        }
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        if (AsrAppUtils.getApplication() != null) {
            // Removes the same receiver object registered in onCreate.
            AsrAppUtils.getApplication().unregisterReceiver(logoutReceiver);
        }
    }
}
