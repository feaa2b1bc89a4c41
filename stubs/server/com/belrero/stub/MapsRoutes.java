package com.belrero.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the server stand-in: the map and traffic paths (poi/..., simpleimage/..., userroute/...,
 * the road, fault and accident reports of userupload/..., the traffic messages of message/..., and
 * the quick-settlement points of home/...). Cameras, guidance boards and simplified road images are
 * liked per device and show their latest picture, drawn here; reports keep their photos; points
 * near a position come nearest first.
 */
public final class MapsRoutes {

    /** Rows of a page of the paged lists. */
    static final int PAGE_SIZE = 10;

    /** Liked cameras, boards and simplified images, by kind and then by device id. */
    static final Map<String, Set<String>> LIKES = new ConcurrentHashMap<String, Set<String>>();
    /** The road reports, newest last; seeded, then added by uploadCongestionReport. */
    public static final List<JSONObject> REPORTS = new ArrayList<JSONObject>();
    /** Fault reports of signs and lights (uploadDeviceError). */
    public static final List<JSONObject> DEVICE_ERRORS = new ArrayList<JSONObject>();
    /** Accident alarms (uploadTrafficCrash). */
    public static final List<JSONObject> CRASHES = new ArrayList<JSONObject>();
    /** The photos of the reports, by their number. */
    static final Map<String, byte[]> PHOTOS = new ConcurrentHashMap<String, byte[]>();

    private static JSONObject seed;

    private MapsRoutes() {
    }

