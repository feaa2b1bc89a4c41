package com.belrero.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The server stand-in. The app's own server can't be had, so this small replacement serves every
 * path the app calls, on 127.0.0.1 at the address of the app's settings file (server.properties).
 * Each area registers its paths (see {@link #AREAS}) and does the real work on a store seeded from
 * the data files in stubs/server/data. Replies keep the shape the app's parsers read:
 * {"status":"OK"|"no","msg":...,"data":...}. Tests and the start harness run it in-process.
 */
public final class StubServer {

    /** One path of the server: it reads the call and returns a JSONObject, a page (String) or an image (byte[]). */
    public interface Route {
        Object handle(Call call) throws Exception;
    }

    /** One request: its path, its query and form fields, and the files of a multipart body. */
    public static final class Call {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        public byte[] body = new byte[0];

        Call(String path) {
            this.path = path;
        }

        /** A field's value, or "" when it was not sent. */
        public String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }
    }

    /** The areas whose paths the server serves; each has a static register(). */
    private static final String[] AREAS = {"com.belrero.stub.SystemRoutes",
        "com.belrero.stub.MapRoutes",
        "com.belrero.stub.NewsRoutes",
        "com.belrero.stub.AccountRoutes",
        "com.belrero.stub.MapsRoutes",
        "com.belrero.stub.PoliceRoutes",
        "com.belrero.stub.ShellRoutes"};

    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<String, Route>();
    /** Where the server on the port is kept, with the class that serves it, for the whole JVM. */
    private static final String SERVER = "com.belrero.stub.server";
    private static final String SERVED_BY = "com.belrero.stub.server.servedBy";
    private static boolean registered;
    private static boolean elsewhere;

    private StubServer() {
    }

    /**
     * Registers a path: a function code such as "home/fetchHomeParams", or a full path starting with "/".
     * A full path ending in "/*" serves every path under it that has no route of its own.
     */
    public static void route(String path, Route route) {
        ROUTES.put(path.startsWith("/") ? path : "/pms_app/" + path + ".do", route);
    }

    /** The route registered for a path so far, or null: an area can hand on the calls it does not answer. */
    public static Route routeOf(String path) {
        return ROUTES.get(path.startsWith("/") ? path : "/pms_app/" + path + ".do");
    }

    /**
     * Starts the server once in the JVM. Each Robolectric sandbox loads this class, with its stores,
     * anew: a sandbox that starts it after another takes the server over, so that it answers from
     * the stores its tests read. A server of another process already on the port is taken as started.
     */
    public static void start() {
        synchronized (HttpServer.class) {
            try {
                if (!registered) {
                    for (String area : AREAS) {
                        Class.forName(area).getMethod("register").invoke(null);
                    }
                    registered = true;
                }
                Properties jvm = System.getProperties();
                HttpServer server = (HttpServer) jvm.get(SERVER);
                if (elsewhere || server != null && jvm.get(SERVED_BY) == StubServer.class) {
                    return;
                } else if (server == null) {
                    URI base = URI.create(setting("api.base"));
                    server = HttpServer.create(new InetSocketAddress("127.0.0.1", base.getPort()), 50);
                    server.start();
                    jvm.put(SERVER, server);
                } else {
                    server.removeContext("/");
                }
                server.createContext("/", StubServer::serve);
                jvm.put(SERVED_BY, StubServer.class);
            } catch (BindException alreadyRunning) {
                elsewhere = true;
            } catch (Exception e) {
                throw new IllegalStateException("the server stand-in did not start", e);
            }
        }
    }

    /** A value of the app's settings file. */
    public static String setting(String key) throws IOException {
        Properties settings = new Properties();
        InputStream in = StubServer.class.getResourceAsStream("/server.properties");
        settings.load(in);
        in.close();
        return settings.getProperty(key);
    }

    /** A seed data file of stubs/server/data, parsed: a JSONObject or a JSONArray. */
    public static Object seed(String name) {
        try {
            InputStream in = StubServer.class.getResourceAsStream("/stubdata/" + name);
            return new JSONTokener(new String(readAll(in), "UTF-8")).nextValue();
        } catch (Exception e) {
            throw new IllegalStateException("no seed file " + name, e);
        }
    }

    public static JSONObject ok(Object data) {
        return reply("OK", "", data);
    }

    public static JSONObject ok(String msg, Object data) {
        return reply("OK", msg, data);
    }

    public static JSONObject fail(String msg) {
        return reply("no", msg, "");
    }

    private static JSONObject reply(String status, String msg, Object data) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("status", status);
            reply.put("msg", msg);
            reply.put("data", data == null ? "" : data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return reply;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Call call = new Call(exchange.getRequestURI().getPath());
        byte[] reply;
        String type;
        int code = 200;
        try {
            call.body = readAll(exchange.getRequestBody());
            readFields(exchange.getRequestURI().getRawQuery(), call);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                Multipart.read(call, contentType);
            } else if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) {
                readFields(new String(call.body, "UTF-8"), call);
            }
            Route route = ROUTES.get(call.path);
            for (int cut = call.path.lastIndexOf('/'); route == null && cut > 0; cut = call.path.lastIndexOf('/', cut - 1)) {
                route = ROUTES.get(call.path.substring(0, cut + 1) + "*");
            }
            Object answer = route == null ? null : route.handle(call);
            if (answer == null) {
                code = 404;
                type = "text/plain";
                reply = ("no path " + call.path).getBytes("UTF-8");
            } else if (answer instanceof byte[]) {
                type = "image/png";
                reply = (byte[]) answer;
            } else if (answer instanceof String) {
                type = ((String) answer).startsWith("<?xml") ? "text/xml; charset=UTF-8" : "text/html; charset=UTF-8";
                reply = ((String) answer).getBytes("UTF-8");
            } else {
                type = "application/json; charset=UTF-8";
                reply = answer.toString().getBytes("UTF-8");
            }
        } catch (Exception e) {
            code = 500;
            type = "text/plain";
            reply = String.valueOf(e).getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    private static void readFields(String encoded, Call call) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            call.params.put(key, value);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1;) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** A JSONArray's objects, for the routes that look things up in a seed list. */
    public static Iterable<JSONObject> objects(final JSONArray array) {
        java.util.List<JSONObject> list = new java.util.ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        return list;
    }
}
