/*
 * Maps any failure from a batch-recognition request to a numeric error code and reports it, with
 * the request uri, to the caller's listener. HTTP errors keep their status code and an existing
 * BatchRecognizeException keeps its own code. Parse, network and SSL failures get fixed codes, and
 * anything else falls to a generic one.
 */
package com.huawei.hiai.asr.batchrecognize.error;

import android.net.ParseException;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.huawei.hiai.asr.batchrecognize.batch.IBatchRecognizeListenerLocal;
import com.huawei.hiai.asr.batchrecognize.log.Log;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Objects;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import retrofit2.HttpException;

public class BatchErrorEngine {
    private static final String TAG = "BatchErrorEngine";

    private BatchErrorEngine() {
    }

    public static void errorHandle(String uri, Throwable throwable, IBatchRecognizeListenerLocal listener) {
        // Only the hash of the uri is logged, not the uri itself.
        Log.w(TAG, "uri = " + Objects.hashCode(uri));
        BatchRecognizeException batchRecognizeException;
        // The branches are tested in order and the first match decides the code. For example, an
        // SSLHandshakeException whose message contains "SSLException" matches the connection
        // branch and yields 13, not 15.
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            batchRecognizeException = new BatchRecognizeException(httpException.code(), httpException.message());
            Log.e(TAG, "errorHandle HttpException");
        } else if (throwable instanceof BatchRecognizeException) {
            batchRecognizeException = (BatchRecognizeException) throwable;
            Log.e(TAG, "errorHandle BatchRecognizeException");
        } else if (throwable instanceof JsonParseException || throwable instanceof JSONException
            || throwable instanceof ParseException) {
            batchRecognizeException = new BatchRecognizeException(14, "json str parse failed!");
            Log.e(TAG, "errorHandle JsonParseException json str parse failed!");
        } else if (throwable instanceof ConnectException
                || throwable instanceof SocketTimeoutException
                || throwable instanceof UnknownHostException
                || isConnectException(throwable.getMessage())) {
            batchRecognizeException = new BatchRecognizeException(13, "network connect failed!");
            Log.e(TAG, "errorHandle ConnectException network connect failed!");
        } else if (throwable instanceof SSLHandshakeException) {
            batchRecognizeException = new BatchRecognizeException(15, "ssl certificate failed!");
            Log.e(TAG, "errorHandle SSLHandshakeException ssl certificate failed!");
        } else {
            batchRecognizeException = new BatchRecognizeException(4, "unknow error!");
            Log.e(TAG, "errorHandle unknow error!");
        }
        // Only the code reaches the listener. The message built into the exception is dropped
        // here.
        listener.onError(batchRecognizeException.getCode(), uri);
    }

    /**
     * Detects connection failures that arrive wrapped in another exception type by searching the
     * message text for exception class names. A null or empty message never matches.
     */
    private static boolean isConnectException(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return false;
        }
        return msg.contains("UnknownHostException")
               || msg.contains("ConnectException")
               || msg.contains("SocketTimeoutException")
               || msg.contains("SSLException");
    }
}
