package com.belrero.stub;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.belrero.cst.util.StringUtil;
import com.lzy.okgo.model.HttpParams;

/**
 * Part of the server stand-in: the paths of the start and the main shell: the weather, the
 * resident address tree, the police parameters, the home page (function buttons, banner and
 * headlines, ads, top news), the list of all services, the user portrait and the police status.
 * Pictures and pages the replies name are served under image/shell/ and page/.
 */
public final class ShellRoutes {

    /** The function buttons each user chose (by user id, a list of funbtnid); others see the default. */
    public static final Map<String, List<String>> MY_BUTTONS = new ConcurrentHashMap<String, List<String>>();
    /** The police account of each user (by user id): userno, realname, pid, tel and policeStatus. */
    public static final Map<String, JSONObject> POLICE_STATUS = new ConcurrentHashMap<String, JSONObject>();
    /** The address of each user's portrait (by user id), relative to the api base. */
    public static final Map<String, String> PORTRAITS = new ConcurrentHashMap<String, String>();

    private static final int[] COLOURS = {0xFF2F80ED, 0xFF27AE60, 0xFFF2994A, 0xFFEB5757, 0xFF9B51E0, 0xFF56CCF2};

    private ShellRoutes() {
    }

    public static void register() throws Exception {
        final JSONObject shell = (JSONObject) StubServer.seed("shell.json");
        final String base = StubServer.setting("api.base");

        StubServer.route("home/fetchServiceWeather", call -> {
            JSONObject city = new JSONObject(shell.getJSONObject("weather").toString());
            for (JSONObject day : StubServer.objects(city.getJSONArray("weather_data"))) {
                String picture = (String) day.remove("picture");
                day.put("dayPictureUrl", picture(base, picture));
                day.put("dayPictureTbUrl", picture(base, picture));
            }
            return StubServer.ok(new JSONArray().put(city));
        });
        StubServer.route("residentPermit/fetchAddress", call -> StubServer.ok(shell.getJSONArray("address")));
        StubServer.route("police/fetchPoliceParams", call -> {
            JSONObject params = shell.getJSONObject("policeParams");
            JSONObject data = new JSONObject();
            for (Iterator<String> keys = params.keys(); keys.hasNext();) {
                String key = keys.next();
                data.put(key, "tel".equals(key) ? params.getString(key) : base + params.getString(key));
            }
            return StubServer.ok(data);
        });

        StubServer.route("home/searchMyFunBtn", call -> {
            if (!signed(call)) {
                return StubServer.fail("签名错误");
            }
            List<String> chosen = MY_BUTTONS.get(call.get("userId"));
            JSONArray data = new JSONArray();
            if (chosen == null) {
                chosen = new java.util.ArrayList<String>();
                JSONArray defaults = shell.getJSONArray("myButtons");
                for (int i = 0; i < defaults.length(); i++) {
                    chosen.add(defaults.getString(i));
                }
            }
            for (String id : chosen) {
                JSONObject button = button(shell, base, id);
                if (button != null) {
                    data.put(button);
                }
            }
            return StubServer.ok(data).put("total", String.valueOf(data.length()));
        });
        StubServer.route("home/searchAllFunBtn", call -> {
            if (!signed(call)) {
                return StubServer.fail("签名错误");
            }
            JSONArray data = new JSONArray();
            for (JSONObject group : StubServer.objects(shell.getJSONArray("groups"))) {
                JSONArray sublist = new JSONArray();
                for (JSONObject button : StubServer.objects(shell.getJSONArray("buttons"))) {
                    if (button.getString("group").equals(group.getString("funbtnid"))) {
                        sublist.put(button(shell, base, button.getString("funbtnid")));
                    }
                }
                data.put(new JSONObject(group.toString()).put("sublist", sublist));
            }
            return StubServer.ok(data).put("total", String.valueOf(data.length()));
        });
        StubServer.route("home/fetchHomeParams", call -> {
            if (!signed(call)) {
                return StubServer.fail("签名错误");
            }
            JSONObject params = new JSONObject(shell.getJSONObject("homeParams").toString());
            JSONObject banner = params.getJSONObject("banner");
            banner.put("url", base + banner.getString("url"));
            banner.put("pic", picture(base, banner.getString("pic")));
            return StubServer.ok(params);
        });
        StubServer.route("home/fetchAdList", call -> {
            JSONArray ads = new JSONArray();
            for (JSONObject ad : StubServer.objects(shell.getJSONArray("ads"))) {
                ads.put(new JSONObject().put("title", ad.getString("title"))
                        .put("url", base + ad.getString("url")).put("pic", picture(base, ad.getString("pic"))));
            }
            return StubServer.ok(ads);
        });
        StubServer.route("home/fetchTopNews", call -> {
            JSONArray news = new JSONArray();
            for (JSONObject article : StubServer.objects(shell.getJSONArray("topNews"))) {
                JSONObject copy = new JSONObject(article.toString());
                copy.put("article_picture", picture(base, article.getString("article_picture")));
                news.put(copy);
            }
            return StubServer.ok(news);
        });

        StubServer.route("home/fetchUserPortrait", call -> {
            String portrait = PORTRAITS.get(call.get("userId"));
            if (portrait == null) {
                return StubServer.fail("暂无头像");
            }
            return StubServer.ok(new JSONObject().put("location", base + portrait));
        });
        StubServer.route("police/fetchPoliceStatus", call -> {
            if (call.get("userId").isEmpty()) {
                return StubServer.fail("用户标识不能为空");
            }
            JSONObject police = POLICE_STATUS.get(call.get("userId"));
            if (police == null) {
                police = new JSONObject().put("userno", "").put("realname", "").put("pid", "").put("tel", "")
                        .put("policeStatus", "0");
            }
            return StubServer.ok(police);
        });

        JSONObject pages = shell.getJSONObject("pages");
        for (Iterator<String> names = pages.keys(); names.hasNext();) {
            String name = names.next();
            final String page = "<html><head><meta charset=\"utf-8\"></head><body>" + pages.getString(name)
                    + "</body></html>";
            StubServer.route("/pms_app/page/" + name + ".html", call -> page);
        }
        StubServer.route("/pms_app/qrcode/index.html",
                call -> "<html><body><h1>扫码服务</h1><p>" + call.get("source") + "</p></body></html>");
        String[] pictures = {"cloudy", "rain", "banner", "ad1", "ad2", "news1", "news2"};
        for (String name : pictures) {
            registerPicture("/pms_app/image/shell/" + name + ".png", name);
        }
        for (JSONObject button : StubServer.objects(shell.getJSONArray("buttons"))) {
            String id = button.getString("funbtnid");
            registerPicture("/pms_app/image/shell/button" + id + ".png", id);
        }
        registerPicture("/pms_app/image/function/more4.png", "more");
    }

