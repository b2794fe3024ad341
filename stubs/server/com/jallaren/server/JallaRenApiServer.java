/*
 * Keeps every account, code, token and order in shared maps that the POST handler reads and
 * changes, and records each POST it answers (not GETs, nor POSTs while down) so tests can read
 * them through paths() and last(). Sign-in runs in two steps: the password, device and platform
 * logins each hand out a one-time code, and /oauth2/token removes that code and returns an access
 * token. /user/me, /personal/bindTikTokId and /pay/create_order_new find their account through
 * that token. Orders are marked paid only by /pay/notifyGoogle, and /pay/tradeQuery, the refund
 * list and the recharge total count only paid orders.
 */
package com.jallaren.server;

/*
 * Stand-in for the account and payment SDK's own server (its API and the web user-centre pages), which
 * can't be had. A plain HTTP server on 127.0.0.1 that keeps accounts, codes, tokens, orders and reports in
 * memory and answers from them, with only the reply fields the SDK reads ({"status", "message", "data"}).
 * It serves its own placeholder images (the config's logo and ball, notice and face pictures) and answers
 * every other GET with a plain page (the user centre and the web pay page). Signs are not checked.
 * Tests and the start run it on the port of the manifest's JallaRenSDK_SERVER_URL.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class JallaRenApiServer {

    /** One account of the server. */
    public static class Account {
        public String id, username, pwdMd5, email = "", createDate, tiktokId = "", platId = "0";
    }

    /** One order of /pay/create_order_new. */
    public static class Order {
        public String orderId, userId, productId, productName, account, serverId, roleId, orderType;
        public boolean paid;
    }

    /** Every request received: its path and its form parameters, in arrival order. */
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
    /** The config's data (/Interface/getConfig); a test may change it before init. */
    public final JSONObject config = new JSONObject();
    /** With a message set, /Interface/getConfig answers status false with it. */
    public volatile String configFailure;
    /** The order type create_order_new gives ("web" or "google"). */
    public volatile String orderType = "web";
    /** With a message set, create_order_new refuses with it. */
    public volatile String orderFailure;
    /** When set, every API request (POST) is answered 503 with no body, as a server that is down. */
    public volatile boolean down;
    /** Role ids that have the VIP service. */
    public final Set<String> vipRoles = Collections.synchronizedSet(new HashSet<>());
    /** User ids whose paid orders have been refunded (their orders come back in /user/getRefundOrderList). */
    public final Set<String> refundUsers = Collections.synchronizedSet(new HashSet<>());
    /** The notices of /Interface/getNotice. */
    private final JSONArray notices = new JSONArray();

    public final Map<String, Account> accounts = Collections.synchronizedMap(new LinkedHashMap<>());
    public final Map<String, Order> orders = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Picture captcha per uuid, email code per email. */
    public final Map<String, String> captchas = Collections.synchronizedMap(new HashMap<>());
    public final Map<String, String> emailCodes = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, String> codes = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, String> tokens = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, String> linked = Collections.synchronizedMap(new HashMap<>());

    private final Random random = new Random();
    private final HttpServer server;
    private final String base;

    public JallaRenApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            config.put("is_email", true).put("notice", false).put("is_exit", false).put("is_web_pay", "0")
                    .put("ratio", "1").put("is_repayment", false).put("is_captcha", "1")
                    .put("login_type", "1,3,4,6,7").put("slappingface", new JSONArray())
                    .put("is_register", true).put("is_ball", true).put("show_login_info", true)
                    .put("photo_storage_account", false)
                    .put("user_agreement", base + "/agreement").put("privacy_policy", base + "/privacy")
                    .put("logo", base + "/img/logo.png").put("ball", base + "/img/ball.png")
                    .put("ball2", base + "/img/ball2.png");
            notices.put(new JSONObject().put("id", "1").put("sort", 2).put("img_url", base + "/img/notice1.png").put("jump_url", base + "/notice/1"));
            notices.put(new JSONObject().put("id", "2").put("sort", 1).put("img_url", base + "/img/notice2.png").put("jump_url", base + "/notice/2"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A server on the port that the manifest's JallaRenSDK_SERVER_URL names. */
    public static JallaRenApiServer onManifestPort() throws IOException {
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("JallaRenSDK_SERVER_URL\"\\s+android:value=\"http://127\\.0\\.0\\.1:(\\d+)").matcher(manifest);
        if (!m.find()) throw new IOException("JallaRenSDK_SERVER_URL names no local port");
        return new JallaRenApiServer(Integer.parseInt(m.group(1)));
    }

    public String url() {
        return base;
    }

    public JallaRenApiServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The paths requested so far, in order. */
    public List<String> paths() {
        List<String> paths = new ArrayList<>();
        synchronized (requests) {
            for (Map<String, String> r : requests) paths.add(r.get("path"));
        }
        return paths;
    }

    /** The last request to a path, or null. */
    public Map<String, String> last(String path) {
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (path.equals(requests.get(i).get("path"))) return requests.get(i);
            }
        }
        return null;
    }

    /** An account with a password, as /oauth2/register would make it. */
    public Account addAccount(String username, String password) {
        return newAccount(username, md5(password));
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if ("GET".equals(ex.getRequestMethod())) {
                if (path.startsWith("/img/")) {
                    send(ex, 200, "image/png", png(path.hashCode(), null));
                } else {
                    String page = "<html><body><h1>" + path + "</h1><p>" + ex.getRequestURI().getRawQuery() + "</p></body></html>";
                    send(ex, 200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            if (down) {
                send(ex, 503, "text/plain", new byte[0]);
                return;
            }
            Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            p.put("path", path);
            requests.add(p);
            JSONObject reply = answer(path, p);
            if (reply == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                send(ex, 200, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject answer(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "/Interface/getConfig":
                return configFailure != null ? fail(configFailure) : ok(config);
            case "/data/install":
            case "/data/create":
            case "/data/level":
            case "/data/gameLogin":
            case "/Interface/submitFireBaseToken":
                return ok(null);
            case "/Interface/getCodeImage": {
                String captcha = String.valueOf(1000 + random.nextInt(9000));
                captchas.put(p.get("uuid"), captcha);
                String image = "data:image/png;base64," + Base64.getEncoder().encodeToString(png(0xeeeeee, captcha));
                return ok(new JSONObject().put("image", image));
            }
            case "/user/sendEmail": {
                String code = String.valueOf(100000 + random.nextInt(900000));
                emailCodes.put(p.get("email"), code);
                return ok(null);
            }
            case "/oauth2/register":
                if (accounts.containsKey(p.get("username"))) return fail("The account already exists");
                newAccount(p.get("username"), p.get("password"));
                return ok(null);
            case "/oauth2/registerForEmail": {
                String email = p.get("email");
                if (accounts.containsKey(email)) return fail("The account already exists");
                if (p.containsKey("code") && !p.get("code").equals(emailCodes.remove(email))) return fail("Wrong email code");
                if (p.containsKey("captcha") && !p.get("captcha").equals(captchas.remove(p.get("uuid")))) return fail("Wrong captcha");
                if (!p.containsKey("code") && !p.containsKey("captcha")) return fail("A code is required");
                Account a = newAccount(email, p.get("password"));
                if (p.containsKey("code")) a.email = email;
                return ok(null);
            }
            case "/oauth2/login": {
                Account a = accounts.get(p.get("username"));
                if (a == null || !a.pwdMd5.equalsIgnoreCase(p.get("password"))) return fail("Wrong account or password");
                return ok(new JSONObject().put("code", code(a)));
            }
            case "/oauth2/DeviceIdLogin": {
                String username = linked.get("device:" + p.get("deviceid"));
                boolean isNew = username == null;
                String password = String.valueOf(10000000 + random.nextInt(90000000));
                if (isNew) {
                    username = "guest" + (accounts.size() + 100001);
                    linked.put("device:" + p.get("deviceid"), username);
                    newAccount(username, md5(password)).platId = "0";
                } else {
                    accounts.get(username).pwdMd5 = md5(password);
                }
                Account a = accounts.get(username);
                return ok(new JSONObject().put("username", username).put("password", password).put("code", code(a)).put("isNew", isNew));
            }
            case "/oauth2/FaceBookLogin":
                return thirdParty("facebook", p.get("access_token"), "1");
            case "/oauth2/GoogleLogin":
                return thirdParty("google", p.get("id_token"), "2");
            case "/oauth2/NaverLogin":
                return thirdParty("naver", p.get("access_token"), "4");
            case "/oauth2/TiktokLogin":
                return thirdParty("tiktok", p.get("code"), "5");
            case "/oauth2/token": {
                String username = codes.remove(p.get("code"));
                if (username == null) return fail("Invalid code");
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, username);
                return ok(new JSONObject().put("access_token", token));
            }
            case "/user/me": {
                Account a = byToken(p);
                if (a == null) return fail("Invalid token");
                return ok(new JSONObject().put("id", a.id).put("username", a.username).put("email", a.email)
                        .put("createDate", a.createDate).put("tiktok_id", a.tiktokId).put("plat_id", a.platId));
            }
            case "/personal/bindTikTokId": {
                Account a = byToken(p);
                if (a == null) return fail("Invalid token");
                a.tiktokId = "tt_" + p.get("code");
                return ok(null);
            }
            case "/oauth2/changePassWord": {
                Account a = accounts.get(p.get("username"));
                if (a == null || !a.pwdMd5.equalsIgnoreCase(p.get("oldpwd"))) return fail("Wrong account or password");
                if (!p.get("newpwd").equals(p.get("newpwd2"))) return fail("The passwords differ");
                a.pwdMd5 = p.get("newpwd");
                return ok(null);
            }
            case "/user/changePwdForEmail": {
                Account a = null;
                synchronized (accounts) {
                    for (Account each : accounts.values()) if (each.email.equals(p.get("email"))) a = each;
                }
                if (a == null || !p.get("code").equals(emailCodes.remove(p.get("email")))) return fail("Wrong email code");
                a.pwdMd5 = p.get("newpwd");
                return ok(null);
            }
            case "/pay/create_order_new": {
                if (orderFailure != null) return fail(orderFailure);
                Account a = byToken(p);
                if (a == null) return fail("Invalid token");
                Order o = new Order();
                o.orderId = "JR" + System.currentTimeMillis() + orders.size();
                o.userId = p.get("user_id");
                o.productId = p.get("product_id");
                o.productName = p.get("product_name");
                o.account = p.get("account");
                o.serverId = p.get("server_id");
                o.roleId = p.get("role_id");
                o.orderType = orderType;
                orders.put(o.orderId, o);
                return ok(new JSONObject().put("order_type", o.orderType).put("order_id", o.orderId));
            }
            case "/pay/notifyGoogle": {
                JSONObject purchase = new JSONObject(new String(Base64.getMimeDecoder().decode(p.get("originalJson")), StandardCharsets.UTF_8));
                String orderId = purchase.optString("obfuscatedAccountId", p.get("orderid"));
                Order o = orders.get(orderId);
                if (o == null) return fail("Unknown order");
                o.paid = true;
                return ok(null);
            }
            case "/pay/tradeQuery": {
                Order o = orders.get(p.get("order_id"));
                if (o == null || !o.paid) return fail("Unknown order");
                int num = 0;
                synchronized (orders) {
                    for (Order each : orders.values()) if (each.paid && each.userId.equals(o.userId)) num++;
                }
                return ok(new JSONObject().put("num", num));
            }
            case "/user/getRefundOrderList": {
                JSONArray list = new JSONArray();
                if (refundUsers.contains(p.get("user_id"))) {
                    synchronized (orders) {
                        for (Order o : orders.values()) {
                            if (o.paid && o.userId.equals(p.get("user_id"))) {
                                list.put(new JSONObject().put("order_id", o.orderId).put("product_id", o.productId)
                                        .put("product_name", o.productName).put("account", o.account));
                            }
                        }
                    }
                }
                return ok(new JSONObject().put("orderList", list));
            }
            case "/User/getTotalRechargeByRole": {
                double total = 0;
                synchronized (orders) {
                    for (Order o : orders.values()) {
                        if (o.paid && o.userId.equals(p.get("user_id")) && o.serverId.equals(p.get("server_id")) && o.roleId.equals(p.get("role_id"))) {
                            total += Double.parseDouble(o.account);
                        }
                    }
                }
                return ok(new JSONObject().put("total_money", String.valueOf(total)));
            }
            case "/Interface/getNotice":
                return new JSONObject().put("status", true).put("message", "").put("data", notices);
            case "/user/queryVipService":
                return vipRoles.contains(p.get("role_id"))
                        ? ok(new JSONObject().put("role_id", p.get("role_id")))
                        : fail("The role has no VIP service");
            default:
                return null;
        }
    }

    private JSONObject thirdParty(String platform, String token, String platId) throws Exception {
        if (token == null || token.isEmpty()) return fail("Sign-in failed");
        String username = linked.get(platform + ":" + token);
        boolean isNew = username == null;
        if (isNew) {
            username = platform + (accounts.size() + 100001);
            linked.put(platform + ":" + token, username);
            newAccount(username, md5(UUID.randomUUID().toString())).platId = platId;
        }
        Account a = accounts.get(username);
        return ok(new JSONObject().put("username", username).put("password", a.pwdMd5).put("code", code(a)).put("isNew", isNew));
    }

    private Account newAccount(String username, String pwdMd5) {
        Account a = new Account();
        a.id = String.valueOf(10000 + accounts.size() + 1);
        a.username = username;
        a.pwdMd5 = pwdMd5;
        a.createDate = String.valueOf(System.currentTimeMillis() / 1000);
        accounts.put(username, a);
        return a;
    }

    private String code(Account a) {
        String code = UUID.randomUUID().toString();
        codes.put(code, a.username);
        return code;
    }

    private Account byToken(Map<String, String> p) {
        String username = tokens.get(p.get("access_token"));
        return username == null ? null : accounts.get(username);
    }

    private static JSONObject ok(JSONObject data) throws Exception {
        JSONObject reply = new JSONObject().put("status", true).put("message", "ok");
        return data == null ? reply : reply.put("data", data);
    }

    private static JSONObject fail(String message) throws Exception {
        return new JSONObject().put("status", false).put("message", message);
    }

    /** The SDK's password form: upper-case MD5 hex. */
    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> p = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return p;
    }

    /** A placeholder picture: one solid colour, with a text (the captcha) when given. */
    private static byte[] png(int rgb, String text) throws IOException {
        BufferedImage image = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(text == null ? (rgb & 0x7f7f7f) | 0x404040 : rgb));
        g.fillRect(0, 0, 120, 48);
        if (text != null) {
            g.setColor(Color.BLACK);
            g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
            g.drawString(text, 22, 34);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }
}
