/*
 * Caches the most recent in-app messaging server response, stored as a JSON string in shared
 * preferences under a key per AGConnect instance identifier. onInitFinish chooses the key and
 * marks the cache stale. getResponse decodes lazily from storage. updateResponse merges a new
 * response into the cached one, and saveResponse writes it out or removes it. cacheKey stays null
 * until onInitFinish has run.
 */
package com.huawei.agconnect.appmessaging.internal.storage;

import android.text.TextUtils;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.appmessaging.internal.server.AppMessagingResponse;
import com.huawei.agconnect.common.api.Logger;
import com.huawei.agconnect.datastore.annotation.DefaultCrypto;
import com.huawei.agconnect.datastore.core.SharedPrefUtil;
import com.huawei.agconnect.https.adapter.JSONDecodeUtil;
import com.huawei.agconnect.https.adapter.JSONEncodeUtil;

import org.json.JSONException;

public class StoredMessageManager {
    private String cacheKey;
    private AppMessagingResponse response;
    /**
     * true means the next getResponse call must read from storage. It starts as true so the first
     * call loads.
     */
    boolean stale = true;

    private StoredMessageManager() {
    }

    /**
     * A missing or empty string yields null. Decode failures are logged and also yield null, so a
     * corrupted entry behaves the same as having no stored response.
     */
    private AppMessagingResponse loadResponse(String key) {
        String json = (String) SharedPrefUtil.getInstance().get("com.huawei.agc.appmessagingV2",
            key, String.class,
            null, DefaultCrypto.class);
        try {
            AppMessagingResponse result;
            if (!TextUtils.isEmpty(json)) {
                result = JSONDecodeUtil.fromJson(json, AppMessagingResponse.class);
            } else {
                result = null;
            }
            return result;
        } catch (JSONException jsonException) {
            Logger.e("StoredMessageManager",
                "AppMessagingResponse JSON Exception:" + jsonException.getMessage());
        } catch (IllegalAccessException illegalAccessException) {
            Logger.e("StoredMessageManager",
                "AppMessagingResponse Illegal:" + illegalAccessException.getMessage());
        } catch (InstantiationException instantiationException) {
            Logger.e("StoredMessageManager",
                "AppMessagingResponse Instantiation:" + instantiationException.getMessage());
        }
        return null;
    }

    public static StoredMessageManager getInstance() {
        return StoredMessageManager.SingletonHolder.INSTANCE;
    }

    private String buildKey() {
        // For example, the identifier "DEFAULT_INSTANCE" gives the key
        // "response_DEFAULT_INSTANCE".
        return "response_" + AGConnectInstance.getInstance().getIdentifier();
    }

    /**
     * The first call always sets the key. A later call changes it only when the identifier
     * differs: switching from "A" to "B" sets "response_B" and forces a reload, while the same
     * identifier keeps the in-memory response.
     */
    public void onInitFinish() {
        String newKey = null == cacheKey ? buildKey() : ((null == (newKey = buildKey())) ? null
            : newKey.equals(cacheKey) ? null : newKey);
        if (null != newKey) {
            cacheKey = newKey;
            stale = true;
        }
    }

    /**
     * Reads storage only when stale; after that the in-memory response is returned, null included,
     * until onInitFinish marks it stale again.
     */
    public AppMessagingResponse getResponse() {
        if (stale) {
            response = loadResponse(cacheKey);
            stale = false;
        }
        return response;
    }

    private void saveResponse(AppMessagingResponse res) {
        // Memory is updated before the write. If JSON encoding fails, memory holds the new
        // response while storage still holds the previous JSON.
        response = res;
        if (null == response) {
            SharedPrefUtil.getInstance().remove("com.huawei.agc.appmessagingV2", cacheKey);
        } else {
            try {
                String json = new JSONEncodeUtil(true, true).toJson(response);
                SharedPrefUtil.getInstance()
                    .put("com.huawei.agc.appmessagingV2",
                        cacheKey, String.class,
                        json, DefaultCrypto.class);
                Logger.d("StoredMessageManager", "save AppMessagingResponse success");
            } catch (JSONException e) {
                Logger.e("StoredMessageManager", "save AppMessagingResponse error:" + e.getMessage());
            }
        }
    }

    /**
     * With no cached response, the incoming one is stored as is. Otherwise, a ret code of
     * 205070338 keeps the cached response and changes only its expiry time. Any other response,
     * including one without ret, replaces the cached one.
     */
    public void updateResponse(AppMessagingResponse res) {
        if (null == getResponse()) {
            saveResponse(res);
            return;
        }

        if (null != res.getRet())
            if (res.getRet().getCode() == 205070338) {
                // only the expiry time is taken over from this response
                response.setExpireTime(res.getExpireTime());
                saveResponse(response);
                return;
            }
        saveResponse(res);
    }

    /**
     * The JVM initializes this holder class on the first getInstance call, giving lazy,
     * thread-safe creation of the single instance.
     */
    private static class SingletonHolder {
        public static StoredMessageManager INSTANCE = new StoredMessageManager();
    }
}
