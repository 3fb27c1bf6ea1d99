// Stand-in for the app's backend server (not to be had here); see the class comment below.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.ToDoubleFunction;

/**
 * State and endpoints of the stand-in for the app's backend server (see StubServer). Content comes
 * from data.json; users, codes, orders, logs, collects, comments and applications live in memory.
 */
final class Backend {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String PHONE = "^1[3-9]\\d{9}$";
    static final String[] MODULES = {"1", "2", "3", "4", "6"};

    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final class Member {
        String id, mobile = "", name = "", sex, portrait = "", wx;
        BigDecimal balance = BigDecimal.ZERO, recharge = BigDecimal.ZERO, consume = BigDecimal.ZERO;
        int integral;
        LocalDate signed;
    }

    static final class Order {
        String id, num, ticket, member, field, activity, pay = "", name, mobile;
        int priceType, count, status = 1;
        BigDecimal money;
        LocalDateTime created;
        boolean deleted;
    }

    final String base;
    final Random rnd = new SecureRandom();
    final Map<String, byte[]> uploads = new HashMap<>();
    JsonObject data, version;
    LocalDate today;
    int seq;
    final Map<String, Map<String, JsonObject>> mod = new HashMap<>();
    Map<String, JsonObject> sessions, comments;
    Map<String, Member> members;
    Map<String, String[]> codes; // mobile -> {code, type, sentMillis}
    Map<String, String> lastCodes;
    List<Order> orders;
    Map<String, JsonObject> recharges;
    Map<String, List<JsonObject>> creditLog, balanceLog;
    List<String[]> collects; // {member, ascription, id}, newest first
    Set<String> praises; // member|comment
    List<JsonObject> applications, feedback;

    Backend(String base) {
        this.base = base;
        load();
    }

