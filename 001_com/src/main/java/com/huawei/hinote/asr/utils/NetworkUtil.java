/*
 * Checks connectivity of the application's active network. isNetworkConnected steps from
 * ConnectivityManager to the active Network and then to its NetworkCapabilities, returning false
 * at the first null. It returns true only when the system has validated that network. A shared
 * NetworkRequest for cellular or Wi-Fi with internet capability is built once, when the class
 * loads.
 */
package com.huawei.hinote.asr.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;

/**
 * NetworkUtil
 *
 */
public final class NetworkUtil {
    public static final NetworkRequest networkRequest;
    private static final String TAG = "NetworkUtil";

    static {
        // Transport types added to a NetworkRequest are alternatives, so either cellular or Wi-Fi
        // matches; the internet capability is required in both cases.
        networkRequest = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
    }

    private NetworkUtil() {
    }

    public static boolean isValidNetworkType(int networkType) {
        // Only -1 and -2 are rejected; every other int, for example 0, counts as valid.
        return networkType != -1 && networkType != -2;
    }

    /**
     * network is connected
     *
     * @return true or false
     */
    public static boolean isNetworkConnected() {
        Context context = AppGlobalContext.getApplication();
        ConnectivityManager connectivityManager = context.getSystemService(ConnectivityManager.class);
        if (connectivityManager == null) {
            Logger.logWarnWithTag(TAG, "NO ConnectivityManager");
            return false;
        }
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) {
            Logger.logWarnWithTag(TAG, "NO active network");
            return false;
        }
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        if (networkCapabilities == null) {
            Logger.logWarnWithTag(TAG, "NO network capabilities");
            return false;
        }
        // This tests NET_CAPABILITY_VALIDATED rather than NET_CAPABILITY_INTERNET. A network that
        // offers internet but has not passed the system's validation therefore counts as not
        // connected, and GrsUtils then keeps the original URL.
        boolean netConnect = networkCapabilities.hasCapability(
                NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        if (netConnect) {
            Logger.logInfoFormatted(TAG, "Network Connected");
        } else {
            Logger.logError(TAG, "Network NOT Connected");
        }
        return netConnect;
    }
}
