/*
 * Stand-in for com.huawei.networkit.grs.GrsApi (route service SDK the tree lacks): the static form
 * of the route service; it answers from the same settings as the HMS GrsClient stand-in.
 */
package com.huawei.networkit.grs;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsClient;

public class GrsApi {
    private static volatile GrsClient client;

    public static int grsSdkInit(Context context, GrsBaseInfo baseInfo) {
        client = new GrsClient(context, baseInfo);
        return 0;
    }

    public static String synGetGrsUrl(String serviceName, String key) {
        GrsClient current = client;
        return current == null ? "" : current.synGetGrsUrl(serviceName, key);
    }
}
