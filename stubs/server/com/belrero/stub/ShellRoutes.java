package com.belrero.stub;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.belrero.cst.util.StringUtil;
import com.lzy.okgo.model.HttpParams;

/**
 * Part of the server stand-in: the paths of the start and the main shell: the weather, the home
 * page's banner, headlines and ads, and the page a scanned service code (under the police
 * parameters' "qrcode" address) opens. Pictures and pages the replies name are served under
 * image/shell/ and page/. (The home buttons and top news are the news area's, the portrait the
 * account area's, the police parameters, police status and address tree the police area's.)
 */
public final class ShellRoutes {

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
