/*
 * Answers the app's HTTP API from in-memory JSON state on 127.0.0.1. start() loads seed.json,
 * fills in its {host} placeholders, shifts its times so the newest is an hour before now, and then
 * sends every request to handle. handle serves bytes under files/ and pages under app/, h5/ and
 * client/ directly. For other paths it merges the query and form parameters and takes the caller's
 * user from the session only when that session maps to the uid parameter sent; otherwise the user
 * is 0. Under the one lock that guards all state, it runs dispatch and wraps either the result or
 * the ApiError in the errno envelope. Counts such as fans, upvotes and comment totals are never
 * stored but are recomputed from the follow and upvote sets for each answer. For a logged-in call,
 * task progress is measured before and after, and a call that completes a task adds that task's
 * MTN bill.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's server (not served here): a small HTTP server on the JDK's
 * com.sun.net.httpserver, listening on 127.0.0.1. It answers exactly the endpoints the API_* classes
 * build, with in-memory state seeded from seed.json beside this file, and computes every answer from
 * that state (a posted comment is then listed, a follow changes the counts, a login returns the
 * session the next calls send as the "uid" and "session" query parameters).
 * <p>
 * Answers: {"errno":0,"errmsg":"","data":{...}}; errors carry errno &gt; 0 and a message.
 * Media (covers, avatars, videos) and uploads are served under /files/, web pages under /app/, /h5/
 * and /client/.
 */
public class StubServer {

    public static final int DEFAULT_PORT = 18080;

    /** errno: missing or wrong parameter */
    public static final int ERR_PARAM = 1;
    /** errno: the call needs a logged-in user (no or unknown session) */
    public static final int ERR_LOGIN = 2;
    /** errno: the thing asked for does not exist */
    public static final int ERR_NOT_FOUND = 3;
    /** errno: wrong verification code or password */
    public static final int ERR_AUTH = 4;
    /** errno: not allowed (someone else's feed or comment) */
    public static final int ERR_FORBIDDEN = 5;
    /** errno: user/refreshsession with a session that is not (or no longer) valid */
    public static final int ERR_SESSION_INVALID = 1001;
    /** errno: unknown endpoint */
    public static final int ERR_UNKNOWN_API = 404;

    private static final String DEFAULT_AVATAR = "avatar_default.png";

    private HttpServer http;
    private String host;
    private final Object lock = new Object();
    private final Random random = new Random();
    private final AtomicInteger nextId = new AtomicInteger(10000);

    // state (guarded by lock)
    private final Map<Integer, JSONObject> users = new HashMap<>();
    private final Map<Integer, JSONObject> topics = new HashMap<>();
    private final Map<Integer, JSONObject> tags = new HashMap<>();
    private final Map<Integer, JSONObject> feeds = new HashMap<>();
    private final Map<Integer, JSONObject> comments = new HashMap<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final List<JSONObject> banners = new ArrayList<>();
    private final Map<Integer, JSONObject> commodities = new HashMap<>();
    private final List<JSONObject> orders = new ArrayList<>();
    private final List<JSONObject> bills = new ArrayList<>();
    private final List<JSONObject> feedbacks = new ArrayList<>();
    private final List<JSONObject> reports = new ArrayList<>();
    private JSONObject tasks;
    private JSONObject active;
    private final Map<Integer, Set<Integer>> userFollows = new HashMap<>();
    private final Map<Integer, Set<Integer>> topicFollows = new HashMap<>();
    private final Map<Integer, Set<Integer>> feedUpvotes = new HashMap<>();
    private final Map<Integer, Set<Integer>> commentUpvotes = new HashMap<>();
    private final Map<String, Long> followTimes = new HashMap<>();
    private final Map<String, Integer> actions = new HashMap<>();
    private final List<JSONObject> actionReports = new ArrayList<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, String> vcodes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    /** Starts a server on 127.0.0.1:port, seeded from seed.json. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.host = "http://127.0.0.1:" + s.http.getAddress().getPort() + "/";
        s.seed();
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
    }

    /** The base URL, e.g. "http://127.0.0.1:18080/". */
    public String getHost() {
        return host;
    }

    /** The reports active/action received, as sent (uid 0 when logged out): {uid, action, value, createtime}. */
    public List<JSONObject> actionReports() {
        synchronized (lock) {
            return new ArrayList<>(actionReports);
        }
    }

    /** The verification code last issued for phone (what the SMS would carry), or null. */
    public String lastVcode(String phone) {
        synchronized (lock) {
            return vcodes.get(phone);
        }
    }

    // region seed

