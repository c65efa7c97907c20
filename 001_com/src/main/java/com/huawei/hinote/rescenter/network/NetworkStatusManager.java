/*
 * Tracks whether the device has an active Wi-Fi or cellular network and publishes the answer as a
 * Boolean through one shared LiveData. initialize registers a connectivity broadcast receiver on
 * the application context and checks at once. Each later connectivity broadcast re-runs the same
 * check. unInitialize unregisters the receiver and clears it so that a later initialize can
 * register again. All callers share the one instance, which the JVM's class initialization of the
 * holder class creates on first use.
 */
package com.huawei.hinote.rescenter.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.lifecycle.MutableLiveData;

import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.secure.android.common.intent.SafeIntent;

/**
 * 识别网络状态
 *
 */
public class NetworkStatusManager {
    /**
     * Holds the last connectivity result and has no value until the first check posts one.
     */
    private final MutableLiveData<Boolean> networkStatus = new MutableLiveData<>();

    /**
     * Non-null only while registered; initialize and unInitialize use it as the flag that prevents
     * registering twice or unregistering an unknown receiver.
     */
    private BroadcastReceiver receiver;

    /**
     * Private so that the holder class creates the only instance.
     */
    private NetworkStatusManager() {
    }

    private BroadcastReceiver createReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Null arguments are logged and ignored, so no status is posted for that
                // broadcast.
                if (context == null || intent == null) {
                    Logger.error("NetworkStatusManager", "parameter is null ");
                    return;
                }
                SafeIntent safeIntent = new SafeIntent(intent);
                String action = safeIntent.getAction();
                // Only connectivity-change broadcasts trigger a re-check; any other action is
                // ignored.
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    refreshNetworkStatus(context);
                    Logger.debug("NetworkStatusManager", "checkNetworkConnected");
                }
            }
        };
    }

    private void refreshNetworkStatus(Context context) {
        checkNetworkConnected(context);
    }

    /**
     * Counts the device as connected only when the active network reports a Wi-Fi or cellular
     * transport. For example, an active network with only TRANSPORT_ETHERNET posts false, and so
     * does having no active network.
     */
    private void checkNetworkConnected(Context context) {
        boolean networkConnected = false;
        Object obj =  context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If the service lookup does not yield a ConnectivityManager, networkConnected stays false
        // and false is still posted.
        if (obj instanceof ConnectivityManager) {
            ConnectivityManager connectivityManager = (ConnectivityManager) obj;
            Logger.debug("NetworkStatusManager","start check network is connected");
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork != null) {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                if (networkCapabilities != null &&
                        (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))) {
                    networkConnected = true;
                }
            }
        }
        Logger.info("NetworkStatusManager", "network status:{0}" ,networkConnected);
        // postValue is used because broadcasts or callers may be off the main thread; several
        // posts made before dispatch can reach observers as only the latest value.
        networkStatus.postValue(networkConnected);
    }

    public static NetworkStatusManager getInstance() {
        return SingletonHolder.get();
    }

    /**
     * 网络状态
     *
     * @return MutableLiveData
     */
    public MutableLiveData<Boolean> getNetworkStatus() {
        // Returns the same mutable object the manager posts to, so callers can observe it and can
        // also write to it.
        return networkStatus;
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public void initialize(Context context) {
        // A null context neither registers nor checks.
        if (context == null) {
            return;
        }
        if (receiver == null) {
            receiver = createReceiver();
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered on the application context, which unInitialize also uses, so that
            // registering and unregistering go through the same context.
            context.getApplicationContext().registerReceiver(receiver, filter);
        }
        // Runs even when already registered, so every initialize call refreshes the status without
        // waiting for a broadcast.
        checkNetworkConnected(context);
    }

    /**
     * 销毁
     *
     * @param context 上下文
     */
    public void unInitialize(Context context) {
        // Returning when nothing is registered keeps unregisterReceiver from being called for an
        // unknown receiver, which throws IllegalArgumentException.
        if (context == null || receiver == null) {
            return;
        }
        context.getApplicationContext().unregisterReceiver(receiver);
        receiver = null;
    }

    private static class SingletonHolder {
        private static final NetworkStatusManager instance = new NetworkStatusManager();

        private SingletonHolder() {
        }

        static NetworkStatusManager get() {
            return instance;
        }
    }
}
