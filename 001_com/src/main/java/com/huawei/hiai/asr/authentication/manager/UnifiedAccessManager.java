/*
 * Fetches an access token from a remote auth service and returns it as a Bundle. getAccessToken
 * checks the user, device and ak/sk inputs, builds a RequestHeader with a fresh session id and the
 * caller's package name and app version, then calls postAuthUrl. postAuthUrl runs the HTTP POST on
 * a ten-thread pool with a two-second wait and parses the multipart reply through
 * HttpResponseBodyParser on the same pool. It turns the JSON into a Bundle with errorCode,
 * expireTime, errorMsg and, on success, accessToken. Local failures use negative codes: -1 for a
 * timeout, -2 for a failed request or parse task, -3 for an empty parse result. The base URL is
 * static, so it must be set through setAccessUrl before tokens are requested.
 */
package com.huawei.hiai.asr.authentication.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.huawei.hiai.asr.authentication.bean.AuthBody;
import com.huawei.hiai.asr.authentication.bean.HttpResponseBodyParser;
import com.huawei.hiai.asr.authentication.bean.RequestHeader;
import com.huawei.hiai.asr.authentication.util.AppInfoUtil;
import com.huawei.hiai.asr.authentication.util.AsrHttpClient;
import com.huawei.hiai.asr.authentication.util.AuthenticationLog;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages paths and authentication.
 */
public class UnifiedAccessManager {
    private static final String TAG = "UnifiedAccessManager";

    /**
     * Seconds to wait for the HTTP call in postAuthUrl.
     */
    private static final long TIME_OUT = 2;

    private static final String AUTH_URL = "/auth/v3/generateToken";

    private static final int THREAD_NUM = 10;

    private static final String APP = "APP";

    private static final String MESSAGE_NAME = "generateToken";

    private static final String AK = "ak";

    private static final String SK = "sk";

    private static final String CERT = "cert";

    /**
     * Static, so a value set through any instance is seen by all instances.
     */
    private static String sAccessUrl = "";

    private HandlerThread mHandlerThread = null;

    private BlockingQueue<Runnable> taskQueue;

    private ThreadPoolExecutor mFixedThreadPool;

    /**
     * Creates the manager and starts its handler thread
     */
    public UnifiedAccessManager() {
        taskQueue = new LinkedBlockingQueue<>();
        // Core and maximum size are both THREAD_NUM over an unbounded queue, so the pool keeps ten
        // threads and queues extra tasks instead of rejecting them.
        mFixedThreadPool = new ThreadPoolExecutor(THREAD_NUM, THREAD_NUM, 0L, TimeUnit.MILLISECONDS, taskQueue);
        createHandlerThread();
    }

    private void createHandlerThread() {
        AuthenticationLog.i(TAG, "createHandlerThread");
        if (mHandlerThread == null || !mHandlerThread.isAlive()) {
            mHandlerThread = new HandlerThread(TAG);
            mHandlerThread.start();
        }
    }

    private Bundle generateAuthFailResultBundle(int errorCode) {
        Bundle result = new Bundle();
        result.putInt(HttpResponseBodyParser.ERROR_CODE, errorCode);
        return result;
    }

    /**
     * Copies errorCode, expireTime and errorMsg from the JSON into a Bundle; getInt and getString
     * throw JSONException if any of them is missing. accessToken is read only when errorCode is 0,
     * so an error reply does not need to carry one.
     */
    private Bundle generateAuthResultBundle(String authStrResult) throws JSONException {
        Bundle result = new Bundle();
        JSONObject finalResult = new JSONObject(authStrResult);
        int errorCode = finalResult.getInt(HttpResponseBodyParser.ERROR_CODE);
        int expireTime = finalResult.getInt("expireTime");
        String errorMsg = finalResult.getString(HttpResponseBodyParser.ERROR_MSG);
        result.putInt(HttpResponseBodyParser.ERROR_CODE, errorCode);
        result.putInt("expireTime", expireTime);
        result.putString(HttpResponseBodyParser.ERROR_MSG, errorMsg);
        AuthenticationLog.d(TAG,
            "errorCode : " + errorCode + ", expireTime : " + expireTime + ", errorMsg : " + errorMsg);
        if (errorCode == 0) {
            String accessToken = finalResult.getString("accessToken");
            result.putString("accessToken", accessToken);
        }
        return result;
    }

