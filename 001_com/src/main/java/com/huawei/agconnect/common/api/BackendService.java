/*
 * Turns an annotated request object into one HTTP call and a decoded response, delivered through a
 * Task. sendRequest checks the throttle on the caller's thread, then runs send on a pooled thread,
 * so requests can overlap. send resolves the address, sets the method, headers and timeouts,
 * writes a JSON body for calls other than GET and decodes a 200 answer into rspCls. Every failure
 * ends the task with an exception instead of a result.
 */
package com.huawei.agconnect.common.api;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.exception.AGCNetworkException;
import com.huawei.agconnect.exception.AGCServerException;
import com.huawei.agconnect.https.adapter.JSONDecodeUtil;
import com.huawei.agconnect.https.adapter.JSONEncodeUtil;
import com.huawei.agconnect.https.annotation.Header;
import com.huawei.agconnect.https.annotation.Url;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Sends a request to the connect server and decodes its JSON answer. The request's @Url field names
 * the address, its @Header fields go as headers and its @Field fields as the JSON body. The
 * system property "agconnect.gateway" (such as http://127.0.0.1:8080), when set, takes the place of
 * the address's scheme, host and port.
 */
public class BackendService {
    /**
     * A cached pool adds a thread when all are busy, so slow requests do not queue behind each
     * other.
     */
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    private static final int TIMEOUT_MS = 10_000;

    /**
     * Code of the AGCServerException for a request the throttle refused; such a request never
     * reaches the server.
     */
    private static final int THROTTLED = 1;

    /**
     * Method codes: 0 is GET, 2 is PUT, and any other value, such as 1, is POST.
     */
    private static final int METHOD_GET = 0;

    private static final int METHOD_PUT = 2;

    /**
     * How a request is sent.
     */
    public static class Options {
        private final RequestThrottle.Throttle throttle;

        private Options(Builder builder) {
            this.throttle = builder.throttle;
        }

        /**
         * Builds the options.
         */
        public static class Builder {
            private RequestThrottle.Throttle throttle;

            /**
             * Whether the request carries the app's client token; the token service is absent on
             * this host, so requests go without one.
             */
            public Builder clientToken(boolean isNeeded) {
                return this;
            }

            public Builder throttle(RequestThrottle.Throttle throttle) {
                this.throttle = throttle;
                return this;
            }

            /**
             * The connect instance the request is for; there is one.
             */
            public Builder app(AGConnectInstance instance) {
                return this;
            }

            public Options build() {
                return new Options(this);
            }
        }
    }

    public static <Rsp> Task<Rsp> sendRequest(Object request, int methodType, Class<Rsp> rspCls, Options options) {
        TaskCompletionSource<Rsp> source = new TaskCompletionSource<>();
        // A refused request returns an already failed task. tryRequest records the time of a
        // request it lets through even if that call later fails, so a failed call still uses up
        // the minute.
        if (options.throttle != null && !options.throttle.tryRequest()) {
            source.setException(new AGCServerException("request throttled", THROTTLED));
            return source.getTask();
        }
        EXECUTOR.execute(() -> {
            Rsp rsp;
            try {
                rsp = send(request, methodType, rspCls);
            } catch (AGCServerException | AGCNetworkException | RuntimeException e) {
                source.setException(e);
                return;
            }
            source.setResult(rsp);
        });
        return source.getTask();
    }

    private static <Rsp> Rsp send(Object request, int methodType, Class<Rsp> rspCls)
        throws AGCServerException, AGCNetworkException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) address(request).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(methodType == METHOD_GET ? "GET"
                : methodType == METHOD_PUT ? "PUT" : "POST");
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            // Walks from the request's class up to Object, so @Header fields declared in
            // BaseRequest are sent too; fields holding null are left out.
            for (Class<?> type = request.getClass(); type != Object.class; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    Header header = field.getAnnotation(Header.class);
                    Object value = header == null ? null : read(field, request);
                    if (value != null) {
                        connection.setRequestProperty(header.value(), String.valueOf(value));
                    }
                }
            }
            if (methodType != METHOD_GET) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(new JSONEncodeUtil(false, true).toJson(request).getBytes(StandardCharsets.UTF_8));
                }
            }
            // getResponseCode performs the call. Any status but 200, including other 2xx codes,
            // fails with an AGCServerException carrying that status, for example 404.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new AGCServerException("server answered " + code, code);
            }
            try (InputStream in = connection.getInputStream()) {
                return JSONDecodeUtil.fromJson(readAll(in), rspCls);
            }
        } catch (IOException e) {
            // I/O and connection failures become AGCNetworkException with code 0; answers that
            // cannot be decoded become AGCServerException with -1.
            throw new AGCNetworkException(e.getMessage(), 0);
        } catch (org.json.JSONException | ReflectiveOperationException e) {
            throw new AGCServerException("bad answer: " + e.getMessage(), -1);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static URL address(Object request) throws IOException {
        String url = null;
        for (Field field : request.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(Url.class) && Modifier.isStatic(field.getModifiers())) {
                url = String.valueOf(read(field, null));
            }
        }
        if (url == null) {
            throw new IOException("request has no url");
        }
        URL given = new URL(url);
        String gateway = System.getProperty("agconnect.gateway");
        // getFile keeps the path and query, so a given path of /a/b?x=1 is placed after the
        // gateway's scheme, host and port.
        return gateway == null ? given : new URL(new URL(gateway), given.getFile());
    }

    private static Object read(Field field, Object owner) {
        try {
            field.setAccessible(true);
            return field.get(owner);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    /**
     * Reads to the end in 4 KB chunks and decodes the whole body as UTF-8 at once, so a multibyte
     * character split across chunks stays intact.
     */
    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