    public static void register() throws Exception {
        seed = (JSONObject) StubServer.seed("maps.json");
        synchronized (REPORTS) {
            if (REPORTS.isEmpty()) {
                for (JSONObject report : StubServer.objects(seed.getJSONArray("reports"))) {
                    addReport(new JSONObject(report.toString()), new ArrayList<String>());
                }
            }
        }
        registerPictures("camera", "cameras", 0xFF455A64);
        registerPictures("board", "boards", 0xFFE08E0B);
        registerPictures("simple", "simpleimages", 0xFF2E7D32);

        StubServer.route("poi/fetchCameraRoads", call -> StubServer.ok(roads("cameras", "cameranum")));
        StubServer.route("poi/fetchAllCamera", call -> StubServer.ok(pictures("camera", "cameras", null, "")));
        StubServer.route("poi/fetchCameraByRoadNameWithLike", call -> byRoad("camera", "cameras", call));
        StubServer.route("poi/fetchAroundCameraTwelveNew", call -> {
            double[] at = position(call.get("lat"), call.get("lng"));
            if (at == null) {
                return StubServer.fail("位置信息有误");
            }
            List<JSONObject> near = nearest(pictures("camera", "cameras", null, ""), at);
            for (JSONObject camera : near) {
                camera.remove("metres");
            }
            return StubServer.ok(new JSONArray(near.subList(0, Math.min(12, near.size()))));
        });
        StubServer.route("poi/fetchCameraLiked", call -> liked("camera", "cameras", call));
        StubServer.route("poi/fetchLatestURLByID", call -> latest("camera", "cameras", call.get("poiid")));
        StubServer.route("poi/likeCamera", call -> like("camera", "cameras", call, call.get("poiid"), true));
        StubServer.route("poi/dislikeCamera", call -> like("camera", "cameras", call, call.get("poiid"), false));

        StubServer.route("poi/fetchBoardRoads", call -> StubServer.ok(roads("boards", "boardnum")));
        StubServer.route("poi/fetchBoardByRoadWithLike", call -> byRoad("board", "boards", call));
        StubServer.route("poi/fetchBoardLiked", call -> liked("board", "boards", call));
        StubServer.route("poi/fetchLatestBoardByID", call -> latest("board", "boards", call.get("poiid")));
        StubServer.route("poi/likeBoard", call -> like("board", "boards", call, call.get("poiid"), true));
        StubServer.route("poi/dislikeBoard", call -> like("board", "boards", call, call.get("poiid"), false));

        StubServer.route("simpleimage/fetchAllSJGTSimpleImage",
                call -> StubServer.ok(pictures("simple", "simpleimages", null, "")));
        StubServer.route("simpleimage/fetchSJGTLatestURLByID", call -> latest("simple", "simpleimages", call.get("imageid")));
        StubServer.route("simpleimage/likeSimpleImage",
                call -> like("simple", "simpleimages", call, call.get("imageid"), true));
        StubServer.route("simpleimage/dislikeSimpleImage",
                call -> like("simple", "simpleimages", call, call.get("imageid"), false));

        StubServer.route("userroute/fetchRouteImageByRouteID", call -> route(call.get("routeid"), false));
        StubServer.route("userroute/fetchDemoRouteImageByRouteID", call -> route(call.get("routeid"), true));

        StubServer.route("poi/fetchKuaipei", call -> StubServer.ok(seed.getJSONArray("kuaipei")));
        StubServer.route("poi/fetchStop", call -> StubServer.ok(seed.getJSONArray("stops")));
        StubServer.route("poi/fetchHospital", call -> StubServer.ok(seed.getJSONArray("hospitals")));
        StubServer.route("poi/fetchJkkc", call -> StubServer.ok(seed.getJSONArray("jkkc")));
        StubServer.route("poi/fetchCgs", call -> StubServer.ok(seed.getJSONArray("cgs")));
        StubServer.route("poi/fetchDadui", call -> StubServer.ok(seed.getJSONArray("dadui")));
        StubServer.route("poi/fetchALLZhongdui", call -> StubServer.ok(seed.getJSONArray("zhongdui")));
        StubServer.route("poi/fetchZhongduiByDadui", call -> {
            JSONArray squads = new JSONArray();
            for (JSONObject squad : StubServer.objects(seed.getJSONArray("zhongdui"))) {
                if (squad.getString("dadui").equals(call.get("dadui"))) {
                    squads.put(squad);
                }
            }
            return StubServer.ok(squads);
        });
        StubServer.route("home/fetchNearByQuickDeal", call -> {
            double[] at = position(call.get("latitude"), call.get("longitude"));
            if (at == null) {
                return StubServer.fail("位置信息有误");
            }
            List<JSONObject> points = new ArrayList<JSONObject>();
            for (JSONObject point : StubServer.objects(seed.getJSONArray("kuaipei"))) {
                points.add(new JSONObject(point.toString()));
            }
            List<JSONObject> near = nearest(points, at);
            for (JSONObject point : near) {
                double metres = point.getDouble("metres");
                point.remove("metres");
                point.put("distance", metres < 1000 ? Math.round(metres) + "m"
                        : String.format(Locale.US, "%.1fkm", metres / 1000));
            }
            return StubServer.ok(page(near, call.get("page")));
        });
        StubServer.route("home/fetchAccidentParams", call -> {
            String base = StubServer.setting("api.base");
            JSONObject accident = new JSONObject(seed.getJSONObject("accident").toString());
            for (JSONObject news : StubServer.objects(accident.getJSONArray("news"))) {
                news.put("pic", base + "image/accident/" + news.getString("id") + ".png");
                news.put("url", base + "page/accident/" + news.getString("id") + ".html");
            }
            accident.put("banner", new JSONObject().put("pic", base + "image/accident/banner.png"));
            accident.put("duty", base + "page/accident/duty.html");
            return StubServer.ok(accident);
        });
        StubServer.route("/pms_app/image/accident/banner.png", call -> Images.solid(720, 240, 0xFF1565C0, "122"));
        for (JSONObject news : StubServer.objects(seed.getJSONObject("accident").getJSONArray("news"))) {
            final String id = news.getString("id");
            final String title = news.getString("title");
            StubServer.route("/pms_app/image/accident/" + id + ".png", call -> Images.solid(160, 120, 0xFF546E7A, id));
            StubServer.route("/pms_app/page/accident/" + id + ".html",
                    call -> "<html><body><h3>" + title + "</h3></body></html>");
        }
        StubServer.route("/pms_app/page/accident/duty.html",
                call -> "<html><body><h3>事故责任认定</h3><p>按交通事故责任认定规则在线定责。</p></body></html>");

        StubServer.route("poi/fetchUserReport", call -> {
            synchronized (REPORTS) {
                return StubServer.ok(new JSONArray(REPORTS));
            }
        });
        StubServer.route("poi/fetchUserReportList", call -> {
            List<JSONObject> newestFirst;
            synchronized (REPORTS) {
                newestFirst = new ArrayList<JSONObject>(REPORTS);
            }
            Collections.reverse(newestFirst);
            return StubServer.ok(page(newestFirst, call.get("page")));
        });
        StubServer.route("userupload/uploadCongestionReport", call -> {
            String problem = checkReport(call);
            if (problem != null) {
                return StubServer.fail(problem);
            }
            JSONObject report = new JSONObject()
                    .put("userName", call.get("userId").isEmpty() ? "网友" : "用户" + call.get("userId"))
                    .put("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()))
                    .put("direction", call.get("direction"))
                    .put("remark", call.get("remark"))
                    .put("eventsubtype", call.get("eventsubtype"))
                    .put("occplace", call.get("occplace"))
                    .put("latitude", call.get("latitude"))
                    .put("longitude", call.get("longitude"));
            synchronized (REPORTS) {
                addReport(report, savePhotos(call.get("imagedata")));
            }
            return StubServer.ok("爆料成功", "");
        });
        StubServer.route("userupload/uploadDeviceError", call -> store(DEVICE_ERRORS, call, "报障成功"));
        StubServer.route("userupload/uploadTrafficCrash", call -> store(CRASHES, call, "报警成功"));
        StubServer.route("/pms_app/image/report/avatar.png", call -> Images.solid(96, 96, 0xFF8E24AA, "U"));

        StubServer.route("message/fetchTraffPlan", call -> call.params.containsKey("page")
                ? StubServer.ok(page(messages("plans"), call.get("page")))
                : StubServer.ok(new JSONArray(messages("plans"))));
        StubServer.route("message/fetchEvents", call -> StubServer.ok(page(messages("events"), call.get("page"))));
        StubServer.route("message/fetchRealTraffic", call -> StubServer.ok(page(messages("broadcasts"), call.get("page"))));
        StubServer.route("message/fetchMessages", call -> StubServer.ok(page(messages("messages"), call.get("page"))));
        for (String list : new String[] {"plans", "events", "broadcasts", "messages"}) {
            for (JSONObject message : StubServer.objects(seed.getJSONArray(list))) {
                final String id = message.getString("messagepid");
                StubServer.route("/pms_app/image/message/" + id + ".png", call -> Images.solid(320, 200, 0xFFC62828, id));
            }
        }
        StubServer.route("message/fetchNews", call -> {
            String base = StubServer.setting("api.base");
            List<JSONObject> news = new ArrayList<JSONObject>();
            for (JSONObject item : StubServer.objects(seed.getJSONArray("news"))) {
                JSONObject copy = new JSONObject(item.toString());
                copy.remove("newscontent");
                copy.put("featureimage", base + "image/news/" + item.getString("newsid") + ".png");
                copy.put("url", base + "page/news/" + item.getString("newsid") + ".html");
                news.add(copy);
            }
            return StubServer.ok(page(news, call.get("page")));
        });
        StubServer.route("message/fetchNewsContent", call -> {
            for (JSONObject item : StubServer.objects(seed.getJSONArray("news"))) {
                if (item.getString("newsid").equals(call.get("newsid"))) {
                    return StubServer.ok(new JSONArray().put(item));
                }
            }
            return StubServer.fail("新闻不存在");
        });
        for (JSONObject item : StubServer.objects(seed.getJSONArray("news"))) {
            final String id = item.getString("newsid");
            final String content = item.getString("newscontent");
            StubServer.route("/pms_app/image/news/" + id + ".png", call -> Images.solid(160, 120, 0xFF00838F, id));
            StubServer.route("/pms_app/page/news/" + id + ".html", call -> "<html><body>" + content + "</body></html>");
        }
    }

    /** The picture of each camera, board or simplified image, drawn anew with the time on it. */
    private static void registerPictures(String kind, String list, final int colour) throws Exception {
        for (JSONObject poi : StubServer.objects(seed.getJSONArray(list))) {
            final String id = poi.getString("poiid");
            StubServer.route("/pms_app/image/" + kind + "/" + id + ".png", call -> Images.solid(352, 288, colour,
                    id + " " + new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date())));
        }
    }

