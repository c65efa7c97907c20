/*
 * Runs an HTTP server on a loopback port the system picks, started by the constructor; url() gives
 * its address and close() stops it. Each request goes to one handler, which parses the JSON body
 * and picks the answer from the header type, the inquire's abilityId and the Authorization and
 * x-uid headers. It replies with status 200 whether or not it serves the request, so a refusal
 * shows only as code 1. Orders, given minutes and created tasks sit in concurrent collections
 * shared with the test. giveMinutes for a uid must come before that uid's rights query or task
 * creation, or these answer empty or code 1.
 */
package com.huawei.hinote.asr.mall;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the speech-to-text store server. It listens on loopback (the route
 * service's setting grs.com.huawei.hinote.BaseCloudUrl points the store's base address at it) and
 * answers each request by its operation (the body's header type): the app's ability, the price
 * list of that ability's skus, a signed-in user's order of one of those skus (kept, with its payment
 * info), and the user's remaining rights: the skus of the user's paid orders, and as the payment
 * service answers unpaid, none is paid; only the minutes a test's own call gives a user
 * (giveMinutes) are a right, against which the user's speech-to-text tasks are created.
 */
public final class StoreServerStandIn implements AutoCloseable {
    static final String ABILITY_ID = "speech-to-text";

    private static final String[][] SKUS = {
        // sku id, name, amount, original amount, hours
        {"sku-1h", "One hour", "3.00", "3.00", "1"},
        {"sku-10h", "Ten hours", "9.90", "12.00", "10"},
    };

    private final HttpServer server;

    private final List<String> orders = new CopyOnWriteArrayList<>();

    private final Map<String, Integer> minutes = new ConcurrentHashMap<>();

    private final List<String> tasks = new CopyOnWriteArrayList<>();

    public StoreServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseString(
            new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        String type = request.getAsJsonObject("header").get("type").getAsString();
        JsonObject inquire = request.has("inquire") ? request.getAsJsonObject("inquire") : new JsonObject();
        boolean ownAbility = inquire.has("abilityId") && ABILITY_ID.equals(inquire.get("abilityId").getAsString());
        String user = exchange.getRequestHeaders().getFirst("Authorization");
        String uid = exchange.getRequestHeaders().getFirst("x-uid");
        JsonObject answer;
        if ("Charge.QueryProductAbilityRequest".equals(type)) {
            answer = ok();
            JsonObject ability = new JsonObject();
            ability.addProperty("abilityId", ABILITY_ID);
            JsonObject candidate = new JsonObject();
            candidate.add("ability", ability);
            JsonArray list = new JsonArray();
            list.add(candidate);
            answer.add("candidateAbilityDetailList", list);
        } else if ("Charge.QueryMemberPriceRequest".equals(type) && ownAbility) {
            answer = withBody("userSkuInfos", priceList());
        } else if ("Charge.BuildOrderRequest".equals(type) && user != null && sku(inquire) != null) {
            String[] sku = sku(inquire);
            orders.add(sku[0]);
            JsonObject payInfo = new JsonObject();
            payInfo.addProperty("productName", sku[1]);
            payInfo.addProperty("amount", sku[2]);
            payInfo.addProperty("requestId", "order-" + orders.size());
            payInfo.addProperty("currency", "CNY");
            JsonObject body = new JsonObject();
            body.add("payInfo", payInfo);
            answer = withBody(body);
        } else if ("Charge.QueryUserSkuRightRequest".equals(type) && ownAbility && user != null) {
            answer = withBody("userSkuRights", rights(uid));
        } else if ("Charge.CreateUserTaskRequest".equals(type) && ownAbility && minutes.containsKey(uid)) {
            tasks.add(uid);
            JsonObject body = new JsonObject();
            body.addProperty("userTaskId", "task-" + tasks.size());
            answer = withBody(body);
        } else {
            answer = new JsonObject();
            answer.addProperty("code", 1);
            answer.addProperty("desc", "not served: " + type);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("desc", "ok");
        return answer;
    }

    /**
     * The skus ordered so far (each order unpaid).
     */
    public List<String> orders() {
        return orders;
    }

    /**
     * Gives the user (by uid) the minutes of speech-to-text, as a paid package would.
     */
    public void giveMinutes(String uid, int count) {
        minutes.put(uid, count);
    }

    /**
     * The users whose speech-to-text tasks were created, one entry a task.
     */
    public List<String> tasks() {
        return tasks;
    }

    private JsonArray rights(String uid) {
        JsonArray rights = new JsonArray();
        if (minutes.containsKey(uid)) {
            JsonObject define = new JsonObject();
            define.addProperty("rightId", "hinote_pad_asr_text");
            JsonObject right = new JsonObject();
            right.addProperty("skuId", SKUS[1][0]);
            right.addProperty("usableDuration", minutes.get(uid) * 60);
            right.add("skuRightDefine", single(define));
            rights.add(right);
        }
        return rights;
    }

    private static String[] sku(JsonObject inquire) {
        for (String[] sku : SKUS) {
            if (inquire.has("skuId") && sku[0].equals(inquire.get("skuId").getAsString())) {
                return sku;
            }
        }
        return null;
    }

    private static JsonObject withBody(String name, JsonArray items) {
        JsonObject body = new JsonObject();
        body.add(name, items);
        return withBody(body);
    }

    private static JsonObject withBody(JsonObject body) {
        JsonObject command = new JsonObject();
        command.add("body", body);
        JsonObject ability = new JsonObject();
        ability.add("commands", single(command));
        JsonObject intent = new JsonObject();
        intent.add("abilities", single(ability));
        JsonObject answer = ok();
        answer.add("resultIntents", single(intent));
        return answer;
    }

    private static JsonArray single(JsonObject item) {
        JsonArray array = new JsonArray();
        array.add(item);
        return array;
    }

    private static JsonArray priceList() {
        JsonArray infos = new JsonArray();
        for (String[] sku : SKUS) {
            JsonObject priceItem = new JsonObject();
            priceItem.addProperty("amount", sku[2]);
            priceItem.addProperty("originalAmount", sku[3]);
            JsonObject price = new JsonObject();
            price.addProperty("priceGroupId", "group-" + sku[0]);
            price.add("priceItems", single(priceItem));
            JsonObject right = new JsonObject();
            right.addProperty("duration", sku[4]);
            JsonObject subscription = new JsonObject();
            subscription.addProperty("subDuration", 12);
            subscription.addProperty("subDurationUnit", "MONTH");
            JsonObject info = new JsonObject();
            info.addProperty("skuId", sku[0]);
            info.addProperty("skuName", sku[1]);
            info.add("price", price);
            info.add("memberRights", single(right));
            JsonObject skuRight = new JsonObject();
            skuRight.addProperty("rightId", "hinote_pad_asr_text");
            info.add("skuRights", single(skuRight));
            info.add("subscription", subscription);
            JsonObject item = new JsonObject();
            item.add("userSkuInfo", info);
            item.addProperty("autoRenewState", "0");
            infos.add(item);
        }
        return infos;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