    /** True when the request's "sign" is the one the app computes over its other fields. */
    static boolean signed(StubServer.Call call) {
        HttpParams params = new HttpParams();
        for (Map.Entry<String, String> field : call.params.entrySet()) {
            if (!"sign".equals(field.getKey())) {
                params.put(field.getKey(), field.getValue());
            }
        }
        return StringUtil.signWithKeyPrefix(params).equals(call.get("sign"));
    }

    private static JSONObject button(JSONObject shell, String base, String id) throws Exception {
        for (JSONObject button : StubServer.objects(shell.getJSONArray("buttons"))) {
            if (button.getString("funbtnid").equals(id)) {
                JSONObject copy = new JSONObject(button.toString());
                copy.remove("group");
                copy.put("classcode", button.getString("group"));
                copy.put("defaultpic", picture(base, "button" + id));
                if (!button.getString("weblink").isEmpty()) {
                    copy.put("weblink", base + button.getString("weblink"));
                }
                return copy;
            }
        }
        return null;
    }

    private static String picture(String base, String name) {
        return base + "image/shell/" + name + ".png";
    }

    private static void registerPicture(String path, final String word) {
        final int colour = COLOURS[Math.abs(path.hashCode()) % COLOURS.length];
        StubServer.route(path, call -> Images.solid(96, 96, colour, word));
    }
}