    /** The roads of a list with how many cameras or boards each has, in the order they first come. */
    private static JSONArray roads(String list, String countKey) throws Exception {
        Map<String, Integer> counts = new java.util.LinkedHashMap<String, Integer>();
        for (JSONObject poi : StubServer.objects(seed.getJSONArray(list))) {
            counts.merge(poi.getString("roadname"), 1, Integer::sum);
        }
        JSONArray roads = new JSONArray();
        for (Map.Entry<String, Integer> road : counts.entrySet()) {
            roads.put(new JSONObject().put("roadname", road.getKey()).put(countKey, String.valueOf(road.getValue())));
        }
        return roads;
    }

    /** The pictures of a list (of one road when road is given), each with its latest image and whether the device likes it. */
    private static List<JSONObject> pictures(String kind, String list, String road, String deviceId) throws Exception {
        Set<String> liked = likes(kind, deviceId);
        String base = StubServer.setting("api.base");
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        List<JSONObject> pictures = new ArrayList<JSONObject>();
        for (JSONObject poi : StubServer.objects(seed.getJSONArray(list))) {
            if (road != null && !road.equals(poi.getString("roadname"))) {
                continue;
            }
            JSONObject picture = new JSONObject(poi.toString());
            picture.put("imagepathfull", base + "image/" + kind + "/" + poi.getString("poiid") + ".png?t=" + System.currentTimeMillis());
            picture.put("updatetime", now);
            picture.put("islike", liked.contains(poi.getString("poiid")) ? "1" : "0");
            pictures.add(picture);
        }
        return pictures;
    }

