/*
 * Resolves service URLs through the HMS GRS client. The client is set up once in the constructor
 * with a fixed service country code, and lookups are then keyed by package name and service name.
 */
package com.huawei.hiai.asr.batchrecognize.net.grs;

import android.content.Context;

import com.huawei.hiai.asr.batchrecognize.log.Log;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;

public class BatchGrsManager {
    private static final String TAG = "BatchGrsManager";

    private static final String COUNTRY_CODE = "CN";

    private GrsClient grsClient;

    public BatchGrsManager(Context context) {
        GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
        grsBaseInfo.setSerCountry(COUNTRY_CODE);
        grsClient = new GrsClient(context, grsBaseInfo);
    }

    /**
     * API for quick forced expire
     */
    public void forceExpire() {
        grsClient.forceExpire();
    }

    /**
     * 同步获取grs url
     *
     * @param packName 包名
     * @param service  服务
     * @return 结果的string串，grs 服务的url
     */
    public String syncBatchUrl(String packName, String service) {
        // Stays empty when the GRS SDK classes are missing at run time, so callers test the result
        // for emptiness, as AuthManager does with TextUtils.isEmpty.
        String url = "";
        try {
            url = grsClient.synGetGrsUrl(packName, service);
        } catch (NoClassDefFoundError noClassDefFoundError) {
            Log.e(TAG, "syncBatchUrl fail, grs sdk not exist ");
        }

        return url;
    }
}
