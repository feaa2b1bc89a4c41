package com.belrero.stub;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.belrero.cst.util.StringUtil;
import com.lzy.okgo.model.HttpParams;

/**
 * Part of the server stand-in: the paths of the start and the main shell: the weather, the
 * resident address tree, the police parameters, the home page's banner, headlines and ads, and the
 * police status. Pictures and pages the replies name are served under image/shell/ and page/.
 * (The home buttons and top news are the news area's, the portrait the account area's.)
 */
public final class ShellRoutes {

    /** The police account of each user (by user id): userno, realname, pid, tel and policeStatus. */
    public static final Map<String, JSONObject> POLICE_STATUS = new ConcurrentHashMap<String, JSONObject>();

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
        String[] pictures = {"cloudy", "rain", "banner", "ad1", "ad2"};
        for (String name : pictures) {
            registerPicture("/pms_app/image/shell/" + name + ".png", name);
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

    private static String picture(String base, String name) {
        return base + "image/shell/" + name + ".png";
    }

    private static void registerPicture(String path, final String word) {
        final int colour = COLOURS[Math.abs(path.hashCode()) % COLOURS.length];
        StubServer.route(path, call -> Images.solid(96, 96, colour, word));
    }
}
