/*
 * Builds and shares one HTTPS client whose sockets use a secure SSL factory, trust manager and
 * strict hostname check, and sends synchronous POST requests through it. getInstance creates the
 * single instance lazily under a lock and uses the Context of the first call only. The JSON
 * overload of post wraps the text in one multipart form part named json and hands it to the
 * RequestBody overload. That overload copies the header map onto the request and executes it on
 * the calling thread. setConnectTimeoutSeconds swaps the shared client for a rebuilt copy, so
 * later posts from every caller see the new timeout.
 */
package com.huawei.hiai.asr.authentication.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Process-wide holder of one OkHttpClient configured with the secure SSL factory and trust
 * manager; if SSL setup fails, okHttpClient stays null and every post throws an IOException
 * instead of sending.
 */
public class AsrHttpClient {
    private static final String TAG = "AsrHttpClient";

    /**
     * Guards only the creation of sInstance in getInstance.
     */
    private static final Object LOCK = new Object();

    /**
     * Ten minutes, applied to the connect, read and write timeouts alike; setConnectTimeoutSeconds
     * can later override only the connect timeout.
     */
    private static final int READ_AND_WRITE_TIMEOUT_MINUTES = 10;

    private static final int MAX_IDLE_CONNECTIONS = 5;

    /**
     * Passed to the ConnectionPool with TimeUnit.MILLISECONDS, so an idle connection is kept for 5
     * * 1000 ms = 5 seconds.
     */
    private static final int KEEP_ALIVE = 5 * 1000;

    /**
     * Sets OkHttp's ping interval, which applies to HTTP/2 and web socket connections.
     */
    private static final int PING_INTERVAL_SECONDS = 10;

    /**
     * volatile so that a thread taking the unsynchronized first check in getInstance sees a fully
     * constructed instance once another thread has published it.
     */
    private static volatile AsrHttpClient sInstance;

    private OkHttpClient okHttpClient = null;

