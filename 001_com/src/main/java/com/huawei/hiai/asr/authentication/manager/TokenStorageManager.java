/*
 * Keeps access tokens in an in-memory map keyed by TokenKeyInfo.toKey() and mirrors the whole map
 * to SharedPreferences as one encrypted JSON string. Reads go through getValidTokenByCache, which
 * reloads from storage when the map is empty and returns a token only if it is non-empty and not
 * yet expired. Writes add the entry to the map and save all entries again. Every method that
 * touches the map or the preferences holds the static LOCK. clearToken empties the map and removes
 * the stored entry when the preferences are available.
 */
package com.huawei.hiai.asr.authentication.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.asr.authentication.bean.TokenKeyInfo;
import com.huawei.hiai.asr.authentication.bean.TokenValueInfo;
import com.huawei.hiai.asr.authentication.util.AesGcmAlg;
import com.huawei.hiai.asr.authentication.util.AuthenticationLog;
import com.huawei.hiai.asr.authentication.util.GsonUtil;
import com.huawei.hiai.asr.authentication.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * token存储管理器
 */
public class TokenStorageManager {
    private static final String TAG = "TokenStorageManager";

    private static final String KEY_ALIAS_AT = "key_alias_voice_kit_at";

    private static final String KEY_AT_LIST = "asr_AccessTokenList";

    private static final String AT_PERSISTENCE = "_at_persistence";

    /**
     * Guards mTokenMap and the stored entry; it is static, while the class has a single instance.
     */
    private static final Object LOCK = new Object();

    /**
     * Replaced as a whole, not merged, on each successful read from storage.
     */
    private Map<String, TokenValueInfo> mTokenMap = new HashMap<>();

    /**
     * volatile so a thread calling init sees a flag set on another thread; the check and the set
     * are two separate steps.
     */
    private volatile boolean isInit = false;

    private static class SingletonHolder {
        private static final TokenStorageManager INSTANCE = new TokenStorageManager();
    }

    private TokenStorageManager() {
    }

    /**
     * token存储管理器实例
     *
     * @return TokenStorageManager 实例
     */
    public static TokenStorageManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Decrypts the stored string and replaces mTokenMap with the map it decodes to. The map is
     * left as it was if the preferences are unavailable, decryption gives an empty result, or the
     * JSON cannot be parsed.
     */
    private void readAccessTokensBySp(Context context) {
        synchronized (LOCK) {
            Optional<SharedPreferences> preferencesOptional =
                SharedPreferencesUtil.getSharedPreferences(context, AT_PERSISTENCE);
            if (!preferencesOptional.isPresent()) {
                return;
            }
            AuthenticationLog.i(TAG, "readAccessTokensBySp");
            // orElse(null) cannot give null here because isPresent was checked above.
            SharedPreferences sharedPreferences = preferencesOptional.orElse(null);
            String encryptInfo =
                AesGcmAlg.decrypt(sharedPreferences.getString(KEY_AT_LIST, null), KEY_ALIAS_AT);
            if (TextUtils.isEmpty(encryptInfo)) {
                AuthenticationLog.i(TAG, "decryptPersistent isEmpty");
                return;
            }
            try {
                mTokenMap = GsonUtil.getGson().fromJson(encryptInfo, new TypeToken<Map<String, TokenValueInfo>>() {
                }.getType());
            } catch (JsonParseException e) {
                AuthenticationLog.e(TAG, "JsonParseException");
            }
        }
    }

    /**
     * 清除从缓存和sp中存储的token信息
     */
    public void clearToken(Context context) {
        synchronized (LOCK) {
            AuthenticationLog.i(TAG, "clearToken from cache and sp");
            if (mTokenMap != null) {
                mTokenMap.clear();
            }
            Optional<SharedPreferences> sharedPreferencesOptional =
                SharedPreferencesUtil.getSharedPreferences(context, AT_PERSISTENCE);
            if (!sharedPreferencesOptional.isPresent()) {
                return;
            }
            sharedPreferencesOptional.orElse(null).edit().remove(KEY_AT_LIST).apply();
        }
    }

