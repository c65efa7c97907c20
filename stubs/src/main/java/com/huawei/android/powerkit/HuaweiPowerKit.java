/*
 * Stand-in for com.huawei.android.powerkit.HuaweiPowerKit (vendor power service the tree lacks): the
 * host grants each resource request; the kit keeps what each package holds.
 */
package com.huawei.android.powerkit;

import android.content.Context;
import android.os.RemoteException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HuaweiPowerKit {
    private static volatile HuaweiPowerKit instance;

    private final Map<String, Integer> applied = new ConcurrentHashMap<>();

    public static HuaweiPowerKit getInstance(Context context, PowerKitConnection connection) {
        if (instance == null) {
            synchronized (HuaweiPowerKit.class) {
                if (instance == null) {
                    instance = new HuaweiPowerKit();
                }
            }
        }
        if (connection != null) {
            connection.onServiceConnected();
        }
        return instance;
    }

    public boolean applyForResourceUse(String packageName, int resourceType, long timeoutMs, String reason) throws RemoteException {
        applied.merge(packageName, resourceType, (old, added) -> old | added);
        return true;
    }

    public boolean unapplyForResourceUse(String packageName, int resourceType) throws RemoteException {
        applied.computeIfPresent(packageName, (key, old) -> (old & ~resourceType) == 0 ? null : old & ~resourceType);
        return true;
    }
}
