/*
 * Shares one application-level receiver for close-system-dialogs and locale-changed broadcasts
 * among any number of listeners and forwards each broadcast to every listener. The platform
 * receiver is registered when the first listener is added and unregistered when the last one is
 * removed. The registered flag and those changes are guarded by a static lock. The list is
 * copy-on-write, so onReceive can iterate it while other threads add or remove listeners.
 * Listeners receive both actions and must filter them themselves, for instance with
 * HomeKeyBroadcastUtil.
 */
package com.huawei.hinote.common.penkit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * HomeKeyObserver
 *
 */
public class HomeKeyObserver {
    private static final String TAG = "HomeKeyObserver";
    private static final Object lock = new Object();
    private final List<BroadcastReceiver> receivers = new CopyOnWriteArrayList<>();
    private final BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A sticky value delivered at registration is dropped, so listeners only see
            // broadcasts that arrive afterwards.
            if (isInitialStickyBroadcast()) {
                Logger.logDebugFormatted(TAG, "isInitialStickyBroadcast");
                return;
            }
            if (receivers.isEmpty()) {
                Logger.logDebugFormatted(TAG, "No mHomeKeyListeners");
                return;
            }
            for (BroadcastReceiver receiver : receivers) {
                receiver.onReceive(context, intent);
            }
        }
    };
    /**
     * Guarded by lock; tracks whether homeKeyReceiver is registered, so it is never registered
     * twice.
     */
    private boolean registered = false;

    private HomeKeyObserver() {
    }

    /**
     * Holder-class idiom: the instance is created on first call, and class initialization makes
     * that creation thread-safe.
     */
    public static HomeKeyObserver getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void registerObserver() {
        Logger.logDebugFormatted(TAG, "registerObserver");
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        AppGlobalContext.getApplication().registerReceiver(homeKeyReceiver, filter);
        registered = true;
    }

    private void unregisterObserver() {
        Logger.logDebugFormatted(TAG, "unregisterObserver");
        AppGlobalContext.getApplication().unregisterReceiver(homeKeyReceiver);
        registered = false;
    }

    /**
     * 添加观察者
     *
     * @param broadcastReceiver 回调监听
     */
    public void addObserver(BroadcastReceiver broadcastReceiver) {
        if (broadcastReceiver == null) {
            Logger.logWarnWithTag(TAG, "addObserver -> broadcastReceiver is null");
            return;
        }
        // Duplicates are ignored so each listener is called once per broadcast.
        if (receivers.contains(broadcastReceiver)) {
            Logger.logWarnWithTag(TAG, "addObserver -> broadcastReceiver exist.");
            return;
        }
        Logger.logDebugFormatted(TAG, "addObserver");
        synchronized (lock) {
            if (!registered) {
                registerObserver();
            }
            receivers.add(broadcastReceiver);
        }
    }

    /**
     * 移除观察者
     *
     * @param broadcastReceiver 回调监听
     */
    public void removerObserver(BroadcastReceiver broadcastReceiver) {
        if (broadcastReceiver == null) {
            Logger.logWarnWithTag(TAG, "removerObserver -> broadcastReceiver is null");
            return;
        }
        if (!receivers.contains(broadcastReceiver)) {
            Logger.logWarnWithTag(TAG, "removerObserver -> broadcastReceiver not exist.");
            return;
        }
        Logger.logDebugFormatted(TAG, "removerObserver");
        synchronized (lock) {
            receivers.remove(broadcastReceiver);
            // Unregistering once the list is empty stops delivery of broadcasts that no listener
            // would receive.
            if (receivers.isEmpty()) {
                unregisterObserver();
            }
        }
    }

    private static class SingletonHolder {
        static final HomeKeyObserver INSTANCE = new HomeKeyObserver();
    }
}
