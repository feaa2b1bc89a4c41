package com.belrero.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the server stand-in: police news by category and page with their article pages, the
 * headline, driving-safety and police-head lists of the home page, short share links, the messages
 * of each user by type with their read state, and the store of the home-page function buttons each
 * user chose, kept in the user's order. Seeded from news.json.
 */
public final class NewsRoutes {

    /** Rows in one page of a list. */
    static final int PAGE_SIZE = 10;

    private static JSONArray classes;
    private static final List<JSONObject> ARTICLES = new ArrayList<JSONObject>();
    private static final List<JSONObject> HOME_NEWS = new ArrayList<JSONObject>();
    /** The messages, each with its "userId" ("*" for every user) and "bsnType". */
    private static final List<JSONObject> MESSAGES = new ArrayList<JSONObject>();
    /** The ids of the messages each user has read. */
    private static final Map<String, Set<String>> READ = new ConcurrentHashMap<String, Set<String>>();
    /** Every function button, by id, in the order of the catalogue. */
    private static final Map<String, JSONObject> BUTTONS = new LinkedHashMap<String, JSONObject>();
    private static JSONArray buttonGroups;
    private static final List<String> DEFAULT_BUTTONS = new ArrayList<String>();
    /** The buttons each user chose, in the user's order. */
    static final Map<String, List<String>> MY_BUTTONS = new ConcurrentHashMap<String, List<String>>();
    /** The short share links given out, by the address they stand for. */
    private static final Map<String, String> SHARES = new ConcurrentHashMap<String, String>();

    private NewsRoutes() {
    }

