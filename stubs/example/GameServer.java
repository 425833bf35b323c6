/*
 * Parses the request body and the URL query together into one form map, prints it and records it.
 * It answers every request with HTTP 200 and a JSON envelope of code, msg and data, where a
 * non-zero code marks a rejected request. An act_login uid is the token's digits plus 100000000,
 * so 63001 becomes 100063001. start does nothing while a server is running, and stop clears it so
 * a later start binds again.
 */
package example;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the game's server (login check, order creation, role report), which is not rebuilt
 * here: HTTPS on 127.0.0.1:443, where stubs/hosts points login-api.example and pay-api.example. Its
 * key is the trust store that the JVM is given (made by build.sh). Each answer is computed from its
 * request; each request is printed and kept, with its action "a" among its fields.
 */
public class GameServer {

    public static final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private static HttpsServer server;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                try {
                    byte[] reply = answer(exchange).toJSONString().getBytes("utf-8");
                    exchange.sendResponseHeaders(200, reply.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(reply);
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static JSONObject answer(HttpExchange exchange) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : (body.toString("utf-8") + "&" + exchange.getRequestURI().getRawQuery()).split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                form.put(URLDecoder.decode(keyValue[0], "utf-8"), URLDecoder.decode(keyValue[1], "utf-8"));
            }
        }
        System.out.println("[server] " + exchange.getRequestHeaders().getFirst("Host") + " " + form);
        requests.add(form);
        String action = String.valueOf(form.get("a"));
        JSONObject data = new JSONObject();
        if (action.equals("act_login")) {
            String[] token = String.valueOf(form.get("ptoken")).split("\\.", 2);
            if (token.length != 2 || !token[0].matches("\\d+")) {
                return reply(1, "token invalid", null);
            }
            JSONObject userinfo = new JSONObject();
            userinfo.put("uid", String.valueOf(Long.parseLong(token[0]) + 100000000L));
            userinfo.put("puid", token[0]);
            userinfo.put("login_account", "p" + token[0]);
            data.put("userinfo", userinfo);
            data.put("app_pst", "pst-" + UUID.randomUUID());
            data.put("pdata", form.get("pdata"));
        } else if (action.equals("create_order")) {
            for (String field : new String[]{"uid", "order_no", "money"}) {
                if (form.get(field) == null) {
                    return reply(2, field + " missing", null);
                }
            }
            Map<String, String> order = new HashMap<>(form);
            order.put("order_id", "M" + UUID.randomUUID().toString().replace("-", ""));
            String paydata = Base64.getEncoder().encodeToString(JSON.toJSONString(order).getBytes("utf-8"));
            data.put("order_id", order.get("order_id"));
            data.put("pdata", "{\"paydata\":\"" + URLEncoder.encode(paydata, "utf-8") + "\"}");
        } else if (action.equals("report")) {
            if (form.get("guid") == null || form.get("dataType") == null) {
                return reply(3, "guid or dataType missing", null);
            }
        } else {
            return reply(404, "no action " + action, null);
        }
        return reply(0, "ok", data);
    }

    private static JSONObject reply(int code, String msg, JSONObject data) {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }
}
