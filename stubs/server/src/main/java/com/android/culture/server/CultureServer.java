/*
 * Stand-in of the app's server (/webapi?action=…) and of the newspaper server (/api.aspx?action=…), with the files
 * they link to. A small HTTP server on the JDK's com.sun.net.httpserver, on 127.0.0.1 with a free port, working
 * from the seed data in culture-server/seed.json. CultureServer.start() runs it in-process and points the app at
 * it through the system properties culture.server and culture.newspaper (read by Urls).
 */
package com.android.culture.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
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

public class CultureServer {

    private static final int PAGE_SIZE = 10;
    private static final long CODE_LIFE = 5 * 60 * 1000;
    private static final long VERIFIED_LIFE = 30 * 60 * 1000;
    private static CultureServer sInstance;

    /** A failure: answered with code 0 and this msg. */
    private static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    /** A phone user, or a kiosk device (whose token is its "user"). */
    private static class Account {
        String mobile, device, password, nickname, email, birthday, hobby, thumail;
        int sex, score;
        boolean enabled = true;
        final Map<Integer, List<Integer>> customs = new HashMap<>();
        final List<long[]> stores = new ArrayList<>();
        final List<JsonObject> records = new ArrayList<>();
        final Set<Integer> scans = new HashSet<>();
    }

    private final JsonObject mSeed;
    private final String mBase;
    private final Map<String, Account> mUsers = new LinkedHashMap<>();
    private final Map<String, Account> mDevices = new LinkedHashMap<>();
    private final Map<String, Account> mTokens = new HashMap<>();
    private final Map<String, String[]> mCodes = new HashMap<>();
    private final Map<String, Long> mVerified = new HashMap<>();
    private final Map<String, byte[]> mAvatars = new HashMap<>();
    private final Map<String, Map<String, String>> mLastParams = new HashMap<>();
    private final Random mRandom = new Random();
    private int mRecordId = 9000;
    private int mMonitors;

    /** Starts the stand-in once and sets culture.server and culture.newspaper to it. */
    public static synchronized CultureServer start() throws IOException {
        if (sInstance == null) {
            sInstance = new CultureServer();
        }
        System.setProperty("culture.server", sInstance.mBase + "/webapi");
        System.setProperty("culture.newspaper", sInstance.mBase);
        return sInstance;
    }

