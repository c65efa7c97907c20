/*
 * Stand-in for com.huawei.hiai.asr.cloud.CloudUrlHelper (HiAI speech SDK part the tree lacks): the
 * speech server's url, asked of the route service (GrsClient) once and kept until reset. The same
 * url serves the token request (UnifiedAccessManager) and the recognition socket.
 */
package com.huawei.hiai.asr.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiai.asr.util.DeviceUtil2;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;

import java.util.Locale;

public final class CloudUrlHelper {
    private static final String SERVICE = "com.huawei.hiai.asr.cloud";

    private static final String CHINA = "CN";

    private static String sUrl;

    private CloudUrlHelper() {
    }

    /**
     * The service country: China, or on an overseas build the device's country.
     */
    public static String getRegion() {
        return DeviceUtil2.isOverseaVersion() ? Locale.getDefault().getCountry() : CHINA;
    }

    public static synchronized void reset() {
        sUrl = null;
    }

    /**
     * The url for the long-audio engine (1) or the short one; "" when the route service has none.
     */
    public static synchronized String getUrl(Context context, int engineType, String businessType) {
        if (TextUtils.isEmpty(sUrl)) {
            GrsBaseInfo baseInfo = new GrsBaseInfo();
            baseInfo.setSerCountry(getRegion());
            sUrl = new GrsClient(context, baseInfo).synGetGrsUrl(SERVICE, engineType == 1 ? "ASR_LONG" : "ASR_SHORT");
        }
        return sUrl;
    }
}
