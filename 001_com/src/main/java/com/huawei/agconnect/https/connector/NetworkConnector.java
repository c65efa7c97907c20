/*
 * Reports whether the device has a connected active network through one process-wide connector
 * built from the first Context passed to getInstance. The constructor keeps the caller's
 * application context when there is one. isConnected asks the system connectivity service on every
 * call and caches nothing.
 */
package com.huawei.agconnect.https.connector;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * NetworkConnector
 */
public class NetworkConnector implements Connector {
    private static NetworkConnector instance;
    private static final Object instanceLock = new Object();

    private final Context appContext;

    private NetworkConnector(Context context) {
        Context tmpAppContext = context.getApplicationContext();
        // getApplicationContext can return null, so the given context is kept as a fallback and
        // appContext is never set to null here.
        this.appContext = tmpAppContext != null ? tmpAppContext : context;
    }

    /**
     * getInstance
     *
     * @param context context
     * @return NetworkConnector
     */
    public static NetworkConnector getInstance(Context context) {
        synchronized (instanceLock) {
            // Only the first context is used. A later call with a different context gets the
            // instance built earlier, and the lock stops two threads from each building one.
            if (instance == null) {
                instance = new NetworkConnector(context);
            }
            return instance;
        }
    }

    /**
     * determine if it is network connected
     *
     * @return true if the active network is connected
     */
    @Override
    public boolean isConnected() {
        if (appContext == null) {
            return false;
        }
        ConnectivityManager connectivityManager =
                (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // An active network that exists but is not connected still gives false, as does having no
        // active network at all.
        return networkInfo != null && networkInfo.isConnected();
    }
}
