package com.huawei.agconnect.appmessaging;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the in-app messaging server, on loopback. It answers each fetch with its one banner
 * message for the app-launch and foreground triggers, greeting in the request's language, unless
 * the request lists the message as already read; it keeps the request bodies.
 */
final class MessagingServerStandIn implements AutoCloseable {
    static final long MESSAGE_ID = 7;

    final List<JSONObject> requests = new ArrayList<>();

    private final HttpServer server;

    MessagingServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/agc/apigw/ams/app-messaging-service/v1/usage/messages", exchange -> {
            byte[] answer;
            try {
                JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8));
                synchronized (requests) {
                    requests.add(request);
                }
                answer = answer(request).toString().getBytes(StandardCharsets.UTF_8);
            } catch (org.json.JSONException e) {
                exchange.sendResponseHeaders(400, -1);
                return;
            }
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static JSONObject answer(JSONObject request) throws org.json.JSONException {
        JSONArray messages = new JSONArray();
        JSONArray read = request.optJSONArray("readMessages");
        boolean isRead = false;
        for (int i = 0; read != null && i < read.length(); i++) {
            isRead |= read.getJSONObject(i).optLong("id") == MESSAGE_ID;
        }
        if (!isRead) {
            JSONObject banner = new JSONObject().put("title", "hello " + request.optString("language"))
                .put("body", "new stickers").put("actionType", 0).put("actionUrl", "https://example.com/stickers");
            messages.put(new JSONObject().put("id", MESSAGE_ID).put("startTime", 1).put("frequencyType", 1)
                .put("triggerEvents", new JSONArray().put("#AppLaunch").put("#AppOnForeground"))
                .put("banner", banner));
        }
        return new JSONObject().put("ret", new JSONObject().put("code", 0).put("msg", "ok"))
            .put("expireTime", System.currentTimeMillis() + 3_600_000L).put("tag", "t1").put("messages", messages);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
