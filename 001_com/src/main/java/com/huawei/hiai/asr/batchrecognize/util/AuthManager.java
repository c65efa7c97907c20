/*
 * Obtains and caches an access token for the recognition service. initAuth stores the auth
 * parameters and access URL, looking the URL up through GRS when none is known. It then reuses an
 * in-memory token, reuses a token from persistent storage, or requests a new one. getAuthToken
 * later returns the token or refreshes it with the stored parameters. The single instance keeps
 * the token, the request time and the lifetime in fields shared by all callers and accessed
 * without locking, and initAuth must run before the other methods can fetch anything.
 */
package com.huawei.hiai.asr.batchrecognize.util;

import android.content.Context;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.huawei.hiai.asr.authentication.bean.AuthBody;
import com.huawei.hiai.asr.authentication.bean.TokenKeyInfo;
import com.huawei.hiai.asr.authentication.bean.TokenValueInfo;
import com.huawei.hiai.asr.authentication.manager.TokenStorageManager;
import com.huawei.hiai.asr.authentication.manager.UnifiedAccessManager;
import com.huawei.hiai.asr.batchrecognize.log.Log;
import com.huawei.hiai.asr.batchrecognize.net.grs.BatchGrsManager;
import com.huawei.hiai.asr.batchrecognize.works.TaskData;

import java.io.IOException;
import java.util.Optional;

import org.json.JSONException;

/**
 * AuthManager 是单例类， 用于Sk 和 Ak等鉴权产生
 */
public class AuthManager {
    /**
     * 定义常量
     */
    private static final String TAG = "AuthManager";

    /**
     * Guards only the creation of the singleton, not the token fields.
     */
    private static final Object LOCK = new Object();

    /**
     * Converts the server's lifetime from seconds to milliseconds.
     */
    private static final int ONE_SECOND = 1000;

    /**
     * 单例对象
     */
    private static volatile AuthManager sAuthManager;

    /**
     * 定义属性
     */
    // 鉴权参数
    private AuthParam mAuthParam;

    private String mAuthToken;

    /**
     * The endpoint resolved through GRS; once it is set, initAuth(context, param) does not look it
     * up again.
     */
    private String mAccessUrl;

    // 最近一次提交鉴权申请的时间
    private long mLastRequestTime;

    // 鉴权失效的时间
    private long mExpireTime;

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to threads
     * that skip the lock.
     */
    public static AuthManager getInstance() {
        if (sAuthManager == null) {
            // 加锁
            synchronized (LOCK) {
                if (sAuthManager == null) {
                    sAuthManager = new AuthManager();
                }
            }
        }

        return sAuthManager;
    }

    /**
     * 判断本地token是否可用(通过请求时间和上次请求的间隔时长来判断）
     */
    private boolean isAuthTokenValid() {
        long now = System.currentTimeMillis();

        // Both times start at 0, so before any token exists this reads 0 < 0, which is false.
        // Example: a token obtained at time T with a 3600 s lifetime is valid until T + 3,600,000
        // ms of wall-clock time.
        return (now - mLastRequestTime) < mExpireTime;
    }

    private boolean fetchAccessUrl(Context context) {
        // A new GRS manager is built on each lookup; the fixed package and service names form the
        // lookup key.
        BatchGrsManager grsManager = new BatchGrsManager(context);
        String packName = "com.huawei.hiai.asr.batchrecognize";
        String service = "AS";
        String accessUrl = grsManager.syncBatchUrl(packName, service);

        // TextUtils.isEmpty also covers a null URL.
        if (TextUtils.isEmpty(accessUrl)) {
            Log.e(TAG, "get grs url failed.");

            return false;
        }

        mAccessUrl = accessUrl;

        return true;
    }

    /**
     * 对外使用的重要方法，返回的是token
     */
    public String getAuthToken(Context context) {
        // 如果鉴权有效
        if (isAuthTokenValid() && !TextUtils.isEmpty(mAuthToken)) {
            return mAuthToken;
        }

        // 如果签名无效，则向AS请求签名在本地缓存
        requestAuthToken(context);

        // The request's outcome is not checked. Callers get whatever mAuthToken holds afterwards,
        // which after a failure may be null, empty or the previous token.
        return mAuthToken;
    }

    /**
     * 验证并且初始化token, 调用此接口
     */
    public boolean initAuth(Context context, AuthParam param) {
        // The URL is resolved only when none is cached; a failed lookup returns false before any
        // parameters are stored.
        if (TextUtils.isEmpty(mAccessUrl)) {
            boolean success = fetchAccessUrl(context);
            if (!success) {
                return false;
            }
        }

        // Delegates with isForceUpdate false, so cached tokens may be reused.
        return initAuth(context, param, mAccessUrl, false);
    }

