/*
 * Holds one process-wide link to the PowerKit service and uses it to apply for and release a
 * device resource during cloud sync. It passes itself as the connection callback, so connected
 * follows the service state reported by onServiceConnected and onServiceDisconnected. Apply and
 * unapply call the service only while connected is true. If the callback has not yet set
 * connected, applyForResourceUse only obtains the service instance and applies nothing.
 */
package com.huawei.hinote.cloud.manager;

import android.content.Context;
import android.os.RemoteException;

import com.huawei.android.powerkit.HuaweiPowerKit;
import com.huawei.android.powerkit.PowerKitConnection;
import com.huawei.hinote.common.utils.Logger;

public class PowerKitManager implements PowerKitConnection {
    /**
     * Written only by the two connection callbacks; it starts as false until the service reports a
     * connection.
     */
    private boolean connected;
    private HuaweiPowerKit powerKit;

    private PowerKitManager() {
    }

    public static PowerKitManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void applyForResourceUse(Context context) {
        // Lazily obtains the service with this singleton as callback, so a later call can apply
        // once the connection is up.
        if (powerKit == null) {
            powerKit = HuaweiPowerKit.getInstance(context, getInstance());
        }

        if (context != null && connected) {
            try {
                //申请设备资源的使用
                Logger.logInfo("applyForResourceUse ");
                // 1,800,000 ms is the 30-minute hold duration; the package name identifies the
                // caller to the service.
                powerKit.applyForResourceUse(context.getPackageName(), 0xFFFF, 1800000L, "sync data from cloud"); //30min
            } catch (RemoteException e) {
                Logger.logErrorObject("calling powerkit applyForResourceUse api err");
            } catch (SecurityException e) {
                Logger.logErrorObject("applyForResourceUse SecurityException");
            }
        }
    }

    public void initPowerKitConnection(Context context) {
        // Creates the service instance at most once: it skips when already connected or when an
        // instance already exists.
        if (context != null && !connected && powerKit == null) {
            try {
                powerKit = HuaweiPowerKit.getInstance(context, getInstance());
            } catch (SecurityException e) {
                Logger.logErrorObject("initPowerKitConnection SecurityException");
            }
        }
    }

    @Override
    public void onServiceConnected() {
        Logger.logInfo("powerkit service connected");
        connected = true;
    }

    @Override
    public void onServiceDisconnected() {
        Logger.logInfo("powerkit service disconnected");
        connected = false;
    }

    public void unapplyForResourceUse(Context context) {
        // Nothing was applied while disconnected, so there is nothing to release.
        if (!connected) {
            return;
        }

        if (powerKit != null && context != null) {
            try {
                //释放设备资源的使用
                Logger.logInfo("unapplyForResourceUse ");
                powerKit.unapplyForResourceUse(context.getPackageName(), 0xFFFF);
            } catch (RemoteException e) {
                Logger.logErrorObject("calling powerkit unapplyForResourceUse api err");
            } catch (SecurityException e) {
                Logger.logErrorObject("unapplyForResourceUse SecurityException");
            }
        }
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialisation
     * makes that creation thread-safe.
     */
    private static class SingletonHolder {
        static final PowerKitManager INSTANCE = new PowerKitManager();
    }
}
