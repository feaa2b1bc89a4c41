package com.belrero.stub;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the server stand-in: the paths of the embedded map SDK, as src/main/assets/
 * cnmk_conf.properties names them. Tiles are drawn from their z/x/y and answered only in the path
 * form the SDK uses for their zoom: a base tile is an opaque square in the colour of its zoom level
 * with its grid lines and its z/x/y; a traffic tile is transparent with a green band, a hotpoint
 * tile transparent with a red dot. Search and route answer in the SDK's XML form (statusCode 120000
 * is success, any other comes with an errorMsg) from the places and roads of data/mapsdk.json.
 */
public final class MapRoutes {

    static final String BASE = "/cenmap/tiles/base/";
    static final String TRAFFIC = "/cenmap/tiles/traffic/";
    static final String SUCCESS = "120000";
    static final String REFUSED = "120001";

    private static final Pattern FLAT = Pattern.compile("(\\d+)/(\\d+)-(\\d+)-(\\d+)\\.png");
    private static final Pattern BLOCKS = Pattern.compile("(\\d+)/R(\\d+)/C(\\d+)/(\\d+)-(\\d+)-(\\d+)\\.png");
    private static int routes = 0;
    /** The two overlay tiles, drawn once: every tile of an overlay looks the same. */
    private static final byte[][] overlays = new byte[2][];

    private MapRoutes() {
    }

    public static void register() {
        final JSONObject seed = (JSONObject) StubServer.seed("mapsdk.json");
        StubServer.route(BASE + "*", call -> {
            int[] tile = tileOf(call.path.substring(BASE.length()));
            return tile == null ? null : baseTile(tile[0], tile[1], tile[2]);
        });
        StubServer.route(TRAFFIC + "*", call -> {
            int[] tile = tileOf(call.path.substring(TRAFFIC.length()));
            return tile == null ? null : overlay(false);
        });
        StubServer.route("/cenmap/tiles/hotpoint", call -> {
            int z = number(call.get("level"), -1);
            return onMap(z, number(call.get("tileX"), -1), number(call.get("tileY"), -1)) ? overlay(true) : null;
        });
        StubServer.route("/cenmap/service/gis/IPV6LBS_Search", call -> search(seed.getJSONArray("places"), call));
        StubServer.route("/cenmap/service/gis/IPV6LBS_Route", call -> route(seed.getJSONArray("roads"), call));
    }

    /** The fill colour (RGB) of the base tiles of zoom level z; each level has its own. */
    public static int tileColor(int z) {
        return Color.HSBtoRGB((z * 0.13f) % 1f, 0.3f, 0.95f) & 0xFFFFFF;
    }

    /** z, x and y of a tile path, or null unless it has the form the SDK gives tiles of its zoom. */
    static int[] tileOf(String path) {
        Matcher flat = FLAT.matcher(path);
        Matcher blocks = BLOCKS.matcher(path);
        if (flat.matches() && flat.group(1).equals(flat.group(2)) && Integer.parseInt(flat.group(1)) <= 6) {
            int[] tile = {Integer.parseInt(flat.group(1)), Integer.parseInt(flat.group(3)), Integer.parseInt(flat.group(4))};
            return onMap(tile[0], tile[1], tile[2]) ? tile : null;
        }
        if (blocks.matches() && blocks.group(1).equals(blocks.group(4)) && Integer.parseInt(blocks.group(1)) >= 7) {
            int[] tile = {Integer.parseInt(blocks.group(1)), Integer.parseInt(blocks.group(5)), Integer.parseInt(blocks.group(6))};
            int block = 1 << (tile[0] - 5);
            boolean inBlock = Integer.parseInt(blocks.group(2)) == tile[2] / block && Integer.parseInt(blocks.group(3)) == tile[1] / block;
            return inBlock && onMap(tile[0], tile[1], tile[2]) ? tile : null;
        }
        return null;
    }

    private static boolean onMap(int z, int x, int y) {
        return z >= 0 && z <= 20 && x >= 0 && y >= 0 && x < (1 << z) && y < (1 << z);
    }

