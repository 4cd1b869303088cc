package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ny.zw.ny.net_msg.MPCodeDef;
import com.ny.zw.ny.net_msg.MPResponseClientInfo;
import com.ny.zw.ny.net_msg.MPResponseHomeSite;
import com.ny.zw.ny.net_msg.MPResponseCollection;
import com.ny.zw.ny.net_msg.MPResponseDelCollection;
import com.ny.zw.ny.net_msg.MPResponseDelPraise;
import com.ny.zw.ny.net_msg.MPResponseFollow;
import com.ny.zw.ny.net_msg.MPResponseFollowCancel;
import com.ny.zw.ny.net_msg.MPResponseLogin;
import com.ny.zw.ny.net_msg.MPResponsePraise;
import com.ny.zw.ny.net_msg.MPResponseLogout;
import com.ny.zw.ny.net_msg.MPResponseModifyUserInfo;
import com.ny.zw.ny.net_msg.MPResponseRetrievePassword;
import com.ny.zw.ny.net_msg.MPResponseUserInfo;
import com.ny.zw.ny.net_msg.MPResponseServerResult;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the app's server, which is not here: a small server of this project's own on
 * loopback. Port 15000 takes the JSON messages (answered from the state below, seeded from
 * data.json beside this file), port 15002 the uploads, and port 80 serves the files the app
 * downloads from files/ (the version XML is made from the state's version). Start it with
 * {@link #start} or main; the JVM's -Djdk.net.hosts.file=stubs/hosts points the code's host names
 * here.
 */
public class StandInServer {
    public static final int PAGE = 5;
    /** The result of a request whose session no logged-in user holds. */
    public static final int SESSION_EXPIRED = 36;

    /** What the server knows; data.json seeds it. */
    public static class State {
        public String version = "1.0.0.190819003";
        public int update = 0;
        public List<Site> sites = new ArrayList<>();
        /** Each logged-in user's session, and the user's id. */
        public Map<String, Long> sessions = new HashMap<>();
        public List<String> errorLogs = new ArrayList<>();
        public long nextId = 1000;
        /** Users by phone number with its area code ("86-13800000000"). */
        public Map<String, User> users = new HashMap<>();
        /** The verification code last issued to each phone number (without area code), until it is used. */
        public Map<String, String> codes = new HashMap<>();
        public List<Entry> praises = new ArrayList<>(), collections = new ArrayList<>(), follows = new ArrayList<>(),
                blocks = new ArrayList<>();
        /** The sites users added on the onlookers screen and have not released yet. */
        public List<Site> editSites = new ArrayList<>();
        public List<Place> places = new ArrayList<>();
        public List<Comment> comments = new ArrayList<>();
        /** The business ads of each place; url is the path of the ad's XML on the file server. */
        public List<BusinessAd> businessAds = new ArrayList<>();
        /** The clicks on each ad of the ad server's XML, by the ad's id. */
        public Map<Long, Integer> adClicks = new HashMap<>();
        public List<Search.Hotspot> hotspots = new ArrayList<>();
        /** The word each session last searched for. */
        public Map<String, String> searchWords = new HashMap<>();
        /** Actives (with who joined them), businesses, each user's points history, coupons and exchanges. */
        public List<Actives.Active> actives = new ArrayList<>();
        public List<Actives.Business> businesses = new ArrayList<>();
        public List<Actives.Points> points = new ArrayList<>();
        public List<Actives.Coupon> coupons = new ArrayList<>();
        public List<Actives.Exchange> exchanges = new ArrayList<>();
        public List<Teams.Team> teams = new ArrayList<>();
        public List<Feedbacks.Feedback> feedbacks = new ArrayList<>();
        /** The messages users left each other, and the reports they sent. */
        public List<Leaving> leavings = new ArrayList<>();
        public List<Report> reports = new ArrayList<>();
        /** Team, active, comment and @me events for MPRequestUserMsg, and what each user got of each kind ("id-type"). */
        public List<UserMessages.Event> msgEvents = new ArrayList<>();
        public Map<String, List<String>> deliveredMsgs = new HashMap<>();
    }

    /** A user, under the names MPResponseUserInfo gives its fields; pwd is the MD5 the app sends. */
    public static class User {
        public long id, integral, recommender, accounts;
        public String mphone, pwd = "", nick_name = "", real_name = "", birth = "", address = "", autograph = "", url = "";
        public int sex;
    }

    /**
     * A praise or collection (target_id: the site), a follow or a block (target_id: the user);
     * id is the key that the undoing requests send.
     */
    public static class Entry {
        public long id, user_id, target_id;
    }

    /** A message that user_id left for user_id2. */
    public static class Leaving {
        public long id, user_id, user_id2;
        public String date_time, message;
    }

    /** A report of user_id on target_id: the category (type, type2), the reason and the uploaded image's path. */
    public static class Report {
        public long id, user_id, target_id;
        public int type, type2;
        public String content, path;
    }

    /** A released site; user_id is the user who released it (0: the seed's). */
    public static class Site {
        public long id, place_id, user_id, praise_count, read_count, comment_count;
        public String name, txt, media_link;
        public int attribute, sequence_id, media_type, show_style;
        public String date_time = now();
    }

    /** A place; its sites are those of State.sites with its id as place_id. */
    public static class Place {
        public long id;
        public String name, bgmusic = "";
        public int attribute;
        public double longitude, latitude;
    }

    /** A comment on a site by a user, or a reply to one (parent_id: the comment replied to, else 0). */
    public static class Comment {
        public long id, user_id, place_id, site_id, parent_id;
        public String content, date_time = now();
    }

    /** A business's ad at a place, for the attributes (bits) it has; media_link is its image. */
    public static class BusinessAd {
        public long id, place_id, business_id, business_ad_id;
        public String name, media_link, url;
        public int attribute;
    }

    /** The time now as the app reads it ("yyyy-MM-dd H:m:s"). */
    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    static final Gson gson = new Gson();
    private final Random random = new Random();
    private final List<HttpServer> servers = new ArrayList<>();
    private final File files;
    public final State state;
    private final Places places = new Places(this);
    private final Search search = new Search(this);
    private final Actives actives;
    private final Teams teams = new Teams(this);
    private final Feedbacks feedbacks = new Feedbacks(this);
    private final OtherUsers otherUsers;

    public StandInServer(File stubs) throws IOException {
        files = new File(stubs, "files");
        try (FileReader reader = new FileReader(new File(stubs, "standin/data.json"))) {
            state = gson.fromJson(reader, State.class);
        }
        actives = new Actives(this);
        otherUsers = new OtherUsers(this);
    }

    public static void main(String[] args) throws IOException {
        new StandInServer(new File(args.length > 0 ? args[0] : "stubs")).start();
        System.out.println("stand-in server listening on " + address().getHostAddress() + ":15000, 15002 and 80");
    }

    public StandInServer start() throws IOException {
        listen(15000, this::message);
        listen(15002, this::message);
        listen(80, this::file);
        return this;
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
    }

    private interface Handler {
        void handle(HttpExchange exchange) throws IOException;
    }

    private void listen(int port, Handler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(address(), port), 0);
        server.createContext("/", exchange -> {
            try {
                handler.handle(exchange);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
        servers.add(server);
    }

    /** The address the hosts file gives the app's host name (loopback where none does). */
    private static InetAddress address() {
        try {
            return InetAddress.getByName("www.app-host.example");
        } catch (IOException e) {
            return InetAddress.getLoopbackAddress();
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void file(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/web/version/version.xml")) {
            String xml;
            synchronized (state) {
                xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<info><version>" + state.version + "</version><update>"
                        + state.update + "</update><appurl>http://www.app-server.example:80/web/version/update.apk?f=update.apk&amp;v=102</appurl></info>\n";
            }
            send(exchange, 200, xml.getBytes(StandardCharsets.UTF_8));
            return;
        }
        File file = new File(files, path).getCanonicalFile();
        if (!file.getPath().startsWith(files.getCanonicalPath()) || !file.isFile()) {
            send(exchange, 404, new byte[0]);
            return;
        }
        send(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    private void message(HttpExchange exchange) throws IOException {
        byte[] bytes = read(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(bytes, StandardCharsets.UTF_8);
        JsonObject request = type != null && type.startsWith("multipart/form-data")
                ? multipart(bytes, type.substring(type.indexOf("boundary=") + 9)) : gson.fromJson(body, JsonObject.class);
        body = request.toString();
        Object response;
        synchronized (state) {
            // Each answer carries the session in force, which the app keeps (MPResponseBase.updateSession).
            JsonObject json = gson.toJsonTree(answer(request.get("msg_type").getAsInt(), request)).getAsJsonObject();
            if (!json.has("session")) {
                json.addProperty("session", state.sessions.containsKey(session(request)) ? session(request) : "");
            }
            response = json;
        }
        System.out.println("stand-in: " + body + " -> " + gson.toJson(response));
        send(exchange, 200, gson.toJson(response).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * An upload's form fields as a request; each file part is kept under files/upload/ and its
     * field gets the path the file server serves it at.
     */
    private JsonObject multipart(byte[] bytes, String boundary) throws IOException {
        JsonObject request = new JsonObject();
        String body = new String(bytes, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String name = headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            byte[] value = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=\"")) {
                String fileName = new String(headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1")
                        .getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                String path;
                synchronized (state) {
                    path = "/upload/" + state.nextId++ + "-" + fileName;
                }
                File file = new File(files, path);
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), value);
                request.addProperty(name, path);
            } else {
                request.addProperty(name, new String(value, StandardCharsets.UTF_8));
            }
        }
        return request;
    }

    /** The answer to one message, computed from the state and the request. */
    Object answer(int type, JsonObject request) {
        switch (type) {
            case MPCodeDef.MSG_T_CLIENT_SYSTEM_INFO:
                return clientInfo(request);
            case MPCodeDef.MSG_T_HOME_SITE:
                return homeSites(request);
            case MPCodeDef.MSG_T_REQUEST_GET_VERIFICATION_CODE: {
                String code = String.format("%06d", random.nextInt(1000000));
                state.codes.put(request.get("mphone").getAsString(), code);
                System.out.println("stand-in: verification code for " + request.get("mphone").getAsString() + ": " + code);
                return result(type, 0);
            }
            case MPCodeDef.MSG_T_REQUEST_LOGIN_BY_VC:
                return loginByCode(request);
            case MPCodeDef.MSG_T_REQUEST_LOGIN_BY_PWD:
                return loginByPassword(request);
            case MPCodeDef.MSG_T_REQUEST_RETRIEVE_PASSWORD:
                return retrievePassword(request);
            case MPCodeDef.MSG_T_GET_USER_INFO:
                return userInfo(request);
            case MPCodeDef.MSG_T_REQUEST_USER_INFO_MODIFY:
                return modifyUserInfo(request);
            case MPCodeDef.MSG_T_REQUEST_PRAISE:
            case MPCodeDef.MSG_T_REQUEST_COLLECTION:
            case MPCodeDef.MSG_T_REQUEST_FOLLOW:
                return addEntry(type, request);
            case MPCodeDef.MSG_T_REQUEST_DEL_PRAISE:
            case MPCodeDef.MSG_T_REQUEST_DEL_COLLERCTION:
            case MPCodeDef.MSG_T_REQUEST_DEL_FOLLOW:
                return removeEntry(type, request);
            case MPCodeDef.MSG_T_REQUEST_PLACE:
                return places.place(request);
            case MPCodeDef.MSG_T_REQUEST_QUERY_COMMENT:
                return places.comments(request);
            case MPCodeDef.MSG_T_REQUEST_ADD_COMMENT:
                return places.addComment(request);
            case MPCodeDef.MSG_T_REQUEST_QUERY_SITE_DETAILS:
                return places.siteDetails(request);
            case MPCodeDef.MSG_T_REQUEST_PLACE_BUSINESS_AD_LIST:
                return places.businessAds(request);
            case MPCodeDef.MSG_T_REQUEST_ADVERTISEMENTS_ON_CLICK:
                state.adClicks.merge(Long.parseLong(request.get("id").getAsString()), 1, Integer::sum);
                return result(type, 0);
            case MPCodeDef.MSG_T_REQUEST_PULL_BLACK_OPER:
                return block(request);
            case MPCodeDef.MSG_T_REQUEST_PRAISE_LIST:
            case MPCodeDef.MSG_T_REQUEST_COLLERCTION_LIST:
            case MPCodeDef.MSG_T_REQUEST_FOLLOW_LIST:
            case MPCodeDef.MSG_T_REQUEST_QUERY_MY_COMPOSITION:
            case MPCodeDef.MSG_T_REQUEST_MDY_USER_HEAD_IMG:
                return MeLists.answer(this, type, request);
            case MPCodeDef.MSG_T_REQUEST_OTHER_USER_INFO:
                return otherUsers.info(request);
            case MPCodeDef.MSG_T_REQUEST_QUERY_USER_SITE:
                return otherUsers.userSites(request);
            case MPCodeDef.MSG_T_REQUEST_QUERY_USER_LEAVING:
                return otherUsers.leavings(request);
            case MPCodeDef.MSG_T_REQUEST_ADD_USER_LEAVING:
                return otherUsers.addLeaving(request);
            case MPCodeDef.MSG_T_REQUEST_CONTENT_REPORTING:
                return otherUsers.report(request);
            case MPCodeDef.MSG_T_REQUEST_USER_MSG:
                return new UserMessages(this).answer(request);
            case MPCodeDef.MSG_T_REQUEST_LOGOUT:
                if (state.sessions.remove(session(request)) == null) {
                    return result(type, SESSION_EXPIRED);
                }
                MPResponseLogout logout = new MPResponseLogout();
                logout.result = 0;
                return logout;
            case MPCodeDef.MSG_T_REQUEST_QUERY_EDIT_SITE:
            case MPCodeDef.MSG_T_PUT_EDIT_SITE:
            case MPCodeDef.MSG_T_REQUEST_DELETE_EDIT_SITE:
            case MPCodeDef.MSG_T_REQUEST_CHANGE_EDIT_SITE_ORDER:
            case MPCodeDef.MSG_T_REQUEST_RELEASE_EDIT_SITE:
                return new EditSites(this).answer(type, request);
            case MPCodeDef.MSG_T_REQUEST_HOTSPOT_SEARCH:
            case MPCodeDef.MSG_T_REQUEST_SEARCH:
            case MPCodeDef.MSG_T_REQUEST_QUERY_SEARCH_RESULT:
                return search.answer(type, request);
            case MPCodeDef.MSG_T_REQUEST_QUERY_ACTIVE_LIST:
            case MPCodeDef.MSG_T_REQUEST_USER_ACTIVE_LIST:
            case MPCodeDef.MSG_T_REQUEST_ACTIVE_INFO:
            case MPCodeDef.MSG_T_REQUEST_QUERY_ACTIVE_INTEGRAL_COUPON:
            case MPCodeDef.MSG_T_REQUEST_ADD_USER_ACTIVE:
            case MPCodeDef.MSG_T_REQUEST_EXIT_ACTIVE:
            case MPCodeDef.MSG_T_REQUEST_RECEIVE_ACTIVE_INTEGRAL:
            case MPCodeDef.MSG_T_REQUEST_RECEIVE_ACTIVE_COUPON:
            case MPCodeDef.MSG_T_REQUEST_INTEGRAL_HISTORY:
            case MPCodeDef.MSG_T_REQUEST_QUERY_COUPON_HISTORY:
            case MPCodeDef.MSG_T_REQUEST_SEARCH_BUSINESS:
            case MPCodeDef.MSG_T_REQUEST_QUERY_USER_INTEGRAL_COUPON:
            case MPCodeDef.MSG_T_REQUEST_EXCHANGE_ODD_NUMBER:
            case MPCodeDef.MSG_T_REQUEST_EXCHANGE:
                return actives.answer(type, request);
            case MPCodeDef.MSG_T_REQUEST_BUILD_TEAM:
            case MPCodeDef.MSG_T_QUERY_PLACE_TEAM:
            case MPCodeDef.MSG_T_QUERY_TEAM_INFO:
            case MPCodeDef.MSG_T_QUERY_TEAM_MEMBER:
            case MPCodeDef.MSG_T_REQUEST_ADD_TEAM_LEAVING_MSG:
            case MPCodeDef.MSG_T_REQUEST_GET_TEAM_LEAVING_MSG:
            case MPCodeDef.MSG_T_REQUEST_ADD_TEAM:
            case MPCodeDef.MSG_T_REQUEST_EXIT_OR_DISMISS_TEAM:
            case MPCodeDef.MSG_T_REQUEST_MODIFY_TEAM_INFO:
            case MPCodeDef.MSG_T_QUERY_USER_TEAM_INFO:
                return teams.answer(type, request);
            case MPCodeDef.MSG_T_REQUEST_ADD_USER_FEEDBACK:
            case MPCodeDef.MSG_T_REQUEST_QUERY_USER_FEEDBACK:
            case MPCodeDef.MSG_T_REQUEST_DEL_USER_FEEDBACK:
            case MPCodeDef.MSG_T_REQUEST_SUBMIT_FEEDBACK_SATISFACTION:
                return feedbacks.answer(type, request);
            case 106:
                state.errorLogs.add(request.get("txt").getAsString());
                return result(type, 0);
            default:
                return result(type, 1);
        }
    }

    /** The user whose session the request carries, or null. */
    User user(JsonObject request) {
        Long id = state.sessions.get(session(request));
        return id == null ? null : userById(id);
    }

    /** Whether the code is the one issued to the number ("86-138..."); a code serves once. */
    boolean useCode(String mphone, String code) {
        String phone = mphone.substring(mphone.indexOf('-') + 1);
        return code != null && code.equals(state.codes.get(phone)) && state.codes.remove(phone) != null;
    }

    /** A new session for the user, as the login's answer. */
    JsonObject login(User user) {
        String session = UUID.randomUUID().toString();
        state.sessions.put(session, user.id);
        MPResponseLogin response = new MPResponseLogin();
        response.id = (int) user.id;
        JsonObject json = gson.toJsonTree(response).getAsJsonObject();
        json.addProperty("session", session);
        return json;
    }

    /** A right code logs in; the first login of a number creates its user. */
    private Object loginByCode(JsonObject request) {
        String mphone = request.get("mphone").getAsString();
        if (!mphone.matches("\\d+-\\d+")) {
            return result(MPCodeDef.MSG_T_REQUEST_LOGIN_BY_VC, 9);
        }
        if (!useCode(mphone, request.get("vcode").getAsString())) {
            return result(MPCodeDef.MSG_T_REQUEST_LOGIN_BY_VC, 10);
        }
        User user = state.users.get(mphone);
        if (user == null) {
            user = new User();
            user.id = state.nextId++;
            user.mphone = mphone;
            state.users.put(mphone, user);
        }
        return login(user);
    }

    /** The password (MD5) of a user logs in; 15: no such user, 39: a wrong password. */
    private Object loginByPassword(JsonObject request) {
        String mphone = request.get("mphone").getAsString();
        if (!mphone.matches("\\d+-\\d+")) {
            return result(MPCodeDef.MSG_T_REQUEST_LOGIN_BY_PWD, 9);
        }
        User user = state.users.get(mphone);
        if (user == null || !user.pwd.equals(request.get("pwd").getAsString())) {
            MPResponseLogin response = new MPResponseLogin();
            response.result = user == null ? 15 : 39;
            return response;
        }
        return login(user);
    }

    /** A right code sets the user's new password (MD5); result 1: no such user. */
    private Object retrievePassword(JsonObject request) {
        int type = MPCodeDef.MSG_T_REQUEST_RETRIEVE_PASSWORD;
        String mphone = request.get("mphone").getAsString();
        if (!mphone.matches("\\d+-\\d+")) {
            return result(type, 9);
        }
        if (!useCode(mphone, request.get("vcode").getAsString())) {
            return result(type, 10);
        }
        User user = state.users.get(mphone);
        MPResponseRetrievePassword response = new MPResponseRetrievePassword();
        response.result = user == null ? 1 : 0;
        if (user != null) {
            user.pwd = request.get("pwd").getAsString();
        }
        return response;
    }

    /** The logged-in user's own fields and counts. */
    private Object userInfo(JsonObject request) {
        User user = user(request);
        if (user == null) {
            return result(MPCodeDef.MSG_T_GET_USER_INFO, SESSION_EXPIRED);
        }
        MPResponseUserInfo response = gson.fromJson(gson.toJson(user), MPResponseUserInfo.class);
        response.is_set_pwd = user.pwd.isEmpty() ? 0 : 1;
        response.follow_count = count(state.follows, user.id, true);
        response.followme_count = count(state.follows, user.id, false);
        response.collection_count = count(state.collections, user.id, true);
        response.praise_count = count(state.praises, user.id, true);
        for (Actives.Active active : state.actives) {
            response.active_count += count(active.joins, user.id, true);
        }
        response.age = age(user);
        return response;
    }

    /** The birthday as the app sends it ("1990-5-6 0:0:0") gives the age in whole years; none, 0. */
    static int age(User user) {
        return user.birth.isEmpty() ? 0 : java.time.Period.between(java.time.LocalDate.parse(user.birth.split(" ")[0],
                java.time.format.DateTimeFormatter.ofPattern("y-M-d")), java.time.LocalDate.now()).getYears();
    }

    /** The entries the user made (mine) or that name the user. */
    static int count(List<Entry> entries, long userId, boolean mine) {
        int n = 0;
        for (Entry entry : entries) {
            n += (mine ? entry.user_id : entry.target_id) == userId ? 1 : 0;
        }
        return n;
    }

    /**
     * Type 1 nickname, 2 signature, 3 sex, 4 address, 5 birthday, 6 password (MD5), 7 phone
     * ("86-138..."; taken if another user has it), 8 real name, 9 recommender (a user's id).
     */
    private Object modifyUserInfo(JsonObject request) {
        User user = user(request);
        if (user == null) {
            return result(MPCodeDef.MSG_T_REQUEST_USER_INFO_MODIFY, SESSION_EXPIRED);
        }
        int type = request.get("type").getAsInt();
        String value = request.get("value").getAsString();
        MPResponseModifyUserInfo response = new MPResponseModifyUserInfo();
        response.type = type;
        response.value = value;
        switch (type) {
            case 1: user.nick_name = value; break;
            case 2: user.autograph = value; break;
            case 3: user.sex = Integer.parseInt(value); break;
            case 4: user.address = value; break;
            case 5: user.birth = value; break;
            case 6: user.pwd = value; break;
            case 7:
                if (state.users.containsKey(value)) {
                    response.result = 1;
                    return response;
                }
                state.users.remove(user.mphone);
                user.mphone = value;
                state.users.put(value, user);
                break;
            case 8: user.real_name = value; break;
            case 9: user.recommender = Long.parseLong(value); break;
            default: response.result = 1;
        }
        return response;
    }

    Site site(long id) {
        for (Site site : state.sites) {
            if (site.id == id) {
                return site;
            }
        }
        return null;
    }

    static Entry find(List<Entry> entries, long userId, long targetId) {
        for (Entry entry : entries) {
            if (entry.user_id == userId && entry.target_id == targetId) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Praise or collect a site (site_id), or follow a user (user_id); once each. A praise counts on
     * the site. Result 1: done before (a follow: 20), 21: a follow of oneself, 2: no such site or
     * user.
     */
    private Object addEntry(int type, JsonObject request) {
        User user = user(request);
        if (user == null) {
            return result(type, SESSION_EXPIRED);
        }
        boolean follow = type == MPCodeDef.MSG_T_REQUEST_FOLLOW;
        long target = Long.parseLong(request.get(follow ? "user_id" : "site_id").getAsString());
        List<Entry> entries = follow ? state.follows : type == MPCodeDef.MSG_T_REQUEST_PRAISE ? state.praises : state.collections;
        Site site = site(target);
        int result = find(entries, user.id, target) != null ? (follow ? 20 : 1) : follow && target == user.id ? 21
                : (follow ? userById(target) == null : site == null) ? 2 : 0;
        if (result == 0) {
            Entry entry = new Entry();
            entry.id = state.nextId++;
            entry.user_id = user.id;
            entry.target_id = target;
            entries.add(entry);
            if (type == MPCodeDef.MSG_T_REQUEST_PRAISE) {
                site.praise_count++;
            }
        }
        if (follow) {
            MPResponseFollow response = new MPResponseFollow();
            response.result = result;
            return response;
        }
        if (type == MPCodeDef.MSG_T_REQUEST_PRAISE) {
            MPResponsePraise response = new MPResponsePraise();
            response.result = result;
            response.site_id = target;
            return response;
        }
        MPResponseCollection response = new MPResponseCollection();
        response.result = result;
        response.site_id = target;
        return response;
    }

    /**
     * Undo a praise or collection by its key id, or a follow by the followed user's id (as both
     * callers send it); a collection's id 0 undoes all of the user's. Result 1: no such entry of
     * this user's.
     */
    private Object removeEntry(int type, JsonObject request) {
        User user = user(request);
        if (user == null) {
            return result(type, SESSION_EXPIRED);
        }
        long id = Long.parseLong(request.get("id").getAsString());
        Entry found = null;
        List<Entry> entries = type == MPCodeDef.MSG_T_REQUEST_DEL_FOLLOW ? state.follows
                : type == MPCodeDef.MSG_T_REQUEST_DEL_PRAISE ? state.praises : state.collections;
        for (Entry entry : entries) {
            if (entry.user_id == user.id && (type == MPCodeDef.MSG_T_REQUEST_DEL_FOLLOW ? entry.target_id : entry.id) == id) {
                found = entry;
            }
        }
        boolean all = id == 0 && entries == state.collections;
        if (all) {
            entries.removeIf(entry -> entry.user_id == user.id);
        }
        int result = found == null && !all ? 1 : 0;
        if (found != null) {
            entries.remove(found);
            Site site = type == MPCodeDef.MSG_T_REQUEST_DEL_PRAISE ? site(found.target_id) : null;
            if (site != null) {
                site.praise_count--;
            }
        }
        if (type == MPCodeDef.MSG_T_REQUEST_DEL_FOLLOW) {
            MPResponseFollowCancel response = new MPResponseFollowCancel();
            response.result = result;
            response.user_id = id;
            return response;
        }
        if (type == MPCodeDef.MSG_T_REQUEST_DEL_PRAISE) {
            MPResponseDelPraise response = new MPResponseDelPraise();
            response.result = result;
            response.id = id;
            return response;
        }
        MPResponseDelCollection response = new MPResponseDelCollection();
        response.result = result;
        response.id = id;
        return response;
    }

    /** Type 1 blocks the user (user_id), 0 lifts the block. */
    private Object block(JsonObject request) {
        User user = user(request);
        int type = MPCodeDef.MSG_T_REQUEST_PULL_BLACK_OPER;
        if (user == null) {
            return result(type, SESSION_EXPIRED);
        }
        long target = Long.parseLong(request.get("user_id").getAsString());
        Entry entry = find(state.blocks, user.id, target);
        if (request.get("type").getAsInt() == 0) {
            state.blocks.remove(entry);
        } else if (entry == null) {
            entry = new Entry();
            entry.id = state.nextId++;
            entry.user_id = user.id;
            entry.target_id = target;
            state.blocks.add(entry);
        }
        JsonObject response = new JsonObject();
        response.addProperty("msg_type", MPCodeDef.MSG_T_RESULT_PULL_BLACK_OPER);
        response.addProperty("result", 0);
        return response;
    }

    User userById(long id) {
        for (User user : state.users.values()) {
            if (user.id == id) {
                return user;
            }
        }
        return null;
    }

    static String session(JsonObject request) {
        return request.has("session") ? request.get("session").getAsString() : "";
    }

    static MPResponseServerResult result(int requestType, int result) {
        MPResponseServerResult response = new MPResponseServerResult();
        response.req_msg_type = requestType;
        response.result = result;
        return response;
    }

    /**
     * The app takes the id for its user's and the time stamp for the login's (MainActivity), and
     * treats 0 as nobody logged in: the session's user and now, or 0 and 0.
     */
    private MPResponseClientInfo clientInfo(JsonObject request) {
        User user = user(request);
        MPResponseClientInfo response = new MPResponseClientInfo();
        response.id = user != null ? user.id : 0;
        response.time_stamp = user != null ? System.currentTimeMillis() / 1000 : 0;
        return response;
    }

    /**
     * With min_id 0 the newest page, newest first. A refresh (is_refresh 1) gets the newest page
     * oldest first, as the app puts each new site at the front; loading more (is_refresh 0) gets
     * the page below min_id, newest first, and nothing once none is left.
     */
    private MPResponseHomeSite homeSites(JsonObject request) {
        long minId = Long.parseLong(request.get("min_id").getAsString());
        boolean refresh = request.get("is_refresh").getAsInt() == 1;
        List<Site> newestFirst = new ArrayList<>(state.sites);
        newestFirst.sort(Comparator.comparingLong((Site site) -> site.id).reversed());
        List<Site> page = new ArrayList<>();
        for (Site site : newestFirst) {
            if (page.size() < PAGE && (refresh || site.id < minId)) {
                page.add(site);
            }
        }
        if (refresh && minId != 0) {
            Collections.reverse(page);
        }
        MPResponseHomeSite response = new MPResponseHomeSite();
        response.sites = new ArrayList<>();
        for (Site site : state.sites) {
            response.max_read_count = Math.max(response.max_read_count, site.read_count);
            response.max_praise_count = Math.max(response.max_praise_count, site.praise_count);
        }
        for (Site site : page) {
            response.sites.add(gson.fromJson(gson.toJson(site), MPResponseHomeSite._SiteInfo.class));
        }
        return response;
    }
}