    private void seed() throws IOException {
        String text;
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IOException("seed.json not found beside StubServer");
            }
            text = new String(readAll(in), StandardCharsets.UTF_8);
        }
        try {
            JSONObject seed = new JSONObject(text.replace("{host}", host));
            // the seeded times move so that the newest is an hour ago: the data always looks recent
            seedShift = now() - 3600 - maxTime(seed, 0);
            shiftTimes(seed);
            for (JSONObject u : list(seed.optJSONArray("users"))) {
                u.put("password", md5(u.optString("password")));
                users.put(u.getInt("id"), u);
                userFollows.put(u.getInt("id"), ids(u.optJSONArray("follows")));
                topicFollows.put(u.getInt("id"), ids(u.optJSONArray("followtopics")));
                u.remove("follows");
                u.remove("followtopics");
            }
            for (JSONObject t : list(seed.optJSONArray("tags"))) {
                tags.put(t.getInt("id"), t);
            }
            for (JSONObject t : list(seed.optJSONArray("topics"))) {
                topics.put(t.getInt("id"), t);
            }
            for (JSONObject f : list(seed.optJSONArray("feeds"))) {
                feeds.put(f.getInt("id"), f);
                feedUpvotes.put(f.getInt("id"), ids(f.optJSONArray("upvoters")));
                f.remove("upvoters");
            }
            for (JSONObject c : list(seed.optJSONArray("comments"))) {
                comments.put(c.getInt("id"), c);
                commentUpvotes.put(c.getInt("id"), ids(c.optJSONArray("upvoters")));
                c.remove("upvoters");
            }
            messages.addAll(list(seed.optJSONArray("messages")));
            banners.addAll(list(seed.optJSONArray("banners")));
            for (JSONObject c : list(seed.optJSONArray("commodities"))) {
                commodities.put(c.getInt("id"), c);
            }
            orders.addAll(list(seed.optJSONArray("orders")));
            bills.addAll(list(seed.optJSONArray("bills")));
            feedbacks.addAll(list(seed.optJSONArray("feedbacks")));
            tasks = seed.optJSONObject("tasks");
            active = seed.optJSONObject("active");
        } catch (JSONException e) {
            throw new IOException("bad seed.json: " + e.getMessage(), e);
        }
        // the media the seed names, and a new user's avatar: every image a 1x1 PNG, every video a
        // few placeholder bytes
        byte[] png = Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
        byte[] mp4 = {0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        files.put(DEFAULT_AVATAR, png);
        Matcher media = Pattern.compile("\\{host\\}files/([^\"]+)").matcher(text);
        while (media.find()) {
            files.put(media.group(1), media.group(1).endsWith(".mp4") ? mp4 : png);
        }
    }

    /** seeded times (seconds) that move with the seed; the first two set how far */
    private static final String[] TIME_KEYS = {"createtime", "pushtime", "unlocktime", "sendmtntime", "validity", "publishtime"};

    private long seedShift;

    private static long maxTime(Object o, long max) throws JSONException {
        if (o instanceof JSONObject) {
            JSONObject j = (JSONObject) o;
            max = Math.max(max, Math.max(j.optLong(TIME_KEYS[0]), j.optLong(TIME_KEYS[1])));
            for (java.util.Iterator<String> it = j.keys(); it.hasNext(); ) {
                max = maxTime(j.get(it.next()), max);
            }
        } else if (o instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) o).length(); i++) {
                max = maxTime(((JSONArray) o).get(i), max);
            }
        }
        return max;
    }

    private void shiftTimes(Object o) throws JSONException {
        if (o instanceof JSONObject) {
            JSONObject j = (JSONObject) o;
            for (String k : TIME_KEYS) {
                if (j.optLong(k) > 0) {
                    j.put(k, j.getLong(k) + seedShift);
                }
            }
            for (java.util.Iterator<String> it = j.keys(); it.hasNext(); ) {
                shiftTimes(j.get(it.next()));
            }
        } else if (o instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) o).length(); i++) {
                shiftTimes(((JSONArray) o).get(i));
            }
        }
    }

    // endregion

    // region http

    private static final class ApiError extends Exception {
        final int errno;

        ApiError(int errno, String msg) {
            super(msg);
            this.errno = errno;
        }
    }

    /** One call: path below the host, its parameters (query and form), body, and the user of its session. */
    private final class Call {
        final String path;
        final Map<String, String> params;
        final byte[] body;
        final int uid;

        Call(String path, Map<String, String> params, byte[] body, int uid) {
            this.path = path;
            this.params = params;
            this.body = body;
            this.uid = uid;
        }

        String str(String key) throws ApiError {
            String v = params.get(key);
            if (v == null || v.isEmpty()) {
                throw new ApiError(ERR_PARAM, "缺少参数 " + key);
            }
            return v;
        }

        String opt(String key, String def) {
            String v = params.get(key);
            return v == null ? def : v;
        }

        int num(String key) throws ApiError {
            try {
                return Integer.parseInt(str(key));
            } catch (NumberFormatException e) {
                throw new ApiError(ERR_PARAM, "参数错误 " + key);
            }
        }

        int num(String key, int def) {
            try {
                return Integer.parseInt(params.get(key));
            } catch (Exception e) {
                return def;
            }
        }

        int login() throws ApiError {
            if (uid <= 0) {
                throw new ApiError(ERR_LOGIN, "请先登录");
            }
            return uid;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            if (path.startsWith("files/")) {
                serveFile(ex, path.substring(6));
                return;
            }
            if (path.startsWith("app/") || path.startsWith("h5/") || path.startsWith("client/")) {
                servePage(ex, path);
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            JSONObject answer = new JSONObject();
            synchronized (lock) {
                Integer uid = sessions.get(params.get("session"));
                boolean valid = uid != null && String.valueOf(uid).equals(params.get("uid"));
                Call call = new Call(path, params, body, valid ? uid : 0);
                try {
                    int[] before = call.uid > 0 ? tasksDone(call.uid) : null;
                    JSONObject data = dispatch(call);
                    if (before != null) {
                        creditTasks(call.uid, before);
                    }
                    answer.put("errno", 0).put("errmsg", "").put("data", data == null ? new JSONObject() : data);
                } catch (ApiError e) {
                    answer.put("errno", e.errno).put("errmsg", e.getMessage());
                }
            }
            send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject dispatch(Call c) throws Exception {
        switch (c.path) {
            // user
            case "user/getvcode": return getVcode(c);
            case "user/regist": return regist(c);
            case "user/loginbyphone": return loginByPhone(c);
            case "user/loginbypassword": return loginByPassword(c);
            case "user/updatepassword": return updatePassword(c);
            case "user/refreshsession": // an unknown session is answered as the app's UserMgr expects
                if (c.uid <= 0) {
                    throw new ApiError(ERR_SESSION_INVALID, "登录已失效，请重新登录");
                }
                return loginAnswer(c.uid, c.params.get("session"));
            case "user/update": return updateUser(c);
            case "user/get": return new JSONObject().put("user", userJson(existingUser(c.num("userid")), c.uid));
            case "user/fanslist": return fansList(c);
            case "user/myfollowlist": return followList(c);
            case "user/follow": return followUser(c);
            case "user/loginbywx":
            case "user/loginbyqq":
            case "user/registbywx":
            case "user/registbyqq":
                throw new ApiError(ERR_AUTH, "暂不支持第三方登录，请用手机号登录");
            // recommend
            case "recommend/video": return recommendVideo(c);
            case "recommend/user": return recommendUser(c);
            // feed
            case "feed/hot": return feedPage(c, hotFeeds(), "feeds");
            case "feed/recommend": return feedPage(c, recommendFeeds(), "feeds");
            case "feed/follow": return feedPage(c, followFeeds(c.login()), "feeds");
            case "feed/get": return new JSONObject().put("feed", feedJson(existingFeed(c.num("feedid")), c.uid));
            case "feed/userfeeds": return feedPage(c, userFeeds(c.num("userid"), c.opt("type", "all")), "feeds");
            case "feed/delete": return deleteFeed(c);
            case "feed/play":
            case "feed/view": return countView(c);
            case "feed/publish": return publish(c);
            // comment
            case "comment/list": return commentList(c);
            case "comment/post": return postComment(c);
            case "comment/delete": return deleteComment(c);
            case "comment/upvote": return upvoteComment(c);
            case "comment/upvotefeed": return upvoteFeed(c);
            case "comment/likedfeeds": return feedPage(c, likedFeeds(c.num("userid"), c.opt("type", "all")), "feeds");
            case "comment/msgcomments": return msgComments(c);
            case "comment/msgupvotes": return msgUpvotes(c);
            // topic
            case "topic/create": return createTopic(c);
            case "topic/follow": return followTopic(c);
            case "topic/followlist": return followTopicList(c);
            case "topic/hotsearch": return new JSONObject().put("topics", topicArray(hotTopics(), 0, 8, c.uid));
            case "topic/get": return new JSONObject().put("topic", topicJson(existingTopic(c.num("topicid")), c.uid));
            case "topic/feeds": return feedPage(c, topicFeeds(c.num("topicid")), "feeds");
            case "topic/list": return topicPage(c, hotTopics(), "topics");
            // tag
            case "tag/list": return new JSONObject().put("tags", tagArray(sortedValues(tags)));
            case "tag/topics": return topicPage(c, tagTopics(String.valueOf(c.num("tagid"))), "topics");
            // discover
            case "discover/home": return discoverHome(c);
            case "discover/channels": return channels(c);
            case "discover/topicsbytags": return topicPage(c, tagTopics(c.opt("tagids", "")), "list");
            case "discover/search": return search(c);
            // system
            case "system/feedbacklist": return feedbackList(c);
            case "system/feedback": return addFeedback(c);
            case "system/msglist": return msgList(c);
            case "system/report": return report(c);
            // order / MTN
            case "order/bills": return ownPage(c, bills);
            case "order/list": return orderList(c);
            case "order/profit": return profit(c);
            case "active/info": return activeInfo(c);
            case "active/exp": return exp(c);
            case "active/tasks": return tasks(c);
            case "active/ranking": return ranking(c);
            case "active/action": return action(c);
            case "commodity/recommend": return recommendCommodities();
            case "upload": return upload(c);
            default:
                throw new ApiError(ERR_UNKNOWN_API, "未知接口 " + c.path);
        }
    }

    // endregion

    // region user

    private JSONObject getVcode(Call c) throws ApiError {
        String phone = c.str("phone");
        String code = String.format("%06d", random.nextInt(1000000));
        vcodes.put(phone, code);
        return new JSONObject();
    }

    private void checkVcode(String phone, String vcode) throws ApiError {
        String issued = vcodes.get(phone);
        if (issued == null || !issued.equals(vcode)) {
            throw new ApiError(ERR_AUTH, "验证码错误");
        }
        vcodes.remove(phone);
    }

    private JSONObject userByPhone(String phone) {
        for (JSONObject u : users.values()) {
            if (phone.equals(u.optString("phone"))) {
                return u;
            }
        }
        return null;
    }

    private JSONObject regist(Call c) throws Exception {
        String phone = c.str("phone");
        if (userByPhone(phone) != null) {
            throw new ApiError(ERR_PARAM, "该手机号已注册");
        }
        checkVcode(phone, c.str("vcode"));
        JSONObject u = newUser(phone, c.str("password"));
        return loginAnswer(u.getInt("id"), null);
    }

    private JSONObject newUser(String phone, String password) throws JSONException {
        int id = nextId.incrementAndGet();
        JSONObject u = new JSONObject().put("id", id).put("phone", phone).put("password", password)
                .put("nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)))
                .put("avatar", host + "files/" + DEFAULT_AVATAR).put("createtime", now());
        users.put(id, u);
        userFollows.put(id, new LinkedHashSet<>());
        topicFollows.put(id, new LinkedHashSet<>());
        return u;
    }

    /** Verification-code login; an unknown phone is registered on the way. */
    private JSONObject loginByPhone(Call c) throws Exception {
        String phone = c.str("phone");
        checkVcode(phone, c.str("vcode"));
        JSONObject u = userByPhone(phone);
        if (u == null) {
            u = newUser(phone, "");
        }
        return loginAnswer(u.getInt("id"), null);
    }

    /** password is the MD5 the app sends. */
    private JSONObject loginByPassword(Call c) throws Exception {
        JSONObject u = userByPhone(c.str("phone"));
        if (u == null || !u.optString("password").equalsIgnoreCase(c.str("password"))) {
            throw new ApiError(ERR_AUTH, "手机号或密码错误");
        }
        return loginAnswer(u.getInt("id"), null);
    }

    private JSONObject updatePassword(Call c) throws Exception {
        String phone = c.str("phone");
        JSONObject u = userByPhone(phone);
        if (u == null) {
            throw new ApiError(ERR_NOT_FOUND, "该手机号未注册");
        }
        checkVcode(phone, c.str("vcode"));
        u.put("password", c.str("password"));
        return new JSONObject();
    }

    /** {uid, session, user}: the session stays valid until the server stops. */
    private JSONObject loginAnswer(int uid, String session) throws JSONException {
        if (session == null) {
            session = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
            sessions.put(session, uid);
        }
        return new JSONObject().put("uid", uid).put("session", session).put("user", userJson(users.get(uid), uid));
    }

    private JSONObject updateUser(Call c) throws Exception {
        JSONObject u = users.get(c.login());
        for (String key : new String[]{"nickname", "avatar", "signture"}) {
            if (c.params.containsKey(key)) {
                u.put(key.equals("signture") ? "signature" : key, c.params.get(key));
            }
        }
        if (c.params.containsKey("gender")) {
            u.put("gender", c.num("gender", 0));
        }
        if (c.params.containsKey("birthday")) {
            u.put("birthday", Long.parseLong(c.opt("birthday", "0")));
        }
        return new JSONObject().put("user", userJson(u, u.getInt("id")));
    }

    private JSONObject fansList(Call c) throws Exception {
        int userId = c.num("userid");
        List<JSONObject> fans = new ArrayList<>();
        for (JSONObject u : sortedValues(users)) {
            if (userFollows.get(u.getInt("id")).contains(userId)) {
                fans.add(u);
            }
        }
        return page(c, fans, "users", o -> userJson(o, c.uid)
                .put("time", followTimes.getOrDefault(o.getInt("id") + ">" + userId, SEED_TIME + seedShift)));
    }

    private JSONObject followList(Call c) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (int id : userFollows.getOrDefault(c.num("userid"), new LinkedHashSet<>())) {
            if (users.containsKey(id)) {
                list.add(users.get(id));
            }
        }
        return userPage(c, list, "users");
    }

    private JSONObject followUser(Call c) throws Exception {
        int me = c.login();
        int other = existingUser(c.num("userid")).getInt("id");
        if (other == me) {
            throw new ApiError(ERR_PARAM, "不能关注自己");
        }
        if (c.num("follow", 1) == 1) {
            if (userFollows.get(me).add(other)) {
                followTimes.put(me + ">" + other, now());
            }
        } else {
            userFollows.get(me).remove(other);
        }
        return new JSONObject().put("user", userJson(users.get(other), me));
    }

    private JSONObject recommendUser(Call c) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject u : sortedValues(users)) {
            int id = u.getInt("id");
            if (id != c.uid && (c.uid == 0 || !userFollows.get(c.uid).contains(id))) {
                list.add(u);
            }
        }
        return new JSONObject().put("users", userArray(list, 0, 12, c.uid));
    }

    // endregion

    // region feeds

    private List<JSONObject> visibleFeeds() {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject f : feeds.values()) {
            if (f.optInt("ishide") == 0) {
                list.add(f);
            }
        }
        list.sort((a, b) -> Long.compare(b.optLong("createtime"), a.optLong("createtime")));
        return list;
    }

    private List<JSONObject> hotFeeds() {
        List<JSONObject> list = visibleFeeds();
        list.sort((a, b) -> Integer.compare(heat(b), heat(a)));
        return list;
    }

    private int heat(JSONObject f) {
        int id = f.optInt("id");
        return f.optInt("read") + 10 * feedUpvotes.get(id).size() + 5 * commentCount(id);
    }

    private List<JSONObject> recommendFeeds() {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject f : visibleFeeds()) {
            if (f.optJSONObject("video") != null) {
                list.add(f);
            }
        }
        return list;
    }

    private List<JSONObject> followFeeds(int uid) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject f : visibleFeeds()) {
            if (userFollows.get(uid).contains(f.optInt("authorid"))) {
                list.add(f);
            }
        }
        return list;
    }

    private List<JSONObject> userFeeds(int userId, String type) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject f : visibleFeeds()) {
            if (f.optInt("authorid") == userId && matchesType(f, type)) {
                list.add(f);
            }
        }
        return list;
    }

    /** "video": only videos; "feed": only articles; anything else ("all"): both. */
    private static boolean matchesType(JSONObject f, String type) {
        boolean video = f.optJSONObject("video") != null;
        return "video".equals(type) ? video : !"feed".equals(type) || !video;
    }

    private List<JSONObject> likedFeeds(int userId, String type) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject f : visibleFeeds()) {
            if (feedUpvotes.get(f.optInt("id")).contains(userId) && matchesType(f, type)) {
                list.add(f);
            }
        }
        return list;
    }

    private List<JSONObject> topicFeeds(int topicId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject f : visibleFeeds()) {
            if (contains(f.optJSONArray("topicids"), topicId)) {
                list.add(f);
            }
        }
        return list;
    }

    private JSONObject recommendVideo(Call c) throws Exception {
        List<JSONObject> list = recommendFeeds();
        return new JSONObject().put("title", "今日精选视频").put("feeds", feedArray(list, 0, 6, c.uid));
    }

    private JSONObject deleteFeed(Call c) throws Exception {
        JSONObject f = existingFeed(c.num("feedid"));
        if (f.optInt("authorid") != c.login()) {
            throw new ApiError(ERR_FORBIDDEN, "只能删除自己的动态");
        }
        feeds.remove(f.getInt("id"));
        return new JSONObject();
    }

    private JSONObject countView(Call c) throws Exception {
        JSONObject f = existingFeed(c.num("feedid"));
        f.put("read", f.optInt("read") + 1);
        return new JSONObject().put("read", f.optInt("read"));
    }

    private JSONObject publish(Call c) throws Exception {
        int uid = c.login();
        String content = c.opt("content", "");
        String videoUrl = c.opt("videourl", "");
        if (content.isEmpty() && videoUrl.isEmpty()) {
            throw new ApiError(ERR_PARAM, "内容不能为空");
        }
        int id = nextId.incrementAndGet();
        JSONObject f = new JSONObject().put("id", id).put("authorid", uid)
                .put("title", c.opt("title", "")).put("content", content)
                .put("cover", c.opt("cover", "")).put("coverwidth", c.num("coverwidth", 0))
                .put("coverheight", c.num("coverheight", 0)).put("createtime", now())
                .put("topicids", idArray(c.opt("topicids", ""))).put("tagids", idArray(c.opt("tagids", "")));
        if (!videoUrl.isEmpty()) {
            f.put("video", new JSONObject().put("url", videoUrl).put("cover", c.opt("cover", ""))
                    .put("width", c.num("videowidth", 0)).put("height", c.num("videoheight", 0))
                    .put("duration", c.num("videoduration", 0)));
        }
        feeds.put(id, f);
        feedUpvotes.put(id, new LinkedHashSet<>());
        return new JSONObject().put("feed", feedJson(f, uid));
    }

    private JSONObject upvoteFeed(Call c) throws Exception {
        int uid = c.login();
        JSONObject f = existingFeed(c.num("feedid"));
        Set<Integer> set = feedUpvotes.get(f.getInt("id"));
        if (c.num("upvote", 1) == 1) {
            set.add(uid);
        } else {
            set.remove(uid);
        }
        return new JSONObject().put("state", feedJson(f, uid).getJSONObject("state"));
    }

    // endregion

    // region comments

    /** A feed's comment count: its top-level comments (replies count under their comment, as the app counts). */
    private int commentCount(int feedId) {
        int n = 0;
        for (JSONObject c : comments.values()) {
            if (c.optInt("feedid") == feedId && c.optInt("replycommentid") == 0 && c.optInt("isdelete") == 0) {
                n++;
            }
        }
        return n;
    }

    private List<JSONObject> commentsOf(int feedId, int parentId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : comments.values()) {
            if (c.optInt("feedid") == feedId && c.optInt("replycommentid") == parentId && c.optInt("isdelete") == 0) {
                list.add(c);
            }
        }
        // top-level comments newest first, replies in the order written
        list.sort((a, b) -> parentId == 0 ? Long.compare(b.optLong("createtime"), a.optLong("createtime"))
                : Long.compare(a.optLong("createtime"), b.optLong("createtime")));
        return list;
    }

    private JSONObject commentList(Call c) throws Exception {
        int feedId = existingFeed(c.num("feedid")).getInt("id");
        List<JSONObject> list = commentsOf(feedId, c.num("commentid", 0));
        return page(c, list, "comments", o -> commentJson(o, c.uid));
    }

    private JSONObject postComment(Call c) throws Exception {
        int uid = c.login();
        int feedId = existingFeed(c.num("feedid")).getInt("id");
        String content = c.str("content").trim();
        if (content.isEmpty()) {
            throw new ApiError(ERR_PARAM, "评论不能为空");
        }
        int parent = c.num("commentid", 0);
        if (parent != 0 && !comments.containsKey(parent)) {
            throw new ApiError(ERR_NOT_FOUND, "评论不存在");
        }
        int replyUser = c.num("replyuserid", 0);
        if (replyUser == 0 && parent != 0) {
            replyUser = comments.get(parent).optInt("authorid");
        }
        int id = nextId.incrementAndGet();
        JSONObject cm = new JSONObject().put("id", id).put("feedid", feedId).put("authorid", uid)
                .put("content", content).put("createtime", now())
                .put("replycommentid", parent).put("replyuserid", replyUser);
        comments.put(id, cm);
        commentUpvotes.put(id, new LinkedHashSet<>());
        return new JSONObject().put("comment", commentJson(cm, uid));
    }

    private JSONObject deleteComment(Call c) throws Exception {
        JSONObject cm = comments.get(c.num("commentid"));
        if (cm == null || cm.optInt("isdelete") == 1) {
            throw new ApiError(ERR_NOT_FOUND, "评论不存在");
        }
        if (cm.optInt("authorid") != c.login()) {
            throw new ApiError(ERR_FORBIDDEN, "只能删除自己的评论");
        }
        cm.put("isdelete", 1);
        return new JSONObject();
    }

    private JSONObject upvoteComment(Call c) throws Exception {
        int uid = c.login();
        JSONObject cm = comments.get(c.num("commentid"));
        if (cm == null) {
            throw new ApiError(ERR_NOT_FOUND, "评论不存在");
        }
        Set<Integer> set = commentUpvotes.get(cm.getInt("id"));
        if (c.num("upvote", 1) == 1) {
            set.add(uid);
        } else {
            set.remove(uid);
        }
        return new JSONObject().put("state", commentJson(cm, uid).getJSONObject("state"));
    }

    /** Comments others wrote on my feeds or in reply to me. */
    private JSONObject msgComments(Call c) throws Exception {
        int uid = c.login();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject cm : comments.values()) {
            JSONObject f = feeds.get(cm.optInt("feedid"));
            boolean toMe = cm.optInt("replyuserid") == uid || (f != null && f.optInt("authorid") == uid);
            if (toMe && cm.optInt("authorid") != uid && cm.optInt("isdelete") == 0) {
                list.add(cm);
            }
        }
        list.sort((a, b) -> Long.compare(b.optLong("createtime"), a.optLong("createtime")));
        return page(c, list, "comments", o -> {
            JSONObject j = commentJson(o, uid);
            JSONObject f = feeds.get(o.optInt("feedid"));
            if (f != null) {
                j.put("feed", feedJson(f, uid));
            }
            return j;
        });
    }

    /** Upvotes on my feeds and comments: {user, time, feed, comment}. */
    private JSONObject msgUpvotes(Call c) throws Exception {
        int uid = c.login();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject f : visibleFeeds()) {
            if (f.optInt("authorid") == uid) {
                for (int voter : feedUpvotes.get(f.getInt("id"))) {
                    if (voter != uid && users.containsKey(voter)) {
                        list.add(new JSONObject().put("user", userJson(users.get(voter), uid))
                                .put("time", f.optLong("createtime")).put("feed", feedJson(f, uid)));
                    }
                }
            }
        }
        for (JSONObject cm : sortedValues(comments)) {
            if (cm.optInt("authorid") == uid && cm.optInt("isdelete") == 0) {
                for (int voter : commentUpvotes.get(cm.getInt("id"))) {
                    JSONObject f = feeds.get(cm.optInt("feedid"));
                    if (voter != uid && users.containsKey(voter) && f != null) {
                        list.add(new JSONObject().put("user", userJson(users.get(voter), uid))
                                .put("time", cm.optLong("createtime")).put("feed", feedJson(f, uid))
                                .put("comment", commentJson(cm, uid)));
                    }
                }
            }
        }
        return page(c, list, "upvotes", o -> o);
    }

    // endregion

    // region topics & tags

    private List<JSONObject> hotTopics() {
        List<JSONObject> list = new ArrayList<>(topics.values());
        list.sort((a, b) -> Integer.compare(b.optInt("hot"), a.optInt("hot")));
        return list;
    }

    /** Topics carrying every tag of the comma-separated ids or names (ScreenTopicByTagView sends names). */
    private List<JSONObject> tagTopics(String tagIds) {
        JSONArray wanted = new JSONArray();
        for (String s : tagIds.split(",")) {
            int id = -1;
            for (JSONObject t : tags.values()) {
                id = t.optString("title").equals(s.trim()) ? t.optInt("id") : id;
            }
            if (!s.trim().isEmpty()) {
                wanted.put(id >= 0 ? id : idArray(s).optInt(0, -1));
            }
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : hotTopics()) {
            boolean all = true;
            for (int i = 0; i < wanted.length(); i++) {
                all &= contains(t.optJSONArray("tagids"), wanted.optInt(i));
            }
            if (all) {
                list.add(t);
            }
        }
        return list;
    }

    private JSONObject createTopic(Call c) throws Exception {
        c.login();
        String name = c.str("name").trim();
        for (JSONObject t : topics.values()) {
            if (t.optString("title").equalsIgnoreCase(name)) {
                return new JSONObject().put("topicid", t.getInt("id")).put("topic", topicJson(t, c.uid));
            }
        }
        int id = nextId.incrementAndGet();
        JSONObject t = new JSONObject().put("id", id).put("title", name).put("type", c.num("type", 1))
                .put("createtime", now()).put("tagids", new JSONArray());
        topics.put(id, t);
        return new JSONObject().put("topicid", id).put("topic", topicJson(t, c.uid));
    }

    private JSONObject followTopic(Call c) throws Exception {
        int uid = c.login();
        int id = existingTopic(c.num("topicid")).getInt("id");
        if (c.num("follow", 1) == 1) {
            topicFollows.get(uid).add(id);
        } else {
            topicFollows.get(uid).remove(id);
        }
        return new JSONObject().put("topic", topicJson(topics.get(id), uid));
    }

    private JSONObject followTopicList(Call c) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (int id : topicFollows.getOrDefault(c.num("userid"), new LinkedHashSet<>())) {
            if (topics.containsKey(id)) {
                list.add(topics.get(id));
            }
        }
        return topicPage(c, list, "topics");
    }

    // endregion

    // region discover & search

    private JSONObject discoverHome(Call c) throws Exception {
        List<JSONObject> hot = hotTopics();
        List<JSONObject> games = new ArrayList<>();
        for (JSONObject t : hot) {
            if (t.optJSONObject("game") != null) {
                games.add(t);
            }
        }
        List<JSONObject> others = new ArrayList<>();
        for (JSONObject u : sortedValues(users)) {
            if (u.getInt("id") != c.uid) {
                others.add(u);
            }
        }
        JSONArray columns = new JSONArray()
                .put(column(1, "推荐话题", 1, topicArray(hot, 0, 6, c.uid)))
                .put(column(2, "热门游戏", 2, topicArray(games, 0, 8, c.uid)))
                .put(column(3, "推荐用户", 3, userArray(others, 0, 8, c.uid)))
                .put(column(4, "热门标签", 4, tagArray(sortedValues(tags))));
        return new JSONObject().put("banner", new JSONArray(banners)).put("columns", columns);
    }

    private static JSONObject column(int id, String title, int type, JSONArray items) throws JSONException {
        return new JSONObject().put("id", id).put("title", title).put("type", type).put("items", items);
    }

    /** One channel per tag: {title, topics:[{title, topic}]}. */
    private JSONObject channels(Call c) throws Exception {
        JSONArray arr = new JSONArray();
        for (JSONObject tag : sortedValues(tags)) {
            JSONArray items = new JSONArray();
            for (JSONObject t : tagTopics(String.valueOf(tag.getInt("id")))) {
                items.put(new JSONObject().put("title", "").put("topic", topicJson(t, c.uid)));
            }
            if (items.length() > 0) {
                arr.put(new JSONObject().put("title", tag.optString("title")).put("topics", items));
            }
        }
        return new JSONObject().put("channels", arr);
    }

    /** type 0: feeds, 1: topics, 2: users; a hit contains the keyword (case-insensitive). */
    private JSONObject search(Call c) throws Exception {
        String kw = c.str("keyword").toLowerCase();
        int type = c.num("type", 0);
        List<JSONObject> list = new ArrayList<>();
        if (type == 1) {
            for (JSONObject t : hotTopics()) {
                if (t.optString("title").toLowerCase().contains(kw)) {
                    list.add(t);
                }
            }
            return topicPage(c, list, "list");
        } else if (type == 2) {
            for (JSONObject u : sortedValues(users)) {
                if (u.optString("nickname").toLowerCase().contains(kw)) {
                    list.add(u);
                }
            }
            return userPage(c, list, "list");
        }
        for (JSONObject f : visibleFeeds()) {
            if ((f.optString("title") + " " + f.optString("content")).toLowerCase().contains(kw)) {
                list.add(f);
            }
        }
        return feedPage(c, list, "list");
    }

    // endregion

    // region system

    private JSONObject feedbackList(Call c) throws Exception {
        int uid = c.login();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject f : feedbacks) {
            if (f.optInt("creatorid") == uid) {
                list.add(f);
            }
        }
        return page(c, list, "feedbacks", o -> o);
    }

    private JSONObject addFeedback(Call c) throws Exception {
        int uid = c.login();
        JSONObject f = new JSONObject().put("id", nextId.incrementAndGet()).put("creatorid", uid)
                .put("content", c.str("content")).put("pictures", c.opt("images", "").isEmpty() ? "" : new JSONArray(c.opt("images", "").split(",")).toString())
                .put("type", 1).put("reply", "").put("createtime", now());
        feedbacks.add(0, f);
        return new JSONObject().put("feedback", f);
    }

    /** type "system" or "assistant"; a message with touser 0 is for everyone. */
    private JSONObject msgList(Call c) throws Exception {
        String type = c.opt("type", "system");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : messages) {
            int to = m.optInt("touser");
            if (type.equals(m.optString("column", "system")) && (to == 0 || to == c.uid)) {
                list.add(m);
            }
        }
        list.sort((a, b) -> Long.compare(b.optLong("pushtime"), a.optLong("pushtime")));
        // a message about a topic, feed or user carries that object under its type
        return page(c, list, "list", o -> {
            JSONObject j = new JSONObject(o.toString());
            j.remove("refid");
            j.remove("touser");
            String ext = o.optString("type");
            int ref = o.optInt("refid");
            if ("topic".equals(ext) && topics.containsKey(ref)) {
                j.put(ext, topicJson(topics.get(ref), c.uid));
            } else if (("feed".equals(ext) || "video".equals(ext)) && feeds.containsKey(ref)) {
                j.put(ext, feedJson(feeds.get(ref), c.uid));
            } else if ("user".equals(ext) && users.containsKey(ref)) {
                j.put(ext, userJson(users.get(ref), c.uid));
            }
            return j;
        });
    }

    private JSONObject report(Call c) throws Exception {
        String type = c.str("type");
        int id = c.num("id");
        if ("feed".equals(type) ? !feeds.containsKey(id) : !comments.containsKey(id)) {
            throw new ApiError(ERR_NOT_FOUND, "举报的内容不存在");
        }
        reports.add(new JSONObject().put("type", type).put("id", id).put("tag", c.opt("tag", ""))
                .put("content", c.opt("content", "")).put("userid", c.uid));
        return new JSONObject();
    }

    // endregion

    // region MTN

    private JSONObject ownPage(Call c, List<JSONObject> all) throws Exception {
        int uid = c.login();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : all) {
            if (o.optInt("userid") == uid) {
                list.add(o);
            }
        }
        list.sort((a, b) -> Long.compare(b.optLong("createtime"), a.optLong("createtime")));
        return page(c, list, "list", o -> o);
    }

    private JSONObject orderList(Call c) throws Exception {
        int uid = c.login();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : orders) {
            if (o.optInt("userid") == uid) {
                list.add(o);
            }
        }
        return page(c, list, "list", o -> new JSONObject(o.toString())
                .put("commodity", commodities.getOrDefault(o.optInt("commodityid"), new JSONObject())));
    }

    /** The last seven days of mined MTN, summed from the bills: [{date, mtn}]. */
    private JSONObject profit(Call c) throws Exception {
        int uid = c.login();
        JSONArray arr = new JSONArray();
        long day = 24 * 3600;
        long today = now() / day * day;
        for (int i = 6; i >= 0; i--) {
            long from = today - i * day;
            double sum = 0;
            for (JSONObject b : bills) {
                long t = b.optLong("createtime");
                if (b.optInt("userid") == uid && t >= from && t < from + day && b.optDouble("mtn") > 0) {
                    sum += b.optDouble("mtn");
                }
            }
            java.util.Calendar cal = java.util.Calendar.getInstance();
            cal.setTimeInMillis(from * 1000);
            arr.put(new JSONObject().put("date", String.format("%02d-%02d",
                    cal.get(java.util.Calendar.MONTH) + 1, cal.get(java.util.Calendar.DAY_OF_MONTH))).put("mtn", sum));
        }
        return new JSONObject().put("list", arr);
    }

    /** MTN mined so far (the positive bills). */
    private double mtnOf(int uid) {
        double sum = 0;
        for (JSONObject b : bills) {
            if (b.optInt("userid") == uid && b.optDouble("mtn") > 0) {
                sum += b.optDouble("mtn");
            }
        }
        return sum;
    }

    private JSONObject activeInfo(Call c) throws Exception {
        JSONObject a = new JSONObject(active.toString());
        // MTN is handed out daily at 22:00: the next time comes
        java.util.Calendar send = java.util.Calendar.getInstance();
        send.set(java.util.Calendar.HOUR_OF_DAY, 22);
        send.set(java.util.Calendar.MINUTE, 0);
        send.set(java.util.Calendar.SECOND, 0);
        if (send.getTimeInMillis() / 1000 <= now()) {
            send.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        a.getJSONObject("world").put("servertime", now()).put("totaluser", users.size())
                .put("sendmtntime", send.getTimeInMillis() / 1000);
        if (c.uid > 0) {
            a.put("mine", new JSONObject(a.optJSONObject("mine") == null ? "{}" : a.getJSONObject("mine").toString())
                    .put("mtngettotal", mtnOf(c.uid)).put("mtnrank", rankOf(c.uid)));
        } else {
            a.remove("mine");
        }
        return a;
    }

    private List<JSONObject> rankedUsers() {
        List<JSONObject> list = new ArrayList<>(users.values());
        list.sort((a, b) -> Double.compare(mtnOf(b.optInt("id")), mtnOf(a.optInt("id"))));
        return list;
    }

    private int rankOf(int uid) {
        List<JSONObject> list = rankedUsers();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).optInt("id") == uid) {
                return i + 1;
            }
        }
        return 0;
    }

    private JSONObject ranking(Call c) throws Exception {
        JSONArray arr = new JSONArray();
        for (JSONObject u : rankedUsers()) {
            arr.put(new JSONObject().put("mtn", mtnOf(u.getInt("id"))).put("user", userJson(u, c.uid)));
        }
        return new JSONObject().put("list", arr);
    }

    /** Experience: 10 per published feed, 2 per comment, 1 per action reported; 100 per level. */
    private JSONObject exp(Call c) throws Exception {
        int uid = c.login();
        JSONObject u = users.get(uid);
        int exp = u.optInt("exp") + 10 * userFeeds(uid, "all").size();
        for (JSONObject cm : comments.values()) {
            if (cm.optInt("authorid") == uid) {
                exp += 2;
            }
        }
        int level = exp / 100;
        return new JSONObject().put("exp", exp).put("level", level).put("currentlevelexp", (level + 1) * 100);
    }

    private JSONObject action(Call c) throws Exception {
        String action = c.str("action");
        actionReports.add(new JSONObject().put("uid", c.uid).put("action", action)
                .put("value", c.num("value", 0)).put("createtime", now()));
        if (c.uid > 0) {
            JSONObject u = users.get(c.uid);
            u.put("exp", u.optInt("exp") + 1);
            actions.merge(c.uid + ":" + action, 1, Integer::sum);
        }
        return new JSONObject().put("action", action);
    }

    /**
     * {list:[task]}: each seeded task names the "action" that counts for it ("publish", "comment",
     * "upvote" or an action reported through active/action); done is counted for the caller.
     */
    private JSONObject tasks(Call c) throws Exception {
        JSONArray arr = new JSONArray();
        for (JSONObject t : list(tasks.optJSONArray("list"))) {
            int done = c.uid > 0 ? doneOf(c.uid, t) : 0;
            JSONObject j = new JSONObject(t.toString());
            j.remove("action");
            int count = t.optInt("count");
            arr.put(j.put("done", done).put("completed", count > 0 && done >= count ? 1 : 0));
        }
        return new JSONObject().put("tasks", new JSONObject().put("list", arr));
    }

    /** How often the user did what task t counts. */
    private int doneOf(int uid, JSONObject t) {
        String action = t.optString("action");
        int done = 0;
        if ("publish".equals(action)) {
            done = userFeeds(uid, "all").size();
        } else if ("comment".equals(action)) {
            for (JSONObject cm : comments.values()) {
                done += cm.optInt("authorid") == uid ? 1 : 0;
            }
        } else if ("upvote".equals(action)) {
            done = likedFeeds(uid, "all").size();
        } else {
            done = actions.getOrDefault(uid + ":" + action, 0);
        }
        return done;
    }

    /** The user's done count of each task, in the seed's order. */
    private int[] tasksDone(int uid) {
        List<JSONObject> list = list(tasks.optJSONArray("list"));
        int[] done = new int[list.size()];
        for (int i = 0; i < done.length; i++) {
            done[i] = doneOf(uid, list.get(i));
        }
        return done;
    }

    /** Each task that the call just completed pays its "mtn" into the user's bill. */
    private void creditTasks(int uid, int[] before) throws JSONException {
        List<JSONObject> list = list(tasks.optJSONArray("list"));
        for (int i = 0; i < before.length; i++) {
            JSONObject t = list.get(i);
            int count = t.optInt("count");
            if (count > 0 && before[i] < count && doneOf(uid, t) >= count && t.optDouble("mtn") > 0) {
                bills.add(new JSONObject().put("id", nextId.incrementAndGet()).put("userid", uid)
                        .put("mtn", t.optDouble("mtn")).put("memo", "完成任务：" + t.optString("title"))
                        .put("createtime", now()).put("unlocktime", 0));
            }
        }
    }

    private JSONObject recommendCommodities() throws Exception {
        JSONArray arr = new JSONArray();
        for (JSONObject o : sortedValues(commodities)) {
            arr.put(new JSONObject().put("id", o.getInt("id")).put("commodityid", o.getInt("id"))
                    .put("title", o.optString("title")).put("cover", o.optString("cover")).put("mtn", o.optDouble("mtn")));
        }
        return new JSONObject().put("list", arr);
    }

    // endregion

    // region uploads, files, pages

    /** Raw body upload: ?name=file name; answers {url} under /files/upload/. */
    private JSONObject upload(Call c) throws Exception {
        c.login();
        if (c.body.length == 0) {
            throw new ApiError(ERR_PARAM, "文件为空");
        }
        String name = c.opt("name", "file").replaceAll("[^A-Za-z0-9._-]", "_");
        String key = "upload/" + nextId.incrementAndGet() + "_" + name;
        files.put(key, c.body);
        return new JSONObject().put("url", host + "files/" + key).put("size", c.body.length);
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        synchronized (lock) {
            bytes = files.get(name);
        }
        if (bytes == null) {
            send(ex, 404, "text/plain; charset=utf-8", "404".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
    }

    private void servePage(HttpExchange ex, String path) throws IOException {
        String title = null;
        String body = "<p>" + path + "</p>";
        if (path.startsWith("h5/share/") || path.startsWith("app/mobile/detail/")) {
            String[] page = sharedPage(path);
            if (page != null) {
                title = page[0];
                body = page[1];
            }
        } else if (path.startsWith("app/mobile/agreement")) {
            title = "用户协议";
        } else if (path.startsWith("app/mobile/strategy")) {
            title = "MTN攻略";
        } else if (path.startsWith("app/mobile/help")) {
            title = "帮助";
        } else if (path.startsWith("app/shop")) {
            title = "MTN商城";
        } else if (path.startsWith("client/msg")) {
            title = "消息";
        }
        if (title == null) {
            send(ex, 404, "text/html; charset=utf-8", "<html><body>404</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1>" + body + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * {title, body} of a shared topic ("h5/share/topic/<id>") or feed (its detail page and other
     * shares) from the state: the title, the cover unless the text holds it, the text; null for an
     * unknown one.
     */
    private String[] sharedPage(String path) {
        int id;
        try {
            id = Integer.parseInt(path.substring(path.lastIndexOf('/') + 1));
        } catch (NumberFormatException e) {
            return null;
        }
        synchronized (lock) {
            if (path.startsWith("h5/share/topic/")) {
                JSONObject t = topics.get(id);
                return t == null ? null : new String[]{t.optString("title"), "<img src=\"" + t.optString("cover") + "\">"};
            }
            JSONObject f = feeds.get(id);
            if (f == null || f.optInt("ishide") != 0) {
                return null;
            }
            String content = f.optString("content");
            String cover = f.optString("cover");
            String image = cover.isEmpty() || content.contains(cover) ? "" : "<img src=\"" + cover + "\">";
            return new String[]{f.optString("title"), image + "<div>" + content + "</div>"};
        }
    }

    // endregion

    // region JSON of the beans

    private JSONObject existingUser(int id) throws ApiError {
        JSONObject u = users.get(id);
        if (u == null) {
            throw new ApiError(ERR_NOT_FOUND, "用户不存在");
        }
        return u;
    }

    private JSONObject existingFeed(int id) throws ApiError {
        JSONObject f = feeds.get(id);
        if (f == null) {
            throw new ApiError(ERR_NOT_FOUND, "动态不存在或已删除");
        }
        return f;
    }

    private JSONObject existingTopic(int id) throws ApiError {
        JSONObject t = topics.get(id);
        if (t == null) {
            throw new ApiError(ERR_NOT_FOUND, "话题不存在");
        }
        return t;
    }

    /** UserBean: follow state 0 none, 1 viewer follows, 2 mutual. */
    private JSONObject userJson(JSONObject u, int viewer) throws JSONException {
        int id = u.getInt("id");
        int fans = 0;
        for (Set<Integer> s : userFollows.values()) {
            fans += s.contains(id) ? 1 : 0;
        }
        int likes = 0;
        int videos = 0;
        int articles = 0;
        for (JSONObject f : feeds.values()) {
            if (f.optInt("authorid") == id) {
                likes += feedUpvotes.get(f.getInt("id")).size();
                if (f.optJSONObject("video") != null) {
                    videos++;
                } else {
                    articles++;
                }
            }
        }
        int follow = 0;
        if (viewer > 0 && viewer != id && userFollows.get(viewer).contains(id)) {
            follow = userFollows.get(id).contains(viewer) ? 2 : 1;
        }
        JSONObject j = new JSONObject();
        for (String key : new String[]{"nickname", "avatar", "signature", "vtitle"}) {
            j.put(key, u.optString(key));
        }
        for (String key : new String[]{"gender", "level", "mtnlevel", "viplevel", "badgetype"}) {
            j.put(key, u.optInt(key));
        }
        return j.put("id", id).put("birthday", u.optLong("birthday"))
                .put("state", new JSONObject().put("isfollow", follow).put("fans", fans)
                        .put("following", userFollows.get(id).size()).put("like", likes)
                        .put("video", videos).put("feed", articles).put("name", String.valueOf(fans)))
                .put("relation", new JSONObject().put("state", follow));
    }

    private JSONObject topicJson(JSONObject t, int viewer) throws JSONException {
        int id = t.getInt("id");
        int followers = 0;
        for (Set<Integer> s : topicFollows.values()) {
            followers += s.contains(id) ? 1 : 0;
        }
        JSONObject j = new JSONObject(t.toString());
        j.remove("tagids");
        int count = topicFeeds(id).size();
        return j.put("feedcount", count).put("subscribenum", followers).put("favoritenum", followers)
                .put("state", new JSONObject().put("isfollow",
                        viewer > 0 && topicFollows.get(viewer).contains(id) ? 1 : 0));
    }

    private JSONObject feedJson(JSONObject f, int viewer) throws JSONException {
        int id = f.getInt("id");
        JSONObject j = new JSONObject(f.toString());
        j.remove("authorid");
        j.remove("topicids");
        j.remove("tagids");
        JSONObject author = users.get(f.optInt("authorid"));
        j.put("author", author == null ? new JSONObject() : userJson(author, viewer));
        JSONArray ts = new JSONArray();
        JSONArray topicIds = f.optJSONArray("topicids");
        for (int i = 0; topicIds != null && i < topicIds.length(); i++) {
            JSONObject t = topics.get(topicIds.optInt(i));
            if (t != null) {
                ts.put(topicJson(t, viewer));
            }
        }
        JSONArray gs = new JSONArray();
        JSONArray tagIds = f.optJSONArray("tagids");
        for (int i = 0; tagIds != null && i < tagIds.length(); i++) {
            JSONObject t = tags.get(tagIds.optInt(i));
            if (t != null) {
                gs.put(t);
            }
        }
        Set<Integer> ups = feedUpvotes.get(id);
        return j.put("topics", ts).put("tags", gs)
                .put("state", new JSONObject().put("read", f.optInt("read")).put("upvote", ups.size())
                        .put("comment", commentCount(id)).put("forward", f.optInt("forward"))
                        .put("myupvote", ups.contains(viewer) ? 1 : 0));
    }

    private JSONObject commentJson(JSONObject c, int viewer) throws JSONException {
        int id = c.getInt("id");
        JSONObject j = new JSONObject().put("id", id).put("content", c.optString("content"))
                .put("image", c.optString("image")).put("createtime", c.optLong("createtime"))
                .put("replycommentid", c.optInt("replycommentid")).put("isdelete", c.optInt("isdelete"));
        JSONObject author = users.get(c.optInt("authorid"));
        j.put("author", author == null ? new JSONObject() : userJson(author, viewer));
        JSONObject replyUser = users.get(c.optInt("replyuserid"));
        if (replyUser != null) {
            j.put("replyuser", userJson(replyUser, viewer));
        }
        List<JSONObject> replies = c.optInt("replycommentid") == 0 ? commentsOf(c.optInt("feedid"), id) : new ArrayList<>();
        JSONArray rs = new JSONArray();
        for (int i = 0; i < Math.min(2, replies.size()); i++) {
            rs.put(commentJson(replies.get(i), viewer));
        }
        Set<Integer> ups = commentUpvotes.get(id);
        return j.put("replyscount", replies.size()).put("replys", rs)
                .put("state", new JSONObject().put("upvote", ups.size()).put("comment", replies.size())
                        .put("myupvote", ups.contains(viewer) ? 1 : 0));
    }

    private interface ToJson {
        JSONObject apply(JSONObject o) throws JSONException;
    }

    /** {total, key:[one page]}; page is 0-based, pagesize defaults to 20. */
    private JSONObject page(Call c, List<JSONObject> list, String key, ToJson toJson) throws JSONException {
        int size = Math.max(1, c.num("pagesize", 20));
        int from = Math.max(0, c.num("page", 0)) * size;
        JSONArray arr = new JSONArray();
        for (int i = from; i < Math.min(list.size(), from + size); i++) {
            arr.put(toJson.apply(list.get(i)));
        }
        return new JSONObject().put("total", list.size()).put(key, arr);
    }

    private JSONObject feedPage(Call c, List<JSONObject> list, String key) throws JSONException {
        return page(c, list, key, o -> feedJson(o, c.uid));
    }

    private JSONObject topicPage(Call c, List<JSONObject> list, String key) throws JSONException {
        return page(c, list, key, o -> topicJson(o, c.uid));
    }

    private JSONObject userPage(Call c, List<JSONObject> list, String key) throws JSONException {
        return page(c, list, key, o -> userJson(o, c.uid));
    }

    private JSONArray feedArray(List<JSONObject> list, int from, int max, int viewer) throws JSONException {
        JSONArray arr = new JSONArray();
        for (int i = from; i < Math.min(list.size(), from + max); i++) {
            arr.put(feedJson(list.get(i), viewer));
        }
        return arr;
    }

    private JSONArray topicArray(List<JSONObject> list, int from, int max, int viewer) throws JSONException {
        JSONArray arr = new JSONArray();
        for (int i = from; i < Math.min(list.size(), from + max); i++) {
            arr.put(topicJson(list.get(i), viewer));
        }
        return arr;
    }

    private JSONArray userArray(List<JSONObject> list, int from, int max, int viewer) throws JSONException {
        JSONArray arr = new JSONArray();
        for (int i = from; i < Math.min(list.size(), from + max); i++) {
            arr.put(userJson(list.get(i), viewer));
        }
        return arr;
    }

    private static JSONArray tagArray(List<JSONObject> list) {
        return new JSONArray(list);
    }

    // endregion

    // region helpers

    /** the time of seeded follows (before the shift) */
    private static final long SEED_TIME = 1765000000L;

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static List<JSONObject> sortedValues(Map<Integer, JSONObject> map) {
        List<JSONObject> list = new ArrayList<>(map.values());
        list.sort((a, b) -> Integer.compare(a.optInt("id"), b.optInt("id")));
        return list;
    }

    private static List<JSONObject> list(JSONArray arr) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; arr != null && i < arr.length(); i++) {
            list.add(arr.optJSONObject(i));
        }
        return list;
    }

    private static Set<Integer> ids(JSONArray arr) {
        Set<Integer> set = new LinkedHashSet<>();
        for (int i = 0; arr != null && i < arr.length(); i++) {
            set.add(arr.optInt(i));
        }
        return set;
    }

    private static JSONArray idArray(String csv) {
        JSONArray arr = new JSONArray();
        for (String s : csv.split(",")) {
            try {
                arr.put(Integer.parseInt(s.trim()));
            } catch (NumberFormatException e) {
                // empty or not a number: skipped
            }
        }
        return arr;
    }

    private static boolean contains(JSONArray arr, int id) {
        for (int i = 0; arr != null && i < arr.length(); i++) {
            if (arr.optInt(i) == id) {
                return true;
            }
        }
        return false;
    }

    private static void parseForm(String s, Map<String, String> out) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // endregion
}
