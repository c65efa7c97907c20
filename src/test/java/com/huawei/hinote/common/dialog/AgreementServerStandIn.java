package com.huawei.hinote.common.dialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Test support: the agreement server's stand-in (the voice service's user agreement and privacy
 * statement). It listens on loopback; the setting hinote.protocol.domain points the app at it.
 * A JSON body asks the current version of each agreement type it lists; a form with
 * nsp_svc=as.user.sign records each signature (user, type, version, agreed); as.user.query
 * answers the signatures recorded for the user of each type it lists.
 */
public final class AgreementServerStandIn implements AutoCloseable {
    /**
     * The current version of every agreement type.
     */
    static final long VERSION = 2;

    private final HttpServer server;

    /**
     * Signatures by user id and agreement type.
     */
    private final Map<String, JsonObject> signatures = new HashMap<>();

    public AgreementServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * The domain the setting takes: the agreement urls' paths are appended to it.
     */
    public String domain() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", 0);
        if (body.startsWith("{")) {
            JsonArray versions = new JsonArray();
            for (JsonElement info : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("agrInfo")) {
                JsonObject version = new JsonObject();
                version.addProperty("agrType", info.getAsJsonObject().get("agrType").getAsInt());
                version.addProperty("matchedVersion", VERSION);
                version.addProperty("latestVersion", VERSION);
                versions.add(version);
            }
            answer.add("versionInfo", versions);
        } else {
            Map<String, String> form = new HashMap<>();
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
            }
            JsonObject request = JsonParser.parseString(form.get("request")).getAsJsonObject();
            if ("as.user.sign".equals(form.get("nsp_svc"))) {
                for (JsonElement sign : request.getAsJsonArray("signInfo")) {
                    JsonObject info = sign.getAsJsonObject();
                    JsonObject record = new JsonObject();
                    record.addProperty("agrType", info.get("agrType").getAsInt());
                    record.addProperty("version", info.get("designatedVersion").getAsLong());
                    record.addProperty("isAgree", info.get("isAgree").getAsBoolean());
                    signatures.put(info.get("signId").getAsString() + "/" + info.get("agrType").getAsInt(), record);
                }
            } else {
                JsonArray signed = new JsonArray();
                for (JsonElement info : request.getAsJsonArray("agrInfo")) {
                    JsonObject asked = info.getAsJsonObject();
                    JsonObject record = signatures.get(asked.get("signId").getAsString() + "/" + asked.get("agrType").getAsInt());
                    if (record != null) {
                        signed.add(record);
                    }
                }
                answer.add("signInfo", signed);
            }
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Whether the user's last signature of the agreement type agreed.
     */
    public synchronized boolean hasAgreed(String uid, int agrType) {
        JsonObject record = signatures.get(uid + "/" + agrType);
        return record != null && record.get("isAgree").getAsBoolean();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
