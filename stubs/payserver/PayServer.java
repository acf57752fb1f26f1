package payserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's own pay server (R.string.Domain, TestDomain, RedemptionDomain), which
 * can't be had here. It listens on this machine and answers the form-encoded POSTs the app sends:
 * xiaomi/paysign makes a new order for the product, xiaomi/orderuse marks an order used,
 * xiaomi/ordercl lists the device's paid and unused orders, paycode/use gives a redemption code's
 * items from redemption_codes.json beside this file (an empty "data" for an unknown code).
 * An order is paid only when a test's own call to recordPaidOrder says so.
 */
public class PayServer {
    private static final String CODES_FILE = "stubs/payserver/redemption_codes.json";
    private static PayServer running;

    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final JSONObject redemptionCodes;
    private int lastOrderNumber = 0;

    private static class Order {
        String productId;
        String deviceId;
        boolean paid;
        boolean used;
    }

    /**
     * Starts the server on the port once; later calls give the running one.
     */
    public static synchronized PayServer start(int port) throws IOException {
        if (running == null) {
            running = new PayServer(port);
        }
        return running;
    }

    private PayServer(int port) throws IOException {
        redemptionCodes = JSONObject.parseObject(new String(Files.readAllBytes(Paths.get(CODES_FILE)), StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/xiaomi/paysign", handler(this::paySign));
        server.createContext("/xiaomi/orderuse", handler(this::orderUse));
        server.createContext("/xiaomi/ordercl", handler(this::orderList));
        server.createContext("/paycode/use", handler(this::payCodeUse));
        server.start();
    }

    /**
     * A test's own call: the device paid for the product outside the app. Gives the order id.
     */
    public synchronized String recordPaidOrder(String deviceId, String productId) {
        String orderId = newOrder(deviceId, productId);
        orders.get(orderId).paid = true;
        return orderId;
    }

    /**
     * For tests: the device's orders that were reported used.
     */
    public synchronized List<String> usedOrderIds(String deviceId) {
        List<String> used = new ArrayList<>();
        for (Map.Entry<String, Order> entry : orders.entrySet()) {
            if (entry.getValue().used && entry.getValue().deviceId.equals(deviceId)) {
                used.add(entry.getKey());
            }
        }
        return used;
    }

    private synchronized JSONObject paySign(Map<String, String> params) {
        JSONObject answer = new JSONObject();
        answer.put("order", newOrder(params.get("deviceId"), params.get("productId")));
        answer.put("cpUserInfo", params.get("deviceId"));
        return answer;
    }

    private synchronized JSONObject orderUse(Map<String, String> params) {
        Order order = orders.get(params.get("requestId"));
        if (order != null) {
            order.used = true;
        }
        JSONObject answer = new JSONObject();
        answer.put("result", order != null ? 0 : 1);
        return answer;
    }

    private synchronized JSONObject orderList(Map<String, String> params) {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Order> entry : orders.entrySet()) {
            Order order = entry.getValue();
            if (order.paid && !order.used && order.deviceId.equals(params.get("deviceId"))) {
                JSONObject item = new JSONObject();
                item.put("rid", entry.getKey());
                item.put("pid", order.productId);
                list.add(item);
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("list", list);
        return answer;
    }

    private JSONObject payCodeUse(Map<String, String> params) {
        JSONArray items = redemptionCodes.getJSONArray(params.get("payCode"));
        JSONObject answer = new JSONObject();
        answer.put("data", items != null ? items : new JSONArray());
        return answer;
    }

    private String newOrder(String deviceId, String productId) {
        Order order = new Order();
        order.deviceId = deviceId == null ? "" : deviceId;
        order.productId = productId;
        String orderId = "order-" + (++lastOrderNumber) + "-" + System.currentTimeMillis();
        orders.put(orderId, order);
        return orderId;
    }

    private interface Route {
        JSONObject answer(Map<String, String> params);
    }

    private static HttpHandler handler(final Route route) {
        return (HttpExchange exchange) -> {
            byte[] answer;
            int status = 200;
            if ("POST".equals(exchange.getRequestMethod())) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                answer = route.answer(parseForm(body)).toJSONString().getBytes(StandardCharsets.UTF_8);
            } else {
                status = 405;
                answer = "POST only".getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        };
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
