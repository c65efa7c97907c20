package com.huawei.hinote.common.mall.viewmodel;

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

/**
 * Test support: the speech-to-text store server's stand-in. It listens on loopback and answers
 * each request by its operation (the body's header type): the app's ability, the price list of
 * that ability's skus, and a signed-in user's remaining rights (every user holds the free skus).
 */
final class StoreServerStandIn implements AutoCloseable {
    static final String ABILITY_ID = "speech-to-text";

    private static final String[][] SKUS = {
        // sku id, name, amount, original amount, hours
        {"sku-free", "Free hours", "0.00", "0.00", "1"},
        {"sku-10h", "Ten hours", "9.90", "12.00", "10"},
    };

    private final HttpServer server;

    StoreServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseString(
            new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        String type = request.getAsJsonObject("header").get("type").getAsString();
        JsonObject inquire = request.has("inquire") ? request.getAsJsonObject("inquire") : new JsonObject();
        boolean ownAbility = inquire.has("abilityId") && ABILITY_ID.equals(inquire.get("abilityId").getAsString());
        String user = exchange.getRequestHeaders().getFirst("Authorization");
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
        } else if ("Charge.QueryUserSkuRightRequest".equals(type) && ownAbility && user != null) {
            answer = withBody("userSkuRights", freeRights());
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

    private static JsonObject withBody(String name, JsonArray items) {
        JsonObject body = new JsonObject();
        body.add(name, items);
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
            info.add("subscription", subscription);
            JsonObject item = new JsonObject();
            item.add("userSkuInfo", info);
            item.addProperty("autoRenewState", "0");
            infos.add(item);
        }
        return infos;
    }

    private static JsonArray freeRights() {
        JsonArray rights = new JsonArray();
        for (String[] sku : SKUS) {
            if (!"0.00".equals(sku[2])) {
                continue;
            }
            JsonObject define = new JsonObject();
            define.addProperty("rightId", "hinote_pad_asr_text");
            JsonObject right = new JsonObject();
            right.addProperty("skuId", sku[0]);
            right.addProperty("isFreeSkuFlag", true);
            right.addProperty("usableDuration", Integer.parseInt(sku[4]) * 3600);
            right.addProperty("orderTime", "20260101000000000");
            right.add("skuRightDefine", single(define));
            rights.add(right);
        }
        return rights;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
