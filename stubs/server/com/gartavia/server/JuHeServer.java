// Stand-in for the JuHe server (JuHe_SERVER_URL in assets/juhe_config.xml): a com.sun.net.httpserver
// server on 127.0.0.1 with the two endpoints the app calls, /Api/Query/queryJifei (game product id ->
// store product id) and /Api/Query/queryOrder (order info, signed with the app secret). It knows only
// the mappings and paid orders a test's (or the start's) own calls give it.
package com.gartavia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JuHeServer {
    private final HttpServer server;
    private final String appId;
    private final String appSecret;
    /** package id -> (game product id -> store product id) */
    private final Map<String, Map<String, String>> jifei = new ConcurrentHashMap<>();
    /** order id -> order fields */
    private final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();

    /** port 0 picks a free port; appId/appSecret are the JuHe_AppId/JuHe_AppSecret the app signs with. */
    public JuHeServer(int port, String appId, String appSecret) throws IOException {
        this.appId = appId;
        this.appSecret = appSecret;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        handle("/Api/Query/queryJifei", this::queryJifei);
        handle("/Api/Query/queryOrder", this::queryOrder);
    }

    public JuHeServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The store product a game product of one JuHe package is sold as. */
    public void putJifei(String packageId, String productId, String storeProductId) {
        jifei.computeIfAbsent(packageId, k -> new ConcurrentHashMap<>()).put(productId, storeProductId);
    }

    /** A paid order, as the pay backend would report it to the JuHe server. */
    public void putOrder(String orderId, Map<String, String> fields) {
        orders.put(orderId, new HashMap<>(fields));
    }

    private JSONObject queryJifei(Map<String, String> form) throws JSONException {
        Map<String, String> known = jifei.get(form.get("package_id"));
        if (known == null) {
            return new JSONObject().put("code", 1).put("msg", "unknown package");
        }
        JSONObject data = new JSONObject();
        for (String id : form.getOrDefault("jifei", "").split(",")) {
            if (known.containsKey(id)) {
                data.put(id, known.get(id));
            }
        }
        return new JSONObject().put("code", 0).put("data", data);
    }

    private JSONObject queryOrder(Map<String, String> form) throws JSONException {
        String orderId = form.get("order_id");
        String sign = md5(form.get("app_id") + orderId + form.get("timestamp") + appSecret);
        if (!appId.equals(form.get("app_id")) || !sign.equals(form.get("sign"))) {
            return new JSONObject().put("success", false).put("msg", "sign error");
        }
        Map<String, String> order = orders.get(orderId);
        if (order == null) {
            return new JSONObject().put("success", false).put("msg", "no such order");
        }
        JSONObject data = new JSONObject(order).put("order_id", orderId);
        return new JSONObject().put("success", true).put("data", data);
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                fields.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private interface Endpoint {
        JSONObject reply(Map<String, String> form) throws JSONException;
    }

    private void handle(String path, Endpoint endpoint) {
        server.createContext(path, ex -> {
            byte[] body;
            try {
                body = endpoint.reply(form(ex)).toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                throw new IOException(e);
            }
            answer(ex, body);
        });
    }

    private static void answer(HttpExchange ex, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