    public static void register() throws Exception {
        JSONObject seed = (JSONObject) StubServer.seed("news.json");
        String base = StubServer.setting("api.base");
        classes = seed.getJSONArray("classes");
        for (JSONObject article : StubServer.objects(seed.getJSONArray("articles"))) {
            ARTICLES.add(article);
            StubServer.route("/pms_app/news/article/" + article.getString("article_sid") + ".html",
                    call -> page(article.getString("article_title"), article.getString("body")));
        }
        for (JSONObject item : StubServer.objects(seed.getJSONArray("homenews"))) {
            HOME_NEWS.add(item);
            StubServer.route("/pms_app/home/fetchHomeNewsDetail.do/" + item.getString("id"),
                    call -> page(item.getString("title"), item.getString("body")));
            if (!item.getString("url").isEmpty()) {
                StubServer.route("/pms_app/" + item.getString("url"), call -> page(item.getString("title"), item.getString("body")));
            }
        }
        for (JSONObject message : StubServer.objects(seed.getJSONArray("messages"))) {
            MESSAGES.add(message);
        }
        for (JSONObject button : StubServer.objects(seed.getJSONArray("buttons"))) {
            BUTTONS.put(button.getString("funbtnid"), button);
            StubServer.route("/pms_app/" + button.getString("defaultpic"),
                    call -> Images.solid(96, 96, 0xFF2F80ED, button.getString("btnname").substring(0, 1)));
            if (!button.getString("weblink").isEmpty()) {
                StubServer.route("/pms_app/" + button.getString("weblink"), call -> page(button.getString("btnname"), button.getString("btnname")));
            }
        }
        buttonGroups = seed.getJSONArray("groups");
        for (int i = 0; i < seed.getJSONArray("mybuttons").length(); i++) {
            DEFAULT_BUTTONS.add(seed.getJSONArray("mybuttons").getString(i));
        }
        StubServer.route("/pms_app/image/news/article.png", call -> Images.solid(240, 160, 0xFF1565C0, "警务"));
        StubServer.route("/pms_app/image/news/home.png", call -> Images.solid(240, 160, 0xFF2E7D32, "头条"));
        StubServer.route("/pms_app/image/news/msg.png", call -> Images.solid(480, 240, 0xFFEF6C00, "消息"));

        StubServer.route("police/fetchNewsClass", call -> StubServer.ok(classes));
        StubServer.route("police/fetchNewsList", NewsRoutes::newsList);
        StubServer.route("police/fetchNewsDetail", call -> {
            JSONObject article = find(ARTICLES, "article_sid", call.get("article_sid"));
            if (article == null) {
                return StubServer.fail("新闻不存在");
            }
            synchronized (article) {
                article.put("browsenumber", String.valueOf(article.optInt("browsenumber") + 1));
            }
            JSONObject detail = articleRow(article, "body");
            detail.put("newscontent", base + "news/article/" + article.getString("article_sid") + ".html");
            return StubServer.ok(new JSONArray().put(detail));
        });
        StubServer.route("home/fetchTopNews", call -> {
            JSONArray top = new JSONArray();
            for (JSONObject article : sortedArticles(null)) {
                if ("1".equals(article.getString("top"))) {
                    top.put(articleRow(article, "body", "classId"));
                }
            }
            return StubServer.ok(top);
        });
        StubServer.route("police/fetchShareUrl", call -> {
            String url = call.get("url");
            if (url.isEmpty()) {
                return StubServer.fail("分享地址不能为空");
            }
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                return StubServer.fail("分享地址不正确");
            }
            String code = SHARES.computeIfAbsent(url, link -> {
                String made = Integer.toString(1000 + SHARES.size(), 36);
                StubServer.route("/pms_app/s/" + made, share -> "<html><head><meta http-equiv=\"refresh\" content=\"0;url="
                        + link + "\"></head><body><a href=\"" + link + "\">" + link + "</a></body></html>");
                return made;
            });
            return StubServer.ok(new JSONObject().put("share", base + "s/" + code));
        });
        StubServer.route("home/fetchHomeNewsList", call -> {
            if (!call.get("sign").isEmpty() && !AccountRoutes.signed(call)) {
                return StubServer.fail("签名错误");
            }
            String type = call.get("bsnType");
            if (!type.matches("[123]")) {
                return StubServer.fail("业务类型不正确");
            }
            int page = page(call);
            if (page < 1) {
                return StubServer.fail("页码不正确");
            }
            List<JSONObject> items = new ArrayList<JSONObject>();
            for (JSONObject item : HOME_NEWS) {
                if (type.equals(item.getString("bsnType"))) {
                    JSONObject row = listed(item, "body", "bsnType");
                    if (!item.getString("url").isEmpty()) {
                        row.put("url", base + item.getString("url"));
                    }
                    row.put("pic", base + item.getString("pic"));
                    items.add(row);
                }
            }
            sortDown(items, "createTime");
            return StubServer.ok(pageOf(items, page));
        });
        StubServer.route("contact/fetchMsgList", NewsRoutes::messageList);
        StubServer.route("home/searchMyFunBtn", call -> {
            if (!AccountRoutes.signed(call)) {
                return StubServer.fail("签名错误");
            }
            JSONArray mine = new JSONArray();
            for (String id : myButtons(user(call))) {
                mine.put(button(id, base));
            }
            return StubServer.ok(mine);
        });
        StubServer.route("home/searchNotMyFunBtn", call -> {
            if (!AccountRoutes.signed(call)) {
                return StubServer.fail("签名错误");
            }
            List<String> mine = myButtons(user(call));
            JSONArray others = new JSONArray();
            for (String id : BUTTONS.keySet()) {
                if (!mine.contains(id)) {
                    others.put(button(id, base));
                }
            }
            return StubServer.ok(others);
        });
        StubServer.route("home/updateMyFunBtn", NewsRoutes::updateButtons);
        StubServer.route("home/searchAllFunBtn", call -> {
            if (!AccountRoutes.signed(call)) {
                return StubServer.fail("签名错误");
            }
            JSONArray groups = new JSONArray();
            for (JSONObject group : StubServer.objects(buttonGroups)) {
                JSONArray sublist = new JSONArray();
                for (int i = 0; i < group.getJSONArray("buttons").length(); i++) {
                    sublist.put(button(group.getJSONArray("buttons").getString(i), base));
                }
                groups.put(new JSONObject().put("funbtnid", group.getString("funbtnid"))
                        .put("btnname", group.getString("btnname")).put("sublist", sublist));
            }
            return StubServer.ok(groups).put("total", String.valueOf(groups.length()));
        });
    }

    /**
     * Adds a message for one user ("*" for every user) of a type: 1 events, 2 violations, 3
     * residence notices, 4 system messages. Its fields are those the type's list screen reads.
     */
    public static void addMessage(String userId, String bsnType, JSONObject message) throws Exception {
        synchronized (MESSAGES) {
            message.put("msgId", "a" + MESSAGES.size()).put("userId", userId).put("bsnType", bsnType);
            MESSAGES.add(message);
        }
    }

    private static Object newsList(StubServer.Call call) throws Exception {
        boolean known = false;
        for (JSONObject newsClass : StubServer.objects(classes)) {
            known |= newsClass.getString("classId").equals(call.get("classId"));
        }
        if (!known) {
            return StubServer.fail("新闻分类不存在");
        }
        int page = page(call);
        if (page < 1) {
            return StubServer.fail("页码不正确");
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject article : sortedArticles(call.get("classId"))) {
            rows.add(articleRow(article, "body", "classId"));
        }
        return StubServer.ok(pageOf(rows, page));
    }

    /** A page of the user's messages of one type, newest first; a message is read once listed. */
    private static Object messageList(StubServer.Call call) throws Exception {
        if (!AccountRoutes.signed(call)) {
            return StubServer.fail("签名错误");
        }
        String userId = call.get("userId");
        if (userId.isEmpty() || "-1".equals(userId)) {
            return StubServer.fail("请先登录");
        }
        String type = call.get("bsnType");
        if (!type.matches("[1234]")) {
            return StubServer.fail("消息类型不正确");
        }
        int page = page(call);
        if (page < 1) {
            return StubServer.fail("页码不正确");
        }
        String base = StubServer.setting("api.base");
        Set<String> read = READ.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet());
        List<JSONObject> rows = new ArrayList<JSONObject>();
        synchronized (MESSAGES) {
            for (JSONObject message : MESSAGES) {
                String owner = message.getString("userId");
                if (type.equals(message.getString("bsnType")) && (owner.equals("*") || owner.equals(userId))) {
                    JSONObject row = listed(message, "userId", "bsnType");
                    for (String field : new String[] {"pic", "url"}) {
                        if (!message.optString(field).isEmpty() && !message.getString(field).startsWith("http")) {
                            row.put(field, base + message.getString(field));
                        }
                    }
                    row.put("isRead", read.contains(message.getString("msgId")) ? "1" : "0");
                    rows.add(row);
                }
            }
        }
        sortDown(rows, "createTime");
        JSONArray listed = pageOf(rows, page);
        for (JSONObject row : StubServer.objects(listed)) {
            read.add(row.getString("msgId"));
        }
        return StubServer.ok(listed);
    }

    /**
     * Saves the user's buttons in the order sent: "funbtnid" ("3, 7, 12") or "funbtnid[]"
     * ("3,7,12"), for "userId" or "userid".
     */
    private static Object updateButtons(StubServer.Call call) throws Exception {
        if (!AccountRoutes.signed(call)) {
            return StubServer.fail("签名错误");
        }
        String userId = user(call);
        if (userId.equals("-1")) {
            return StubServer.fail("请先登录");
        }
        String sent = call.params.containsKey("funbtnid[]") ? call.get("funbtnid[]") : call.get("funbtnid");
        List<String> chosen = new ArrayList<String>();
        for (String id : sent.split(",")) {
            id = id.trim();
            if (id.isEmpty() || chosen.contains(id)) {
                continue;
            }
            if (!BUTTONS.containsKey(id)) {
                return StubServer.fail("功能按钮不存在：" + id);
            }
            chosen.add(id);
        }
        if (chosen.isEmpty()) {
            return StubServer.fail("请至少选择一个功能");
        }
        MY_BUTTONS.put(userId, chosen);
        return StubServer.ok("保存成功", "");
    }

    /** The user of a button call ("userId", or the "userid" of the older screen); "-1" for none. */
    private static String user(StubServer.Call call) {
        String userId = call.params.containsKey("userId") ? call.get("userId") : call.get("userid");
        return userId.isEmpty() || "null".equals(userId) ? "-1" : userId;
    }

    private static List<String> myButtons(String userId) {
        List<String> mine = MY_BUTTONS.get(userId);
        return mine == null ? DEFAULT_BUTTONS : mine;
    }

    private static JSONObject button(String id, String base) throws Exception {
        JSONObject button = new JSONObject(BUTTONS.get(id).toString());
        button.put("defaultpic", base + button.getString("defaultpic"));
        if (!button.getString("weblink").isEmpty()) {
            button.put("weblink", base + button.getString("weblink"));
        }
        return button;
    }

    private static int page(StubServer.Call call) {
        try {
            return Integer.parseInt(call.get("page").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JSONArray pageOf(List<JSONObject> rows, int page) {
        JSONArray slice = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < rows.size() && i < page * PAGE_SIZE; i++) {
            slice.put(rows.get(i));
        }
        return slice;
    }

    /** The articles of a class (all when null), those on top first, then the newest. */
    private static List<JSONObject> sortedArticles(String classId) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject article : ARTICLES) {
            if (classId == null || classId.equals(article.optString("classId"))) {
                rows.add(article);
            }
        }
        sortDown(rows, "putoutdate");
        Collections.sort(rows, Comparator.comparing((JSONObject row) -> row.optString("top")).reversed());
        return rows;
    }

    private static void sortDown(List<JSONObject> rows, final String field) {
        Collections.sort(rows, Comparator.comparing((JSONObject row) -> row.optString(field)).reversed());
    }

    private static JSONObject find(List<JSONObject> rows, String field, String value) {
        for (JSONObject row : rows) {
            if (row.optString(field).equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** An article as listed, its picture's address made whole. */
    private static JSONObject articleRow(JSONObject article, String... hidden) throws Exception {
        JSONObject row = listed(article, hidden);
        return row.put("article_picture", StubServer.setting("api.base") + article.getString("article_picture"));
    }

    /** A copy of the record without the fields that stay on the server. */
    private static JSONObject listed(JSONObject record, String... hidden) throws Exception {
        JSONObject copy = new JSONObject(record.toString());
        for (String field : hidden) {
            copy.remove(field);
        }
        return copy;
    }

    private static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>" + title
                + "</h2><p>" + body + "</p></body></html>";
    }
}