    /**
     * 从缓存中读取该sdk对应的token
     *
     * @param context      The context of activity.
     * @param tokenKeyInfo token的标识
     * @return 获取的token信息
     */
    public Optional<TokenValueInfo> getValidTokenByCache(Context context, TokenKeyInfo tokenKeyInfo) {
        synchronized (LOCK) {
            // An empty map triggers a reload, so tokens saved earlier are found on first use even
            // if init was never called.
            if (mTokenMap == null || mTokenMap.isEmpty()) {
                AuthenticationLog.d(TAG, "tokenMap or authRequest is null, read token from sp");
                readAccessTokensBySp(context);

            }
            if (mTokenMap == null || mTokenMap.isEmpty() || tokenKeyInfo == null) {
                AuthenticationLog.w(TAG, "read token from sp is empty, return");
                return Optional.empty();
            }
            if (!mTokenMap.containsKey(tokenKeyInfo.toKey())) {
                AuthenticationLog.w(TAG, "tokenMap not contain key");
                return Optional.empty();
            }
            TokenValueInfo tokenValue = mTokenMap.get(tokenKeyInfo.toKey());
            if (tokenValue == null) {
                AuthenticationLog.w(TAG, "tokenValue is null");
                return Optional.empty();
            }
            long atExpireTime = tokenValue.getAtExpireTime();
            long lastRequestTime = tokenValue.getLastRequestTime();
            String accessToken = tokenValue.getToken();
            if (TextUtils.isEmpty(accessToken)) {
                AuthenticationLog.w(TAG, "accessToken is null");
                return Optional.empty();
            }
            // Both values are measured against System.currentTimeMillis, so they are in
            // milliseconds. E.g. with lastRequestTime 1,000,000, atExpireTime 3,600,000 and now
            // 4,000,000, the difference is 3,000,000 < 3,600,000 and the token is returned; at now
            // 4,600,000 the difference equals the limit and the token counts as expired.
            if (System.currentTimeMillis() - lastRequestTime < atExpireTime) {
                AuthenticationLog.w(TAG, "tokenValue has valid cache");
                return Optional.of(tokenValue);
            } else {
                AuthenticationLog.w(TAG, "tokenValue overTime");
                return Optional.empty();
            }
        }
    }

    /**
     * TokenStorageManager的启动初始化
     *
     * @param context The context of activity.
     */
    public void init(Context context) {
        // Only the first call reads from storage; later calls return early.
        if (isInit) {
            AuthenticationLog.e(TAG, "already init");
            return;
        }
        isInit = true;
        readAccessTokensBySp(context);
    }

    /**
     * 将token信息写入到sp中
     *
     * @param context      The context of activity.
     * @param tokenInfo    写入的token值
     * @param tokenKeyInfo token的标识
     */
    public void writeAccessTokenToSp(Context context, TokenKeyInfo tokenKeyInfo, TokenValueInfo tokenInfo) {
        if (tokenInfo == null || tokenKeyInfo == null) {
            AuthenticationLog.w(TAG, "accessToken or tokenKeyInfo is null");
            return;
        }
        synchronized (LOCK) {
            Optional<SharedPreferences> preferencesOptional =
                SharedPreferencesUtil.getSharedPreferences(context, AT_PERSISTENCE);
            if (!preferencesOptional.isPresent()) {
                return;
            }
            AuthenticationLog.i(TAG, "writeAccessTokenToSp");
            // The map changes only once the preferences are found. The full map, not just this
            // entry, is then encrypted and saved, so the one stored string holds every token.
            // apply writes to disk asynchronously.
            mTokenMap.put(tokenKeyInfo.toKey(), tokenInfo);
            String encryptedTokens =
                AesGcmAlg.encrypt(GsonUtil.getGson().toJson(mTokenMap), KEY_ALIAS_AT);
            preferencesOptional.orElse(null).edit().putString(KEY_AT_LIST,
                encryptedTokens).apply();
        }
    }
}
