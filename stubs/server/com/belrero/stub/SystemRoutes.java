package com.belrero.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Part of the server stand-in: the app-wide paths of SystemApi (launch image, device registration,
 * feedback, app version) and the placeholder images the app loads.
 */
public final class SystemRoutes {

    /** The server's device ids, by the id the device made for itself. */
    static final Map<String, String> DEVICES = new ConcurrentHashMap<String, String>();
    /** The feedback received. */
    public static final List<JSONObject> SUGGESTIONS = new ArrayList<JSONObject>();

    private SystemRoutes() {
    }

    public static void register() {
        final JSONObject system = (JSONObject) StubServer.seed("system.json");
        StubServer.route("home/fetchLaunchScreen",
                call -> StubServer.ok(StubServer.setting("api.base") + system.getString("launchimage")));
        StubServer.route("app/registerDevice", call -> {
            String uid = call.get("deviceuid");
            if (uid.isEmpty()) {
                return StubServer.fail("设备标识不能为空");
            }
            String id = DEVICES.computeIfAbsent(uid, k -> String.valueOf(100000 + DEVICES.size()));
            return StubServer.ok(new JSONObject().put("totaldeviceid", id));
        });
        StubServer.route("app/uploadSuggestion", call -> {
            if (call.get("content").trim().isEmpty()) {
                return StubServer.fail("意见内容不能为空");
            }
            synchronized (SUGGESTIONS) {
                SUGGESTIONS.add(new JSONObject(call.params));
            }
            return StubServer.ok("提交成功", "");
        });
        StubServer.route("app/fetchAppVersion", call -> StubServer.ok(new JSONObject()
                .put("appversion", system.getString("appversion"))
                .put("downloadlink", StubServer.setting("download.html"))
                .put("updesc", system.getString("updesc"))));
        StubServer.route("/pms_app/image/launch.png", call -> Images.solid(480, 800, 0xFF2F80ED, "CST"));
        StubServer.route("/pms_app/image/app_icon.png", call -> Images.solid(96, 96, 0xFF2F80ED, "CST"));
        StubServer.route("/pms_app/download.html", call -> "<html><body><h1>CST</h1></body></html>");
    }
}