    /**
     * Builds the JSON request body. ak and sk are added only as a pair, when both are non-empty,
     * and cert only when non-empty; e.g. ak "a", sk "" and cert "c" give {"cert":"c"}.
     */
    private String getAuthenticationBody(AuthBody requestAuthBean) throws JSONException {
        String authenticationAkValue = requestAuthBean.getAuthenticationAkValue();
        String authenticationSkValue = requestAuthBean.getAuthenticationSkValue();
        String authenticationCertValue = requestAuthBean.getAuthenticationCertValue();
        JSONObject authBody = new JSONObject();
        if (isAkSkValid(authenticationAkValue, authenticationSkValue)) {
            authBody.put(AK, authenticationAkValue);
            authBody.put(SK, authenticationSkValue);
        }
        if (isCertValueValid(authenticationCertValue)) {
            authBody.put(CERT, authenticationCertValue);
        }
        return authBody.toString();
    }

    public static boolean isAkSkValid(String ak, String sk) {
        return !TextUtils.isEmpty(ak) && !TextUtils.isEmpty(sk);
    }

    private boolean isAuthInputParaValid(String userId, String deviceId, String ak, String sk, Context context) {
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(deviceId) && isAkSkValid(ak, sk) && context != null;
    }

    public static boolean isCertValueValid(String certValue) {
        return !TextUtils.isEmpty(certValue);
    }

