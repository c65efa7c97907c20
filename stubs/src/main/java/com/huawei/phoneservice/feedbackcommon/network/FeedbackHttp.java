/*
 * Part of the stand-ins for the feedback SDK's network classes (FeedbackUploadApi, ProblemSuggestApi,
 * ProblemApi, FaqDownloadManager, which the tree lacks): sends one request to the feedback server
 * the setting names (FeedbackWebConstants.getServerUrl) on a worker thread and hands the answer to
 * the callback.
 */
package com.huawei.phoneservice.feedbackcommon.network;

import com.google.gson.Gson;
import com.huawei.hms.framework.network.restclient.hwhttp.Callback;
import com.huawei.hms.framework.network.restclient.hwhttp.Submit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

final class FeedbackHttp {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private static final int TIMEOUT_MS = 15000;

    private FeedbackHttp() {
    }

    static <T> Submit<T> post(String path, Map<String, String> headers, Object body, Callback<T> callback) {
        String text = body instanceof String ? (String) body : new Gson().toJson(body);
        return send(path, headers, text.getBytes(StandardCharsets.UTF_8), "application/json", callback);
    }

    static <T> Submit<T> send(String path, Map<String, String> headers, byte[] body, String contentType,
        Callback<T> callback) {
        HttpSubmit<T> submit = new HttpSubmit<>();
        submit.future = EXECUTOR.submit(() -> {
            String base = FeedbackWebConstants.getServerUrl();
            if (base == null || base.isEmpty()) {
                if (callback != null) {
                    callback.onFailure(submit, new ConnectException("no feedback server set"));
                }
                return;
            }
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        if (header.getValue() != null) {
                            connection.setRequestProperty(header.getKey(), header.getValue());
                        }
                    }
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
                int code = connection.getResponseCode();
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                byte[] answer = in == null ? new byte[0] : read(in);
                if (callback != null && !submit.isCanceled()) {
                    callback.onResponse(submit, code, answer);
                }
            } catch (IOException e) {
                if (callback != null && !submit.isCanceled()) {
                    callback.onFailure(submit, e);
                }
            }
        });
        return submit;
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = stream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        }
    }

    private static final class HttpSubmit<T> implements Submit<T> {
        private volatile boolean canceled;

        private volatile Future<?> future;

        @Override
        public void cancel() {
            canceled = true;
            if (future != null) {
                future.cancel(true);
            }
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }
    }
}
