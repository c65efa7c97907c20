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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the agreement server (the voice service's user agreement and privacy
 * statement). It listens on loopback; the setting hinote.protocol.domain points the app at it.
 * A JSON body asks the current version of each agreement type it lists (and, with
 * historyVersionRequest, each listed type's versions: number and publish date); a form with
 * nsp_svc=as.user.sign records each signature (user, type, version asked or else the current one,
 * agreed); as.user.query answers the signatures recorded for the user of each type it lists, each
 * needing a new sign when a later version has been published since.
 */
public final class AgreementServerStandIn implements AutoCloseable {
    /**
     * The current version of every agreement type until publish adds one.
     */
    static final long VERSION = 2;

    /**
     * The publish dates (yyyyMMdd) of the first VERSION versions of every type.
     */
    private static final List<Long> FIRST_DATES = List.of(20240101L, 20240701L);

    /**
     * The publish date of each version (version n at n - 1) by agreement type.
     */
    private final Map<Integer, List<Long>> published = new HashMap<>();

    /**
     * The agreement types whose current version is left out of the answers.
     */
    private final Set<Integer> withheld = new HashSet<>();

    /**
     * The sign requests answered.
     */
    private int signRequests;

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
                if (withheld.contains(info.getAsJsonObject().get("agrType").getAsInt())) {
                    continue;
                }
                JsonObject version = new JsonObject();
                version.addProperty("agrType", info.getAsJsonObject().get("agrType").getAsInt());
                version.addProperty("matchedVersion", latest(version.get("agrType").getAsInt()));
                version.addProperty("latestVersion", latest(version.get("agrType").getAsInt()));
                versions.add(version);
            }
            answer.add("versionInfo", versions);
            JsonArray history = new JsonArray();
            JsonElement asked = JsonParser.parseString(body).getAsJsonObject().get("historyVersionRequest");
            for (JsonElement info : asked == null ? new JsonArray() : asked.getAsJsonArray()) {
                int agrType = info.getAsJsonObject().get("agrType").getAsInt();
                JsonArray online = new JsonArray();
                List<Long> dates = dates(agrType);
                for (int i = 0; i < dates.size(); i++) {
                    JsonObject version = new JsonObject();
                    version.addProperty("versionNo", i + 1);
                    version.addProperty("updateAt", dates.get(i));
                    online.add(version);
                }
                JsonObject branch = new JsonObject();
                branch.add("onlineVersionList", online);
                JsonObject branches = new JsonObject();
                branches.add("0", branch);
                JsonObject typeHistory = new JsonObject();
                typeHistory.addProperty("agrType", agrType);
                typeHistory.add("versionsOfBranches", branches);
                history.add(typeHistory);
            }
            answer.add("historyVersionInfo", history);
        } else {
            Map<String, String> form = new HashMap<>();
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
            }
            JsonObject request = JsonParser.parseString(form.get("request")).getAsJsonObject();
            if ("as.user.sign".equals(form.get("nsp_svc"))) {
                signRequests++;
                for (JsonElement sign : request.getAsJsonArray("signInfo")) {
                    JsonObject info = sign.getAsJsonObject();
                    JsonObject record = new JsonObject();
                    record.addProperty("agrType", info.get("agrType").getAsInt());
                    record.addProperty("version", info.has("designatedVersion")
                            ? info.get("designatedVersion").getAsLong() : latest(info.get("agrType").getAsInt()));
                    record.addProperty("isAgree", info.get("isAgree").getAsBoolean());
                    signatures.put(info.get("signId").getAsString() + "/" + info.get("agrType").getAsInt(), record);
                }
            } else {
                JsonArray signed = new JsonArray();
                for (JsonElement info : request.getAsJsonArray("agrInfo")) {
                    JsonObject asked = info.getAsJsonObject();
                    JsonObject record = signatures.get(asked.get("signId").getAsString() + "/" + asked.get("agrType").getAsInt());
                    if (record != null) {
                        JsonObject answered = record.deepCopy();
                        answered.addProperty("needSign",
                                record.get("version").getAsLong() < latest(record.get("agrType").getAsInt()));
                        signed.add(answered);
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

    private List<Long> dates(int agrType) {
        return published.computeIfAbsent(agrType, type -> new ArrayList<>(FIRST_DATES));
    }

    private long latest(int agrType) {
        return dates(agrType).size();
    }

    /**
     * Publishes a new version of the agreement type on the date (yyyyMMdd): it is the current one.
     */
    public synchronized void publish(int agrType, long date) {
        dates(agrType).add(date);
    }

    /**
     * Leaves the agreement type's current version out of the version answers.
     */
    public synchronized void withhold(int agrType) {
        withheld.add(agrType);
    }

    public synchronized int signRequests() {
        return signRequests;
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