    synchronized void load() {
        data = new JsonParser().parse(new InputStreamReader(
                StubServer.class.getResourceAsStream("/stubserver/data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        today = LocalDate.now();
        seq = 1000;
        version = data.getAsJsonObject("version").deepCopy();
        String[] keys = {"broadcasts", "audiovisual", "activities", "clubs", "venues"};
        for (int i = 0; i < keys.length; i++) mod.put(MODULES[i], byId(keys[i]));
        sessions = byId("sessions");
        comments = byId("comments");
        for (JsonObject b : mod.get("1").values()) b.addProperty("date", today.plusDays(n(b, "day")).format(DAY));
        for (JsonObject s : sessions.values()) s.addProperty("date", today.plusDays(n(s, "day")).format(DAY));
        for (JsonObject c : comments.values())
            c.addProperty("createdAt", LocalDateTime.now().minusMinutes(n(c, "minutesAgo")).format(TIME));
        members = new LinkedHashMap<>();
        creditLog = new HashMap<>();
        balanceLog = new HashMap<>();
        for (JsonElement e : data.getAsJsonArray("members")) {
            JsonObject o = e.getAsJsonObject();
            Member m = new Member();
            m.id = s(o, "member_id");
            m.mobile = s(o, "mobile");
            m.name = s(o, "name");
            m.sex = s(o, "sex");
            m.portrait = s(o, "portrait");
            m.integral = n(o, "integral");
            m.balance = m.recharge = new BigDecimal(s(o, "balance"));
            members.put(m.id, m);
            if (m.integral > 0) credit(m, "新用户注册奖励", m.integral, 1);
            if (m.recharge.signum() > 0) balance(m, 3, 1, m.recharge);
        }
        codes = new HashMap<>();
        lastCodes = new HashMap<>();
        orders = new ArrayList<>();
        recharges = new LinkedHashMap<>();
        collects = new ArrayList<>();
        praises = new HashSet<>();
        applications = new ArrayList<>();
        feedback = new ArrayList<>();
    }

    Map<String, JsonObject> byId(String key) {
        Map<String, JsonObject> map = new LinkedHashMap<>();
        for (JsonElement e : data.getAsJsonArray(key)) map.put(s(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        return map;
    }

    // ---- small helpers

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int n(JsonObject o, String k) {
        return num(s(o, k), 0);
    }

    static int num(String v, int def) {
        try {
            return Integer.parseInt(v == null ? "" : v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static String str(String v) {
        return v == null ? "" : v.trim();
    }

    static Fail fail(String msg) {
        return new Fail(500, msg);
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean
                    ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    static JsonArray arr(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    String pic(JsonObject o) {
        return base + "/img/" + s(o, "pic") + ".png";
    }

    String abs(String path) {
        return path.startsWith("/") ? base + path : path;
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String amount(BigDecimal v, int priceType) {
        return priceType == 3 ? money(v) : v.setScale(0, RoundingMode.HALF_UP).toPlainString();
    }

    static String mobile(String raw) {
        if (raw == null || !raw.matches(PHONE)) throw fail("请输入正确的手机号");
        return raw;
    }

    JsonObject item(String ascription, String id) {
        Map<String, JsonObject> m = mod.get(ascription);
        return m == null || id == null ? null : m.get(id.trim());
    }

    JsonObject need(String ascription, String id, String msg) {
        JsonObject o = item(ascription, id);
        if (o == null) throw fail(msg);
        return o;
    }

    Member me(Map<String, String> f) {
        return members.get(str(f.get("member_id")));
    }

    Member user(Map<String, String> f) {
        Member m = me(f);
        if (m == null) throw new Fail(201, "请先登录");
        return m;
    }

    static JsonObject page(List<JsonObject> all, Map<String, String> f, String pageKey) {
        int p = Math.max(1, num(f.get(pageKey), 1)), size = num(f.get("size"), 20);
        if (size < 1) size = 20;
        int total = all.size(), pages = (total + size - 1) / size;
        long from = (long) (p - 1) * size;
        JsonArray info = new JsonArray();
        for (long i = from; i < Math.min(total, from + size); i++) info.add(all.get((int) i));
        return obj("currentPage", p, "totalPage", pages, "totalCount", total, "noMoreData", p >= pages, "info", info);
    }

    /** Sort 1 default (id), 2 nearest, 3 hottest (browse), 4 newest (highest id). */
    static void sort(List<JsonObject> list, int sort, ToDoubleFunction<JsonObject> distance) {
        Comparator<JsonObject> byId = Comparator.comparingInt(o -> n(o, "id"));
        if (sort == 2 && distance != null) list.sort(Comparator.comparingDouble(distance).thenComparing(byId));
        else if (sort == 3) list.sort(Comparator.comparingInt((JsonObject o) -> -n(o, "browse")).thenComparing(byId));
        else if (sort == 4) list.sort(byId.reversed());
        else list.sort(byId);
    }

    double[] location(String s) {
        String[] p = (s == null || s.isEmpty() ? s(data, "location") : s).split(",");
        try {
            return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
        } catch (RuntimeException e) {
            return location(null);
        }
    }

    static double km(double[] from, JsonObject venue) {
        double la1 = Math.toRadians(from[1]), la2 = Math.toRadians(venue.get("lat").getAsDouble());
        double dLa = la2 - la1, dLo = Math.toRadians(venue.get("lng").getAsDouble() - from[0]);
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 6371 * 2 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    static String km(double d) {
        return String.format(java.util.Locale.ROOT, "%.2f", d);
    }

    boolean collected(Member m, String ascription, String id) {
        if (m == null) return false;
        for (String[] c : collects) if (c[0].equals(m.id) && c[1].equals(ascription) && c[2].equals(id)) return true;
        return false;
    }

    void credit(Member m, String paths, int points, int isAdd) {
        creditLog.computeIfAbsent(m.id, k -> new ArrayList<>()).add(0,
                obj("paths", paths, "created_at", now(), "createdAt", now(), "integral", String.valueOf(points), "is_add", isAdd));
    }

    void balance(Member m, int type, int isAdd, BigDecimal changes) {
        balanceLog.computeIfAbsent(m.id, k -> new ArrayList<>()).add(0,
                obj("type", type, "is_add", isAdd, "changes", money(changes), "createdAt", now(), "created_at", now()));
    }

    String newId() {
        return String.valueOf(++seq);
    }

    String orderNum(String prefix) {
        return prefix + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (++seq);
    }

    // ---- users

    JsonObject userInfo(Member m) {
        return obj("member_id", m.id, "mobile", m.mobile, "name", m.name, "sex", m.sex, "portrait", m.portrait,
                "status", today().equals(m.signed) ? 0 : 1, "balance", money(m.balance), "integral", String.valueOf(m.integral),
                "recharge", money(m.recharge), "consume", money(m.consume));
    }

    JsonObject wx(Member m) {
        JsonObject o = userInfo(m);
        o.addProperty("integrity", m.name.isEmpty() || m.sex == null ? "0" : "1");
        return o;
    }

    static LocalDate today() {
        return LocalDate.now();
    }

    Member byMobile(String mobile) {
        for (Member m : members.values()) if (m.mobile.equals(mobile)) return m;
        return null;
    }

    Member newMember() {
        Member m = new Member();
        m.id = newId();
        members.put(m.id, m);
        return m;
    }

    void checkCode(String mobile, String code, String type) {
        String[] c = codes.get(mobile);
        if (c == null || !c[1].equals(type)) throw fail("请先获取验证码");
        if (System.currentTimeMillis() - Long.parseLong(c[2]) > 5 * 60_000L) {
            codes.remove(mobile);
            throw fail("验证码已过期，请重新获取");
        }
        if (!c[0].equals(str(code))) throw fail("验证码错误");
        codes.remove(mobile);
    }

    synchronized byte[] upload(String key) {
        return uploads.get(key);
    }

    synchronized String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    synchronized void setVersion(int versionNum, int isUpdate, String content, String address) {
        version = obj("version_num", versionNum, "is_update", isUpdate, "update_content", content, "update_address", address);
    }

    // ---- content views

    List<JsonObject> sessionsOf(String activityId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : sessions.values()) if (s(s, "activity_id").equals(activityId)) list.add(s);
        list.sort(Comparator.comparing((JsonObject s) -> s(s, "date")).thenComparing(s -> s(s, "start_time")));
        return list;
    }

    boolean past(JsonObject session) {
        return LocalDate.parse(s(session, "date"), DAY).isBefore(today());
    }

    /** "0" bookable, "1" finished, "2" full. */
    String status(JsonObject a) {
        List<JsonObject> list = sessionsOf(s(a, "id"));
        if (list.isEmpty() || past(list.get(list.size() - 1))) return "1";
        for (JsonObject s : list) if (!past(s) && n(s, "surplus") > 0) return "0";
        return "2";
    }

    int buyTickets(JsonObject a, Member m) {
        int left = n(a, "limit");
        if (m != null) for (Order o : orders)
            if (o.member.equals(m.id) && o.activity.equals(s(a, "id")) && (o.status == 1 || o.status == 2)) left -= o.count;
        return Math.max(0, left);
    }

    JsonObject activityItem(JsonObject a, double[] from) {
        List<JsonObject> list = sessionsOf(s(a, "id"));
        int surplus = 0, number = 0;
        for (JsonObject s : list) {
            surplus += past(s) ? 0 : n(s, "surplus");
            number += n(s, "number");
        }
        JsonObject v = mod.get("6").get(s(a, "venue_id"));
        return obj("id", s(a, "id"), "name", s(a, "name"), "pic", pic(a), "address", s(v, "address"),
                "start_time", list.isEmpty() ? "" : s(list.get(0), "date"),
                "end_time", list.isEmpty() ? "" : s(list.get(list.size() - 1), "date"),
                "distance", km(km(from, v)), "types", n(a, "types"), "money", s(a, "money"),
                "surplus", String.valueOf(surplus), "number", String.valueOf(number), "status", status(a),
                "browse", s(a, "browse"), "type_id", n(a, "type_id"), "venue_id", s(a, "venue_id"), "venue_name", s(v, "name"));
    }

    JsonObject sessionItem(JsonObject s, Member m) {
        JsonObject a = mod.get("3").get(s(s, "activity_id"));
        return obj("id", s(s, "id"), "types", n(a, "types"), "money", s(a, "money"),
                "integral", String.valueOf(m == null ? 0 : m.integral), "surplus", n(s, "surplus"), "number", n(s, "number"),
                "status", past(s) || n(s, "surplus") <= 0 ? 1 : 0, "start_time", s(s, "start_time"), "end_time", s(s, "end_time"),
                "date", s(s, "date"));
    }

    int onlineCount(String venueId) {
        int c = 0;
        for (JsonObject a : mod.get("3").values()) if (s(a, "venue_id").equals(venueId) && !"1".equals(status(a))) c++;
        return c;
    }

    /** Club status for this user: 0 can apply, 1 full, 2 applied. */
    int clubStatus(JsonObject c, Member m) {
        if (application(c, m) != null) return 2;
        return n(c, "have_applied") >= n(c, "number") ? 1 : 0;
    }

    JsonObject application(JsonObject c, Member m) {
        if (m != null) for (JsonObject a : applications)
            if (s(a, "member_id").equals(m.id) && s(a, "college_id").equals(s(c, "id")) && n(a, "status") != 2) return a;
        return null;
    }

    JsonObject brief(JsonObject o) {
        return obj("id", s(o, "id"), "name", s(o, "name"), "pic", pic(o), "browse", s(o, "browse"));
    }

    JsonObject cast(JsonObject b) {
        JsonObject o = brief(b);
        o.addProperty("types", n(b, "types"));
        return o;
    }

    List<JsonObject> pick(String ascription, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonObject("home").getAsJsonArray(key)) list.add(item(ascription, e.getAsString()));
        return list;
    }

    String username(Member m) {
        if (m == null) return "用户";
        if (!m.name.isEmpty()) return m.name;
        return m.mobile.length() == 11 ? m.mobile.substring(0, 3) + "****" + m.mobile.substring(7) : "用户" + m.id;
    }

    // ---- orders

    void expire() {
        LocalDateTime limit = LocalDateTime.now().minusMinutes(n(data, "orderExpiry"));
        for (Order o : orders) if (o.status == 1 && o.created.isBefore(limit)) close(o, 5);
    }

    void close(Order o, int status) {
        JsonObject s = sessions.get(o.field);
        s.addProperty("surplus", n(s, "surplus") + o.count);
        o.status = status;
    }

    Order order(Member m, String key, boolean byNum) {
        for (Order o : orders)
            if (o.member.equals(m.id) && !o.deleted && (byNum ? o.num : o.id).equals(str(key))) return o;
        throw fail("订单不存在");
    }

    JsonObject sdk(String pay, String orderNum, BigDecimal total) {
        // Alipay branch: the order string carries a fixed app id and the literal text "stub" as
        // its signature rather than one signed with a merchant key, so the client's Alipay SDK
        // gets a string that the real Alipay service would not accept as a payable order.
        if ("1".equals(pay))
            return obj("info", "app_id=stub&biz_content={\"out_trade_no\":\"" + orderNum + "\",\"total_amount\":\"" + money(total) + "\"}&sign=stub");
        // WeChat Pay branch: appid, partnerid, package and sign are fixed values, and prepayid is
        // built locally from the order number rather than returned by WeChat Pay's unified-order
        // call, so sign is not a real signature over these parameters.
        if ("2".equals(pay))
            return obj("appid", "wxstubappid", "partnerid", "1900000000", "prepayid", "wx" + orderNum, "package", "Sign=WXPay",
                    "noncestr", Long.toHexString(rnd.nextLong()), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "sign", "STUBSIGN");
        throw fail("请选择支付方式");
    }

    JsonObject orderItem(Order o) {
        JsonObject a = mod.get("3").get(o.activity), s = sessions.get(o.field);
        return obj("id", o.id, "order_id", o.id, "order_num", o.num, "types", o.status, "status", o.status,
                "price_type", o.priceType, "money", amount(o.money, o.priceType),
                "total_money", amount(o.money.multiply(BigDecimal.valueOf(o.count)), o.priceType),
                "active_name", s(a, "name"), "title", s(a, "name"), "pic", pic(a),
                "start_time", s(s, "date") + " " + s(s, "start_time"), "created_at", o.created.format(TIME),
                "createdAt", o.created.format(TIME), "expiry_time", n(data, "orderExpiry"), "num", String.valueOf(o.count));
    }

    // ---- dispatch

    synchronized JsonObject handle(String path, Map<String, String> f) {
        try {
            expire();
            JsonElement d = call(path, f);
            return obj("code", 200, "msg", "", "tip", "", "data", d == null ? new JsonObject() : d);
        } catch (Fail e) {
            return obj("code", e.code, "msg", e.getMessage(), "tip", "", "data", null);
        }
    }

    JsonElement call(String path, Map<String, String> f) {
        Member me = me(f);
        double[] from = location(f.get("locations"));
        switch (path) {
            // ---- user and account
            case "user/getCode": {
                String mobile = mobile(f.get("mobile")), type = "1".equals(str(f.get("type"))) ? "1" : "0";
                if (type.equals("1")) {
                    Member m = user(f), other = byMobile(mobile);
                    if (other != null && other != m) throw fail("该手机号已被其他账号绑定");
                }
                String[] old = codes.get(mobile);
                if (old != null && System.currentTimeMillis() - Long.parseLong(old[2]) < 60_000L)
                    throw fail("验证码已发送，请60秒后再试");
                String code = String.format("%06d", rnd.nextInt(1_000_000));
                codes.put(mobile, new String[]{code, type, String.valueOf(System.currentTimeMillis())});
                lastCodes.put(mobile, code);
                // The code is only printed to standard output and kept in lastCodes; no SMS is
                // sent, so the code can be read only from the console or through lastCode.
                System.out.println("SMS code for " + mobile + ": " + code);
                return new JsonObject();
            }
            case "user/mobileLogin": {
                String mobile = mobile(f.get("mobile"));
                checkCode(mobile, f.get("code"), "0");
                Member m = byMobile(mobile);
                if (m == null) (m = newMember()).mobile = mobile;
                return wx(m);
            }
            case "user/WXLogin": {
                String code = str(f.get("code"));
                if (code.isEmpty()) throw fail("微信授权失败");
                // The WeChat authorization code itself is stored and matched as the account key,
                // with no call to WeChat's OAuth service, which would exchange the code for the
                // user's openid.
                for (Member m : members.values()) if (code.equals(m.wx)) return wx(m);
                Member m = newMember();
                m.wx = code;
                return wx(m);
            }
            case "personal/index":
                return obj("userInfo", userInfo(user(f)));
            case "user/material": {
                Member m = user(f);
                String portrait = str(f.get("portrait")), name = str(f.get("name")), sex = str(f.get("sex"));
                if (!sex.isEmpty() && !sex.equals("1") && !sex.equals("2")) throw fail("性别选择有误");
                if (!portrait.isEmpty()) {
                    byte[] bytes;
                    try {
                        bytes = Base64.getMimeDecoder().decode(portrait);
                    } catch (IllegalArgumentException e) {
                        throw fail("头像格式有误");
                    }
                    if (bytes.length == 0) throw fail("头像格式有误");
                    String key = m.id + "_" + newId() + (bytes[0] == (byte) 0x89 ? ".png" : ".jpg");
                    uploads.put(key, bytes);
                    m.portrait = base + "/upload/" + key;
                }
                if (!name.isEmpty()) m.name = name;
                if (!sex.isEmpty()) m.sex = sex;
                return obj("integrity", wx(m).get("integrity"), "portrait", m.portrait);
            }
            case "personal/mobile": {
                Member m = user(f);
                String mobile = mobile(f.get("mobile"));
                Member other = byMobile(mobile);
                if (other != null && other != m) throw fail("该手机号已被其他账号绑定");
                checkCode(mobile, f.get("code"), "1");
                m.mobile = mobile;
                return new JsonObject();
            }
            case "user/update":
                return version;
            case "personal/feedBack": {
                String content = str(f.get("content"));
                if (content.isEmpty()) throw fail("请输入反馈内容");
                if (content.length() > 500) throw fail("反馈内容不能超过500字");
                feedback.add(obj("member_id", me == null ? "" : me.id, "content", content, "createdAt", now()));
                return new JsonObject();
            }
            case "personal/sign": {
                Member m = user(f);
                if (today().equals(m.signed)) throw fail("今日已签到");
                int points = n(data, "signPoints");
                m.signed = today();
                m.integral += points;
                credit(m, "每日签到", points, 1);
                return obj("isTime", points);
            }
            case "personal/rule":
                return obj("ruleInfo", data.get("rule"));
            case "personal/myIntegral":
                return page(creditLog.getOrDefault(user(f).id, new ArrayList<>()), f, "current_page");
            case "personal/myBalance": {
                int type = num(f.get("type"), 0);
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject o : balanceLog.getOrDefault(user(f).id, new ArrayList<>()))
                    if (type != 2 && type != 3 || n(o, "type") == type) list.add(o);
                return page(list, f, "current_page");
            }
            case "personal/myCollect": {
                Member m = user(f);
                List<JsonObject> list = new ArrayList<>();
                for (String[] c : collects) {
                    JsonObject o = item(c[1], c[2]);
                    if (c[0].equals(m.id) && o != null)
                        list.add(obj("data_id", c[2], "ascription", Integer.parseInt(c[1]), "name", s(o, "name"), "pic", pic(o)));
                }
                return page(list, f, "current_page");
            }
            case "personal/myComment": {
                Member m = user(f);
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject c : comments.values())
                    if (s(c, "member_id").equals(m.id))
                        list.add(0, obj("id", s(c, "id"), "name", s(item("1", s(c, "broadcast_id")), "name"),
                                "content", s(c, "content"), "createdAt", s(c, "createdAt"), "created_at", s(c, "createdAt")));
                return page(list, f, "current_page");
            }
            case "personal/myCollege": {
                Member m = user(f);
                int type = num(f.get("type"), 0);
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject a : applications) {
                    if (!s(a, "member_id").equals(m.id) || n(a, "status") != type) continue;
                    JsonObject c = item("4", s(a, "college_id"));
                    list.add(0, obj("college_id", n(c, "id"), "name", s(c, "name"), "pic", pic(c), "status", n(a, "status"),
                            "number", s(c, "have_applied"), "sponsor", s(c, "sponsor"), "createdAt", s(a, "createdAt"),
                            "created_at", s(a, "createdAt"), "remark", s(a, "remark")));
                }
                return page(list, f, "current_page");
            }
            // ---- wallet
            case "personal/recharge": {
                Member m = user(f);
                String money = str(f.get("money"));
                if (!money.matches("\\d{1,6}(\\.\\d{1,2})?") || new BigDecimal(money).signum() <= 0)
                    throw fail("请输入正确的充值金额");
                String num = orderNum("R");
                recharges.put(num, obj("order_num", num, "member_id", m.id, "money", money(new BigDecimal(money)),
                        "status", 1, "created_at", now()));
                return obj("order_num", num);
            }
            case "personal/rechargePay": {
                Member m = user(f);
                JsonObject r = recharges.get(str(f.get("order_num")));
                if (r == null || !s(r, "member_id").equals(m.id)) throw fail("订单不存在");
                if (n(r, "status") != 1) throw fail("订单已支付");
                return sdk(str(f.get("pay")), s(r, "order_num"), new BigDecimal(s(r, "money")));
            }
            // ---- activities and orders
            case "activity/index": {
                String adcode = str(f.get("adcode")), venue = str(f.get("venue_id")), types = str(f.get("types"));
                int status = num(f.get("status"), 0), type = num(f.get("type_id"), 0);
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject a : mod.get("3").values()) {
                    JsonObject v = item("6", s(a, "venue_id")), o = activityItem(a, from);
                    if ((adcode.isEmpty() || adcode.equals("0") || adcode.equals(s(v, "adcode")))
                            && (venue.isEmpty() || venue.equals(s(a, "venue_id"))) && (type == 0 || type == n(a, "type_id"))
                            && (types.isEmpty() || types.equals("0") || types.equals(s(a, "types")))
                            && (status == 0 || String.valueOf(status - 1).equals(s(o, "status")))) list.add(o);
                }
                sort(list, num(f.get("sort"), 1), o -> Double.parseDouble(s(o, "distance")));
                return page(list, f, "current_page");
            }
            case "activity/detail": {
                JsonObject a = need("3", f.get("id"), "活动不存在");
                a.addProperty("browse", n(a, "browse") + 1);
                JsonObject o = activityItem(a, from);
                o.addProperty("buyTickets", buyTickets(a, me));
                o.addProperty("collect", collected(me, "3", s(a, "id")) ? 1 : 0);
                o.addProperty("depict", s(a, "depict"));
                o.addProperty("tel", s(a, "tel"));
                return obj("info", o);
            }
            case "activity/field": {
                JsonObject a = need("3", f.get("id"), "活动不存在");
                Map<String, JsonArray> days = new TreeMap<>();
                for (JsonObject s : sessionsOf(s(a, "id")))
                    days.computeIfAbsent(s(s, "date"), k -> new JsonArray()).add(sessionItem(s, me));
                JsonArray info = new JsonArray();
                days.forEach((day, field) -> info.add(obj("time", day, "field", field)));
                return obj("info", info);
            }
            case "pay/getOrderNum": {
                Member m = user(f);
                JsonObject s = sessions.get(str(f.get("field_id")));
                if (s == null) throw fail("场次不存在");
                JsonObject a = item("3", s(s, "activity_id"));
                if (past(s)) throw fail("该场次已结束");
                if (n(s, "surplus") <= 0) throw fail("该场次已售罄");
                int count = num(f.get("num"), 0);
                if (count < 1) throw fail("请选择报名人数");
                if (count > n(s, "surplus")) throw fail("剩余名额不足");
                if (count > buyTickets(a, m)) throw fail("超出可报名人数");
                String name = str(f.get("name"));
                if (name.isEmpty()) throw fail("请输入联系人姓名");
                String mobile = mobile(f.get("mobile"));
                Order o = new Order();
                o.priceType = n(a, "types");
                o.money = o.priceType == 1 ? BigDecimal.ZERO : new BigDecimal(s(a, "money"));
                if (o.priceType == 2 && m.integral < o.money.intValue() * count) throw fail("积分不足");
                o.id = newId();
                o.num = orderNum("A");
                o.ticket = String.format("%012d", (long) (rnd.nextDouble() * 1e12));
                o.member = m.id;
                o.field = s(s, "id");
                o.activity = s(a, "id");
                o.count = count;
                o.name = name;
                o.mobile = mobile;
                o.created = LocalDateTime.now().withNano(0);
                orders.add(o);
                s.addProperty("surplus", n(s, "surplus") - count);
                return obj("order_num", o.num, "order_id", o.id);
            }
            case "pay/pay": {
                Member m = user(f);
                Order o = order(m, f.get("order_num"), true);
                if (o.status == 5) throw fail("订单已关闭");
                if (o.status != 1) throw fail("订单已支付或已取消");
                String pay = str(f.get("pay"));
                BigDecimal total = o.money.multiply(BigDecimal.valueOf(o.count));
                int need = pay.equals("0") ? 1 : pay.equals("3") ? 2 : 3;
                if (o.priceType != need || pay.isEmpty()) throw fail("请选择正确的支付方式");
                if (pay.equals("1") || pay.equals("2")) return sdk(pay, o.num, total);
                if (pay.equals("3")) {
                    if (m.integral < total.intValue()) throw fail("积分不足");
                    m.integral -= total.intValue();
                    credit(m, "活动报名：" + s(item("3", o.activity), "name"), total.intValue(), 2);
                } else if (pay.equals("4")) {
                    if (m.balance.compareTo(total) < 0) throw fail("余额不足");
                    m.balance = m.balance.subtract(total);
                    m.consume = m.consume.add(total);
                    balance(m, 2, 2, total);
                } else if (!pay.equals("0")) throw fail("请选择正确的支付方式");
                o.pay = pay;
                o.status = 2;
                return new JsonObject();
            }
            case "pay/orderRefund": {
                Member m = user(f);
                Order o = order(m, f.get("order_id"), false);
                if (o.status != 2) throw fail("该订单不可退款");
                BigDecimal total = o.money.multiply(BigDecimal.valueOf(o.count));
                if (o.pay.equals("3")) {
                    m.integral += total.intValue();
                    credit(m, "活动退票：" + s(item("3", o.activity), "name"), total.intValue(), 1);
                } else if (o.pay.equals("4")) {
                    m.balance = m.balance.add(total);
                    m.consume = m.consume.subtract(total);
                    balance(m, 2, 1, total);
                }
                close(o, 4);
                return new JsonObject();
            }
            case "personal/delOrder": {
                Order o = order(user(f), f.get("order_id"), false);
                if (o.status == 2) throw fail("有效订单不能删除，请先退款");
                if (o.status == 1) close(o, 5);
                o.deleted = true;
                return new JsonObject();
            }
            case "personal/myOrder": {
                Member m = user(f);
                int types = num(f.get("types"), 0);
                List<JsonObject> list = new ArrayList<>();
                for (Order o : orders)
                    if (o.member.equals(m.id) && !o.deleted && (types == 0 || o.status == types)) list.add(0, orderItem(o));
                return page(list, f, "current_page");
            }
            case "activity/orderDetail": {
                Order o = order(user(f), f.get("order_num"), true);
                JsonObject a = item("3", o.activity), s = sessions.get(o.field), d = orderItem(o), l = activityItem(a, from);
                for (String k : new String[]{"address", "start_time", "end_time"}) d.add(k, l.get(k));
                d.addProperty("show_date", s(s, "date"));
                d.addProperty("show_time", s(s, "start_time") + "-" + s(s, "end_time"));
                d.addProperty("username", o.name);
                d.addProperty("mobile", o.mobile);
                d.addProperty("ticket_num", o.ticket);
                return d;
            }
            // ---- venues
            case "venue/index": {
                String adcode = str(f.get("adcode"));
                int type = num(f.get("type_id"), 0);
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject v : mod.get("6").values())
                    if ((adcode.isEmpty() || adcode.equals("0") || adcode.equals(s(v, "adcode"))) && (type == 0 || type == n(v, "type_id")))
                        list.add(obj("id", s(v, "id"), "name", s(v, "name"), "pic", pic(v), "address", s(v, "address"),
                                "distance", km(km(from, v)), "count", String.valueOf(onlineCount(s(v, "id"))), "browse", s(v, "browse")));
                sort(list, num(f.get("sort"), 1), o -> Double.parseDouble(s(o, "distance")));
                return page(list, f, "current_page");
            }
            case "venue/detail": {
                JsonObject v = need("6", f.get("id"), "场馆不存在");
                v.addProperty("browse", n(v, "browse") + 1);
                JsonObject o = obj("collect", collected(me, "6", s(v, "id")) ? 1 : 0, "pic", pic(v),
                        "distance", km(km(from, v)), "count", String.valueOf(onlineCount(s(v, "id"))));
                for (String k : new String[]{"id", "name", "address", "tel", "depict", "start_time", "end_time", "label",
                        "people", "acreage", "browse", "type_id", "lng", "lat"}) o.add(k, v.get(k));
                return obj("info", o);
            }
            // ---- clubs
            case "college/index": {
                String adcode = str(f.get("adcode"));
                int type = num(f.get("type_id"), 0), status = num(f.get("status"), 0);
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject c : mod.get("4").values()) {
                    int st = clubStatus(c, me);
                    if ((adcode.isEmpty() || adcode.equals("0") || adcode.equals(s(c, "adcode"))) && (type == 0 || type == n(c, "type_id"))
                            && (status == 0 || status - 1 == st))
                        list.add(obj("id", n(c, "id"), "name", s(c, "name"), "pic", pic(c), "depict", s(c, "brief"),
                                "status", String.valueOf(st), "browse", s(c, "browse")));
                }
                sort(list, num(f.get("sort"), 1), null);
                f.putIfAbsent("currentPage", f.get("current_page"));
                return page(list, f, "currentPage");
            }
            case "college/detail": {
                JsonObject c = need("4", f.get("id"), "社团不存在");
                c.addProperty("browse", n(c, "browse") + 1);
                JsonObject o = obj("id", n(c, "id"), "pic", pic(c), "collect", collected(me, "4", s(c, "id")) ? "1" : "0",
                        "status", clubStatus(c, me));
                for (String k : new String[]{"name", "tel", "sponsor", "depict", "label", "number", "have_applied", "browse"})
                    o.add(k, c.get(k));
                return obj("info", o);
            }
            case "college/applySave": {
                Member m = user(f);
                JsonObject c = need("4", f.get("id"), "社团不存在");
                if (application(c, m) != null) throw fail("您已申请过该社团");
                if (clubStatus(c, m) == 1) throw fail("该社团人数已满");
                if (str(f.get("name")).isEmpty()) throw fail("请输入姓名");
                mobile(f.get("mobile"));
                JsonObject a = obj("member_id", m.id, "college_id", s(c, "id"), "status", 0, "remark", "", "createdAt", now());
                for (String k : new String[]{"name", "sex", "mobile", "cardId", "province", "city", "county", "address", "company"})
                    a.addProperty(k, str(f.get(k)));
                applications.add(a);
                return new JsonObject();
            }
            // ---- audiovisual
            case "audiovisual/index": {
                JsonObject o = new JsonObject();
                String[] keys = {"musicInfo", "operaInfo", "relicInfo", "lectureInfo"};
                for (int i = 0; i < 4; i++) {
                    JsonArray a = new JsonArray();
                    for (JsonObject v : mod.get("2").values())
                        if (n(v, "type_id") == i + 1 && a.size() < 4) a.add(brief(v));
                    o.add(keys[i], a);
                }
                return o;
            }
            case "audiovisual/typeList": {
                String type = str(f.get("type_id"));
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject v : mod.get("2").values()) if (s(v, "type_id").equals(type)) list.add(brief(v));
                return page(list, f, "current_page");
            }
            case "audiovisual/detail": {
                JsonObject v = need("2", f.get("id"), "视频不存在");
                v.addProperty("browse", n(v, "browse") + 1);
                List<JsonObject> hot = new ArrayList<>();
                for (JsonObject h : mod.get("2").values())
                    if (h != v && s(h, "type_id").equals(s(v, "type_id"))) hot.add(brief(h));
                sort(hot, 3, null);
                JsonObject o = brief(v);
                o.addProperty("url", abs(s(v, "url")));
                o.addProperty("is_external", s(v, "is_external"));
                o.addProperty("depict", s(v, "depict"));
                o.addProperty("type_id", s(v, "type_id"));
                o.addProperty("collect", collected(me, "2", s(v, "id")) ? 1 : 0);
                o.add("hotInfo", arr(hot.subList(0, Math.min(4, hot.size()))));
                return o;
            }
            // ---- broadcasts and comments
            case "broadcast/index": {
                String start = str(f.get("start_time")), end = str(f.get("end_time"));
                start = start.length() >= 10 ? start.substring(0, 10) : "";
                end = end.length() >= 10 ? end.substring(0, 10) : "";
                Map<String, JsonArray> days = new TreeMap<>();
                for (JsonObject b : mod.get("1").values()) {
                    String day = s(b, "date");
                    if ((start.isEmpty() || day.compareTo(start) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0))
                        days.computeIfAbsent(day, k -> new JsonArray()).add(cast(b));
                }
                JsonArray info = new JsonArray();
                days.forEach((day, video) -> info.add(obj("time", day, "video", video)));
                return obj("broadcatInfo", info);
            }
            case "broadcast/playback": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject b : mod.get("1").values()) if (n(b, "types") == 3) list.add(b);
                list.sort(Comparator.comparing((JsonObject b) -> s(b, "date") + s(b, "time")).reversed());
                list.replaceAll(this::cast);
                f.putIfAbsent("currentPage", f.get("current_page"));
                return page(list, f, "currentPage");
            }
            case "broadcast/detail": {
                JsonObject b = need("1", f.get("id"), "直播不存在");
                b.addProperty("browse", n(b, "browse") + 1);
                JsonObject o = cast(b);
                o.addProperty("url", abs(s(b, "url")));
                o.addProperty("is_external", s(b, "is_external"));
                o.addProperty("external_links", abs(s(b, "external_links")));
                o.addProperty("start_time", s(b, "date") + " " + s(b, "time"));
                o.addProperty("depict", s(b, "depict"));
                o.addProperty("collect", collected(me, "1", s(b, "id")) ? 1 : 0);
                return o;
            }
            case "broadcast/obtain": {
                String id = s(need("1", f.get("id"), "直播不存在"), "id");
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject c : comments.values()) if (s(c, "broadcast_id").equals(id)) list.add(c);
                Comparator<JsonObject> newest = Comparator.comparing((JsonObject c) -> s(c, "createdAt")).thenComparingInt(c -> n(c, "id")).reversed();
                list.sort(num(f.get("is_hot"), 1) == 0 ? Comparator.comparingInt((JsonObject c) -> -n(c, "praise")).thenComparing(newest) : newest);
                list.replaceAll(c -> {
                    Member w = members.get(s(c, "member_id"));
                    return obj("id", s(c, "id"), "portrait", w == null ? "" : w.portrait, "username", username(w),
                            "content", s(c, "content"), "createdAt", s(c, "createdAt"), "created_at", s(c, "createdAt"),
                            "praise", n(c, "praise"), "is_praise", me != null && praises.contains(me.id + "|" + s(c, "id")) ? "1" : "2");
                });
                return page(list, f, "current_page");
            }
            case "broadcast/comment": {
                Member m = user(f);
                JsonObject b = need("1", f.get("id"), "直播不存在");
                String content = str(f.get("contents"));
                if (content.isEmpty()) throw fail("请输入评论内容");
                String id = newId();
                comments.put(id, obj("id", id, "broadcast_id", s(b, "id"), "member_id", m.id, "content", content,
                        "createdAt", now(), "praise", 0));
                return new JsonObject();
            }
            case "broadcast/praise": {
                Member m = user(f);
                JsonObject c = comments.get(str(f.get("comment_id")));
                if (c == null) throw fail("评论不存在");
                String cancel = str(f.get("cancel")), key = m.id + "|" + s(c, "id");
                if (cancel.equals("0") && praises.add(key)) c.addProperty("praise", n(c, "praise") + 1);
                else if (cancel.equals("1") && praises.remove(key)) c.addProperty("praise", n(c, "praise") - 1);
                else if (!cancel.equals("0") && !cancel.equals("1")) throw fail("参数错误");
                return obj("praise", n(c, "praise"), "is_praise", praises.contains(key) ? "1" : "2");
            }
            // ---- common
            case "public/collect": {
                Member m = user(f);
                String asc = str(f.get("ascription"));
                String id = s(need(asc, f.get("id"), "收藏的内容不存在"), "id");
                collects.removeIf(c -> c[0].equals(m.id) && c[1].equals(asc) && c[2].equals(id));
                if (num(f.get("cancel"), 0) == 0) collects.add(0, new String[]{m.id, asc, id});
                return new JsonObject();
            }
            case "public/banner": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : data.getAsJsonArray("banners")) {
                    JsonObject b = e.getAsJsonObject();
                    if (s(b, "types").equals(str(f.get("types"))) && s(b, "ascription").equals(str(f.get("ascription"))))
                        list.add(obj("id", s(b, "id"), "pic", pic(b), "url", abs(s(b, "url")), "is_custom", s(b, "is_custom"),
                                "models_id", s(b, "models_id"), "detail_id", s(b, "detail_id")));
                }
                return obj("bannerInfo", arr(list));
            }
            case "public/share": {
                String asc = str(f.get("ascription"));
                JsonObject o = need(asc, f.get("id"), "分享的内容不存在");
                String text = s(o, "depict").replaceAll("<[^>]*>", "");
                return obj("title", s(o, "name"), "depict", text, "pic", pic(o), "url", base + "/page/" + asc + "-" + s(o, "id"));
            }
            // ---- home and search
            case "index/index": {
                List<JsonObject> rec = new ArrayList<>();
                for (JsonElement e : data.getAsJsonObject("home").getAsJsonArray("recommend")) {
                    JsonArray r = e.getAsJsonArray();
                    JsonObject o = item(r.get(0).getAsString(), r.get(1).getAsString());
                    rec.add(obj("id", s(o, "id"), "pic", pic(o), "ascription", r.get(0).getAsInt(), "name", s(o, "name")));
                }
                List<JsonObject> casts = pick("1", "broadcast"), avs = pick("2", "audiovisual"), acts = pick("3", "activity"),
                        venues = pick("6", "venue"), clubs = pick("4", "college");
                casts.replaceAll(this::cast);
                avs.replaceAll(this::brief);
                acts.replaceAll(a -> obj("id", s(a, "id"), "name", s(a, "name"), "pic", pic(a), "status", status(a)));
                venues.replaceAll(v -> obj("id", s(v, "id"), "name", s(v, "name"), "pic", pic(v), "address", s(v, "address")));
                clubs.replaceAll(c -> obj("id", s(c, "id"), "name", s(c, "name"), "pic", pic(c), "sponsor", s(c, "sponsor"),
                        "surplus", String.valueOf(Math.max(0, n(c, "number") - n(c, "have_applied"))), "number", s(c, "number")));
                return obj("recommendInfo", arr(rec), "broadcastInfo", arr(casts), "audiovisualInfo", arr(avs),
                        "activityInfo", arr(acts), "venueInfo", arr(venues), "collegeInfo", arr(clubs));
            }
            case "index/location":
                return obj("areaInfo", data.get("areas"));
            case "index/search": {
                JsonArray hot = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("hot")) hot.add(obj("name", e.getAsString()));
                return obj("hotInfo", hot);
            }
            case "index/query": {
                String name = str(f.get("name")).toLowerCase(), asc = str(f.get("ascription"));
                if (name.isEmpty()) throw fail("请输入搜索内容");
                List<JsonObject> list = new ArrayList<>();
                for (String m : MODULES) {
                    if (!asc.isEmpty() && !asc.equals("0") && !asc.equals(m)) continue;
                    for (JsonObject o : mod.get(m).values())
                        if (s(o, "name").toLowerCase().contains(name)) {
                            JsonObject r = brief(o);
                            r.addProperty("ascription", Integer.parseInt(m));
                            list.add(r);
                        }
                }
                return obj("info", arr(list));
            }
            default:
                throw new Fail(404, "接口不存在");
        }
    }
}