    private static JSONObject byRoad(String kind, String list, StubServer.Call call) throws Exception {
        if (call.get("roadname").isEmpty()) {
            return StubServer.fail("请选择道路");
        }
        return StubServer.ok(new JSONArray(pictures(kind, list, call.get("roadname"), call.get("totaldeviceid"))));
    }

    private static JSONObject liked(String kind, String list, StubServer.Call call) throws Exception {
        if (call.get("totaldeviceid").isEmpty()) {
            return StubServer.fail("设备未注册");
        }
        List<JSONObject> liked = new ArrayList<JSONObject>();
        for (JSONObject picture : pictures(kind, list, null, call.get("totaldeviceid"))) {
            if ("1".equals(picture.getString("islike"))) {
                liked.add(picture);
            }
        }
        return StubServer.ok(new JSONArray(liked));
    }

    private static JSONObject latest(String kind, String list, String id) throws Exception {
        for (JSONObject picture : pictures(kind, list, null, "")) {
            if (picture.getString("poiid").equals(id)) {
                return StubServer.ok(new JSONArray().put(picture));
            }
        }
        return StubServer.fail("没有找到该图像");
    }

    private static JSONObject like(String kind, String list, StubServer.Call call, String id, boolean like) throws Exception {
        String deviceId = call.get("totaldeviceid");
        if (deviceId.isEmpty()) {
            return StubServer.fail("设备未注册");
        }
        boolean known = false;
        for (JSONObject poi : StubServer.objects(seed.getJSONArray(list))) {
            known |= poi.getString("poiid").equals(id);
        }
        if (!known) {
            return StubServer.fail("没有找到该图像");
        }
        Set<String> liked = LIKES.computeIfAbsent(kind + "/" + deviceId, k -> ConcurrentHashMap.newKeySet());
        if (like) {
            liked.add(id);
            return StubServer.ok("收藏成功", "");
        }
        liked.remove(id);
        return StubServer.ok("已取消收藏", "");
    }

    private static Set<String> likes(String kind, String deviceId) {
        Set<String> liked = LIKES.get(kind + "/" + deviceId);
        return liked == null ? new HashSet<String>() : liked;
    }

