/*
 * Tracks the network type as an Integer only while the LiveData has active observers. onActive
 * seeds the value at once from the active network's capabilities and then registers one shared
 * callback that posts later changes. onInactive unregisters that same callback, so registration
 * follows LiveData's active state. Wi-Fi transport maps to TYPE_WIFI, any other transport to
 * TYPE_MOBILE, and a lost or absent network to -1.
 */
package com.huawei.hinote.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.huawei.hinote.asr.utils.NetworkUtil;

/**
 * The type of the network the device uses (ConnectivityManager.TYPE_WIFI or TYPE_MOBILE), or -1
 * without one, while observed; it starts from the network in use when observing begins.
 */
public class NetworkStateLiveData extends LiveData<Integer> {
    private final ConnectivityManager connectivityManager;

    /**
     * Callbacks arrive on a ConnectivityManager thread rather than the main thread, which is why
     * both methods use postValue instead of setValue.
     */
    private final ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities capabilities) {
            // Any transport other than Wi-Fi, for example Ethernet, is reported as TYPE_MOBILE.
            postValue(capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE);
        }

        @Override
        public void onLost(@NonNull Network network) {
            postValue(-1);
        }
    };

    public NetworkStateLiveData(Context context) {
        // May be null, so onActive and onInactive both check it before use.
        connectivityManager = context.getSystemService(ConnectivityManager.class);
    }

    @Override
    protected void onActive() {
        // Without a manager no value is set and no callback is registered, so observers keep the
        // previous or unset value.
        if (connectivityManager == null) {
            return;
        }
        // With no active network there are no capabilities to read, and the value falls back to
        // -1.
        NetworkCapabilities current = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        if (current == null) {
            // onActive runs on the main thread, so the seed value is set synchronously and
            // observers see it at once.
            setValue(-1);
        } else {
            setValue(current.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE);
        }
        // Registered after seeding, so later changes replace the seed; only networks that match
        // NetworkUtil.networkRequest reach the callback.
        connectivityManager.registerNetworkCallback(NetworkUtil.networkRequest, callback);
    }

    @Override
    protected void onInactive() {
        if (connectivityManager != null) {
            connectivityManager.unregisterNetworkCallback(callback);
        }
    }
}
