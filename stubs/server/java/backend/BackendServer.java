/*
 * Runs a local HTTP server on the loopback address that answers the SDK's account, login, version,
 * notice and payment calls from in-memory maps. An accept thread hands each socket to a daemon
 * pool, and serve parses the request line, headers and body by hand. It merges query and form
 * fields into one map and passes that map with the path to handle. handle and the public helpers
 * (reset, addAccount, credit, smsCode, hits, lastParams, openId) are synchronized on the instance,
 * so tests that call the helpers see the same state the endpoints change.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 代替 SDK 后台 (登录与计费服务器) 的本机 HTTP 服务: 账号, 会话, 订单, 余额, 支付密码, 短信验证码都存在内存里.
 * 只用 JDK (和 gson). 应答外壳同 HttpManager.handleResponse: HTTP 200, JSON 里 "status" 200 / 800 / 错误码
 * (带 error, error_description). 请求: GET 查询串或 POST 表单, UTF-8.
 * 用 ServerSocket 自己解析请求行; 查询串和表单一样按 URL 编码 (UTF-8) 解码.
 */
public class BackendServer {

    private static BackendServer running;

    /** 服务端知道的 client_id -> app key (清单 meta-data 里的演示应用) */
    private static final Map<String, String> APP_KEYS = Collections.singletonMap("16", "demo_app_key");
    /** 带签名的接口, 签名只覆盖这些字段 (见各调用处签名前放入的字段) */
    private static final Map<String, List<String>> SIGNED = new HashMap<>();
    static {
        SIGNED.put("/device/register", Arrays.asList("client_id", "timestamp", "username"));
        SIGNED.put("/user/quick_register", Arrays.asList("client_id", "timestamp", "channel"));
        SIGNED.put("/user/register", Arrays.asList("client_id", "channel", "timestamp", "username", "password"));
        SIGNED.put("/role/info", Arrays.asList("client_id", "timestamp", "username", "roleid", "rolename", "rolelv", "rolevip", "serverid", "servername"));
        SIGNED.put("/role/level", Arrays.asList("client_id", "timestamp", "username", "roleid", "rolename", "rolelv", "rolevip"));
        SIGNED.put("/pay/order", Arrays.asList("open_id", "client_id", "channel", "amount", "product_id", "product_name", "cp_order_id", "timestamp"));
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final ServerSocket serverSocket;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-stand-in");
        t.setDaemon(true);
        return t;
    });

    public volatile int ismoni;
    public volatile String version;
    public volatile String apkUrl;      // 版本接口给的下载地址, null 时是本机的 /apk/game.apk
    public volatile int force;
    public volatile int noticeDisplay;
    public volatile String noticeUrl;
    public volatile String buoyStatus;
    public volatile int realNameRequired;

    private static class Account {
        String openId, username, password, mobile, payPwd, createdAt;
        int realName;
        boolean fresh;      // 由注册接口建的, 第一次登录时 is_new 为 "1"
        boolean loggedIn;
        double balance;
    }

    private static class Order {
        String orderId, openId, productName, cpOrderId, amountText;
        double amount;
        boolean paid;
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();   // open_id -> 账号
    private final Map<String, String> sessions = new HashMap<>();          // session_token -> open_id
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Integer> hits = new HashMap<>();
    private final Map<String, Map<String, String>> lastParams = new HashMap<>();
    private int nextId;

    private BackendServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        reset();
        Thread acceptor = new Thread(this::acceptLoop, "backend-stand-in-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /**
     * The server is created once; a later call returns the same server and ignores its port
     * argument.
     */
    public static synchronized BackendServer start(int port) {
        if (running == null) {
            try {
                running = new BackendServer(port);
            } catch (IOException e) {
                throw new IllegalStateException("cannot listen on localhost:" + port, e);
            }
        }
        return running;
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8686;
        start(port);
        System.out.println("backend stand-in on http://localhost:" + port);
        new java.util.concurrent.CountDownLatch(1).await();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    private String base() {
        return "http://localhost:" + port();
    }

    public synchronized void reset() {
        ismoni = 0;
        version = "1";
        apkUrl = null;
        force = 0;
        noticeDisplay = 0;
        noticeUrl = "";
        buoyStatus = "1";
        realNameRequired = 0;
        accounts.clear();
        sessions.clear();
        orders.clear();
        smsCodes.clear();
        hits.clear();
        lastParams.clear();
        nextId = 0;
    }

    public synchronized void addAccount(String username, String password, String mobile) {
        newAccount(username, password, mobile).fresh = false;
    }

    public synchronized void credit(String openIdOrUsername, int amount) {
        Account a = find(openIdOrUsername);
        if (a == null) throw new IllegalArgumentException("no account " + openIdOrUsername);
        a.balance += amount;
    }

    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public synchronized int hits(String path) {
        Integer n = hits.get(path);
        return n == null ? 0 : n;
    }

    public synchronized Map<String, String> lastParams(String path) {
        Map<String, String> p = lastParams.get(path);
        return p == null ? null : new LinkedHashMap<>(p);
    }

    public synchronized String openId(String username) {
        Account a = byName(username);
        return a == null ? null : a.openId;
    }

    // ---------------------------------------------------------------- 账号

    private Account newAccount(String username, String password, String mobile) {
        Account a = new Account();
        a.openId = String.valueOf(100001 + nextId++);
        a.username = username;
        a.password = password;
        a.mobile = mobile;
        a.createdAt = now();
        a.fresh = true;
        accounts.put(a.openId, a);
        return a;
    }

    private Account byName(String username) {
        for (Account a : accounts.values()) if (a.username.equals(username)) return a;
        return null;
    }

    private Account find(String openIdOrUsername) {
        Account a = openIdOrUsername == null ? null : accounts.get(openIdOrUsername);
        return a != null ? a : byName(openIdOrUsername);
    }

    private String newSession(Account a) {
        String token = hex(16);
        // Sessions are never removed, so every login or registration adds one more token that maps
        // to its open_id.
        sessions.put(token, a.openId);
        return token;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---------------------------------------------------------------- 应答

    /** 一个应答: HTTP 码, 类型, 内容 */
    private static class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private Reply json(Map<String, Object> m) {
        return new Reply(200, "application/json;charset=utf-8", gson.toJson(m).getBytes(StandardCharsets.UTF_8));
    }

    private Reply ok(Object data) {
        return json(obj("status", 200, "error", "", "error_description", "", "data", data));
    }

    private Reply fail(int status, String error, String description) {
        return json(obj("status", status, "error", error, "error_description", description));
    }

    private Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3>" + body + "</body></html>";
        return new Reply(200, "text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Whole numbers lose the decimal part and others keep it: 5.0 becomes "5", 5.5 becomes "5.5".
     */
    private static String plain(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    /** 同 RequestParams.buildSortedQuery(map, "UTF-8", true) 后接 app key, 再小写十六进制 MD5 */
    private static String sign(Map<String, String> fields, String appKey) throws Exception {
        List<String> keys = new ArrayList<>(fields.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            if (k.trim().isEmpty()) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(k.toLowerCase()).append('=').append(URLEncoder.encode(fields.get(k), "UTF-8")
                    .replace("*", "%2A").replace("+", "%20").replace("%7E", "~"));
        }
        byte[] d = MessageDigest.getInstance("MD5").digest((sb + appKey).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : d) hex.append(String.format("%02x", b & 0xff));
        return hex.toString();
    }

    /** 空值字段不会上线 (HttpTask 丢掉空值), 签名时按空串算 */
    private boolean signOk(String path, Map<String, String> p) throws Exception {
        String key = APP_KEYS.get(p.get("client_id"));
        if (key == null || p.get("sign") == null) return false;
        Map<String, String> fields = new HashMap<>();
        for (String k : SIGNED.get(path)) fields.put(k, p.containsKey(k) ? p.get(k) : "");
        return sign(fields, key).equals(p.get("sign"));
    }

    private static String v(Map<String, String> p, String key) {
        String s = p.get(key);
        return s == null ? "" : s;
    }

    private static int clientId(Map<String, String> p) {
        try {
            return Integer.parseInt(v(p, "client_id"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Map<String, Object> registered(Account a, Map<String, String> p) {
        return obj("open_id", a.openId, "session_token", newSession(a), "username", a.username, "old_user", 0,
                "bindsate", a.mobile == null ? 0 : 1, "client_id", v(p, "client_id"), "created_at", a.createdAt, "updated_at", now());
    }

    // ---------------------------------------------------------------- 接口

    private synchronized Reply handle(String path, Map<String, String> p) throws Exception {
        Integer n = hits.get(path);
        hits.put(path, n == null ? 1 : n + 1);
        lastParams.put(path, new LinkedHashMap<>(p));
        // Hits and lastParams are recorded before the signature check, so rejected calls still
        // count.
        if (SIGNED.containsKey(path) && !signOk(path, p)) return fail(400, "invalid_sign", "签名错误");
        Account a;
        Order o;
        switch (path) {
            case "/app/check":
                return ok(obj("ismoni", ismoni));
            case "/device/register":
            case "/user/online":
            case "/role/info":
            case "/role/level":
                return ok(obj());
            case "/notice":
                return ok(obj("buoy_status", buoyStatus, "client_id", v(p, "client_id"), "display", noticeDisplay,
                        "is_real_name", realNameRequired, "is_show", 1, "url", noticeUrl));
            case "/version":
                return ok(obj("id", "1", "client_id", v(p, "client_id"), "channel", v(p, "channel"), "agent_id", "0",
                        "version", version, "versionname", version, "gameversion", 1, "force", force, "display", 0,
                        "url", apkUrl != null ? apkUrl : base() + "/apk/game.apk", "account_u", base() + "/h5/user_center",
                        "discuss_u", base() + "/h5/community", "created_at", "2020-01-01 00:00:00",
                        "updated_at", "2020-01-01 00:00:00", "deleted_at", null));
            case "/user/login": {
                a = byName(v(p, "username"));
                if (a == null || !a.password.equals(v(p, "password"))) return fail(401, "invalid_grant", "账号或密码错误");
                Map<String, Object> data = obj("open_id", a.openId, "session_token", newSession(a),
                        "is_new", a.fresh && !a.loggedIn ? "1" : "0", "old_user", 0,
                        "bindstate", a.mobile == null ? 0 : 1, "user_name", a.username);
                a.loggedIn = true;
                if (realNameRequired == 1 && a.realName == 0)
                    return json(obj("status", 800, "error", "real_name_required", "error_description", "请进行实名认证", "data", data));
                return ok(data);
            }
            case "/user/info":
                a = byName(v(p, "username"));
                if (a == null) return fail(404, "not_found", "用户不存在");
                return ok(obj("username", a.username, "mobile", a.mobile, "is_real_name", a.realName,
                        "bindstate", a.mobile == null ? "0" : "1", "nickname", a.username, "coin", plain(a.balance), "reg_at", a.createdAt));
            case "/user/quick_register": {
                String name;
                // The generated name is "lw" plus eight random digits, drawn again while taken;
                // the password is eight hex characters from four random bytes.
                do name = "lw" + digits(8); while (byName(name) != null);
                String pwd = hex(4);
                a = newAccount(name, pwd, null);
                Map<String, Object> data = registered(a, p);
                data.put("bindsate", "0");
                data.put("password", pwd);
                return ok(data);
            }
            case "/user/register":
                if (v(p, "username").isEmpty() || v(p, "password").isEmpty()) return fail(400, "invalid_request", "请输入账号和密码");
                if (byName(v(p, "username")) != null) return fail(409, "conflict", "该账号已被注册");
                return ok(registered(newAccount(v(p, "username"), v(p, "password"), null), p));
            case "/sms/send": {
                String mobile = v(p, "mobile");
                if (!mobile.matches("1\\d{10}")) return fail(400, "invalid_mobile", "手机号格式错误");
                smsCodes.put(mobile, digits(6));
                System.out.println("[sms] " + mobile + " 验证码 " + smsCodes.get(mobile));   // 代替短信网关
                return ok(obj());
            }
            case "/user/phone_register": {
                String mobile = v(p, "mobile");
                if (smsCodes.get(mobile) == null || !smsCodes.get(mobile).equals(v(p, "code"))) return fail(400, "invalid_code", "验证码错误");
                for (Account x : accounts.values())
                    if (mobile.equals(x.username) || mobile.equals(x.mobile)) return fail(409, "conflict", "该手机号已注册");
                smsCodes.remove(mobile);
                return ok(registered(newAccount(mobile, v(p, "password"), mobile), p));
            }
            case "/user/bind_phone": {
                String mobile = v(p, "mobile");
                if (smsCodes.get(mobile) == null || !smsCodes.get(mobile).equals(v(p, "code"))) return fail(400, "invalid_code", "验证码错误");
                a = accounts.get(v(p, "open_id"));
                if (a == null) return fail(404, "not_found", "用户不存在");
                smsCodes.remove(mobile);
                a.mobile = mobile;
                return ok(obj("bindstate", 1, "client_id", clientId(p), "mobile", mobile, "open_id", a.openId,
                        "username", a.username, "created_at", a.createdAt, "updated_at", now()));
            }
            case "/user/real_name":
                a = accounts.get(v(p, "open_id"));
                if (a == null) return fail(404, "not_found", "用户不存在");
                if (v(p, "id_card").length() != 18) return fail(400, "invalid_id_card", "身份证号格式错误");
                a.realName = 1;
                return json(obj("status", 200, "error", "", "error_description", "实名认证成功", "data", obj()));
            case "/pay/order": {
                a = accounts.get(v(p, "open_id"));
                if (a == null) return fail(404, "not_found", "用户不存在");
                double amount;
                try {
                    amount = Double.parseDouble(v(p, "amount"));
                } catch (NumberFormatException e) {
                    amount = -1;
                }
                if (amount <= 0) return fail(400, "invalid_amount", "金额错误");
                o = new Order();
                o.orderId = "SO" + System.currentTimeMillis() + digits(4);
                o.openId = a.openId;
                o.amount = amount;
                o.amountText = plain(amount);
                o.productName = v(p, "product_name");
                o.cpOrderId = v(p, "cp_order_id");
                orders.put(o.orderId, o);
                return ok(obj("order_id", o.orderId, "amount", o.amountText, "cp_order_id", o.cpOrderId, "open_id", a.openId,
                        "product_name", o.productName, "url", base() + "/h5/pay?order_id=" + o.orderId));
            }
            case "/pay/balance":
                o = orders.get(v(p, "id"));
                if (o == null) return fail(404, "not_found", "订单不存在");
                a = accounts.get(o.openId);
                // amount rounds up and balances round down, e.g. an order of 6.5 shows 7 and a
                // balance of 10.9 shows 10.
                return ok(obj("order", obj("app_id", 16, "order_id", o.orderId, "platfrom", 1, "product_name", o.productName, "real_price", o.amountText),
                        "amount", (long) Math.ceil(o.amount), "circle_id", 0, "coin", obj("coin", (long) a.balance, "app_name", "demo"),
                        "enddate", "", "isFirst", 0, "open_id", a.openId,
                        "account", obj("account_balance", (long) a.balance, "is_free_pwd", 0, "is_pwd", a.payPwd == null ? 0 : 1)));
            case "/pay/place":
                o = orders.get(v(p, "order_id"));
                if (o == null) return fail(404, "not_found", "订单不存在");
                if (o.paid) return fail(409, "conflict", "订单已支付");
                // The Alipay string only has the shape of an app-pay order: app_id is the order
                // id's hash and sign is random hex, so nothing here can verify it.
                if ("1".equals(p.get("pay_ment")))   // 支付宝: 交给 PayTask 的订单串
                    return ok(Collections.singletonList("app_id=" + o.orderId.hashCode() + "&method=alipay.trade.app.pay&charset=utf-8"
                            + "&biz_content=" + URLEncoder.encode(gson.toJson(obj("out_trade_no", o.orderId, "total_amount", o.amountText,
                            "subject", o.productName)), "UTF-8") + "&sign=" + hex(16)));
                return ok(Collections.singletonList(base() + "/h5/pay?order_id=" + o.orderId + "&pay_ment=" + v(p, "pay_ment")));
            case "/pay/balance_pay":
                o = orders.get(v(p, "order_id"));
                if (o == null) return fail(404, "not_found", "订单不存在");
                if (o.paid) return fail(409, "conflict", "订单已支付");
                a = accounts.get(o.openId);
                if (a.payPwd == null) return fail(400, "no_pay_password", "请先设置支付密码");
                if (!a.payPwd.equals(v(p, "pay_pwd"))) return fail(401, "invalid_pay_password", "支付密码错误");
                if (a.balance < o.amount) return fail(402, "insufficient_balance", "余额不足");
                a.balance -= o.amount;
                o.paid = true;
                return ok(obj("order_id", o.orderId, "amount", o.amountText, "account_balance", (long) a.balance));
            case "/pay/set_password":
                a = accounts.get(v(p, "open_id"));
                if (a == null) return fail(404, "not_found", "用户不存在");
                if (v(p, "pwd").isEmpty()) return fail(400, "invalid_request", "请输入支付密码");
                a.payPwd = v(p, "pwd");
                return json(obj("status", 200, "error", "", "error_description", "支付密码设置成功", "data", obj()));
            case "/h5/user_center":
            case "/h5/user_center_alt": {
                String openId = sessions.get(v(p, "session_token"));
                a = openId == null ? null : accounts.get(openId);
                return html("用户中心", a == null ? "<p>未登录</p>"
                        : "<p>账号: " + esc(a.username) + "</p><p>手机: " + esc(a.mobile == null ? "未绑定" : a.mobile)
                        + "</p><p>实名: " + (a.realName == 1 ? "已认证" : "未认证") + "</p><p>余额: " + plain(a.balance) + "</p>");
            }
            case "/h5/community":
                return html("社区", "<p>欢迎来到玩家社区</p>");
            case "/h5/pay":
                o = orders.get(v(p, "order_id"));
                if (o == null) return html("支付", "<p>订单不存在</p>");
                return html("支付", "<p>订单号: " + esc(o.orderId) + "</p><p>商品: " + esc(o.productName) + "</p><p>金额: " + o.amountText
                        + "</p><p>状态: " + (o.paid ? "已支付" : "待支付") + "</p>"
                        + (o.paid ? "" : "<p><a href=\"weixin://wap/pay?prepayid=" + esc(o.orderId) + "\">打开微信支付</a></p>"));
            case "/apk/game.apk": {
                // A fixed 4096-byte body: the four zip header bytes, then (i * 31) truncated to a
                // byte for each later index i. It is not an installable package.
                byte[] apk = new byte[4096];
                byte[] head = {'P', 'K', 3, 4};
                System.arraycopy(head, 0, apk, 0, head.length);
                for (int i = head.length; i < apk.length; i++) apk[i] = (byte) (i * 31);
                return new Reply(200, "application/vnd.android.package-archive", apk);
            }
            default:
                return new Reply(404, "text/plain;charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket s = serverSocket.accept();
                pool.execute(() -> serve(s));
            } catch (IOException e) {
                if (serverSocket.isClosed()) return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(15000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            String line = readLine(in);
            if (line == null || line.isEmpty()) return;
            String method = line.contains(" ") ? line.substring(0, line.indexOf(' ')) : line;
            String target = line.substring(method.length()).trim();
            int last = target.lastIndexOf(' ');
            if (last > 0 && target.substring(last + 1).startsWith("HTTP/")) target = target.substring(0, last);
            int length = 0;
            boolean expect = false;
            String h;
            while ((h = readLine(in)) != null && !h.isEmpty()) {
                int c = h.indexOf(':');
                if (c <= 0) continue;
                String name = h.substring(0, c).trim();
                if (name.equalsIgnoreCase("Content-Length")) length = Integer.parseInt(h.substring(c + 1).trim());
                if (name.equalsIgnoreCase("Expect")) expect = true;
            }
            OutputStream out = s.getOutputStream();
            if (expect && length > 0) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
            }
            byte[] body = new byte[length];
            // A body shorter than Content-Length stops the loop at end of stream and leaves the
            // rest as zero bytes.
            for (int got = 0, r; got < length; got += r) {
                r = in.read(body, got, length - got);
                if (r < 0) break;
            }
            if (target.startsWith("http://")) target = target.substring(target.indexOf('/', 7) < 0 ? target.length() : target.indexOf('/', 7));
            int q = target.indexOf('?');
            String path = pct(q < 0 ? target : target.substring(0, q), false);
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            Map<String, String> params = new LinkedHashMap<>();
            if (q >= 0) parse(target.substring(q + 1), true, params);
            // Body fields are parsed after the query, so a body field replaces a query field of
            // the same name.
            if (length > 0) parse(new String(body, StandardCharsets.UTF_8), true, params);
            Reply reply;
            try {
                reply = handle(path, params);
            } catch (Exception e) {
                reply = fail(500, "server_error", String.valueOf(e));
            }
            String head = "HTTP/1.1 " + reply.code + (reply.code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + reply.type
                    + "\r\nContent-Length: " + reply.body.length + "\r\nConnection: close\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.US_ASCII));
            if (!"HEAD".equals(method)) out.write(reply.body);
            out.flush();
        } catch (IOException | RuntimeException ignored) {
        }
    }

    /** 一行 (到 \n), UTF-8, 不是合法 UTF-8 时按 ISO-8859-1 */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') b.write(c);
        if (c == -1 && b.size() == 0) return null;
        byte[] bytes = b.toByteArray();
        // A trailing carriage return is dropped, so CRLF and bare LF lines read the same.
        int len = bytes.length > 0 && bytes[bytes.length - 1] == '\r' ? bytes.length - 1 : bytes.length;
        try {
            return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(bytes, 0, len)).toString();
        } catch (CharacterCodingException e) {
            return new String(bytes, 0, len, StandardCharsets.ISO_8859_1);
        }
    }

    /** a=1&b=2; 空键 (请求里的 "" 键) 丢掉. form 时 '+' 是空格, 路径里 '+' 照原样 */
    private static void parse(String s, boolean form, Map<String, String> into) {
        for (String pair : s.split("&")) {
            int e = pair.indexOf('=');
            String k = pct(e < 0 ? pair : pair.substring(0, e), form);
            if (!k.isEmpty()) into.put(k, e < 0 ? "" : pct(pair.substring(e + 1), form));
        }
    }

    private static String pct(String s, boolean form) {
        // In paths '+' becomes %2B so decoding keeps it. A '%' not followed by two hex digits
        // becomes %25, so "50%" decodes to "50%" instead of failing.
        if (!form) s = s.replace("+", "%2B");
        try {
            return URLDecoder.decode(s.replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
