/*
 * Stand-in for the backend gateway: the server that commands the rented cloud PCs and bills them.
 * It is not a rebuild of that server. It answers the endpoints the app calls, in the envelope the
 * app reads ({"status":0,"result":...}; failures {"status":code,"message":text,"result":...}),
 * from in-memory state that the requests change, plus the websocket the app listens on. Plain http
 * on 127.0.0.1, a free port, in the same JVM (MockWebServer).
 *
 * Accounts are named by the sign-in ST: the account name is the text after the last ':' of the ST
 * (the whole ST when it has none), so "st:alice" and "alice" both sign in as alice. Any non-empty
 * name is accepted; a new name is a new account (balance 0, gift not claimed, unverified, adult).
 * Billing answers unpaid: recharge orders stay NON_PAYMENT and never raise the balance. Points
 * come from the new-user gift and the daily sign-in reward (granted on the first sigin-reward call
 * of a day; set lastSignDay to today to skip it).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class GatewayStandIn {

    private static final Logger MOCK_LOG = Logger.getLogger(MockWebServer.class.getName());
    private static final int GIFT_ID = 1, GIFT_REWARD = 300, GIFT_DAYS = 7, DAY_REWARD = 10;
    private static final long CONFIRM_TTL = 5 * 60 * 1000L;

    // Settings of the outside world.
    public volatile boolean idCardSwitch = false;
    public volatile String latestVersion = "1.0.0";
    public volatile int updateFlag = 0;
    public volatile String payHost = "site-a.example";
    /** A session without start-use or heartbeat for this long is cut off (push 102). */
    public volatile long heartbeatTimeoutMs = 180_000;

    /** One account of the gateway; tests may set its fields before or between requests. */
    public static class Account {
        public final String name;
        public final int userId;
        public int balance;
        public int idcardVerified;
        public String adult = "1";
        public int newUserGiftPack;
        public String device;
        public LocalDate lastSignDay;
        public int signStreak;
        public int noInputTimeout = 600;
        String token, refreshToken, logConsent, giftPhone;
        boolean loggedInBefore;
        int dueBalance;
        long dueEnd;
        Integer defaultType, defaultId;
        boolean defaultEnable;
        Session session;
        final List<Map<String, Object>> recharges = new ArrayList<>();
        final List<Map<String, Object>> consumptions = new ArrayList<>();

        Account(String name, int userId) {
            this.name = name;
            this.userId = userId;
        }
    }

    static class Session {
        Spec spec;
        String cid, rfid;
        long created, used, lastBeat;
    }

    record Spec(int id, String displayName, String specsName, int price, int dearPrice) {
    }

    static class Sock {
        int userId;
        String device;
        WebSocket ws;
    }

    private final MockWebServer server = new MockWebServer();
    private final Timer timer = new Timer("gateway-heartbeat-watch", true);
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final List<Spec> specs = List.of(new Spec(1, "流畅版", "RTX4070", 4, 6),
            new Spec(2, "旗舰版", "RTX4090D", 7, 10));
    private final int[][] products = {{1, 6, 600, 0}, {2, 30, 3000, 300}, {3, 68, 6800, 1000}, {4, 128, 12800, 2500}};
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Object[]> confirmKeys = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>(), smsCodes = new HashMap<>();
    private final Map<String, Integer> failures = new HashMap<>();
    private final Map<String, byte[]> pendingParts = new HashMap<>();
    private final Map<String, byte[]> uploads = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<JsonObject> events = Collections.synchronizedList(new ArrayList<>());
    private final List<Sock> socks = new ArrayList<>();
    private String lastCaptchaAnswer;
    private int nextUserId = 10001, nextOrderId = 1, nextCid = 100001, nextPart = 1;

    public static GatewayStandIn start() {
        MOCK_LOG.setLevel(Level.WARNING);
        GatewayStandIn gateway = new GatewayStandIn();
        gateway.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return gateway.dispatch(request);
            }
        });
        try {
            gateway.server.start(InetAddress.getByName("127.0.0.1"), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        gateway.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                gateway.cutOffSilentSessions();
            }
        }, 1000, 1000);
        return gateway;
    }

    /** The root the app's base_url is set to, without a trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public void shutdown() {
        timer.cancel();
        synchronized (this) {
            for (Sock s : socks) {
                s.ws.close(1001, null);
            }
            socks.clear();
        }
        try {
            server.shutdown();
        } catch (IOException ignored) {
        }
    }

    /** The account of that name, created when it does not exist yet. */
    public synchronized Account account(String name) {
        return accounts.computeIfAbsent(name, n -> new Account(n, nextUserId++));
    }

    /** Bodies of /api/event/collect, in arrival order (a copy). */
    public List<JsonObject> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /** Log parts whose upload was confirmed, by file name (a copy). */
    public Map<String, byte[]> uploads() {
        synchronized (uploads) {
            return new LinkedHashMap<>(uploads);
        }
    }

    /** The next request to this path fails with this status. */
    public synchronized void failNext(String path, int status) {
        failures.put(path, status);
    }

    /** Sends a raw text message on the websockets of this account. */
    public synchronized void push(String name, String message) {
        Account a = accounts.get(name);
        if (a != null) {
            pushTo(a.userId, null, message);
        }
    }

    public synchronized String captchaAnswer() {
        return lastCaptchaAnswer;
    }

    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    // ------------------------------------------------------------------------------------------

    private synchronized MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        String method = request.getMethod();
        byte[] raw = request.getBody().readByteArray();
        JsonObject body = parse(new String(raw, StandardCharsets.UTF_8));
        Integer injected = failures.remove(path);
        if (injected != null) {
            return fail(injected, "服务暂不可用", null);
        }
        if (path.startsWith("/websocket/webSocket/")) {
            return socket(number(path.substring(path.lastIndexOf('/') + 1)), request.getHeader("token"));
        }
        if ("PUT".equals(method) && path.startsWith("/log-store/")) {
            String file = path.substring("/log-store/".length());
            if (!pendingParts.containsKey(file)) {
                return new MockResponse().setResponseCode(404);
            }
            pendingParts.put(file, raw);
            return new MockResponse().setResponseCode(200);
        }
        switch (path) {
            case "/api/ultimate-pc/specs":
                List<Object> list = new ArrayList<>();
                for (Spec s : specs) {
                    list.add(map("specsId", s.id(), "displayName", s.displayName(), "specsName", s.specsName(),
                            "realtimePrice", s.price(), "priceDetail", List.of(map("price", s.price()), map("price", s.dearPrice()))));
                }
                return ok(list);
            case "/api/version/lastedVersion":
                return ok(List.of(map("salt", "", "updateFlag", updateFlag, "versionNum", latestVersion, "patchNumber", "12")));
            case "/api/version/package/download":
                return new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                        .setBody(new Buffer().write(apk()));
            case "/static/AndroidOperateManual.pdf":
                return new MockResponse().setHeader("Content-Type", "application/pdf").setBody(new Buffer().write(pdf()));
            case "/api/client/contact/phone":
                return ok(map("androidWechat", "data:image/png;base64," + Base64.getEncoder().encodeToString(qr("contact"))));
            case "/api/event/collect":
                events.add(body);
                return ok(null);
            case "/api/user/lenovoIdLogin":
                return login(body);
            case "/api/user/confirmLogin":
                return confirmLogin(body);
            case "/api/validate/captcha":
                String captchaId = UUID.randomUUID().toString();
                lastCaptchaAnswer = String.format("%04d", random.nextInt(10000));
                captchas.put(captchaId, lastCaptchaAnswer);
                return ok(map("captchaId", captchaId, "captchaCode",
                        "data:image/png;base64," + Base64.getEncoder().encodeToString(qr(lastCaptchaAnswer))));
            default:
                break;
        }
        Account a = byToken(request.getHeader("token"));
        if ("/api/user/logout".equals(path)) {
            if (a != null) {
                a.token = a.refreshToken = a.device = null;
            }
            return ok(null);
        }
        if ("/api/auth/refreshToken".equals(path)) {
            for (Account x : accounts.values()) {
                if (x.refreshToken != null && x.refreshToken.equals(str(body, "token"))) {
                    x.token = UUID.randomUUID().toString();
                    return ok(map("token", x.token));
                }
            }
            return fail(200001, "登录已失效，请重新登录", null);
        }
        if (a == null) {
            return fail(200001, "登录已失效，请重新登录", null);
        }
        return serve(a, path, body, request);
    }

    private MockResponse serve(Account a, String path, JsonObject body, RecordedRequest request) {
        settleDue(a);
        long now = System.currentTimeMillis();
        if (path.startsWith("/api/ultimate-pc/initsdk/")) {
            Spec spec = spec(number(path.substring(path.lastIndexOf('/') + 1)));
            return spec == null ? fail(200010, "云电脑规格不存在", null)
                    : ok(map("accessKeyId", "ak" + a.userId, "channelId", "channel" + spec.id()));
        }
        if (path.startsWith("/api/ultimate-pc/disconnect/")) {
            Session s = a.session;
            if (s == null || s.spec.id() != number(path.substring(path.lastIndexOf('/') + 1))) {
                return fail(200036, "当前云电脑未在使用", null);
            }
            return ok(endSession(a));
        }
        if (path.startsWith("/api/ultimate-pc/record/_recharge/")) {
            Map<String, Object> r = order(a, path);
            return r == null ? fail(200016, "订单不存在", null) : ok(map("serialNo", r.get("serialNo"),
                    "amount", r.get("amount"), "expense", r.get("expense"), "payStatus", r.get("payStatus"),
                    "type", r.get("type"), "invoiceTitle", null, "deliveryAddress", null));
        }
        if (path.startsWith("/api/payment/notify/pay-url/")) {
            Map<String, Object> r = order(a, path);
            return r == null || !"NON_PAYMENT".equals(r.get("payStatus")) ? fail(200016, "订单不存在", null)
                    : ok(payUrl((Integer) r.get("payOrderId")));
        }
        switch (path) {
            case "/api/user/getUserInfo":
                return ok(map("userName", a.name.length() >= 2 ? a.name : "用户" + a.userId, "userId", a.userId,
                        "idcardVerified", a.idcardVerified, "adult", a.adult, "newUserGiftPack", a.newUserGiftPack));
            case "/api/user/idcard-switch":
                return ok(idCardSwitch);
            case "/api/user/verify-idcard":
                return verify(a, str(body, "username"), str(body, "identifyNum"));
            case "/api/user/deleteUser":
                if (a.balance >= 1) {
                    return fail(200045, "账户仍有余额，无法注销", null);
                }
                pushTo(a.userId, null, gson.toJson(map("optType", "user_delete")));
                accounts.remove(a.name);
                return ok(null);
            case "/api/ultimate-pc/balance":
                return ok(a.balance);
            case "/api/ultimate-pc/due/balance":
                return ok(a.dueBalance == 0 ? null : map("endTime", a.dueEnd, "balance", a.dueBalance));
            case "/api/ultimate-pc/using-info":
                List<Object> using = new ArrayList<>();
                for (Spec s : specs) {
                    using.add(map("specsId", s.id(), "using", a.session != null && a.session.spec == s));
                }
                return ok(using);
            case "/api/ultimate-pc/startsdk":
                return startSession(a, body);
            case "/api/ultimate-pc/resume":
                if (a.session == null || a.session.spec.id() != number(str(body, "specsId"))) {
                    return fail(200036, "当前云电脑未在使用", null);
                }
                Map<String, Object> resumed = sessionResult(a);
                resumed.put("useSeconds", (int) ((now - (a.session.used > 0 ? a.session.used : a.session.created)) / 1000));
                return ok(resumed);
            case "/api/ultimate-pc/start-use":
            case "/api/ultimate-pc/heartbeat":
                if (a.session == null) {
                    return fail(200036, "当前云电脑未在使用", null);
                }
                if (path.endsWith("start-use") && a.session.used == 0) {
                    a.session.used = now;
                }
                a.session.lastBeat = now;
                return ok(null);
            case "/api/ultimate-pc/end-use":
                if (a.session == null) {
                    return fail(200036, "当前云电脑未在使用", null);
                }
                long cid = Long.parseLong(a.session.cid);
                Map<String, Object> bill = endSession(a);
                bill.put("cid", cid);
                return ok(bill);
            case "/api/ultimate-pc/consumption-details":
                return ok(page(a.consumptions, body, "endTime"));
            case "/api/ultimate-pc/record/_recharge":
                return ok(page(a.recharges, body, "createTime"));
            case "/api/ultimate-pc/productions/_recharge":
                List<Object> items = new ArrayList<>();
                for (int[] p : products) {
                    items.add(map("productionId", p[0], "amount", p[1], "count", p[2], "donationCount", p[3]));
                }
                return ok(items);
            case "/api/ultimate-pc/_recharge":
                for (int[] p : products) {
                    if (p[0] == number(str(body, "productionId"))) {
                        int id = nextOrderId++;
                        a.recharges.add(map("payOrderId", id, "serialNo", String.format("CZ%d%06d", now, id),
                                "amount", p[2] + p[3], "balance", a.balance, "expense", (float) p[1], "donationCount", p[3],
                                "donationValidDays", p[3] > 0 ? 30 : 0, "createTime", String.valueOf(now), "expiredTime", null,
                                "rechargeTime", null, "type", "ORDER", "couponTag", null, "payStatus", "NON_PAYMENT"));
                        return ok(payUrl(id));
                    }
                }
                return fail(200015, "充值套餐不存在", null);
            case "/api/default-startup/set":
                a.defaultType = number(str(body, "resourceType"));
                a.defaultId = number(str(body, "resourceId"));
                a.defaultEnable = body.has("enable") && body.get("enable").getAsBoolean();
                return ok(null);
            case "/api/default-startup/get":
                return ok(map("resourceType", a.defaultType, "resourceId", a.defaultId, "enbale", a.defaultEnable));
            case "/api/promotion/giftPack":
                return ok(a.newUserGiftPack != 0 ? null : map("giftPackId", GIFT_ID, "name", "新人礼包", "reward", GIFT_REWARD,
                        "validDays", GIFT_DAYS, "type", 1, "consecutiveDays", 0, "period", GIFT_DAYS, "rewardRule", "新用户注册即送算力点"));
            case "/api/promotion/pickup-giftPack":
                return pickupGift(a, body);
            case "/api/promotion/sigin-reward":
                return signIn(a);
            case "/api/validate/send-phoneCode":
                String phone = str(body, "phone");
                String answer = captchas.remove(str(body, "captchaId"));
                if (answer == null || !answer.equals(str(body, "captchaResult")) || !phone.matches("1\\d{10}")) {
                    return fail(200024, "验证码错误", null);
                }
                for (Account x : accounts.values()) {
                    if (x != a && phone.equals(x.giftPhone)) {
                        return fail(200031, "手机号已被使用", null);
                    }
                }
                smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
                return ok(null);
            case "/api/user/agree-log-upload":
                a.logConsent = str(body, "chooseDate");
                return ok(null);
            case "/api/error-log/collect":
                if (a.logConsent == null) {
                    return fail(200050, "未同意上传日志", null);
                }
                String file = (nextPart++) + "-" + str(body, "fileName");
                pendingParts.put(file, null);
                return ok(map("putUrl", url() + "/log-store/" + file, "file", file));
            case "/api/error-log/upload-success":
                String part = request.getRequestUrl().queryParameter("file");
                byte[] bytes = part == null ? null : pendingParts.get(part);
                if (bytes == null) {
                    return fail(200051, "日志文件不存在", null);
                }
                pendingParts.remove(part);
                uploads.put(part, bytes);
                return ok(null);
            default:
                return fail(404000, "接口不存在", null).setResponseCode(404);
        }
    }

    private MockResponse login(JsonObject body) {
        String st = str(body, "lpsust");
        String name = st.substring(st.lastIndexOf(':') + 1);
        if (name.isEmpty()) {
            return fail(200002, "登录凭证无效", null);
        }
        Account a = account(name);
        String device = str(body, "deviceId");
        if (a.device != null && !a.device.equals(device)) {
            String key = UUID.randomUUID().toString();
            confirmKeys.put(key, new Object[]{a, device, System.currentTimeMillis()});
            return fail(200042, "该账号已在其他设备登录", map("userConfirmLoginKey", key));
        }
        return ok(signedIn(a, device));
    }

    private MockResponse confirmLogin(JsonObject body) {
        Object[] pending = confirmKeys.remove(str(body, "userLoginUid"));
        if (pending == null || System.currentTimeMillis() - (Long) pending[2] > CONFIRM_TTL
                || accounts.get(((Account) pending[0]).name) != pending[0]) {
            return fail(100002, "登录确认已超时", null);
        }
        Account a = (Account) pending[0];
        String old = a.device;
        if (old != null) {
            pushTo(a.userId, old, gson.toJson(map("optType", "108")));
        }
        return ok(signedIn(a, (String) pending[1]));
    }

    private Map<String, Object> signedIn(Account a, String device) {
        a.device = device;
        a.token = UUID.randomUUID().toString();
        a.refreshToken = UUID.randomUUID().toString();
        boolean first = !a.loggedInBefore;
        a.loggedInBefore = true;
        return map("token", a.token, "refreshToken", a.refreshToken, "firstLogin", first,
                "userDto", map("userId", a.userId, "userName", a.name));
    }

    private MockResponse verify(Account a, String name, String id) {
        if (name.trim().isEmpty() || id.length() != 18 || !id.substring(0, 17).matches("\\d{17}")) {
            return fail(200030, "实名认证失败", null);
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        LocalDate birth;
        try {
            birth = LocalDate.of(number(id.substring(6, 10)), number(id.substring(10, 12)), number(id.substring(12, 14)));
        } catch (RuntimeException e) {
            return fail(200026, "身份信息有误", null);
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
            return fail(200026, "身份信息有误", null);
        }
        a.idcardVerified = 1;
        a.adult = birth.plusYears(18).isAfter(LocalDate.now()) ? "0" : "1";
        return ok(null);
    }

    private MockResponse startSession(Account a, JsonObject body) {
        Spec spec = spec(number(str(body, "specsId")));
        if (spec == null) {
            return fail(200010, "云电脑规格不存在", null);
        }
        if (a.session != null) {
            return fail(200013, "已经存在正在使用的云电脑", null);
        }
        if (idCardSwitch && a.idcardVerified != 1) {
            return fail(200035, "未实名认证", null);
        }
        if (a.balance < spec.price()) {
            return fail(200021, "账户余额不足", null);
        }
        Session s = new Session();
        s.spec = spec;
        s.cid = String.valueOf(nextCid++);
        s.rfid = UUID.randomUUID().toString();
        s.created = s.lastBeat = System.currentTimeMillis();
        a.session = s;
        return ok(sessionResult(a));
    }

    private Map<String, Object> sessionResult(Account a) {
        Session s = a.session;
        Map<String, Object> details = map("userinfo", map("uId", String.valueOf(a.userId), "utoken", s.rfid),
                "pkgName", "cloudpc.desktop", "appChannel", "cloudpc", "cToken", Integer.toHexString(s.rfid.hashCode()),
                "playingtime", (int) Math.min(Integer.MAX_VALUE, a.balance / s.spec.price() * 60_000L), "configInfo", "{}", "rotate", "0", "priority", 0,
                "resolutionId", 1, "isArchive", false, "protoData", "", "bitRate", 8000, "noInputTimeout", a.noInputTimeout,
                "extraData", map("stringExtra", map("StartAppParams", "specsId=" + s.spec.id())), "cid", s.cid);
        return map("rfid", s.rfid, "details", gson.toJson(details));
    }

    /** The cloud ends sessions whose client went silent and tells the user why. */
    private synchronized void cutOffSilentSessions() {
        long now = System.currentTimeMillis();
        for (Account a : accounts.values()) {
            if (a.session != null && now - a.session.lastBeat > heartbeatTimeoutMs) {
                pushTo(a.userId, null, gson.toJson(map("optType", "102", "data", gson.toJson(endSession(a)))));
            }
        }
    }

    /** Ends the account's session: seconds of use, cost per started minute, balance lowered. */
    private Map<String, Object> endSession(Account a) {
        Session s = a.session;
        a.session = null;
        long now = System.currentTimeMillis();
        long from = s.used > 0 ? s.used : s.created;
        int seconds = (int) ((now - from) / 1000);
        int minutes = Math.max(1, (seconds + 59) / 60);
        int cost = Math.min(a.balance, minutes * s.spec.price());
        a.balance -= cost;
        a.dueBalance = Math.max(0, a.dueBalance - cost);
        a.consumptions.add(map("specs", s.spec.displayName() + " " + s.spec.specsName(), "cid", s.cid, "amount", cost,
                "useMinutes", minutes, "balance", a.balance, "startTime", from, "endTime", now));
        pushBalance(a);
        return map("seconds", seconds, "consumeAmount", cost, "balance", a.balance);
    }

    private MockResponse pickupGift(Account a, JsonObject body) {
        if (a.newUserGiftPack != 0 || number(str(body, "giftPackId")) != GIFT_ID) {
            return fail(200023, "礼包已领取", null);
        }
        if (body.has("phone")) {
            String code = smsCodes.get(str(body, "phone"));
            if (code == null || !code.equals(str(body, "smsCode"))) {
                return fail(200024, "验证码错误", null);
            }
            a.giftPhone = str(body, "phone");
        }
        long now = System.currentTimeMillis();
        a.newUserGiftPack = 1;
        a.balance += GIFT_REWARD;
        a.dueBalance += GIFT_REWARD;
        a.dueEnd = now + GIFT_DAYS * 86_400_000L;
        a.recharges.add(map("payOrderId", nextOrderId++, "serialNo", "-", "amount", GIFT_REWARD, "balance", a.balance,
                "expense", 0f, "donationCount", 0, "donationValidDays", GIFT_DAYS, "createTime", String.valueOf(now),
                "expiredTime", String.valueOf(a.dueEnd), "rechargeTime", String.valueOf(now), "type", "COUPON",
                "couponTag", "新人礼包", "payStatus", "PAID"));
        pushBalance(a);
        return ok(null);
    }

    private MockResponse signIn(Account a) {
        LocalDate today = LocalDate.now();
        if (today.equals(a.lastSignDay)) {
            return ok(null);
        }
        a.signStreak = today.minusDays(1).equals(a.lastSignDay) ? a.signStreak + 1 : 1;
        a.lastSignDay = today;
        int reward = a.signStreak == 25 ? 25 * DAY_REWARD : a.signStreak == 7 ? 7 * DAY_REWARD : DAY_REWARD;
        a.balance += reward;
        return ok(map("name", a.signStreak == 25 ? "月签到奖励" : a.signStreak == 7 ? "周签到奖励" : "每日签到奖励",
                "reward", reward, "consecutiveDays", a.signStreak));
    }

    /** Expired gift points leave the balance. */
    private void settleDue(Account a) {
        if (a.dueBalance > 0 && System.currentTimeMillis() > a.dueEnd) {
            a.balance = Math.max(0, a.balance - a.dueBalance);
            a.dueBalance = 0;
        }
    }

    private Object page(List<Map<String, Object>> records, JsonObject body, String timeKey) {
        if (records.isEmpty()) {
            return null;
        }
        List<Map<String, Object>> sorted = new ArrayList<>(records);
        sorted.sort((x, y) -> Long.compare(Long.parseLong(String.valueOf(x.get(timeKey))), Long.parseLong(String.valueOf(y.get(timeKey)))));
        if (number(str(body, "sortby")) != 2) {
            Collections.reverse(sorted);
        }
        int size = Math.max(1, number(str(body, "pageSize")));
        int from = Math.max(0, (number(str(body, "pageNumber")) - 1) * size);
        return map("totalCount", sorted.size(), "resultList", sorted.subList(Math.min(from, sorted.size()), Math.min(from + size, sorted.size())));
    }

    private Map<String, Object> order(Account a, String path) {
        int id = number(path.substring(path.lastIndexOf('/') + 1));
        for (Map<String, Object> r : a.recharges) {
            if ("ORDER".equals(r.get("type")) && r.get("payOrderId").equals(id)) {
                return r;
            }
        }
        return null;
    }

    private String payUrl(int orderId) {
        return "https://" + payHost + "/pay?orderId=" + orderId;
    }

    private Spec spec(int id) {
        for (Spec s : specs) {
            if (s.id() == id) {
                return s;
            }
        }
        return null;
    }

    private Account byToken(String token) {
        for (Account a : accounts.values()) {
            if (token != null && token.equals(a.token)) {
                return a;
            }
        }
        return null;
    }

    // -------------------------------------------------------------------------------- websocket

    private MockResponse socket(int userId, String token) {
        Account a = byToken(token);
        Sock sock = new Sock();
        sock.userId = userId;
        sock.device = a != null ? a.device : null;
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                synchronized (GatewayStandIn.this) {
                    sock.ws = webSocket;
                    socks.add(sock);
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
                drop(sock);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                drop(sock);
            }
        });
    }

    private synchronized void drop(Sock sock) {
        socks.remove(sock);
    }

    private void pushBalance(Account a) {
        pushTo(a.userId, null, gson.toJson(map("optType", "va_balance",
                "walletExtendsData", gson.toJson(map("balance", String.valueOf(a.balance))))));
    }

    /** Sends to the sockets of this user, only those of one device when device is given. */
    private void pushTo(int userId, String device, String message) {
        for (Sock s : socks) {
            if (s.userId == userId && (device == null || device.equals(s.device))) {
                s.ws.send(message);
            }
        }
    }

    // ---------------------------------------------------------------------------------- helpers

    private MockResponse ok(Object result) {
        return json(map("status", 0, "message", "成功", "result", result));
    }

    private MockResponse fail(int status, String message, Object result) {
        return json(map("status", status, "message", message, "result", result));
    }

    private MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json;charset=utf-8").setBody(gson.toJson(body));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static JsonObject parse(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int number(String text) {
        try {
            return (int) Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ---------------------------------------------------------------------------- generated files

    /** A square grey-scale PNG: three finder squares and modules from a hash of the text. */
    private static byte[] qr(String text) {
        try {
            // The picture only has a QR code's look: three finder squares, with the other modules
            // set from bits of a SHA-256 hash of the text. A real QR code carries its text, but a
            // scanner reads nothing from this one, so the captcha's answer is known only through
            // captchaAnswer().
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            int n = 25, scale = 4, size = n * scale;
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < size; y++) {
                raw.write(0);
                for (int x = 0; x < size; x++) {
                    int mx = x / scale, my = y / scale;
                    boolean dark = finder(mx, my) || finder(mx - n + 7, my) || finder(mx, my - n + 7)
                            || (mx > 7 && my > 7 && ((hash[(mx * n + my) % 32] >> ((mx + my) % 8)) & 1) == 1);
                    raw.write(dark ? 0 : 255);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            while (!deflater.finished()) {
                idat.write(chunk, 0, deflater.deflate(chunk));
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(size);
            d.writeInt(size);
            d.write(new byte[]{8, 0, 0, 0, 0});
            pngChunk(png, "IHDR", ihdr.toByteArray());
            pngChunk(png, "IDAT", idat.toByteArray());
            pngChunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean finder(int x, int y) {
        if (x < 0 || y < 0 || x > 6 || y > 6) {
            return false;
        }
        return x == 0 || y == 0 || x == 6 || y == 6 || (x >= 2 && x <= 4 && y >= 2 && y <= 4);
    }

    private static void pngChunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        d.write(name);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** A one-page PDF with a title line, its cross-reference table computed. */
    private static byte[] pdf() {
        String content = "BT /F1 24 Tf 72 760 Td (Operating Manual) Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = out.length();
        out.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** The update package: an archive naming the latest version. */
    private byte[] apk() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                // Unlike an Android package, this archive holds nothing but version.txt with the
                // latest version. It has no manifest, code or signature, so the package installer
                // cannot install what the download returns.
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write(latestVersion.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