    /** The cameras of a saved route, in the route's order; the demo route only through the demo path. */
    private static JSONObject route(String routeId, boolean demo) throws Exception {
        for (JSONObject route : StubServer.objects(seed.getJSONArray("routes"))) {
            if (!route.getString("routeid").equals(routeId) || route.getBoolean("demo") != demo) {
                continue;
            }
            List<JSONObject> cameras = pictures("camera", "cameras", null, "");
            JSONArray images = new JSONArray();
            JSONArray ids = route.getJSONArray("poiids");
            for (int i = 0; i < ids.length(); i++) {
                for (JSONObject camera : cameras) {
                    if (camera.getString("poiid").equals(ids.getString(i))) {
                        images.put(camera);
                    }
                }
            }
            return StubServer.ok(images);
        }
        return StubServer.fail("路线不存在");
    }

    /** The position of two texts, or null when either is no number or it is off the map. */
    private static double[] position(String latitude, String longitude) {
        try {
            double lat = Double.parseDouble(latitude);
            double lon = Double.parseDouble(longitude);
            return Math.abs(lat) > 90 || Math.abs(lon) > 180 ? null : new double[] {lat, lon};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The points nearest first, each with its distance in metres under "metres". */
    private static List<JSONObject> nearest(List<JSONObject> points, final double[] at) throws Exception {
        for (JSONObject point : points) {
            point.put("metres", metres(at[0], at[1], point.getDouble("latitude"), point.getDouble("longitude")));
        }
        List<JSONObject> sorted = new ArrayList<JSONObject>(points);
        sorted.sort((a, b) -> Double.compare(a.optDouble("metres"), b.optDouble("metres")));
        return sorted;
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Page n (from 1; a missing or bad number is page 1) of PAGE_SIZE rows. */
    private static JSONArray page(List<JSONObject> rows, String page) {
        int n;
        try {
            n = Math.max(1, Integer.parseInt(page.trim()));
        } catch (NumberFormatException e) {
            n = 1;
        }
        int from = Math.min(rows.size(), (n - 1) * PAGE_SIZE);
        return new JSONArray(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)));
    }

    /** A list of traffic messages, each with its picture. */
    private static List<JSONObject> messages(String list) throws Exception {
        String base = StubServer.setting("api.base");
        List<JSONObject> messages = new ArrayList<JSONObject>();
        for (JSONObject message : StubServer.objects(seed.getJSONArray(list))) {
            JSONObject copy = new JSONObject(message.toString());
            copy.put("imagepath", base + "image/message/" + message.getString("messagepid") + ".png");
            messages.add(copy);
        }
        return messages;
    }

    /** What is wrong with an uploaded report, or null: it needs its kind and a position. */
    private static String checkReport(StubServer.Call call) {
        if (call.get("eventsubtype").isEmpty()) {
            return "请选择类型";
        }
        if (position(call.get("latitude"), call.get("longitude")) == null) {
            return "位置信息有误";
        }
        return null;
    }

    /** Keeps the ';'-separated Base64 photos and gives their addresses. */
    private static List<String> savePhotos(String imageData) throws Exception {
        List<String> paths = new ArrayList<String>();
        for (String encoded : imageData.split(";")) {
            if (encoded.trim().isEmpty()) {
                continue;
            }
            byte[] photo = Base64.getMimeDecoder().decode(encoded.trim());
            final String number = String.valueOf(PHOTOS.size() + 1);
            PHOTOS.put(number, photo);
            StubServer.route("/pms_app/image/report/" + number + ".jpg", call -> PHOTOS.get(number));
            paths.add(StubServer.setting("api.base") + "image/report/" + number + ".jpg");
        }
        return paths;
    }

    private static void addReport(JSONObject report, List<String> photos) throws Exception {
        report.put("reportid", String.valueOf(REPORTS.size() + 1));
        report.put("location", StubServer.setting("api.base") + "image/report/avatar.png");
        report.put("imagepath", String.join(";", photos));
        REPORTS.add(report);
    }

    private static JSONObject store(List<JSONObject> list, StubServer.Call call, String done) throws Exception {
        String problem = checkReport(call);
        if (problem != null) {
            return StubServer.fail(problem);
        }
        JSONObject stored = new JSONObject(call.params);
        stored.remove("imagedata");
        stored.put("imagepath", String.join(";", savePhotos(call.get("imagedata"))));
        synchronized (list) {
            list.add(stored);
        }
        return StubServer.ok(done, "");
    }
}