    private CultureServer() throws IOException {
        InputStream in = CultureServer.class.getResourceAsStream("/culture-server/seed.json");
        mSeed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        in.close();
        for (JsonElement e : mSeed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            Account a = new Account();
            a.mobile = str(u, "mobile");
            a.password = md5(str(u, "password"));
            a.nickname = str(u, "nickname");
            a.sex = u.get("sex").getAsInt();
            a.email = str(u, "email");
            a.birthday = str(u, "birthday");
            a.hobby = str(u, "hobby");
            a.thumail = "/files/img/avatar.png";
            a.score = u.get("score").getAsInt();
            mUsers.put(a.mobile, a);
        }
        for (JsonElement e : mSeed.getAsJsonArray("devices")) {
            JsonObject d = e.getAsJsonObject();
            Account a = new Account();
            a.device = str(d, "device");
            a.password = md5(str(d, "password"));
            a.enabled = d.get("enabled").getAsBoolean();
            mDevices.put(a.device, a);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        mBase = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", this::handle);
        http.start();
    }

    public String getBase() {
        return mBase;
    }

    /** The last SMS code sent to this mobile (also logged), or null. */
    public synchronized String smsCode(String mobile) {
        String[] code = mCodes.get(mobile);
        return code == null ? null : code[0];
    }

    /** The parameters of the last request for this action, as the server received them. */
    public synchronized Map<String, String> lastParams(String action) {
        return mLastParams.get(action);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), p);
            if ("POST".equals(ex.getRequestMethod())) {
                byte[] body = readAll(ex.getRequestBody());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("multipart/form-data")) {
                    parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), p, files);
                } else {
                    parseQuery(new String(body, StandardCharsets.UTF_8), p);
                }
            }
            Matcher m;
            if (path.equals("/webapi")) {
                sendJson(ex, webapi(p, files));
            } else if (path.equals("/api.aspx")) {
                sendJson(ex, newspaper(p));
            } else if (path.startsWith("/files/")) {
                sendFile(ex, resource(path.substring(1)), path.substring(path.lastIndexOf('/') + 1), null);
            } else if ((m = Pattern.compile("/book/(\\d+)/(trial|full)").matcher(path)).matches()) {
                JsonObject book = find("books", Integer.parseInt(m.group(1)));
                String format = str(book, "format");
                sendFile(ex, resource("files/sample." + format), null, "book" + book.get("id") + "_" + m.group(2) + "." + format);
            } else if (path.startsWith("/pdf/") && path.endsWith(".pdf")) {
                sendFile(ex, resource("files/sample.pdf"), path.substring(path.lastIndexOf('/') + 1), null);
            } else if (path.startsWith("/jpg/")) {
                sendFile(ex, resource("files/img/paper.png"), "paper.png", null);
            } else if (path.startsWith("/avatar/")) {
                byte[] avatar;
                synchronized (this) {
                    avatar = mAvatars.get(path.substring(8));
                }
                sendFile(ex, avatar, "avatar.png", null);
            } else {
                sendFile(ex, null, null, null);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private synchronized JsonObject webapi(Map<String, String> p, Map<String, byte[]> files) {
        String action = p.get("action");
        mLastParams.put(action, new HashMap<>(p));
        JsonObject reply = new JsonObject();
        try {
            JsonElement data = action(action == null ? "" : action, p, files);
            reply.addProperty("code", 1);
            reply.addProperty("msg", "成功");
            reply.add("data", data == null ? JsonNull.INSTANCE : data);
        } catch (Fail f) {
            reply.addProperty("code", 0);
            reply.addProperty("msg", f.getMessage());
            reply.add("data", JsonNull.INSTANCE);
        }
        return reply;
    }

    private JsonElement action(String action, Map<String, String> p, Map<String, byte[]> files) {
        switch (action) {
            case "getchannel":
            case "getcustomchannel": return channels(p);
            case "addcustomchannel": return addCustomChannel(p);
            case "getnews": return getNews(p);
            case "getnew": return getNew(p);
            case "getvideos": return getList(p, "videos", 0);
            case "getbooks": return getList(p, "books", num(p, "type", 2));
            case "getvideo": return getVideo(p);
            case "getbook": return getBook(p);
            case "getmemorys": return getMemorys(p);
            case "getmemory": return getMemory(p, false);
            case "getmemoryforpad": return getMemory(p, true);
            case "sendcode": return sendCode(p);
            case "checkcode": return checkCode(p);
            case "register": return register(p, files);
            case "findpassword": return findPassword(p);
            case "login": return login(p);
            case "loginout": return loginOut(p);
            case "getinfo": return userView(account(p, true), null);
            case "modifyinfo": return modifyInfo(p);
            case "getarea": return mSeed.get("areas");
            case "getsource": return mSeed.get("sources");
            case "opstore": return opStore(p);
            case "getstores": return getStores(p);
            case "getgoods": return getGoods(p);
            case "exchangegoods": return exchangeGoods(p);
            case "getusergoods": return getUserGoods(p);
            case "getusergoodsdetail": return getUserGoodsDetail(p);
            case "verify": return verify(p);
            case "changepassword": return changePassword(p);
            case "monitor": return new JsonPrimitive(++mMonitors);
            case "addstatistics": return addStatistics(p);
            case "setscan": return setScan(p);
            case "getstart": return getStart();
            case "version": return withUrls(mSeed.getAsJsonObject("version"));
            default: throw new Fail("未知的接口：" + action);
        }
    }

    // ---------------------------------------------------------------- channels

    private JsonElement channels(Map<String, String> p) {
        int type = num(p, "type", 1);
        JsonArray all = mSeed.getAsJsonObject("channels").getAsJsonArray(String.valueOf(type));
        if (all == null) throw new Fail("频道类型不存在");
        Account a = account(p, false);
        List<Integer> ids = new ArrayList<>();
        if (a != null && a.customs.containsKey(type)) {
            ids = a.customs.get(type);
        } else {
            for (JsonElement e : mSeed.getAsJsonObject("defaultCustoms").getAsJsonArray(String.valueOf(type))) {
                ids.add(e.getAsInt());
            }
        }
        JsonArray customs = new JsonArray();
        for (int id : ids) {
            for (JsonElement e : all) {
                if (e.getAsJsonObject().get("id").getAsInt() == id) customs.add(e);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", type);
        data.add("items", all);
        data.add("customs", customs);
        return data;
    }

    private JsonElement addCustomChannel(Map<String, String> p) {
        Account a = account(p, true);
        int type = num(p, "type", 1);
        JsonArray all = mSeed.getAsJsonObject("channels").getAsJsonArray(String.valueOf(type));
        if (all == null) throw new Fail("频道类型不存在");
        List<Integer> ids = new ArrayList<>();
        for (String id : p.containsKey("ids") ? p.get("ids").split(",") : new String[0]) {
            if (id.trim().isEmpty()) continue;
            boolean known = false;
            for (JsonElement e : all) known |= e.getAsJsonObject().get("id").getAsInt() == Integer.parseInt(id.trim());
            if (!known) throw new Fail("频道不存在");
            ids.add(Integer.parseInt(id.trim()));
        }
        a.customs.put(type, ids);
        return new JsonObject();
    }

    // ---------------------------------------------------------------- content lists

    private JsonElement getNews(Map<String, String> p) {
        int cid = num(p, "cid", 0);
        int page = num(p, "p", 1);
        List<JsonObject> list = select("news", p, cid, 0);
        JsonObject data = new JsonObject();
        data.addProperty("total", list.size());
        data.addProperty("cid", cid);
        JsonArray slides = new JsonArray();
        // every page carries the slides: NewsFragment hides the banner on a reply without them
        for (JsonObject n : list) {
            if (n.has("slide")) slides.add(banner(n, n.get("type").getAsInt()));
        }
        data.add("slides", slides);
        data.add("items", page(list, page, "news"));
        List<JsonObject> hots = new ArrayList<>(list);
        hots.sort(Comparator.comparingInt((JsonObject n) -> -n.get("click").getAsInt()));
        data.add("hots", views(hots.subList(0, Math.min(5, hots.size())), "news"));
        return data;
    }

    /** getvideos and getbooks: featured sections when size > 0, a page of items, or one property's list. */
    private JsonElement getList(Map<String, String> p, String kind, int type) {
        int cid = num(p, "cid", 0);
        int propery = num(p, "propery", 0);
        int size = num(p, "size", 0);
        int page = num(p, "p", 1);
        List<JsonObject> list = select(kind, p, cid, type);
        JsonObject data = new JsonObject();
        JsonArray slides = new JsonArray();
        if (size > 0 && page == 1) {
            for (JsonObject o : list) {
                if (o.has("slide")) slides.add(banner(o, type == 0 ? 4 : type));
            }
        }
        data.add("slides", slides);
        List<JsonObject> selections = property(list, 1, kind);
        List<JsonObject> news = property(list, 2, kind);
        List<JsonObject> hots = property(list, 3, kind);
        int n = size * 2;
        data.add("selections", views(selections.subList(0, Math.min(n, selections.size())), kind));
        data.add("news", views(news.subList(0, Math.min(n, news.size())), kind));
        data.add("hots", views(hots.subList(0, Math.min(n, hots.size())), kind));
        data.add("items", page(propery == 0 ? list : property(list, propery, kind), page, kind));
        return data;
    }

    /** propery 1: selections, 2: newest first, 3: most played or downloaded first. */
    private List<JsonObject> property(List<JsonObject> list, int propery, String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) {
            if (propery != 1 || o.has("selection")) out.add(o);
        }
        String count = kind.equals("videos") ? "playcount" : "down";
        if (propery == 2) out.sort(Comparator.comparingLong((JsonObject o) -> -o.get("date").getAsLong()));
        if (propery == 3) out.sort(Comparator.comparingInt((JsonObject o) -> -o.get(count).getAsInt()));
        return out;
    }

    private JsonElement getMemorys(Map<String, String> p) {
        JsonObject data = new JsonObject();
        List<JsonObject> list = select("memorys", p, 0, 0);
        data.addProperty("total", list.size());
        data.add("items", page(list, num(p, "p", 1), "memorys"));
        return data;
    }

    /** Items of a kind in channel cid (0: all) and type (0: any), matching the keyword, sid and areaId. */
    private List<JsonObject> select(String kind, Map<String, String> p, int cid, int type) {
        String filter = p.get("filter");
        int sid = num(p, "sid", 0);
        int areaId = num(p, "areaId", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : mSeed.getAsJsonArray(kind)) {
            JsonObject o = e.getAsJsonObject();
            if (cid != 0 && o.get("cid").getAsInt() != cid) continue;
            if (type != 0 && o.get("type").getAsInt() != type) continue;
            if (sid != 0 && o.has("sid") && o.get("sid").getAsInt() != sid) continue;
            if (areaId != 0 && o.has("areaId") && o.get("areaId").getAsInt() != areaId) continue;
            if (filter != null && !filter.isEmpty() && !(str(o, "title") + str(o, "abstracts") + str(o, "author")).contains(filter)) {
                continue;
            }
            out.add(o);
        }
        return out;
    }

    private JsonArray page(List<JsonObject> list, int page, String kind) {
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        return views(list.subList(Math.min(from, list.size()), Math.min(from + PAGE_SIZE, list.size())), kind);
    }

    private JsonArray views(List<JsonObject> list, String kind) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list) out.add(kind == null ? o : view(o, kind));
        return out;
    }

    /** The list fields of an item, with its paths made into URLs. */
    private JsonObject view(JsonObject o, String kind) {
        JsonObject v = new JsonObject();
        String fields;
        switch (kind) {
            case "news": fields = "id,cid,type,title,abstracts,comefrom,date,imgurl,click"; break;
            case "videos": fields = "id,cid,title,abstracts,imgurl,time,playcount,date"; break;
            case "books": fields = "id,cid,type,title,author,abstracts,imgurl,down,date"; break;
            default: fields = "id,title,shorttitle,abstracts,imgurl,date";
        }
        for (String f : fields.split(",")) {
            if (o.has(f)) v.add(f, o.get(f));
        }
        return withUrls(v);
    }

    private JsonObject banner(JsonObject o, int type) {
        JsonObject b = new JsonObject();
        b.addProperty("id", o.get("id").getAsInt());
        b.addProperty("title", str(o, "title"));
        b.addProperty("imgsrc", mBase + "/files/img/slide.png");
        b.addProperty("type", type);
        b.addProperty("url", "");
        return b;
    }

    // ---------------------------------------------------------------- details

    private JsonElement getNew(Map<String, String> p) {
        JsonObject n = find("news", num(p, "id", 0));
        n.addProperty("click", n.get("click").getAsInt() + 1);
        JsonObject v = view(n, "news");
        v.addProperty("content", str(n, "content"));
        JsonArray images = new JsonArray();
        if (n.has("images")) {
            for (JsonElement e : n.getAsJsonArray("images")) images.add(withUrls(e.getAsJsonObject().deepCopy()));
        }
        v.add("images", images);
        v.addProperty("isstore", isStored(p, 1, n));
        v.add("share_info", share(n, n.get("type").getAsInt(), 1));
        return v;
    }

    private JsonElement getVideo(Map<String, String> p) {
        JsonObject video = find("videos", num(p, "id", 0));
        JsonObject v = view(video, "videos");
        v.add("items", episodes(video));
        JsonArray rec = new JsonArray();
        int recsize = num(p, "recsize", 3);
        for (JsonElement e : mSeed.getAsJsonArray("videos")) {
            if (rec.size() < recsize && e.getAsJsonObject().get("id").getAsInt() != video.get("id").getAsInt()) {
                rec.add(view(e.getAsJsonObject(), "videos"));
            }
        }
        v.add("rec", rec);
        v.addProperty("isstore", isStored(p, 4, video));
        v.add("share_info", share(video, 4, 4));
        return v;
    }

    private JsonArray episodes(JsonObject video) {
        JsonArray items = new JsonArray();
        for (JsonElement e : video.getAsJsonArray("episodes")) {
            JsonObject ep = e.getAsJsonObject().deepCopy();
            ep.addProperty("id", video.get("id").getAsInt());
            ep.addProperty("url", mBase + "/video/" + video.get("id") + "/" + ep.get("subid") + ".mp4");
            ep.addProperty("imgurl", mBase + "/files/img/video.png");
            items.add(ep);
        }
        return items;
    }

    private JsonElement getBook(Map<String, String> p) {
        JsonObject book = find("books", num(p, "id", 0));
        Account a = account(p, false);
        boolean hasscan = a != null && a.scans.contains(book.get("id").getAsInt());
        JsonObject v = view(book, "books");
        v.addProperty("publish", str(book, "publish"));
        v.addProperty("tryurl", mBase + "/book/" + book.get("id") + "/trial");
        // The full copy is handed out once this user has unlocked it by scanning.
        v.addProperty("url", hasscan ? mBase + "/book/" + book.get("id") + "/full" : "");
        v.addProperty("hasscan", hasscan);
        JsonArray rec = new JsonArray();
        for (JsonObject o : select("books", new HashMap<>(), book.get("cid").getAsInt(), 0)) {
            if (o != book) rec.add(view(o, "books"));
        }
        v.add("rec", rec);
        v.addProperty("isstore", isStored(p, 2, book));
        v.add("share_info", share(book, book.get("type").getAsInt(), book.get("type").getAsInt()));
        return v;
    }

    /** getmemory: the cover video and related items; getmemoryforpad: the video's episodes in video.items. */
    private JsonElement getMemory(Map<String, String> p, boolean pad) {
        JsonObject memory = find("memorys", num(p, "id", 0));
        JsonObject video = find("videos", memory.get("video").getAsInt());
        JsonObject v = view(memory, "memorys");
        JsonObject cover = new JsonObject();
        cover.addProperty("id", video.get("id").getAsInt());
        cover.addProperty("imgurl", mBase + str(video, "imgurl"));
        if (pad) {
            cover.add("items", episodes(video));
            v.addProperty("playcount", video.get("playcount").getAsInt());
        }
        v.add("video", cover);
        JsonArray items = new JsonArray();
        for (JsonElement id : memory.getAsJsonArray("related")) {
            items.add(view(find("news", id.getAsInt()), "news"));
        }
        JsonObject related = view(video, "videos");
        related.addProperty("type", 5);
        // The pad screen plays the video itself and opens every related row as news.
        if (!pad) items.add(related);
        v.add("items", items);
        // The pad screen keeps it as favourite type 4 with the memory's id, the phone screen as type 5.
        v.addProperty("isstore", isStored(p, pad ? 4 : 5, memory));
        v.add("share_info", share(memory, 5, 5));
        return v;
    }

    private JsonObject share(JsonObject o, int type, int ctype) {
        JsonObject s = new JsonObject();
        s.addProperty("jumpurl", mBase + "/share?id=" + o.get("id") + "&type=" + type + "&ctype=" + ctype);
        s.addProperty("title", str(o, "title"));
        s.addProperty("abstracts", str(o, "abstracts"));
        return s;
    }

    private JsonElement getStart() {
        JsonArray out = new JsonArray();
        for (JsonElement e : mSeed.getAsJsonArray("start")) out.add(withUrls(e.getAsJsonObject().deepCopy()));
        return out;
    }

    private JsonElement addStatistics(Map<String, String> p) {
        int type = num(p, "type", 0);
        int subid = num(p, "subid", 0);
        // Episode plays come with their subid; book reads (bookType + 1, so 3 or 4) come with subid 0.
        if (type == 4 && subid > 0) {
            // The pad memory screen counts its episodes with the memory's id.
            JsonObject video = findAny(num(p, "id", 0), "videos", "memorys");
            if (video.has("shorttitle")) video = find("videos", video.get("video").getAsInt());
            video.addProperty("playcount", video.get("playcount").getAsInt() + 1);
        } else if (type == 3 || type == 4) {
            JsonObject book = find("books", num(p, "id", 0));
            book.addProperty("down", book.get("down").getAsInt() + 1);
        }
        return new JsonObject();
    }

    // ---------------------------------------------------------------- favourites and scans

    /** Favourite types: 1 news, 2 book, 4 video, 5 memory (the pad memory screen uses 4). */
    private JsonElement opStore(Map<String, String> p) {
        Account a = account(p, true);
        int type = num(p, "type", 0);
        int id = num(p, "id", 0);
        storeTarget(type, id);
        a.stores.removeIf(s -> s[0] == type && s[1] == id);
        if (num(p, "op", 1) == 1) a.stores.add(0, new long[]{type, id, System.currentTimeMillis()});
        return new JsonObject();
    }

    private JsonObject storeTarget(int type, int id) {
        switch (type) {
            case 1: return find("news", id);
            case 2: return find("books", id);
            case 4: return findAny(id, "videos", "memorys");
            case 5: return find("memorys", id);
            default: throw new Fail("收藏类型不正确");
        }
    }

    private boolean isStored(Map<String, String> p, int type, JsonObject o) {
        Account a = account(p, false);
        if (a == null) return false;
        for (long[] s : a.stores) {
            if (s[0] == type && s[1] == o.get("id").getAsInt()) return true;
        }
        return false;
    }

    private JsonElement getStores(Map<String, String> p) {
        Account a = account(p, true);
        List<JsonObject> list = new ArrayList<>();
        for (long[] s : a.stores) {
            JsonObject o = storeTarget((int) s[0], (int) s[1]);
            JsonObject v = new JsonObject();
            v.addProperty("id", (int) s[1]);
            v.addProperty("aid", (int) s[1]);
            boolean memory = o.has("shorttitle");
            int ctype = s[0] == 2 ? o.get("type").getAsInt() : memory ? 5 : (int) s[0];
            v.addProperty("ctype", ctype);
            v.addProperty("type", ctype == 1 ? o.get("type").getAsInt() : ctype);
            v.addProperty("title", str(o, "title"));
            v.addProperty("thumail", mBase + str(o, "imgurl"));
            v.addProperty("date", s[2]);
            v.addProperty("comefrom", str(o, "comefrom"));
            String count = ctype == 1 ? "click" : ctype == 4 ? "playcount" : "down";
            v.addProperty("click", o.has(count) ? o.get(count).getAsInt() : 0);
            list.add(v);
        }
        return page(list, num(p, "p", 1), null);
    }

    private JsonElement setScan(Map<String, String> p) {
        Account a = account(p, true);
        JsonObject book = find("books", num(p, "id", 0));
        a.scans.add(book.get("id").getAsInt());
        System.out.println("[server stand-in] 扫码解锁 " + a.mobile + " 图书 " + book.get("id") + " 设备 " + p.get("deviceid"));
        return new JsonObject();
    }

    // ---------------------------------------------------------------- points mall

    private JsonElement getGoods(Map<String, String> p) {
        Account a = account(p, true);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : mSeed.getAsJsonArray("goods")) list.add(withUrls(e.getAsJsonObject().deepCopy()));
        JsonObject data = new JsonObject();
        data.addProperty("score", a.score);
        data.addProperty("total", list.size());
        data.add("items", page(list, num(p, "p", 1), null));
        return data;
    }

    private JsonElement exchangeGoods(Map<String, String> p) {
        Account a = account(p, true);
        JsonObject goods = find("goods", num(p, "id", 0));
        int num = num(p, "num", 1);
        if (num < 1) throw new Fail("兑换数量不正确");
        int cost = goods.get("score").getAsInt() * num;
        if (a.score < cost) throw new Fail("积分不足，无法兑换");
        a.score -= cost;
        JsonObject record = new JsonObject();
        record.addProperty("id", ++mRecordId);
        record.addProperty("name", str(goods, "name") + (num > 1 ? " ×" + num : ""));
        record.addProperty("thumail", mBase + str(goods, "thumail"));
        record.addProperty("score", cost);
        record.addProperty("date", System.currentTimeMillis());
        record.addProperty("state", "待领取");
        record.addProperty("abstracts", str(goods, "abstracts") + "请凭手机号到馆服务台领取。");
        a.records.add(0, record);
        JsonObject data = new JsonObject();
        data.addProperty("score", a.score);
        return data;
    }

    private JsonElement getUserGoods(Map<String, String> p) {
        return page(account(p, true).records, num(p, "p", 1), null);
    }

    private JsonElement getUserGoodsDetail(Map<String, String> p) {
        int id = num(p, "id", 0);
        for (JsonObject r : account(p, true).records) {
            if (r.get("id").getAsInt() == id) return r;
        }
        throw new Fail("兑换记录不存在");
    }

    // ---------------------------------------------------------------- accounts

    private JsonElement sendCode(Map<String, String> p) {
        String mobile = mobile(p);
        int type = num(p, "type", 0);
        if (type == 0 && mUsers.containsKey(mobile)) throw new Fail("该手机号已注册");
        if (type == 1 && !mUsers.containsKey(mobile)) throw new Fail("该手机号未注册");
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mCodes.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_LIFE)});
        // No SMS service here: the code is kept and logged.
        System.out.println("[server stand-in] 短信验证码 " + mobile + "：" + code);
        return new JsonPrimitive("验证码已发送");
    }

    private JsonElement checkCode(Map<String, String> p) {
        String mobile = mobile(p);
        String[] code = mCodes.get(mobile);
        if (code == null || !code[0].equals(p.get("code"))) throw new Fail("验证码错误");
        if (System.currentTimeMillis() > Long.parseLong(code[1])) throw new Fail("验证码已过期，请重新获取");
        mCodes.remove(mobile);
        mVerified.put(mobile, System.currentTimeMillis() + VERIFIED_LIFE);
        return new JsonObject();
    }

    private void requireVerified(String mobile) {
        Long until = mVerified.get(mobile);
        if (until == null || System.currentTimeMillis() > until) throw new Fail("请先验证手机号");
    }

    private String passwords(Map<String, String> p) {
        String password = p.get("password");
        if (password == null || password.isEmpty()) throw new Fail("请输入密码");
        if (!password.equalsIgnoreCase(p.get("password1"))) throw new Fail("两次输入的密码不一致");
        return password.toLowerCase();
    }

    private JsonElement register(Map<String, String> p, Map<String, byte[]> files) {
        String mobile = mobile(p);
        if (mUsers.containsKey(mobile)) throw new Fail("该手机号已注册");
        requireVerified(mobile);
        String password = passwords(p);
        String nickname = p.get("nickname");
        if (nickname == null || nickname.trim().isEmpty()) throw new Fail("请输入昵称");
        Account a = new Account();
        a.mobile = mobile;
        a.password = password;
        a.nickname = nickname;
        a.sex = num(p, "sex", 0);
        a.email = a.birthday = a.hobby = "";
        a.thumail = "/files/img/avatar.png";
        if (files.containsKey("avatarFile")) {
            mAvatars.put(mobile + ".png", files.get("avatarFile"));
            a.thumail = "/avatar/" + mobile + ".png";
        }
        mUsers.put(mobile, a);
        mVerified.remove(mobile);
        return new JsonObject();
    }

    private JsonElement findPassword(Map<String, String> p) {
        String mobile = mobile(p);
        Account a = mUsers.get(mobile);
        if (a == null) throw new Fail("该手机号未注册");
        requireVerified(mobile);
        a.password = passwords(p);
        mVerified.remove(mobile);
        return new JsonObject();
    }

    private JsonElement login(Map<String, String> p) {
        Account a = mUsers.get(mobile(p));
        if (a == null) throw new Fail("该手机号未注册");
        if (!samePassword(a.password, p.get("password"))) throw new Fail("密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, a);
        return userView(a, token);
    }

    private JsonElement loginOut(Map<String, String> p) {
        account(p, true);
        mTokens.remove(p.get("token"));
        return new JsonPrimitive("已退出登录");
    }

    private JsonObject userView(Account a, String token) {
        if (a.mobile == null) throw new Fail("请使用手机号登录");
        JsonObject u = new JsonObject();
        u.addProperty("mobile", a.mobile);
        if (token != null) u.addProperty("token", token);
        u.addProperty("nickname", a.nickname);
        u.addProperty("nickName", a.nickname);
        u.addProperty("sex", a.sex);
        u.addProperty("email", a.email);
        u.addProperty("birthday", a.birthday);
        u.addProperty("hobby", a.hobby);
        u.addProperty("thumail", mBase + a.thumail);
        return u;
    }

    private JsonElement modifyInfo(Map<String, String> p) {
        Account a = account(p, true);
        if (a.mobile == null) throw new Fail("请使用手机号登录");
        if (p.containsKey("nickname")) {
            if (p.get("nickname").trim().isEmpty()) throw new Fail("昵称不能为空");
            a.nickname = p.get("nickname");
        }
        if (p.containsKey("sex")) a.sex = num(p, "sex", a.sex);
        if (p.containsKey("email")) a.email = p.get("email");
        if (p.containsKey("birthday")) a.birthday = p.get("birthday");
        if (p.containsKey("hobby")) a.hobby = p.get("hobby");
        return new JsonObject();
    }

    /** Kiosk login: the device's plain password; data "2" for a disabled device. */
    private JsonElement verify(Map<String, String> p) {
        Account d = mDevices.get(p.get("device"));
        if (d == null) throw new Fail("设备未登记，请联系管理员");
        if (!d.enabled) return new JsonPrimitive("2");
        if (!samePassword(d.password, md5(String.valueOf(p.get("password"))))) throw new Fail("设备密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, d);
        return new JsonPrimitive(token);
    }

    /** The kiosk's password change (MD5 old and new): answers a new token. */
    private JsonElement changePassword(Map<String, String> p) {
        Account d = account(p, true);
        if (d.device == null) throw new Fail("请先登录设备");
        if (!samePassword(d.password, p.get("password"))) throw new Fail("原密码错误");
        String password = p.get("password1");
        if (password == null || password.isEmpty()) throw new Fail("请输入新密码");
        d.password = password.toLowerCase();
        mTokens.values().removeIf(a -> a == d);
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, d);
        return new JsonPrimitive(token);
    }

    /** The account of the token; a bad token counts as no login (public actions ignore it). */
    private Account account(Map<String, String> p, boolean required) {
        String token = p.get("token");
        Account a = token == null ? null : mTokens.get(token);
        if (a == null && required) throw new Fail("请先登录");
        return a;
    }

    private static String mobile(Map<String, String> p) {
        String mobile = p.get("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
        return mobile;
    }

    // ---------------------------------------------------------------- newspapers

    private JsonObject newspaper(Map<String, String> p) {
        JsonArray data = new JsonArray();
        String action = String.valueOf(p.get("action"));
        for (JsonElement e : mSeed.getAsJsonArray("newspapers")) {
            JsonObject paper = e.getAsJsonObject();
            String code = str(paper, "code");
            if (action.equals("get_poster_category")) {
                JsonObject o = new JsonObject();
                o.addProperty("name", str(paper, "name"));
                o.addProperty("file_path", "../pdf/" + code);
                o.addProperty("cover_path", mBase + "/jpg/" + code + "/0_t2.jpg");
                data.add(o);
            } else if (action.equals("get_pdflist") && ("../pdf/" + code).equals(p.get("file_path"))) {
                for (int i = 1; i <= paper.get("editions").getAsInt(); i++) {
                    JsonObject o = new JsonObject();
                    o.addProperty("name", "第" + i + "版");
                    o.addProperty("file_path", mBase + "/pdf/" + code + "/A0" + i + ".pdf");
                    o.addProperty("cover_path", mBase + "/jpg/" + code + "/A0" + i + ".jpg");
                    data.add(o);
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply;
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject find(String kind, int id) {
        for (JsonElement e : mSeed.getAsJsonArray(kind)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        throw new Fail("内容不存在或已下架");
    }

    private JsonObject findAny(int id, String... kinds) {
        for (String kind : kinds) {
            try {
                return find(kind, id);
            } catch (Fail ignored) {
                // try the next kind
            }
        }
        throw new Fail("内容不存在或已下架");
    }

    /** Paths starting with / (imgurl, thumail, imgsrc, url) become URLs of this server. */
    private JsonObject withUrls(JsonObject o) {
        for (String f : new String[]{"imgurl", "thumail", "imgsrc", "url"}) {
            if (o.has(f) && o.get(f).getAsString().startsWith("/")) o.addProperty(f, mBase + o.get(f).getAsString());
        }
        return o;
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static int num(Map<String, String> p, String name, int def) {
        try {
            return p.containsKey(name) ? Integer.parseInt(p.get(name).trim()) : def;
        } catch (NumberFormatException e) {
            throw new Fail("参数 " + name + " 不正确");
        }
    }

    /** A sent MD5 matches the kept one ignoring case, in full or as its middle 16 digits. */
    private static boolean samePassword(String kept, String sent) {
        return sent != null && (kept.equalsIgnoreCase(sent) || sent.length() == 16 && kept.length() == 32 && kept.substring(8, 24).equalsIgnoreCase(sent));
    }

    /** The hex MD5 of a text (lower case; passwords are compared ignoring case). */
    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseQuery(String query, Map<String, String> out) throws IOException {
        if (query == null) return;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            out.put(key, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String value = part.substring(split + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
            Matcher nameMatcher = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!nameMatcher.find()) continue;
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                files.put(nameMatcher.group(1), bytes);
            } else {
                p.put(nameMatcher.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] resource(String path) throws IOException {
        InputStream in = CultureServer.class.getResourceAsStream("/culture-server/" + path);
        if (in == null) return null;
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, JsonObject reply) throws IOException {
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Sends bytes (404 when null), typed by the name's extension, under a download name if given. */
    private static void sendFile(HttpExchange ex, byte[] bytes, String name, String downloadName) throws IOException {
        if (bytes == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        String fileName = String.valueOf(downloadName != null ? downloadName : name);
        ex.getResponseHeaders().set("Content-Type", fileName.endsWith(".png") ? "image/png"
                : fileName.endsWith(".epub") ? "application/epub+zip" : fileName.endsWith(".pdf") ? "application/pdf"
                : "application/octet-stream");
        if (downloadName != null) {
            ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + downloadName + "\"");
        }
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
