/*
 * Tracks connectivity for the whole app as a singleton. isNetworkConnected asks
 * ConnectivityManager about the active network on demand. register installs a receiver on the
 * application context; on each CONNECTIVITY_ACTION broadcast it re-checks that state and passes
 * the result to every listener. release undoes register and also drops all listeners, so listeners
 * must be added again after a later register.
 */
package com.huawei.hinote.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers whether the device is connected, and once registered tells its listeners on every
 * connectivity change.
 */
public final class NetworkManager {
    private static final String TAG = "NetworkManager";
    private static final NetworkManager INSTANCE = new NetworkManager();

    /**
     * Copy-on-write, so listeners may be added or removed from inside a callback while
     * notifyListeners is iterating.
     */
    private final CopyOnWriteArrayList<NetworkStatusListener> listeners = new CopyOnWriteArrayList<>();
    private BroadcastReceiver receiver;
    private Context registeredContext;

    private NetworkManager() {
    }

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register() {
        // A second call while registered on the same application does nothing.
        if (receiver != null && registeredContext == AppGlobalContext.getApplication()) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The broadcast's extras are not read; the state is queried again, so listeners
                // get the connection as it is when the broadcast is handled.
                if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    notifyListeners(isNetworkConnected());
                }
            }
        };
        registeredContext = AppGlobalContext.getApplication();
        registeredContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public synchronized void release() {
        if (receiver != null) {
            // Unregisters only from the application it registered with; the fields are cleared
            // either way.
            if (registeredContext == AppGlobalContext.getApplication()) {
                registeredContext.unregisterReceiver(receiver);
            }
            receiver = null;
            registeredContext = null;
        }
        listeners.clear();
    }

    public void addNetworkStatusListener(NetworkStatusListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeNetworkStatusListener(NetworkStatusListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners(boolean isConnected) {
        Logger.logInfoFormatted(TAG, "network connected: {0}", isConnected);
        for (NetworkStatusListener listener : listeners) {
            listener.onNetworkStatusChanged(isConnected);
        }
    }

    public boolean isNetworkConnected() {
        // Returns false when the service is missing or is not a ConnectivityManager, and also when
        // there is no active network.
        Object service = AppGlobalContext.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!(service instanceof ConnectivityManager)) {
            return false;
        }
        NetworkInfo info = ((ConnectivityManager) service).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isNetworkAvailable() {
        return isNetworkConnected();
    }
}
