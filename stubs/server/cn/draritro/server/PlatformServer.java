/*
 * Stand-in for the game platform's server (test scope): the sign-in, billing and catalogue service
 * the SDK's ApiClient talks to. It runs in-process on 127.0.0.1:18093 (com.sun.net.httpserver) and
 * does the work plainly: accounts in memory (register, login, change / reset password, bind / unbind
 * phone), SMS codes it issues and keeps readable (nothing is sent anywhere), the game config,
 * service entries, game list and detail from stubs/data/platform.json, orders with trade numbers it
 * makes, and the logs and reports it receives. It also serves stubs/files/ (logo images, a game
 * package) and a few small web pages. Everything it receives is readable to tests.
 */
package cn.draritro.server;

import cn.draritro.sdk.util.SignUtil;
import cn.draritro.sdk.util.StringEncoder;
import cn.draritro.sdk.util.StringUtil;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformServer {
    public static final int PORT = 18093;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT + "/";
    private static final Path DATA_FILE = Paths.get("stubs/data/platform.json");
    private static final Path FILES_DIR = Paths.get("stubs/files");

    /** One account. The map returned by accounts() is live: tests may read or change it. */
    public static class Account {
        public String uid, username, password, nickname, phone = "", token = "";
    }

    /** One order, for any channel: "alipay", "tenpay", "chinapay", "" (prepaid card) or "union". */
    public static class Order {
        public String channel, tradeNo, uid, productId;
        /** Amounts in fen as sent: the order's amount and (card orders only) the card's value. */
        public String amount = "", cardAmount = "";
        public String cardNo = "", cardType = "";
    }

    /** One request as received: query parameters, decrypted data / app parts, body and reply. */
    public static class Received {
        public String mod, act, data, app, body, reply;
        public Map<String, String> params;
    }

    /** A code issued for a phone: the code request it answered and the key the reply carried. */
    private static class Pending {
        String kind, account, code, verifyKey;
    }

    private static PlatformServer instance;

    private JSONObject data;
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Pending> pending = new ConcurrentHashMap<>();
    private final Map<String, String> lastCodes = new ConcurrentHashMap<>();
    private final Set<String> resetAllowed = new HashSet<>();
    private final List<Order> orders = new CopyOnWriteArrayList<>();
    private final List<Received> requests = new CopyOnWriteArrayList<>();
    private final List<Received> actions = new CopyOnWriteArrayList<>();
    private final List<Received> windowLogs = new CopyOnWriteArrayList<>();
    private final List<Received> statFlushes = new CopyOnWriteArrayList<>();
    private final List<String> downloads = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUid;
    private int orderSeq;

    /** Starts the server once (later calls return the same instance) with the data file's state. */
    public static synchronized PlatformServer start() {
        if (instance == null) {
            PlatformServer server = new PlatformServer();
            server.reset();
            try {
                bind(server::handle);
            } catch (Exception e) {
                throw new IllegalStateException("platform server: cannot listen on 127.0.0.1:" + PORT, e);
            }
            instance = server;
        }
        return instance;
    }

    private static void bind(HttpHandler handler) throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "platform-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", handler);
        // The dispatcher thread takes its daemon flag from the thread that starts it: a daemon
        // one, so the server never keeps the JVM alive.
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    /** Back to the data file's state: accounts, codes, orders and everything received. */
    public synchronized void reset() {
        try {
            data = new JSONObject(new String(Files.readAllBytes(DATA_FILE), StandardCharsets.UTF_8));
            accounts.clear();
            nextUid = 10001;
            JSONArray list = data.getJSONArray("accounts");
            for (int i = 0; i < list.length(); i++) {
                JSONObject a = list.getJSONObject(i);
                Account account = new Account();
                account.uid = a.getString("uid");
                account.username = a.getString("username");
                account.password = a.getString("password");
                account.nickname = a.optString("nickname");
                account.phone = a.optString("phone");
                accounts.put(account.username, account);
                nextUid = Math.max(nextUid, Integer.parseInt(account.uid) + 1);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("platform server: cannot read " + DATA_FILE.toAbsolutePath(), e);
        }
        pending.clear();
        lastCodes.clear();
        resetAllowed.clear();
        orders.clear();
        requests.clear();
        actions.clear();
        windowLogs.clear();
        statFlushes.clear();
        downloads.clear();
        orderSeq = 0;
    }

    // ---- what tests read ----

    /** Accounts by user name (live map). */
    public Map<String, Account> accounts() {
        return accounts;
    }

    /** The last SMS code issued for this phone (kept after it is used), or null. */
    public String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    public List<Order> orders() {
        return orders;
    }

    /** Every API request (POST), in order of arrival. */
    public List<Received> requests() {
        return requests;
    }

    /** Accepted basic/log action reports (ApiClient.sendAction); params hold uid, type, ... */
    public List<Received> actions() {
        return actions;
    }

    /** Accepted window logs (ApiClient.sendWindowLog); body is the JSON sent. */
    public List<Received> windowLogs() {
        return windowLogs;
    }

    /** Accepted statistics flushes (ApiClient.sendLogAction); body is the JSON event data. */
    public List<Received> statFlushes() {
        return statFlushes;
    }

    /** Names of the files served from stubs/files/. */
    public List<String> downloads() {
        return downloads;
    }

    /** The game config user/init answers (live: a test may change it, reset() restores it). */
    public synchronized JSONObject config() {
        try {
            return data.getJSONObject("config");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if ("GET".equals(method) && path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
            } else if ("GET".equals(method) && path.startsWith("/web/")) {
                send(ex, HttpURLConnection.HTTP_OK, "text/html; charset=UTF-8", webPage(path.substring("/web/".length()),
                        parseQuery(ex.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8));
            } else if ("POST".equals(method) && "/".equals(path)) {
                Received r = new Received();
                r.params = parseQuery(ex.getRequestURI().getRawQuery());
                r.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                synchronized (this) {
                    r.reply = api(r);
                    requests.add(r);
                }
                send(ex, HttpURLConnection.HTTP_OK, "application/json; charset=UTF-8", r.reply.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, HttpURLConnection.HTTP_INTERNAL_ERROR, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The client URL-encodes each value of the query: split on "&" and the first "=". */
    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(key, URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        Path file = FILES_DIR.resolve(name);
        if (!name.matches("[A-Za-z0-9._-]+") || !Files.isRegularFile(file)) {
            send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        downloads.add(name);
        byte[] bytes = Files.readAllBytes(file);
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        send(ex, HttpURLConnection.HTTP_OK, type, bytes);
    }

    /** The pages the config and service entries link to; "chat" greets the signed-in user. */
    private synchronized String webPage(String name, Map<String, String> q) {
        String text;
        if ("chat".equals(name)) {
            String plain = decrypt(q.get("data"), q.get("rand"));
            Account a = null;
            if (plain != null) {
                String token = plain.split("\\|", -1)[0];
                for (Account x : accounts.values()) {
                    if (!token.isEmpty() && token.equals(x.token)) {
                        a = x;
                    }
                }
            }
            text = a == null ? "在线客服：请先登录" : "在线客服：您好，" + a.username;
        } else {
            text = "示例平台：" + name;
        }
        return "<html><head><meta charset=\"UTF-8\"><title>" + text + "</title></head><body><p>"
                + text + "</p></body></html>";
    }

    // ---- the API ----

    private String api(Received r) {
        Map<String, String> q = r.params;
        r.mod = q.get("mod");
        r.act = q.get("act");
        try {
            if (r.mod == null) {
                return statFlush(r);
            }
            if ("basic".equals(r.mod) && "log".equals(r.act)) {
                return actionLog(r);
            }
            if ("window_log".equals(r.mod) && "log".equals(r.act)) {
                return windowLog(r);
            }
            r.app = decrypt(q.get("app"), q.get("rand"));
            if (r.app == null) {
                return fail("数据解密失败");
            }
            String[] app = r.app.split("\\|", -1);
            JSONObject game = app.length >= 2 ? game(app[0], app[1]) : null;
            if (game == null) {
                return fail("未知的游戏");
            }
            if (q.containsKey("data")) {
                r.data = decrypt(q.get("data"), q.get("rand"));
                if (r.data == null) {
                    return fail("数据解密失败");
                }
            }
            String[] p = r.data == null ? new String[0] : r.data.split("\\|", -1);
            String act = String.valueOf(r.act); // "null" when absent: matches no action
            switch (r.mod) {
                case "user":
                    switch (act) {
                        case "init": return init(game);
                        case "init_login": return login(p, game);
                        case "init_register": return register(p, game);
                        case "changepwd": return changePassword(p);
                        case "": return requestCode(p);
                        case "reset": return verifyCode(p);
                        case "resetpwd": return resetPassword(p);
                        default: return fail("未知的请求");
                    }
                case "app_list":
                    return "app".equals(act) ? appList(app.length > 2 ? app[2] : "") : fail("未知的请求");
                case "app_detail":
                    return "app".equals(act) && r.data != null ? appDetail(r.data) : fail("未知的请求");
                case "onlineservice":
                    return "show_service".equals(act)
                            ? ok(obj("message", "ok", "list", data.getJSONArray("service"))) : fail("未知的请求");
                case "alipay":
                case "tenpay":
                case "chinapay":
                    return charge(r.mod, p, game);
                case "":
                    return chargeCard(p);
                case "union":
                    return chargeUnion(p);
                default:
                    return fail("未知的请求");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decrypt(String value, String rand) {
        if (value == null || rand == null) {
            return null;
        }
        try {
            return SignUtil.decrypt(value, StringUtil.toKey(StringEncoder.encode(rand)));
        } catch (Exception e) {
            return null;
        }
    }

    private JSONObject game(String fromId, String gameId) throws JSONException {
        JSONArray games = data.getJSONArray("games");
        for (int i = 0; i < games.length(); i++) {
            JSONObject g = games.getJSONObject(i);
            if (g.getString("from_id").equals(fromId) && g.getString("game_id").equals(gameId)) {
                return g;
            }
        }
        return null;
    }

    private static JSONObject obj(Object... keysAndValues) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static String ok(JSONObject d) throws JSONException {
        return obj("code", 0, "data", d).toString();
    }

    private static String fail(String message) throws JSONException {
        return obj("code", 1, "data", obj("message", message)).toString();
    }

    private String init(JSONObject game) throws JSONException {
        JSONObject config = data.getJSONObject("config");
        JSONObject d = obj("message", "初始化成功", "app_key", game.getString("app_key"));
        for (java.util.Iterator<String> it = config.keys(); it.hasNext(); ) {
            String key = it.next();
            d.put(key, config.get(key));
        }
        return ok(d);
    }

    /** user/init_login, data username|password. */
    private String login(String[] p, JSONObject game) throws JSONException {
        Account a = p.length == 2 ? accounts.get(p[0]) : null;
        if (a == null || !a.password.equals(p[1])) {
            return fail("用户名或密码错误");
        }
        return signedIn(a, "登录成功", game);
    }

    /** user/init_register, data username|password|nickname. */
    private String register(String[] p, JSONObject game) throws JSONException {
        if (p.length != 3 || p[0].isEmpty() || p[1].isEmpty()) {
            return fail("用户名或密码不能为空");
        }
        if (accounts.containsKey(p[0])) {
            return fail("用户名已存在");
        }
        return signedIn(newAccount(p[0], p[1], p[2], ""), "注册成功", game);
    }

    private Account newAccount(String username, String password, String nickname, String phone) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.username = username;
        a.password = password;
        a.nickname = nickname;
        a.phone = phone;
        accounts.put(username, a);
        return a;
    }

    /** A fresh token; sign = md5(uid#timestamp#app_key), for the game's server to check. */
    private String signedIn(Account a, String message, JSONObject game) throws JSONException {
        a.token = UUID.randomUUID().toString().replace("-", "");
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = StringEncoder.encode(a.uid + "#" + timestamp + "#" + game.getString("app_key"));
        return ok(obj("message", message, "uid", a.uid, "username", a.username, "token", a.token,
                "sign", sign, "timestamp", timestamp, "extra", "", "phone", a.phone));
    }

    /** user/changepwd, data uid|username|oldPassword|newPassword (ChangePasswordTask sends uid "-1"). */
    private String changePassword(String[] p) throws JSONException {
        if (p.length != 4) {
            return fail("参数错误");
        }
        Account a = accounts.get(p[1]);
        if (a == null) {
            a = byUid(p[0]);
        }
        if (a == null) {
            return fail("用户不存在");
        }
        if (!a.password.equals(p[2])) {
            return fail("原密码错误");
        }
        if (p[3].isEmpty()) {
            return fail("新密码不能为空");
        }
        if (p[3].equals(p[2])) {
            return fail("新密码与旧密码不能相同");
        }
        a.password = p[3];
        return ok(obj("message", "修改密码成功"));
    }

    private Account byUid(String uid) {
        for (Account a : accounts.values()) {
            if (a.uid.equals(uid)) {
                return a;
            }
        }
        return null;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (!phone.isEmpty() && phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    /**
     * user/"" (SMS code request), data account|phone|kind. Kinds: "0" register with phone (new
     * account name), "1" bind (account without a phone), "2" unbind (the account's phone),
     * "3" find password (a phone bound to the account, or to any account when none is given).
     */
    private String requestCode(String[] p) throws JSONException {
        if (p.length != 3) {
            return fail("参数错误");
        }
        String account = p[0], phone = p[1], kind = p[2];
        if (!phone.matches("1\\d{10}")) {
            return fail("手机号格式错误");
        }
        Account a = accounts.get(account);
        Account owner = byPhone(phone);
        switch (kind) {
            case "0":
                if (account.isEmpty() || a != null) {
                    return fail("用户名已存在");
                }
                if (owner != null) {
                    return fail("该手机号已绑定其他账号");
                }
                break;
            case "1":
                if (a == null) {
                    return fail("用户不存在");
                }
                if (!a.phone.isEmpty()) {
                    return fail("该账号已绑定手机");
                }
                if (owner != null) {
                    return fail("该手机号已绑定其他账号");
                }
                break;
            case "2":
                if (a == null) {
                    return fail("用户不存在");
                }
                if (!phone.equals(a.phone)) {
                    return fail("手机号与绑定的不一致");
                }
                break;
            case "3":
                if (owner == null) {
                    return fail("该手机号未绑定账号");
                }
                if (!account.isEmpty() && a != owner) {
                    return fail("账号与手机号不匹配");
                }
                a = owner;
                break;
            default:
                return fail("类型错误");
        }
        Pending issued = new Pending();
        issued.kind = kind;
        issued.account = account;
        issued.code = String.format("%06d", random.nextInt(1000000));
        issued.verifyKey = UUID.randomUUID().toString().replace("-", "");
        pending.put(phone, issued);
        lastCodes.put(phone, issued.code);
        return ok(obj("message", "验证码已发送", "verify_key", issued.verifyKey, "uid", a == null ? "" : a.uid));
    }

    /**
     * user/reset (ApiClient.verifyResetCode), data first|phone|code|kind|verify_key, the kind and
     * verify_key of the code request. first is the new account's password for kind "0" (the account
     * name comes from the code request), the account name for "1" / "2", unused for "3".
     */
    private String verifyCode(String[] p) throws JSONException {
        if (p.length != 5) {
            return fail("参数错误");
        }
        String first = p[0], phone = p[1], code = p[2], kind = p[3], key = p[4];
        Pending issued = pending.get(phone);
        if (issued == null || !issued.kind.equals(kind)) {
            return fail("请先获取验证码");
        }
        if (!issued.verifyKey.equals(key)) {
            return fail("验证码已失效，请重新获取");
        }
        if (!issued.code.equals(code)) {
            return fail("验证码错误");
        }
        Account a;
        String message;
        switch (kind) {
            case "0":
                if (accounts.containsKey(issued.account)) {
                    return fail("用户名已存在");
                }
                if (first.isEmpty()) {
                    return fail("密码不能为空");
                }
                a = newAccount(issued.account, first, "", phone);
                resetAllowed.add(a.uid);
                message = "注册成功";
                break;
            case "1":
                a = accounts.get(first);
                if (a == null || !first.equals(issued.account)) {
                    return fail("用户不存在");
                }
                a.phone = phone;
                message = "绑定成功";
                break;
            case "2":
                a = accounts.get(first);
                if (a == null || !phone.equals(a.phone)) {
                    return fail("手机号与绑定的不一致");
                }
                a.phone = "";
                message = "解绑成功";
                break;
            default:
                a = byPhone(phone);
                if (a == null) {
                    return fail("该手机号未绑定账号");
                }
                resetAllowed.add(a.uid);
                message = "验证成功";
                break;
        }
        pending.remove(phone);
        return ok(obj("message", message, "uid", a.uid));
    }

    /** user/resetpwd, data who|password: who is the uid, name or phone of an account verified by code. */
    private String resetPassword(String[] p) throws JSONException {
        if (p.length != 2) {
            return fail("参数错误");
        }
        Account a = accounts.get(p[0]);
        if (a == null) {
            a = byUid(p[0]);
        }
        if (a == null) {
            a = byPhone(p[0]);
        }
        if (a == null) {
            return fail("用户不存在");
        }
        if (!resetAllowed.contains(a.uid)) {
            return fail("请先验证手机号");
        }
        if (p[1].isEmpty()) {
            return fail("密码不能为空");
        }
        a.password = p[1];
        resetAllowed.remove(a.uid);
        return ok(obj("message", "密码重置成功"));
    }

    /** app_list/app, app fromId|gameId|page (from 1): page_size games a page, empty past the end. */
    private String appList(String page) throws JSONException {
        int n;
        try {
            n = Math.max(1, Integer.parseInt(page));
        } catch (NumberFormatException e) {
            return fail("页码错误");
        }
        JSONArray apps = data.getJSONArray("apps");
        int size = data.getInt("page_size");
        JSONArray list = new JSONArray();
        for (int i = (n - 1) * size; i < Math.min(apps.length(), n * size); i++) {
            JSONObject a = apps.getJSONObject(i);
            JSONObject item = new JSONObject();
            for (String key : new String[] {"id", "name", "url", "icon", "score", "info", "detail", "subtitle", "count"}) {
                item.put(key, a.getString(key));
            }
            list.put(item);
        }
        return ok(obj("message", "ok", "list", list));
    }

    /** app_detail/app, data = the game's id. */
    private String appDetail(String id) throws JSONException {
        JSONArray apps = data.getJSONArray("apps");
        for (int i = 0; i < apps.length(); i++) {
            JSONObject a = apps.getJSONObject(i);
            if (a.getString("id").equals(id)) {
                return ok(obj("message", "ok", "version", a.getString("version"),
                        "requirement", a.getString("requirement"), "description", a.getString("description"),
                        "more_description", a.getString("more_description"), "images", a.getJSONArray("images")));
            }
        }
        return fail("游戏不存在");
    }

    private Order newOrder(String channel, String[] p) {
        Order o = new Order();
        o.channel = channel;
        o.tradeNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", ++orderSeq);
        o.uid = p[0];
        return o;
    }

    private static boolean positive(String fen) {
        try {
            return Double.parseDouble(fen) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * alipay / tenpay / chinapay, data
     * uid|amount(fen)|serverId|serverName|roleId|callbackInfo|productId|timestamp|sign.
     */
    private String charge(String channel, String[] p, JSONObject game) throws JSONException {
        if (p.length != 9) {
            return fail("参数错误");
        }
        if (byUid(p[0]) == null) {
            return fail("用户不存在");
        }
        if (!positive(p[1])) {
            return fail("充值金额错误");
        }
        Order o = newOrder(channel, p);
        o.amount = p[1];
        o.cardAmount = "";
        o.productId = p[6];
        orders.add(o);
        String appKey = game.getString("app_key");
        JSONObject d = obj("message", "下单成功", "trade_no", o.tradeNo);
        if ("alipay".equals(channel)) {
            String yuan = String.format("%.2f", Double.parseDouble(o.amount) / 100);
            String info = "out_trade_no=\"" + o.tradeNo + "\"&subject=\"游戏充值\"&body=\"" + game.getString("name")
                    + "\"&total_fee=\"" + yuan + "\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
            d.put("order_info", URLEncoder.encode(info, StandardCharsets.UTF_8));
            d.put("sign", StringEncoder.encode(info + appKey));
        } else if ("tenpay".equals(channel)) {
            d.put("token_id", StringEncoder.encode(o.tradeNo + appKey));
            d.put("tenpay_version", "1");
        }
        return ok(d);
    }

    /**
     * "" (prepaid phone card), data uid|amount|serverId|serverName|roleId|callbackInfo|cardNo|
     * cardPassword|cardType|productId|timestamp|sign, where amount is the card's value; or, when the
     * game fixed the amount, with the card's value after cardType:
     * uid|amount|...|cardType|cardAmount|productId|timestamp|sign.
     */
    private String chargeCard(String[] p) throws JSONException {
        if (p.length != 12 && p.length != 13) {
            return fail("参数错误");
        }
        int shift = p.length - 12;
        if (byUid(p[0]) == null) {
            return fail("用户不存在");
        }
        if (p[6].isEmpty() || p[7].isEmpty()) {
            return fail("卡号或密码不能为空");
        }
        String cardAmount = p.length == 13 ? p[9] : p[1];
        if (!positive(p[1]) || !positive(cardAmount)) {
            return fail("充值金额错误");
        }
        Order o = newOrder("", p);
        o.amount = p[1];
        o.cardAmount = cardAmount;
        o.cardNo = p[6];
        o.cardType = p[8];
        o.productId = p[9 + shift];
        orders.add(o);
        return ok(obj("message", "充值卡已提交，请稍后查看到账情况", "trade_no", o.tradeNo));
    }

    /**
     * union (Unicom), data uid|productId|serverId|serverName|roleId|callbackInfo|callbackUrl|
     * timestamp|mobile|utma|deviceId|androidId|sign; answers data.orderid.
     */
    private String chargeUnion(String[] p) throws JSONException {
        if (p.length != 13) {
            return fail("参数错误");
        }
        if (byUid(p[0]) == null) {
            return fail("用户不存在");
        }
        if (p[1].length() < 3 || "null".equals(p[1])) {
            return fail("商品编号错误");
        }
        Order o = newOrder("union", p);
        o.productId = p[1];
        orders.add(o);
        return ok(obj("orderid", o.tradeNo));
    }

    /** basic/log: sign = md5(uid#from_id#app_id#mobile#timestamp) of the query values. */
    private String actionLog(Received r) throws JSONException {
        Map<String, String> q = r.params;
        if (game(q.get("from_id"), q.get("app_id")) == null) {
            return fail("未知的游戏");
        }
        String sign = StringEncoder.encode(q.get("uid") + "#" + q.get("from_id") + "#" + q.get("app_id") + "#"
                + q.get("mobile") + "#" + q.get("timestamp"));
        if (!sign.equals(q.get("sign"))) {
            return fail("签名错误");
        }
        actions.add(r);
        return ok(obj("message", "ok"));
    }

    /** window_log/log: body JSON; sign = md5(from_id#game_id#timestamp) of the body's values. */
    private String windowLog(Received r) throws JSONException {
        JSONObject body;
        try {
            body = new JSONObject(r.body);
        } catch (JSONException e) {
            return fail("数据格式错误");
        }
        if (game(body.optString("from_id"), body.optString("game_id")) == null) {
            return fail("未知的游戏");
        }
        String sign = StringEncoder.encode(body.optString("from_id") + "#" + body.optString("game_id") + "#"
                + body.optString("timestamp"));
        if (!sign.equals(r.params.get("sign"))) {
            return fail("签名错误");
        }
        windowLogs.add(r);
        return ok(obj("message", "ok"));
    }

    /** The statistics flush: no mod, version 2.0, device_id, from_id, game_id; body = JSON event data. */
    private String statFlush(Received r) throws JSONException {
        Map<String, String> q = r.params;
        boolean valid = "2.0".equals(q.get("version")) && q.get("device_id") != null
                && game(q.get("from_id"), q.get("game_id")) != null;
        if (valid) {
            try {
                if (r.body.trim().startsWith("[")) {
                    new JSONArray(r.body);
                } else {
                    new JSONObject(r.body);
                }
            } catch (JSONException e) {
                valid = false;
            }
        }
        if (valid) {
            statFlushes.add(r);
        }
        return obj("status", valid).toString();
    }
}
