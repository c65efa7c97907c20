/*
 * Stand-in for com.huawei.hiai.asr.cloud.MenuDataListBuilder (HiAI speech SDK part the tree lacks,
 * named as the engine names it): the cloud engine's socket to the speech server. It opens the
 * recognition socket at the server's url with the session's headers, sends the encoded audio as
 * binary frames and the end of the audio as a text frame, and closes or drops the socket.
 */
package com.huawei.hiai.asr.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiai.asr.AsrLog;
import com.huawei.hiai.asr.authentication.util.AsrHttpClient;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public class MenuDataListBuilder {
    private static final String TAG = "AsrSocketClient";

    /**
     * The text frame that tells the server the audio has ended.
     */
    private static final String STOP_RECOGNIZE = "{\"messageName\":\"stopRecognize\"}";

    private WebSocket webSocket;

    /**
     * Opens a socket; null when the route service has no url or the client cannot be built.
     */
    public synchronized WebSocket connectSocket(Context context, Headers headers, int engineType, String businessType,
        WebSocketListener listener) {
        String url = CloudUrlHelper.getUrl(context, engineType, businessType);
        OkHttpClient client = AsrHttpClient.getInstance(context).getOkHttpClient();
        if (TextUtils.isEmpty(url) || client == null) {
            AsrLog.e(TAG, "connectSocket no url or client");
            return null;
        }
        webSocket = client.newWebSocket(new Request.Builder().url(url).headers(headers).build(), listener);
        return webSocket;
    }

    public synchronized void sendPcm(byte[] data) {
        if (webSocket != null && data != null) {
            webSocket.send(ByteString.of(data));
        }
    }

    public synchronized void stopRecognize() {
        if (webSocket != null) {
            webSocket.send(STOP_RECOGNIZE);
        }
    }

    public synchronized void closeSocket(int code, String reason) {
        if (webSocket != null) {
            webSocket.close(code, reason);
        }
    }

    public synchronized void cancel() {
        cancel(webSocket);
    }

    public void cancel(WebSocket socket) {
        if (socket != null) {
            socket.cancel();
        }
    }

    public synchronized void release() {
        cancel(webSocket);
        webSocket = null;
    }
}