    /**
     * 请求token
     */
    public boolean requestAuthToken(Context context) {
        // mAuthParam is set only by the four-argument initAuth, so calling this first returns
        // false.
        if (context == null || mAuthParam == null) {
            Log.e(TAG, "context or mAuthParam is null");

            return false;
        }

        // Repeats initAuth's checks on the stored parameters.
        if (TextUtils.isEmpty(mAuthParam.mDeviceId)
                || !UnifiedAccessManager.isAkSkValid(mAuthParam.mAk, mAuthParam.mSk)) {
            Log.e(TAG, "requestAuthToken illegal argument");

            return false;
        }

        UnifiedAccessManager unifiedAccessManager = new UnifiedAccessManager();

        if (TextUtils.isEmpty(mAccessUrl)) {
            Log.e(TAG, "access url is empty");

            return false;
        }

        unifiedAccessManager.setAccessUrl(mAccessUrl);

        try {
            // 申请AccessToken
            BaseBundle accessTokenBundle = unifiedAccessManager.getAccessToken("ASR", mAuthParam.mDeviceId,
                    mAuthParam.getAppVersion(), new AuthBody(mAuthParam.mAk, mAuthParam.mSk, mAuthParam.mCert), context);

            if (accessTokenBundle == null) {
                return false;
            }

            // Assigned before the check below, so an empty token from the server replaces the
            // previous one even though the method then returns false.
            mAuthToken = accessTokenBundle.getString("accessToken", "");

            // 校验
            if (TextUtils.isEmpty(mAuthToken)) {
                // 打印
                Log.e(TAG, "requestAuthToken authToken is empty.");

                return false;
            }

            // 重新赋值
            mLastRequestTime = System.currentTimeMillis();
            // Example: expireTime 3600 gives 3,600,000 ms. A missing key gives 0, which makes the
            // token count as expired at once. Multiplying by a long keeps the product in long
            // arithmetic.
            mExpireTime = accessTokenBundle.getInt("expireTime", 0) * (long) ONE_SECOND;

            // 缓存至sharedPreference
            TokenKeyInfo tokenKeyInfo = new TokenKeyInfo();
            tokenKeyInfo.setAk(mAuthParam.mAk);
            tokenKeyInfo.setSk(mAuthParam.mSk);
            tokenKeyInfo.setCert(mAuthParam.mCert);
            tokenKeyInfo.setConnectAddress(mAccessUrl);
            TokenValueInfo tokenValueInfo = new TokenValueInfo();
            tokenValueInfo.setLastRequestTime(mLastRequestTime);
            tokenValueInfo.setAtExpireTime(mExpireTime);
            tokenValueInfo.setToken(mAuthToken);
            // Stores the token under ak, sk, cert and URL, so a later initAuth with the same four
            // values can reuse it through getValidTokenByCache.
            TokenStorageManager.getInstance().writeAccessTokenToSp(context, tokenKeyInfo, tokenValueInfo);

            Log.i(TAG, "requestAuthToken success.");
        } catch (JSONException | IOException | InterruptedException e) {
            Log.e(TAG, "getAccessToken error");

            return false;
        } finally {
            // Runs on every path once the manager exists, including the early return for a null
            // bundle.
            unifiedAccessManager.releaseAll();
        }

        return true;
    }

    /**
     * 初始化token
     */
    public boolean initAuth(Context context, AuthParam authParam, String accessUrl, boolean isForceUpdate) {
        if (context == null || authParam == null || TextUtils.isEmpty(accessUrl)) {
            Log.e(TAG, "initAuth param is null");

            return false;
        }

        if (TextUtils.isEmpty(authParam.mDeviceId)
                || !UnifiedAccessManager.isAkSkValid(authParam.mAk, authParam.mSk)) {
            Log.e(TAG, "initAuth illegal argument");

            return false;
        }

        // The parameters and URL are stored before the cache checks, so they replace earlier ones
        // even if no token is obtained afterwards.
        mAuthParam = authParam;

        mAccessUrl = accessUrl;
        if (isAuthTokenValid() && !TextUtils.isEmpty(mAuthToken) && !isForceUpdate) {
            return true;
        }

        // 如果签名无效，则进行初始化签名
        TokenKeyInfo tokenKeyInfo = new TokenKeyInfo();
        tokenKeyInfo.setAk(authParam.mAk);
        tokenKeyInfo.setSk(authParam.mSk);
        tokenKeyInfo.setCert(authParam.mCert);
        tokenKeyInfo.setConnectAddress(mAccessUrl);
        // The key uses the same four values that requestAuthToken writes, so only a token stored
        // for the same credentials and URL matches.
        Optional<TokenValueInfo> tokenValueInfoOptional =
                TokenStorageManager.getInstance().getValidTokenByCache(context, tokenKeyInfo);
        // isForceUpdate skips both the in-memory and the stored token and always requests a new
        // one.
        if (!isForceUpdate && tokenValueInfoOptional.isPresent()) {
            TokenValueInfo tokenValueInfo = tokenValueInfoOptional.get();
            mExpireTime = tokenValueInfo.getAtExpireTime();
            mLastRequestTime = tokenValueInfo.getLastRequestTime();
            mAuthToken = tokenValueInfo.getToken();

            return true;
        }

        return requestAuthToken(context);
    }

    /**
     * 内部类, 授权信息
     */
    public static class AuthParam {
        /**
         * These fields are package-private and are read directly by AuthManager.
         */
        String mDeviceId;

        String mAk;

        String mSk;

        String mCert;

        String appVersion;

        AuthParam(String deviceId, String ak, String sk, String cert) {
            this.mDeviceId = deviceId;
            this.mAk = ak;
            this.mSk = sk;
            this.mCert = cert;
        }

        /**
         * Returns empty when either input is null; otherwise the result is always present, since
         * ofNullable receives a new object. The certificate comes from getPki and the version from
         * getPkgVer, and none of the values are validated here.
         */
        public static Optional<AuthParam> from(TaskData.AsAuthInfo asAuthInfo, TaskData.DeviceInfo deviceInfo) {
            if (asAuthInfo == null || deviceInfo == null) {
                return Optional.empty();
            }

            String deviceId = deviceInfo.getDevId();
            String ak = asAuthInfo.getAk();
            String sk = asAuthInfo.getSk();
            String cert = asAuthInfo.getPki();
            String appVersion = deviceInfo.getPkgVer();

            AuthParam authParam = new AuthParam(deviceId, ak, sk, cert);
            authParam.setAppVersion(appVersion);

            return Optional.ofNullable(authParam);
        }

        public String getAppVersion() {
            return appVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }
    }
}
