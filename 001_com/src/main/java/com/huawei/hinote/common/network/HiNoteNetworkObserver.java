/*
 * Fans one app-wide connectivity broadcast out to other receivers. initialize registers the
 * singleton on the application context for CONNECTIVITY_ACTION. From then on, each broadcast is
 * passed unchanged, with its context and intent, to every receiver added through
 * addNetworkStatusListener.
 */
package com.huawei.hinote.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.huawei.hinote.common.utils.AppGlobalContext;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One connectivity receiver for the whole app, set up at start; it hands each connectivity
 * broadcast on to the receivers added to it.
 */
public final class HiNoteNetworkObserver extends BroadcastReceiver {
    private static final HiNoteNetworkObserver INSTANCE = new HiNoteNetworkObserver();

    /**
     * Copy-on-write, so a receiver can be added while a broadcast is being handed round without
     * disturbing that loop.
     */
    private final CopyOnWriteArrayList<BroadcastReceiver> receivers = new CopyOnWriteArrayList<>();
    private Context registeredContext;

    private HiNoteNetworkObserver() {
    }

    public static HiNoteNetworkObserver getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize() {
        // Registers again only when the application object differs from the one registered with,
        // so calling twice registers once.
        if (registeredContext != AppGlobalContext.getApplication()) {
            registeredContext = AppGlobalContext.getApplication();
            registeredContext.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public void addNetworkStatusListener(BroadcastReceiver receiver) {
        // Null and duplicate receivers are ignored, so each gets a given broadcast once.
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        for (BroadcastReceiver receiver : receivers) {
            receiver.onReceive(context, intent);
        }
    }
}
