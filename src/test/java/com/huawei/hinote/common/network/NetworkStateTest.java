/*
 * Checks that both network listeners hear each connectivity change. NetworkManager's listener gets
 * the connected state as a boolean, and HiNoteNetworkObserver's receiver gets each connectivity
 * broadcast. For each change the test sets the active network info on the connectivity manager's
 * shadow, sends the broadcast and idles the main looper so the receivers run before the next
 * change.
 */
package com.huawei.hinote.common.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateTest {
    @Test
    public void listenersHearEachConnectivityChange() {
        Application app = RuntimeEnvironment.getApplication();
        // the application has started the observer; the sign-in manager registers the manager
        NetworkManager.getInstance().register();
        List<Boolean> states = new ArrayList<>();
        List<String> actions = new ArrayList<>();
        NetworkManager.getInstance().addNetworkStatusListener(states::add);
        HiNoteNetworkObserver.getInstance().addNetworkStatusListener(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        });

        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        // A Wi-Fi network in the disconnected state must reach the manager's listener as false.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the main looper, so each change must be processed before the
        // next network info replaces it.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        // The disconnected and then connected networks arrive in order as false then true, and the
        // observer's receiver got both broadcasts.
        assertEquals(List.of(false, true), states);
        assertEquals(2, actions.size());
    }
}