    static byte[] baseTile(int z, int x, int y) throws IOException {
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(tileColor(z)));
        g.fillRect(0, 0, 256, 256);
        g.setColor(new Color(0x808080));
        g.drawRect(0, 0, 255, 255);
        g.setColor(new Color(0x303030));
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 22));
        String where = z + "/" + x + "/" + y;
        FontMetrics metrics = g.getFontMetrics();
        g.drawString(where, (256 - metrics.stringWidth(where)) / 2, 128 + metrics.getAscent() / 2);
        g.dispose();
        return png(image);
    }

    /** A transparent overlay tile: a hotpoint's red dot, or a green band of flowing traffic. */
    static synchronized byte[] overlay(boolean hotpoint) throws IOException {
        if (overlays[hotpoint ? 1 : 0] != null) {
            return overlays[hotpoint ? 1 : 0];
        }
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        if (hotpoint) {
            g.setColor(new Color(0xE03C31));
            g.fillOval(56, 56, 16, 16);
        } else {
            g.setColor(new Color(0x2EAA4A));
            g.fillRect(0, 200, 256, 8);
        }
        g.dispose();
        return overlays[hotpoint ? 1 : 0] = png(image);
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Places whose name or address holds the keyword, a page at a time (20 a page unless pagesize says). */
    static String search(JSONArray places, StubServer.Call call) {
        String keyword = call.get("keyword").trim();
        int size = number(call.get("pagesize"), 20);
        int page = number(call.get("page"), 1);
        if (keyword.isEmpty()) {
            return refused("关键字不能为空");
        }
        if (size < 1 || page < 1) {
            return refused("分页参数无效");
        }
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject place : StubServer.objects(places)) {
            if (place.optString("name").contains(keyword) || place.optString("address").contains(keyword)) {
                found.add(place);
            }
        }
        StringBuilder xml = head().append("<result>").append(tag("pageCount", size))
                .append(tag("pageNumber", page)).append(tag("totalCount", found.size()));
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            JSONObject place = found.get(i);
            xml.append("<searchElement>").append(tag("id", place.optString("id"))).append(tag("pid", "0"))
                    .append(tag("name", place.optString("name"))).append(tag("adcode", place.optString("adcode")))
                    .append(tag("resultType", "poi")).append(tag("dataType", "1"))
                    .append(tag("string", place.optDouble("lon"))).append(tag("string", place.optDouble("lat")))
                    .append(tag("address", place.optString("address"))).append(tag("tel", place.optString("tel")))
                    .append(tag("apttype", place.optInt("type"))).append("</searchElement>");
        }
        return xml.append("</result></response>").toString();
    }

    /**
     * A drive from start to end ("lon,lat" each): along the start's parallel to the end's meridian,
     * then along that meridian, each leg named after the nearest seed road running its way.
     */
    static String route(JSONArray roads, StubServer.Call call) {
        double[] start = lonLat(call.get("start"));
        double[] end = lonLat(call.get("end"));
        if (start == null || end == null) {
            return refused("起点或终点无效");
        }
        if (start[0] == end[0] && start[1] == end[1]) {
            return refused("起点与终点相同");
        }
        double[] corner = {end[0], start[1]};
        StringBuilder legs = new StringBuilder();
        int count = 0;
        double total = 0;
        int firstDir = 0;
        if (start[0] != end[0]) {
            firstDir = end[0] > start[0] ? 1 : 5;
            double km = 6371.0 * Math.toRadians(Math.abs(end[0] - start[0])) * Math.cos(Math.toRadians(start[1]));
            legs.append(leg(km, nearest(roads, "lat", start[1]), firstDir, 13, start, corner));
            total += km;
            count++;
        }
        if (start[1] != end[1]) {
            int dir = end[1] > start[1] ? 3 : 7;
            // heading east a turn to the north is a left turn (1), to the south a right turn (2)
            int action = firstDir == 0 ? 13 : ((firstDir == 1) == (dir == 3) ? 1 : 2);
            double km = 6371.0 * Math.toRadians(Math.abs(end[1] - start[1]));
            legs.append(leg(km, nearest(roads, "lon", end[0]), dir, action, corner, end));
            total += km;
            count++;
        }
        long[] box = {Math.round(Math.min(start[0], end[0]) * 460800), Math.round(Math.min(start[1], end[1]) * 460800),
            Math.round(Math.max(start[0], end[0]) * 460800), Math.round(Math.max(start[1], end[1]) * 460800)};
        synchronized (MapRoutes.class) {
            routes++;
        }
        return head().append(tag("responseID", "R" + routes)).append("<routeInfo>")
                .append("<distsum unit=\"km\">").append(km(total)).append("</distsum>")
                .append("<endPoint>").append(tag("string", end[0])).append(tag("string", end[1])).append("</endPoint>")
                .append("<duration unit=\"min\">").append(Math.round(total / 30.0 * 60.0)).append("</duration>")
                .append("<consumption unit=\"L\">").append(km(total * 0.08)).append("</consumption>")
                .append(tag("costModel", 0)).append(tag("roadIndex", 0)).append(tag("toll", 0)).append(tag("traffic", 0))
                .append(tag("envelope", box[0] + "," + box[1] + "," + box[2] + "," + box[3]))
                .append(tag("via1side", 0)).append(tag("via1distance", 0)).append(tag("segcnt", count))
                .append(legs).append("</routeInfo></response>").toString();
    }

    private static String leg(double km, String road, int dir, int action, double[] from, double[] to) {
        return "<segmt><dist unit=\"km\">" + km(km) + "</dist><roadName>" + tag("string", 2) + tag("string", road)
                + "</roadName>" + tag("dir", dir) + tag("action", action) + tag("clistcnt", 2) + "<clist>"
                + tag("string", from[0]) + tag("string", from[1]) + tag("string", to[0]) + tag("string", to[1])
                + "</clist></segmt>";
    }

    /** The name of the seed road closest to value, among those lying at a fixed "lat" or "lon". */
    private static String nearest(JSONArray roads, String axis, double value) {
        String name = "";
        double best = Double.MAX_VALUE;
        for (JSONObject road : StubServer.objects(roads)) {
            if (road.has(axis) && Math.abs(road.optDouble(axis) - value) < best) {
                best = Math.abs(road.optDouble(axis) - value);
                name = road.optString("name");
            }
        }
        return name;
    }

    private static double[] lonLat(String text) {
        String[] parts = text.split(",");
        try {
            double[] point = {Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
            return parts.length == 2 && Math.abs(point[0]) <= 180 && Math.abs(point[1]) <= 90 ? point : null;
        } catch (RuntimeException notAPoint) {
            return null;
        }
    }

    private static int number(String text, int otherwise) {
        try {
            return text.isEmpty() ? otherwise : Integer.parseInt(text);
        } catch (NumberFormatException notANumber) {
            return -1;
        }
    }

    private static String km(double value) {
        return String.format(java.util.Locale.ROOT, "%.2f", value);
    }

    private static StringBuilder head() {
        return new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>").append(tag("statusCode", SUCCESS));
    }

    private static String refused(String message) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>" + tag("statusCode", REFUSED) + tag("errorMsg", message)
                + "</response>";
    }

    private static String tag(String name, Object value) {
        String text = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + text + "</" + name + ">";
    }
}
