/*
 * Each request goes through serve(), which merges the query and the form body into one map, with a
 * body value replacing a query value of the same name, stores it as the path's last form before
 * any check, and then gets the JSON or HTML reply from reply(). reply() is synchronized, so
 * accounts, orders and counters are changed by one request at a time, and they are never cleared
 * while the server runs. An order's status goes from unpaid after order/create or order/charge, to
 * paid after order/googleCharge, to consumed after order/googleConsumer, which finds it by
 * purchase token only once it is paid.
 */
package sdkserver;

import android.content.Context;
import android.util.Log;

import com.brisavo.oversea.utils.ReadProperties;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK's backend: a small HTTP server on loopback, at the port of the url in the
 * SDK settings. Form-encoded requests in, {"code":200,"msg":...,"data":{...}} out; accounts and
 * orders are kept in memory. Codes: 1001 wrong password, 1002 unknown order, 1003 a value missing.
 */
public final class SdkServer {

    static final String CUSTOMER_PHONE = "+1-800-555-0100";
    static final String THIRD_PARTIES = "google,facebook";
    static final String[] PAY_CHANNELS = {"google", "web"};

    private static final Map<String, Map<String, String>> LAST = new ConcurrentHashMap<String, Map<String, String>>();
    private static final Map<String, Map<String, String>> ACCOUNTS = new HashMap<String, Map<String, String>>();
    private static final Map<String, Map<String, String>> ORDERS = new LinkedHashMap<String, Map<String, String>>();
    private static int nextUserId = 10001;
    private static int nextTransaction = 1;
    private static HttpServer server;

    public static synchronized void start(Context context) throws IOException {
        if (server != null) {
            return;
        }
        int port = new URL(ReadProperties.load(context, null, null).getUrl()).getPort();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    /** The last form received on the path, such as "user/bindZone", or null. */
    public static Map<String, String> lastRequest(String path) {
        return LAST.get(path);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : (query + "&" + (body.hasNext() ? body.next() : "")).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        LAST.put(path, form);
        Log.i("SdkServer", path + " " + form);
        String reply = reply(path, form, exchange.getRequestHeaders().getFirst("Host"));
        byte[] bytes = reply.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", reply.startsWith("<") ? "text/html" : "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static synchronized String reply(String path, Map<String, String> f, String host) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        try {
            if (path.equals("pay/page")) {
                Map<String, String> order = order("transactionId", f.get("transactionId"));
                return "<html><body>Pay order " + order.get("gameOrderId") + ": " + order.get("money") + "</body></html>";
            } else if (path.equals("user/submitInit")) {
                need(f, "appKey");
                data.put("isAbroad", "1");
                data.put("thirdArr", THIRD_PARTIES);
                data.put("customerPhone", CUSTOMER_PHONE);
            } else if (path.equals("user/login")) {
                need(f, "userName", "password");
                Map<String, String> account = ACCOUNTS.get(f.get("userName"));
                if (account == null) {
                    account = copy(f, new HashMap<String, String>(), "userName", "password");
                    account.put("userId", String.valueOf(nextUserId++));
                    account.put("thirdPartyId", "");
                    ACCOUNTS.put(f.get("userName"), account);
                } else if (!account.get("password").equals(f.get("password"))) {
                    return fail(1001, "Wrong password");
                }
                account.put("token", UUID.randomUUID().toString().replace("-", ""));
                data.put("userId", Integer.parseInt(account.get("userId")));
                copy(account, data, "userName", "token", "thirdPartyId");
            } else if (path.equals("user/logout")) {
                need(f, "userId");
                Map<String, String> account = account(f.get("userId"));
                if (account != null) {
                    account.remove("token");
                }
                copy(f, data, "userId", "onlineMinutes");
            } else if (path.equals("user/bindZone")) {
                need(f, "userId", "serverId", "roleId");
                copy(f, data, "userId", "serverId", "roleId");
            } else if (path.equals("user/submitGameUserInfo")) {
                need(f, "memberId", "roleId");
                copy(f, data, "roleId", "roleLevel", "serviceTime");
            } else if (path.equals("order/payConfig")) {
                copy(f, data, "advChannel").put("channels", new JSONArray(PAY_CHANNELS));
            } else if (path.equals("order/checkChannelPay")) {
                data.put("isAppPay", account(f.get("userId")) != null);
            } else if (path.equals("order/create") || path.equals("order/charge")) {
                need(f, "gameOrderId", "productId");
                Map<String, String> order = copy(f, new LinkedHashMap<String, String>(),
                        "gameOrderId", "userId", "productId", "money", "roleId", "channel");
                order.put("status", "unpaid");
                order.put("transactionId", "T" + nextTransaction++);
                ORDERS.put(order.get("gameOrderId"), order);
                if (path.equals("order/charge")) {
                    data.put("url", "http://" + host + "/pay/page?transactionId=" + order.get("transactionId"));
                } else {
                    copy(order, data, "transactionId");
                }
            } else if (path.equals("order/googleCharge")) {
                need(f, "transactionId", "orderId", "purchaseToken");
                Map<String, String> order = order("transactionId", f.get("transactionId"));
                order.put("status", "paid");
                order.put("googleOrderId", f.get("orderId"));
                copy(f, order, "purchaseToken");
                copy(order, data, "transactionId", "gameOrderId", "status");
            } else if (path.equals("order/googleConsumer")) {
                need(f, "purchaseToken");
                Map<String, String> order = order("purchaseToken", f.get("purchaseToken"));
                order.put("status", "consumed");
                copy(order, data, "gameOrderId", "status");
            } else if (path.equals("order/queryOrderInfo")) {
                data.putAll(order("gameOrderId", f.get("gameOrderId")));
            } else if (path.equals("order/getOrderList")) {
                JSONArray orders = new JSONArray();
                for (Map<String, String> order : ORDERS.values()) {
                    if (order.get("userId").equals(f.get("userId"))) {
                        orders.put(new JSONObject(order));
                    }
                }
                copy(f, data, "pageNumber").put("orders", orders);
            } else {
                return fail(404, "Unknown path");
            }
            return new JSONObject().put("code", 200).put("msg", "ok").put("data", new JSONObject(data)).toString();
        } catch (IllegalArgumentException e) {
            return fail(e.getMessage().startsWith("Missing") ? 1003 : 1002, e.getMessage());
        } catch (Exception e) {
            return fail(500, e.toString());
        }
    }

    private static String fail(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":" + JSONObject.quote(msg) + ",\"data\":{}}";
    }

    private static void need(Map<String, String> f, String... names) {
        for (String name : names) {
            if (f.get(name) == null || f.get(name).isEmpty()) {
                throw new IllegalArgumentException("Missing parameter: " + name);
            }
        }
    }

    private static <M extends Map<String, ? super String>> M copy(Map<String, String> from, M to, String... names) {
        for (String name : names) {
            to.put(name, from.containsKey(name) ? from.get(name) : "");
        }
        return to;
    }

    private static Map<String, String> account(String userId) {
        for (Map<String, String> account : ACCOUNTS.values()) {
            if (account.get("userId").equals(userId)) {
                return account;
            }
        }
        return null;
    }

    /** The order whose key has that value; a purchase token names the paid order only. */
    private static Map<String, String> order(String key, String value) {
        for (Map<String, String> order : ORDERS.values()) {
            if (order.get(key) != null && order.get(key).equals(value)
                    && (!key.equals("purchaseToken") || "paid".equals(order.get("status")))) {
                return order;
            }
        }
        throw new IllegalArgumentException("Order not found");
    }
}
