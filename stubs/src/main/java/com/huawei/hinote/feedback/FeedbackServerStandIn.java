package com.huawei.hinote.feedback;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the feedback server, on loopback: it keeps each uploaded file under its name and
 * each submitted feedback under a new id, and lists the kept feedbacks back, newest first; any
 * other call is unknown (404).
 */
final class FeedbackServerStandIn implements AutoCloseable {
    final List<JsonObject> feedbacks = new ArrayList<>();

    final Map<String, byte[]> files = new LinkedHashMap<>();

    private final HttpServer server;

    FeedbackServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/feedback/upload", exchange -> {
            String name = exchange.getRequestURI().getQuery().replaceFirst("^name=", "");
            synchronized (files) {
                files.put(name, exchange.getRequestBody().readAllBytes());
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("attach", name);
            send(exchange, 200, answer.toString());
        });
        server.createContext("/feedback/submit", exchange -> {
            JsonObject feedback = body(exchange);
            if (feedback == null) {
                return;
            }
            String id;
            synchronized (feedbacks) {
                id = String.valueOf(feedbacks.size() + 1);
                feedback.addProperty("feedbackId", id);
                feedback.addProperty("createTime",
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
                feedbacks.add(feedback);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("feedbackId", id);
            send(exchange, 200, answer.toString());
        });
        server.createContext("/feedback/list", exchange -> {
            if (body(exchange) == null) {
                return;
            }
            JsonArray list = new JsonArray();
            synchronized (feedbacks) {
                for (int i = feedbacks.size() - 1; i >= 0; i--) {
                    JsonObject kept = feedbacks.get(i);
                    JsonObject item = new JsonObject();
                    item.add("problemId", kept.get("feedbackId"));
                    item.add("problemDesc", kept.get("problemDesc"));
                    item.add("createTime", kept.get("createTime"));
                    if (kept.has("imagePaths") && kept.getAsJsonArray("imagePaths").size() > 0) {
                        JsonObject picture = new JsonObject();
                        picture.add("downloadURL", kept.getAsJsonArray("imagePaths").get(0));
                        item.add("picURL", picture);
                    }
                    list.add(item);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("dataList", list);
            send(exchange, 200, answer.toString());
        });
        server.createContext("/", exchange -> send(exchange, 404, "unknown call " + exchange.getRequestURI()));
        server.start();
    }

    String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        try {
            return JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
                StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (JsonSyntaxException | IllegalStateException e) {
            send(exchange, 400, "bad request");
            return null;
        }
    }

    private static void send(HttpExchange exchange, int code, String text) throws IOException {
        byte[] answer = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