    private AsrHttpClient(Context context) {
        if (context == null) {
            AuthenticationLog.e(TAG, "context is null");
            return;
        }
        SecureSSLSocketFactory secureSSLSocketFactory = null;
        SecureX509TrustManager secTrustManager = null;
        // Either call can throw; the catch only logs, leaving one or both variables null, so the
        // check below decides whether a client is built.
        try {
            secureSSLSocketFactory = SecureSSLSocketFactory.getInstance(context);
            secTrustManager = new SecureX509TrustManager(context);
        } catch (CertificateException | NoSuchAlgorithmException | IllegalAccessException
            | KeyStoreException | KeyManagementException | IOException exception) {
            AuthenticationLog.e(TAG, "build ssl socket fail:exception");
        }
        if (secureSSLSocketFactory != null && secTrustManager != null) {
            Dispatcher dispatcher = new Dispatcher();
            // Each instance gets its own dispatcher and pool: at most 5 idle connections, each
            // dropped after KEEP_ALIVE of idleness.
            ConnectionPool connectionPool = new ConnectionPool(MAX_IDLE_CONNECTIONS, KEEP_ALIVE, TimeUnit.MILLISECONDS);
            // The protocol list offers HTTP/2 first with HTTP/1.1 as fallback, and
            // retryOnConnectionFailure lets OkHttp retry a request after a connection problem
            // without telling the caller.
            okHttpClient = new OkHttpClient.Builder()
                .sslSocketFactory(secureSSLSocketFactory, secTrustManager)
                .hostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER)
                .protocols(immutableList(Protocol.HTTP_2, Protocol.HTTP_1_1))
                .dispatcher(dispatcher)
                .connectionPool(connectionPool)
                .retryOnConnectionFailure(true)
                .writeTimeout(READ_AND_WRITE_TIMEOUT_MINUTES, TimeUnit.MINUTES)
                .readTimeout(READ_AND_WRITE_TIMEOUT_MINUTES, TimeUnit.MINUTES)
                .connectTimeout(READ_AND_WRITE_TIMEOUT_MINUTES, TimeUnit.MINUTES)
                .pingInterval(PING_INTERVAL_SECONDS, TimeUnit.SECONDS)
                .build();
        } else {
            AuthenticationLog.e(TAG, "secureSSLSocketFactory or secTrustManager is null!");
        }
    }

    /**
     * Get the shared instance.
     *
     * @return AsrHttpClient instance.
     */
    public static AsrHttpClient getInstance(Context context) {
        // Double-checked locking: the fast path skips the lock once the instance exists, and the
        // second check inside the lock stops two racing threads from both constructing one.
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    // Whatever the first Context yields is cached: if it is null or SSL setup
                    // fails, this instance keeps a null client for the life of the process.
                    sInstance = new AsrHttpClient(context);
                }
            }
        }
        return sInstance;
    }

    private static <T> List<T> immutableList(T... elements) {
        // Clones the varargs array before wrapping it, so the list cannot be changed through the
        // caller's array, and the unmodifiable wrapper rejects writes.
        return Collections.unmodifiableList(Arrays.asList(elements.clone()));
    }

    /**
     * Get base OkHttpClient.
     *
     * @return OkHttpClient instance.
     */
    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * post value to server.
     *
     * @param url      server url.
     * @param bodyJson json.
     * @param headers  header data.
     * @param logTag   log.
     * @return response.
     */
    public Response post(String url, String bodyJson, Map<String, String> headers, String logTag)
        throws IOException {
        AuthenticationLog.i(TAG, "post body");
        // Every argument, the log tag included, must be non-empty; a null header map is rejected
        // but an empty one is accepted.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(bodyJson) || headers == null
            || TextUtils.isEmpty(logTag)) {
            AuthenticationLog.w(TAG, "post param is null");
            throw new IOException("post param is null");
        }
        RequestBody requestJsonBody = RequestBody.create(
            MediaType.parse("application/json; charset=UTF-8"), bodyJson);
        AuthenticationLog.d(TAG, logTag);
        // Uses a fixed boundary string; the body has exactly one part, whose Content-Disposition
        // names it json and whose content type is JSON in UTF-8.
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder("hivoice-boundary")
            .setType(MultipartBody.FORM);
        RequestBody requestBody = bodyBuilder.addPart(
            Headers.of("Content-Disposition", "form-data; name=\"json\""),
            requestJsonBody)
            .build();
        return post(url, requestBody, headers);
    }

    /**
     * set connect time out.
     *
     * @param seconds seconds
     */
    public void setConnectTimeoutSeconds(int seconds) {
        // Requires a built client, since newBuilder is called on okHttpClient directly. The copy
        // shares the old client's pool and dispatcher and takes the new connect timeout in
        // seconds. The field is replaced without locking, so a post already running keeps the
        // client it read.
        okHttpClient = okHttpClient.newBuilder().connectTimeout(seconds, TimeUnit.SECONDS).build();
    }

    /**
     * post value to server.
     *
     * @param url  server url.
     * @param body body.
     * @param headers  header data.
     * @return Response.
     */
    public Response post(String url, RequestBody body, Map<String, String> headers) throws IOException {
        AuthenticationLog.i(TAG, "post body");

        if (TextUtils.isEmpty(url) || body == null || headers == null) {
            AuthenticationLog.w(TAG, "post param is null");
            throw new IOException("post param is null");
        }

        Request.Builder requestBuilder = new Request.Builder().url(url);
        // addHeader appends rather than replaces, and the entries are added in the iteration order
        // of the given map.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            requestBuilder.addHeader(entry.getKey(), entry.getValue());
        }
        Request request = requestBuilder.post(body).build();
        AuthenticationLog.d(TAG, "POST complete, return value");
        // When the client could not be built, an IOException is thrown instead of sending, so
        // callers cannot tell this apart from an invalid argument.
        if (okHttpClient == null) {
            throw new IOException("okHttpClient is null");
        }
        // execute blocks the calling thread until the response headers arrive or a timeout fires;
        // the caller owns the returned Response and must close it.
        return okHttpClient.newCall(request).execute();
    }
}
