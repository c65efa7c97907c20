/*
 * Stand-in for com.huawei.hiai.asr.cloud.TabletMenuDataListBuilder (HiAI speech SDK part the tree
 * lacks, named as the engine names it): the cloud engine's sign-in to the speech server. It asks
 * the server for an access token with the client's key pair (UnifiedAccessManager), keeps it in
 * memory and in the token store (TokenStorageManager), and hands it to the socket.
 */
package com.huawei.hiai.asr.cloud;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiai.asr.AsrLog;
import com.huawei.hiai.asr.authentication.bean.AuthBody;
import com.huawei.hiai.asr.authentication.bean.HttpResponseBodyParser;
import com.huawei.hiai.asr.authentication.bean.TokenKeyInfo;
import com.huawei.hiai.asr.authentication.bean.TokenValueInfo;
import com.huawei.hiai.asr.authentication.manager.TokenStorageManager;
import com.huawei.hiai.asr.authentication.manager.UnifiedAccessManager;

import java.io.IOException;
import java.util.Optional;

import org.json.JSONException;

public final class TabletMenuDataListBuilder {
    private static final String TAG = "AsrAuth";

    private static final int ONE_SECOND = 1000;

    /**
     * The error code of a token request that did not reach the server or got no answer.
     */
    private static final int NETWORK_ERROR = 2;

    private static final TabletMenuDataListBuilder INSTANCE = new TabletMenuDataListBuilder();

    private AuthInfo authInfo;

    private String url;

    private String token;

    private long lastRequestTime;

    private long expireTime;

    private TabletMenuDataListBuilder() {
    }

    public static TabletMenuDataListBuilder getInstance() {
        return INSTANCE;
    }

    /**
     * Signs in with the key pair. A token still valid for the same keys and url is reused, unless
     * the url changed; the answer carries "error_code" (0: signed in) and "error_message".
     */
    public synchronized Bundle authenticate(Context context, AuthInfo info, String accessUrl, boolean urlChanged) {
        if (context == null || info == null || TextUtils.isEmpty(info.deviceId)
            || !UnifiedAccessManager.isAkSkValid(info.ak, info.sk) || TextUtils.isEmpty(accessUrl)) {
            return buildAuthResult(10, "inputParamIsIllegal");
        }
        authInfo = info;
        url = accessUrl;
        if (!urlChanged) {
            Optional<TokenValueInfo> cached = TokenStorageManager.getInstance().getValidTokenByCache(context, toKey());
            if (cached.isPresent()) {
                useToken(cached.get().getToken(), cached.get().getLastRequestTime(), cached.get().getAtExpireTime());
                return buildAuthResult(0, "");
            }
        }
        return requestToken(context);
    }

    /**
     * The current token, asked anew of the server when it has expired; null before a sign-in.
     */
    public synchronized String getToken(Context context) {
        if (!TextUtils.isEmpty(token) && System.currentTimeMillis() - lastRequestTime < expireTime) {
            return token;
        }
        if (authInfo == null || context == null) {
            return null;
        }
        requestToken(context);
        return token;
    }

    public synchronized void clearToken(Context context) {
        token = null;
        lastRequestTime = 0;
        expireTime = 0;
        TokenStorageManager.getInstance().clearToken(context);
    }

    public Bundle buildAuthResult(int errorCode, String errorMessage) {
        Bundle bundle = new Bundle();
        bundle.putInt("error_code", errorCode);
        bundle.putString("error_message", errorMessage);
        return bundle;
    }

    private Bundle requestToken(Context context) {
        UnifiedAccessManager accessManager = new UnifiedAccessManager();
        accessManager.setAccessUrl(url);
        try {
            Bundle answer = accessManager.getAccessToken("ASR", authInfo.deviceId,
                new AuthBody(authInfo.ak, authInfo.sk, authInfo.cert), context);
            int errorCode = answer.getInt(HttpResponseBodyParser.ERROR_CODE, NETWORK_ERROR);
            String accessToken = answer.getString("accessToken");
            if (errorCode != 0 || TextUtils.isEmpty(accessToken)) {
                AsrLog.e(TAG, "token request refused: " + errorCode);
                return buildAuthResult(errorCode == 0 ? NETWORK_ERROR : errorCode,
                    answer.getString(HttpResponseBodyParser.ERROR_MSG, ""));
            }
            useToken(accessToken, System.currentTimeMillis(), answer.getInt("expireTime", 0) * (long) ONE_SECOND);
            TokenValueInfo value = new TokenValueInfo();
            value.setToken(token);
            value.setLastRequestTime(lastRequestTime);
            value.setAtExpireTime(expireTime);
            TokenStorageManager.getInstance().writeAccessTokenToSp(context, toKey(), value);
            return buildAuthResult(0, "");
        } catch (JSONException | IOException | InterruptedException e) {
            AsrLog.e(TAG, "token request failed: " + e.getClass().getSimpleName());
            return buildAuthResult(NETWORK_ERROR, "network error");
        } finally {
            accessManager.releaseAll();
        }
    }

    private void useToken(String accessToken, long requestTime, long expire) {
        token = accessToken;
        lastRequestTime = requestTime;
        expireTime = expire;
    }

    private TokenKeyInfo toKey() {
        TokenKeyInfo key = new TokenKeyInfo();
        key.setAk(authInfo.ak);
        key.setSk(authInfo.sk);
        key.setCert(authInfo.cert);
        key.setConnectAddress(url);
        return key;
    }

    /**
     * The device and key pair (and optional certificate) a client signs in with.
     */
    public static class AuthInfo {
        private final String deviceId;

        private final String ak;

        private final String sk;

        private final String cert;

        public AuthInfo(String deviceId, String ak, String sk, String cert) {
            this.deviceId = deviceId;
            this.ak = ak;
            this.sk = sk;
            this.cert = cert;
        }
    }
}
