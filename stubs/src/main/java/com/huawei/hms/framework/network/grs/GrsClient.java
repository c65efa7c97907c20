/*
 * Stand-in for com.huawei.hms.framework.network.grs.GrsClient (HMS route service SDK the tree lacks):
 * the route service answers each service's urls by key. Its answers are a setting of this host: the
 * system property "grs.<service>.<key>" holds the url (none set: no url).
 */
package com.huawei.hms.framework.network.grs;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GrsClient {
    private static final String PREFIX = "grs.";

    public GrsClient(Context context, GrsBaseInfo baseInfo) {
    }

    public String synGetGrsUrl(String serviceName, String key) {
        return System.getProperty(PREFIX + serviceName + "." + key, "");
    }

    public Map<String, String> synGetGrsUrls(String serviceName) {
        Map<String, String> urls = new HashMap<>();
        String prefix = PREFIX + serviceName + ".";
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith(prefix)) {
                urls.put(name.substring(prefix.length()), System.getProperty(name));
            }
        }
        return urls;
    }

    /**
     * Drops cached routes; the settings are read on each call, so none are cached.
     */
    public void forceExpire() {
    }
}
