package com.beltenix.boomegg.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the FN and YZX game servers (test class path only, never in the app): one small
 * HTTP server on 127.0.0.1:18723 that answers each path of the protocol from the request and prints
 * every request. Its state lives in JDK maps kept in the system properties, so every copy of this
 * class (Robolectric loads one per sandbox) shares the one server of the JVM.
 */
public class Backend {
    public static final int PORT = 18723;
    private static final String BASE = "http://127.0.0.1:" + PORT;

    @SuppressWarnings("unchecked")
    private static <T> Map<String, T> m(String name) {
        Map<String, Object> s = (Map<String, Object>) System.getProperties()
                .computeIfAbsent(Backend.class.getName(), k -> new ConcurrentHashMap<String, Object>());
        return (Map<String, T>) s.computeIfAbsent(name, k -> new ConcurrentHashMap<String, T>());
    }

    /** Starts the server once per JVM; its threads are daemons. */
    public static synchronized void start() {
        m("server").computeIfAbsent("http", k -> {
            try {
                HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
                s.createContext("/", Backend::handle);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "backend");
                    t.setDaemon(true);
                    return t;
                }));
                Thread t = new Thread(s::start); // the dispatcher thread inherits the daemon flag
                t.setDaemon(true);
                t.start();
                t.join();
                System.out.println("[Backend] listening on " + BASE);
                return s;
            } catch (Exception e) {
                throw new IllegalStateException("backend start failed", e);
            }
        });
    }

    /** Marks an order paid: its status query then carries a transaction id. */
    public static void markPaid(String orderId) {
        m("orders").put(orderId, "4200" + Math.abs(orderId.hashCode()));
    }

    /** The params of the last request to that path (e.g. "/fn/app/login/device"), null if none. */
    public static Map<String, String> last(String path) {
        return Backend.<Map<String, String>>m("last").get(path);
    }

    /** Forgets the recorded requests (not logins or orders). */
    public static void clear() {
        m("last").clear();
    }

    private static void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            Map<String, String> p = new LinkedHashMap<>();
            parse(x.getRequestURI().getRawQuery(), p);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = x.getRequestBody();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            parse(body.toString("UTF-8"), p);
            System.out.println("[Backend] " + x.getRequestMethod() + " " + path + " " + p);
            m("last").put(path, p);
            String a = answer(path, p);
            byte[] b = (a != null ? a : "{\"ret\":404,\"code\":404,\"msg\":\"not found\"}").getBytes("UTF-8");
            x.getResponseHeaders().set("Content-Type",
                    (a != null && a.startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8");
            x.sendResponseHeaders(a != null ? 200 : 404, b.length);
            try (OutputStream out = x.getResponseBody()) {
                out.write(b);
            }
        } finally {
            x.close();
        }
    }

    private static void parse(String s, Map<String, String> p) throws IOException {
        if (s == null) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static String answer(String path, Map<String, String> p) throws IOException {
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        switch (path) {
            case "/privacy.html":
                return html("隐私政策", "<p>本游戏仅为提供服务收集设备标识。</p>");
            case "/game/index.html":
                return html("Game", "<canvas id=\"game\"></canvas>");
            case "/front/index.html":
                return html("Front game", "");
            case "/mweb":
                return html("H5 pay", "<p>pay " + v(p, "pay_id") + "</p>");
            case "/fn/app/login/device":
            case "/fn/app/login/wx": {
                boolean wx = path.endsWith("wx");
                if (wx && v(p, "code").isEmpty()) return "{\"ret\":1,\"msg\":\"empty code\"}";
                String uid = "fn_" + Integer.toHexString(v(p, "device_id").hashCode());
                String token = UUID.randomUUID().toString().replace("-", "");
                boolean isNew = Backend.<String>m("tokens").put(uid, token) == null;
                return "{\"ret\":0,\"data\":{\"uid\":" + q(uid) + ",\"token\":" + q(token)
                        + ",\"login_type\":" + (wx ? 2 : 1) + ",\"is_new_user\":" + isNew
                        + ",\"is_reported_openid\":false,\"cs_gh_id\":\"gh_cs001\",\"forum_gh_id\":\"gh_forum001\""
                        + ",\"qq_group_num\":\"100200300\",\"qq_group_url\":\"" + BASE + "/qq\""
                        + ",\"mandatory_update_version\":\"\",\"update_url\":\"\",\"release_note\":\"\""
                        + ",\"is_real_named\":false,\"need_real_name\":false,\"can_login\":true,\"cutdown\":-1"
                        + ",\"fcm\":0,\"minor_level\":0,\"push_title\":\"游戏提醒\",\"push_text\":\"好久不见，回来看看吧\""
                        + ",\"app_forum_switch\":false,\"register_ttl\":600}}";
            }
            case "/fn/app/report/privacy":
            case "/fn/app/report/activity":
            case "/fn/app/report/role":
            case "/fn/app/report/guide":
            case "/fn/app/report/event":
                return "{\"ret\":0}";
            case "/fn/app/h5game/conf":
                return "{\"ret\":0,\"data\":{\"game_url\":\"" + BASE + "/front/index.html\","
                        + "\"game_level\":[{\"level\":\"5\"},{\"level\":\"10\"}]}}";
            case "/fn/app/h5game/level_up":
                return "{\"ret\":0,\"data\":{\"lvl\":" + i(v(p, "lvl")) + "}}";
            case "/fn/wxpay/v2/app_order": {
                if (i(v(p, "price")) > 50000) return "{\"ret\":-100,\"msg\":\"pay limit\"}";
                String id = "fn" + seq(), type = v(p, "trade_type"), prepay = "wx" + ts + id;
                String nonce = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                m("orders").put(id, "");
                String mweb = "MWEB".equals(type) ? ",\"pay_id\":" + q("pay_" + id)
                        + ",\"mweb_url\":" + q(BASE + "/mweb?pay_id=pay_" + id) : "";
                return "{\"ret\":0,\"data\":{\"appid\":" + q(v(p, "appid")) + ",\"partnerid\":\"1230000001\""
                        + ",\"prepayid\":" + q(prepay) + ",\"package\":\"Sign=WXPay\",\"noncestr\":" + q(nonce)
                        + ",\"timestamp\":" + q(ts) + ",\"sign\":" + q(sign(prepay + nonce + ts))
                        + ",\"order_id\":" + q(id) + ",\"wx_pay_method\":" + q(type) + mweb + "}}";
            }
            case "/fn/wxpay/site/qr_status": {
                String t = Backend.<String>m("orders").get(v(p, "order_id"));
                return t == null ? "{\"ret\":1,\"msg\":\"no such order\"}" : "{\"ret\":0,\"transaction_id\":" + q(t) + "}";
            }
            case "/yzx/channel/check": {
                String token = v(p, "ctoken");
                boolean legal = !token.isEmpty() && token.equals(m("tokens").get(v(p, "cuid")));
                return "{\"code\":0,\"data\":{\"data\":" + q(URLEncoder.encode("{\"islegal\":" + legal + "}", "UTF-8")) + "}}";
            }
            case "/yzx/login/check": {
                String user = v(p, "sdk_user_id");
                if (user.isEmpty()) return "{\"code\":1,\"msg\":\"no sdk_user_id\"}";
                String openid = "yzx_" + user;
                return "{\"code\":0,\"data\":{\"openid\":" + q(openid) + ",\"timestamp\":" + q(ts)
                        + ",\"sign\":" + q(sign(openid + ts)) + ",\"channelid\":\"1\",\"gameid\":\"1001\",\"agree\":true}}";
            }
            case "/yzx/data/submit":
                return v(p, "openid").isEmpty() ? "{\"code\":1,\"msg\":\"no openid\"}" : "{\"code\":0}";
            case "/yzx/pay/order":
                return i(v(p, "price")) <= 0 ? "{\"code\":1,\"msg\":\"bad price\"}"
                        : "{\"code\":0,\"data\":{\"order_id\":" + q("yzx" + seq()) + "}}";
            default:
                return null;
        }
    }

    private static String v(Map<String, String> p, String k) {
        String s = p.get(k);
        return s == null ? "" : s;
    }

    private static int i(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long seq() {
        return Backend.<AtomicLong>m("server").computeIfAbsent("seq", k -> new AtomicLong(1000)).incrementAndGet();
    }

    /**
     * The sign here is the eight-digit hex of String.hashCode over the prepay id, nonce and
     * timestamp. WeChat Pay's own signature is an MD5 or HMAC-SHA256 digest over the sorted
     * parameters with the merchant key, so only code that does not check the sign accepts this
     * one.
     */
    private static String sign(String s) {
        return String.format("%08x", s.hashCode());
    }

    private static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }
}