    private Bundle postAuthUrl(String accessUrl, RequestHeader header, AuthBody requestAuthBean, Context context)
            throws JSONException, IOException, InterruptedException {
        if (TextUtils.isEmpty(accessUrl) || header == null || requestAuthBean == null || context == null) {
            AuthenticationLog.e(TAG, "postAuthUrl param is null");
            return generateAuthResultBundle("");
        }
        // The fixed path is appended to the configured base, so a base of X becomes
        // X/auth/v3/generateToken.
        String uri = accessUrl + AUTH_URL;
        Callable<Response> callAble = () -> {
            return AsrHttpClient.getInstance(context)
                    .post(uri, getAuthenticationBody(requestAuthBean),
                            header.getRequestHeaders(), "auth");
        };
        // The POST runs on the pool so that the caller's wait can be bounded by TIME_OUT.
        Future<Response> future = mFixedThreadPool.submit(callAble);
        Response response;
        try {
            response = future.get(TIME_OUT, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            AuthenticationLog.e(TAG, "getAccessToken sync TimeoutException");
            // The timed-out request keeps running; a separate thread waits for it and closes its
            // Response so the connection is released.
            new Thread(() -> closeLateResponse(future)).start();
            return generateAuthFailResultBundle(-1);
        } catch (ExecutionException e) {
            AuthenticationLog.e(TAG, "getAccessToken sync ExecutionException");
            return generateAuthFailResultBundle(-2);
        }
        // The response is closed only after parsing, because parsing reads its body stream.
        Callable<String> parseResponseTask = new Callable<String>() {
            @Override
            public String call() throws Exception {
                String stringResult = HttpResponseBodyParser.getInstance().parseResponse(response);
                if (response != null) {
                    response.close();
                }
                return stringResult;
            }
        };
        Future<String> stringFuture = mFixedThreadPool.submit(parseResponseTask);
        String stringResult;
        try {
            // Unlike the request, parsing is awaited with no timeout.
            stringResult = stringFuture.get();
        } catch (ExecutionException e) {
            AuthenticationLog.e(TAG, "getAccessToken parserResponse ExecutionException");
            return generateAuthFailResultBundle(-2);
        }
        if (TextUtils.isEmpty(stringResult)) {
            AuthenticationLog.e(TAG, "getAccessToken cloud parsing exception");
            return generateAuthFailResultBundle(-3);
        }
        return generateAuthResultBundle(stringResult);
    }

    /**
     * Blocks until the abandoned request finishes, then closes the Response if one came back; a
     * request that failed leaves nothing to close.
     */
    private void closeLateResponse(Future<Response> future) {
        try {
            Response lateResponse = future.get();
            if (lateResponse != null) {
                lateResponse.close();
            }
        } catch (ExecutionException | InterruptedException e) {
            AuthenticationLog.e(TAG, "closeLateResponse exception");
        }
    }

    /**
     * Passes a null app version, so the full overload takes it from AppInfoUtil.
     */
    public Bundle getAccessToken(String userId, String deviceId, AuthBody requestAuthBean, Context context)
            throws JSONException, IOException, InterruptedException {
        return getAccessToken(userId, deviceId, null, requestAuthBean, context);
    }

    /**
     * 获取鉴权服务的url路径
     *
     * @return 获取的url
     */
    public String getAccessUrl() {
        return sAccessUrl;
    }

    /**
     * 释放函数，用以停止HandlerThread
     *
     * @return Release Result String
     */
    public String releaseAll() {
        AuthenticationLog.d(TAG, "no join releaseAll start");
        // Quits the HandlerThread if it is running and drops the reference; the thread pool is not
        // touched here.
        if (mHandlerThread != null) {
            if (mHandlerThread.isAlive()) {
                mHandlerThread.quit();
            }
            mHandlerThread = null;
        }
        AuthenticationLog.d(TAG, "releaseAll end");
        return "release finish";
    }

    public void setAccessUrl(String accessUrl) {
        sAccessUrl = accessUrl;
    }

    /**
     * 通过此接口获取鉴权信息
     *
     * @param userId   用户Id
     * @param deviceId 设备唯一标识Id
     * @param appVerison app version
     * @param requestAuthBean requestAuthBean
     * @param context  上下文
     * @return 鉴权信息结果
     * @throws JSONException ex
     * @throws IOException ex
     * @throws InterruptedException ex
     */
    public Bundle getAccessToken(String userId, String deviceId, String appVerison,
            AuthBody requestAuthBean, Context context) throws JSONException, IOException, InterruptedException {
        AuthenticationLog.d(TAG, "getAccessToken");
        if (!isAuthInputParaValid(userId, deviceId, requestAuthBean.getAuthenticationAkValue(),
            requestAuthBean.getAuthenticationSkValue(), context)) {
            AuthenticationLog.e(TAG, "getAccessToken parameter invalid");
            return generateAuthResultBundle("");
        }
        RequestHeader header = new RequestHeader();
        header.setMessageName(MESSAGE_NAME);
        header.setReceiver(userId);
        header.setDeviceId(deviceId);
        // A new random UUID on each call gives every token request its own session id.
        header.setSessionId(UUID.randomUUID().toString());
        if(context != null){
            String pkgName = context.getPackageName();
            // With no package name, sender and app name fall back to "APP" and the package name
            // stays unset.
            if (!TextUtils.isEmpty(pkgName)) {
                header.setSender(pkgName);
                header.setAppName(pkgName);
                header.setPackageName(pkgName);
            } else{
                header.setSender(APP);
                header.setAppName(APP);
            }
        }
        // An explicit version wins; otherwise the installed app's version name is used.
        if(TextUtils.isEmpty(appVerison)){
            header.setAppVersion(AppInfoUtil.getAppVersionName(context));
        }else{
            header.setAppVersion(appVerison);
        }
        return postAuthUrl(getAccessUrl(), header, requestAuthBean, context);
    }

}
