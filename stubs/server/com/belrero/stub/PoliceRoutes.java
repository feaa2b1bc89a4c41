package com.belrero.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

import com.belrero.cst.util.StringUtil;
import com.lzy.okgo.model.HttpParams;

/**
 * Part of the server stand-in: the online police services (police/... and residentPermit/...).
 * Police accounts register and log in (or enter as the tourist), a real-name verification is
 * submitted with its photos and reviewed, businesses are applied for or booked at a unit on a day
 * and time slot whose places are limited, and an application then moves through its statuses:
 * saved (待提交), submitted and reviewed against its required materials, materials posted, paid,
 * in hand, rated. The back office acts on a status that waits for it once the user has seen it:
 * on the next read, posted materials are received and a business in hand is finished; a
 * residence permit application is reviewed the same way. Questions, letters to the director and
 * alarms are kept and listed.
 */
public final class PoliceRoutes {

    /** The user number of the tourist account, which may only book. */
    static final String TOURIST = "1234567891011123";
    static final int PAGE_SIZE = 10;
    /** A police login is asked again after this long. */
    static final long SESSION_MS = 30L * 24 * 3600 * 1000;

    /** Police accounts by ID number; sessions, verifications and residence permits by app user. */
    public static final Map<String, JSONObject> ACCOUNTS = new ConcurrentHashMap<String, JSONObject>();
    public static final Map<String, JSONObject> SESSIONS = new ConcurrentHashMap<String, JSONObject>();
    public static final Map<String, JSONObject> AUTHS = new ConcurrentHashMap<String, JSONObject>();
    /** The applications by their number, in the order made. */
    public static final Map<String, JSONObject> DOCS = new LinkedHashMap<String, JSONObject>();
    /** Places taken, by unit, day and time slot. */
    static final Map<String, Integer> BOOKED = new ConcurrentHashMap<String, Integer>();
    public static final List<JSONObject> PROBLEMS = new ArrayList<JSONObject>();
    public static final List<JSONObject> MAILS = new ArrayList<JSONObject>();
    public static final List<JSONObject> ALARMS = new ArrayList<JSONObject>();
    public static final List<JSONObject> PERMITS = new ArrayList<JSONObject>();
    public static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<String, JSONObject>();
    /** Uploaded pictures by their path ("/police/image/3.jpg", "/police/auth/4.png"). */
    static final Map<String, byte[]> FILES = new ConcurrentHashMap<String, byte[]>();
    static final AtomicInteger SEQ = new AtomicInteger(1);

    private static JSONObject seed;

    private PoliceRoutes() {
    }

    public static void register() throws Exception {
        seed = (JSONObject) StubServer.seed("police.json");
        synchronized (PROBLEMS) {
            if (ACCOUNTS.isEmpty()) {
                for (JSONObject account : StubServer.objects(seed.getJSONArray("accounts"))) {
                    ACCOUNTS.put(account.getString("pid"), new JSONObject(account.toString()));
                }
                for (JSONObject problem : StubServer.objects(seed.getJSONArray("problems"))) {
                    PROBLEMS.add(new JSONObject(problem.toString()));
                }
                for (JSONObject mail : StubServer.objects(seed.getJSONArray("mails"))) {
                    MAILS.add(typed(new JSONObject(mail.toString())));
                }
                for (JSONObject doc : StubServer.objects(seed.getJSONArray("applications"))) {
                    DOCS.put(doc.getString("sdono"), new JSONObject(doc.toString()));
                }
            }
        }
        registerPictures();
        registerAccounts();
        registerVerification();
        registerBusinesses();
        registerApplications();
        registerPublic();
        registerResidence();
        registerDishes();
    }

    // ---------------------------------------------------------------- accounts

    private static void registerAccounts() {
        StubServer.route("police/fetchPoliceParams", call -> StubServer.ok(new JSONObject()
                .put("about", page("police/page/about.html"))
                .put("imageUpload", StubServer.setting("api.base") + "police/uploadImage.do")
                .put("imageUrl", StubServer.setting("api.base").replaceAll("/$", ""))
                .put("authUpload", StubServer.setting("api.base") + "police/uploadAuthImage.do")
                .put("qrcode", StubServer.setting("api.base") + "qrcode/")
                .put("tel", seed.getJSONObject("notice").getString("tel"))
                .put("law", page("police/page/law.html"))));
        StubServer.route("police/login", call -> {
            JSONObject account = ACCOUNTS.get(call.get("pid"));
            if (call.get("pid").isEmpty()) {
                return StubServer.fail("请输入身份证号码");
            } else if (account == null || !account.getString("pwd").equals(call.get("pwd"))) {
                return StubServer.fail("身份证号码或密码错误");
            } else if (call.get("userId").isEmpty()) {
                return StubServer.fail("请先登录APP");
            }
            SESSIONS.put(call.get("userId"), new JSONObject().put("pid", account.getString("pid"))
                    .put("since", System.currentTimeMillis()));
            return StubServer.ok("登录成功", identity(account, "1"));
        });
        StubServer.route("police/register", call -> {
            String pid = call.get("pid");
            if (call.get("name").trim().isEmpty()) {
                return StubServer.fail("请填写姓名");
            } else if (!validId(pid)) {
                return StubServer.fail("身份证号码有误，请核对");
            } else if (!StringUtil.isMobileNumber(call.get("tel"))) {
                return StubServer.fail("手机号码有误，请核对");
            } else if (call.get("pwd").length() < 6) {
                return StubServer.fail("密码不能少于6位");
            }
            synchronized (ACCOUNTS) {
                if (ACCOUNTS.containsKey(pid)) {
                    return StubServer.fail("该身份证号码已注册，请直接登录");
                }
                JSONObject account = new JSONObject().put("pid", pid).put("pwd", call.get("pwd"))
                        .put("name", call.get("name").trim()).put("tel", call.get("tel"))
                        .put("userno", String.format("P%06d", 100 + ACCOUNTS.size()));
                ACCOUNTS.put(pid, account);
                return StubServer.ok("注册成功", identity(account, "0"));
            }
        });
        StubServer.route("police/touristLogin", call -> {
            if (call.get("userId").isEmpty()) {
                return StubServer.fail("请先登录APP");
            }
            SESSIONS.put(call.get("userId"), new JSONObject().put("pid", "").put("since", System.currentTimeMillis()));
            return StubServer.ok("登录成功", new JSONObject().put("userno", TOURIST).put("realname", "游客")
                    .put("pid", "").put("policeStatus", "1"));
        });
        StubServer.route("police/logout", call -> {
            if (SESSIONS.remove(call.get("userId")) == null) {
                return StubServer.fail("您尚未登录网上公安局");
            }
            return StubServer.ok("注销成功", "");
        });
    }

    private static JSONObject identity(JSONObject account, String policeStatus) throws Exception {
        return new JSONObject().put("userno", account.getString("userno")).put("realname", account.getString("name"))
                .put("pid", account.getString("pid")).put("policeStatus", policeStatus);
    }

    /** The police account the app user is logged in with, or null (also for the tourist). */
    static JSONObject account(String userId) {
        JSONObject session = SESSIONS.get(userId);
        return session == null ? null : ACCOUNTS.get(session.optString("pid"));
    }

    /** The user number the app user is logged in with, the tourist's included, or "". */
    static String userno(String userId) {
        JSONObject account = account(userId);
        if (account != null) {
            return account.optString("userno");
        }
        return SESSIONS.containsKey(userId) ? TOURIST : "";
    }

    /** "0" logged out, "1" logged in, "2" the login has expired and is asked again. */
    static String policeStatus(String userId) {
        JSONObject session = SESSIONS.get(userId);
        if (session == null) {
            return "0";
        }
        return System.currentTimeMillis() - session.optLong("since") > SESSION_MS ? "2" : "1";
    }

    // ---------------------------------------------------------------- real-name verification

    private static void registerVerification() {
        StubServer.route("police/fetchPoliceStatus", call -> {
            String userId = call.get("userId");
            review(userId);
            JSONObject session = SESSIONS.get(userId);
            JSONObject account = account(userId);
            JSONObject auth = AUTHS.get(userId);
            if (auth != null) {
                auth.put("shown", true);
            }
            boolean tourist = session != null && account == null;
            String sample = StubServer.setting("api.base") + "police/sample/";
            return StubServer.ok(new JSONObject()
                    .put("userno", userno(userId))
                    .put("realname", account != null ? account.getString("name") : tourist ? "游客" : "")
                    .put("pid", account != null ? account.getString("pid") : "")
                    .put("tel", account != null ? account.getString("tel") : "")
                    .put("policeStatus", policeStatus(userId))
                    .put("authType", auth == null ? "" : auth.getString("authType"))
                    .put("authStatus", auth == null ? "" : auth.getString("authStatus"))
                    .put("authUserId", auth == null ? "" : userId)
                    .put("idCardPic1Sample", sample + "idcard1.png").put("idCardPic2Sample", sample + "idcard2.png")
                    .put("idCardPic3Sample", sample + "idcard3.png")
                    .put("driverLicensePicSample", sample + "driverlicense.png")
                    .put("drivingLicensePic", sample + "drivinglicense.png").put("carPicSample", sample + "car.png"));
        });
        StubServer.route("police/postAuth", PoliceRoutes::postAuth);
        StubServer.route("police/fetchAuthUserCar", call -> {
            if (!AccountRoutes.signed(call)) {
                return StubServer.fail("签名错误");
            }
            for (JSONObject auth : AUTHS.values()) {
                if (!call.get("idCard").isEmpty() && call.get("idCard").equalsIgnoreCase(auth.optString("idCard"))) {
                    JSONArray cars = new JSONArray();
                    if (!auth.optString("carNum").isEmpty()) {
                        cars.put(new JSONObject().put("carNum", auth.getString("carNum"))
                                .put("carPic", StubServer.setting("police.portal.url") + auth.optString("carPic"))
                                .put("status", parseInt(auth.getString("authStatus"), 0)));
                    }
                    return StubServer.ok(new JSONArray().put(new JSONObject().put("username", auth.optString("username"))
                            .put("idCard", auth.optString("idCard")).put("mobile", auth.optString("mobile"))
                            .put("address", auth.optString("address")).put("driverLicenseAddr", parseInt(auth.optString("driverLicenseAddr"), 0))
                            .put("userCarList", cars)));
                }
            }
            return StubServer.fail("未查询到认证信息");
        });
        StubServer.route("police/uploadAuthImage", call -> {
            String path = store(call, "/police/auth/");
            return path == null ? null : path + "," + path + ">";
        });
    }

    /** Pictures of the verification: [field, what is missing]. */
    private static final String[][] ID_PICTURES = {{"idCardPic1", "身份证正面照"}, {"idCardPic2", "身份证背面照"},
            {"idCardPic3", "手持身份证照"}};

    private static Object postAuth(StubServer.Call call) throws Exception {
        String userId = call.get("userId");
        JSONObject before = AUTHS.get(userId);
        String type = call.get("authType");
        if (userId.isEmpty()) {
            return StubServer.fail("请先登录APP");
        } else if (type.isEmpty() && before == null) {
            return StubServer.fail("请先完成实名认证");
        } else if (!type.isEmpty() && !type.matches("[1-4]")) {
            return StubServer.fail("认证类型有误");
        } else if (call.get("username").trim().isEmpty()) {
            return StubServer.fail("请填写姓名");
        } else if (!validId(call.get("idCard"))) {
            return StubServer.fail("身份证号码有误，请核对");
        } else if (!StringUtil.isMobileNumber(call.get("mobile"))) {
            return StubServer.fail("手机号码有误，请核对");
        }
        JSONObject auth = before == null ? new JSONObject() : new JSONObject(before.toString());
        for (String[] picture : ID_PICTURES) {
            if (call.params.containsKey(picture[0])) {
                if (!FILES.containsKey(call.get(picture[0]))) {
                    return StubServer.fail(picture[1] + "未上传");
                }
                auth.put(picture[0], call.get(picture[0]));
            } else if (!auth.has(picture[0])) {
                return StubServer.fail(picture[1] + "未上传");
            }
        }
        String kind = type.isEmpty() ? auth.getString("authType") : type;
        // A supplement to a verification (no type) may leave out the licence picture it already holds.
        String licence = call.get("driverLicensePic").isEmpty() ? auth.optString("driverLicensePic") : call.get("driverLicensePic");
        if (!kind.equals("1") && !FILES.containsKey(licence)) {
            return StubServer.fail("驾驶证照未上传");
        }
        if (kind.equals("2") || kind.equals("3")) {
            if (!call.get("carNum").matches("[A-Za-z0-9]{5,7}")) {
                return StubServer.fail("车牌号码有误，请核对");
            } else if (!FILES.containsKey(call.get("drivingLicensePic")) || !FILES.containsKey(call.get("carPic"))) {
                return StubServer.fail("行驶证照和车辆照片需上传");
            }
        }
        if (kind.equals("3") && (!validId(call.get("carOwnerIdCard")) || call.get("carOwnerUserName").trim().isEmpty())) {
            return StubServer.fail("车主身份信息有误，请核对");
        }
        for (String field : new String[] {"username", "mobile", "idCard", "driverLicenseAddr", "driverLicensePic", "address",
                "carNum", "carNumType", "carPic", "drivingLicensePic", "carOwnerUserName", "carOwnerMobile",
                "carOwnerIdCard", "carOwnerPic1", "carOwnerPic2"}) {
            if (!call.get(field).isEmpty()) {
                auth.put(field, call.get(field));
            }
        }
        auth.put("authType", kind).put("authStatus", "1").put("shown", false);
        AUTHS.put(userId, auth);
        return StubServer.ok("提交成功，认证待审中", "");
    }

    /**
     * The review of a verification waiting for it, once the user has seen it waiting: it passes
     * ("2") when the name and ID number are those of the police account the user is logged in with
     * (or of no account), else it fails ("4").
     */
    static void review(String userId) throws Exception {
        JSONObject auth = AUTHS.get(userId);
        if (auth == null || !"1".equals(auth.optString("authStatus")) || !auth.optBoolean("shown")) {
            return;
        }
        JSONObject account = account(userId);
        boolean same = account == null || (account.optString("pid").equalsIgnoreCase(auth.optString("idCard"))
                && account.optString("name").equals(auth.optString("username")));
        auth.put("authStatus", same ? "2" : "4");
    }

    // ---------------------------------------------------------------- business classes, units, forms

    private static void registerBusinesses() {
        StubServer.route("police/fetchNotice", call -> StubServer.ok(new JSONObject(seed.getJSONObject("notice").toString())
                .put("url", page("police/page/notice.html"))));
        StubServer.route("police/fetchBsnClass", call -> {
            JSONArray classes = new JSONArray();
            for (JSONObject type : StubServer.objects(seed.getJSONArray("classes"))) {
                classes.put(new JSONObject().put("code", type.getString("code")).put("title", type.getString("title"))
                        .put("pic", StubServer.setting("api.base") + "police/pic/" + type.getString("code") + ".png"));
            }
            return StubServer.ok(classes);
        });
        StubServer.route("police/fetchBsnSubClass", call -> {
            JSONArray list = new JSONArray();
            for (JSONObject business : StubServer.objects(seed.getJSONArray("businesses"))) {
                if (business.getString("class").equals(call.get("sbusno"))) {
                    String[] status = handleStatus(business, call.get("userId"));
                    list.put(new JSONObject().put("sbusname", business.getString("sbusname"))
                            .put("sbusno", business.getString("sbusno")).put("sbusdotype", business.getString("sbusdotype"))
                            .put("sweburl", "").put("isChoiceDept", business.getString("isChoiceDept"))
                            .put("isChoiceArea", business.getString("isChoiceArea"))
                            .put("handleStatus", status[0]).put("msg", status[1]));
                }
            }
            return list.length() == 0 ? StubServer.fail("该分类暂无业务") : StubServer.ok(list);
        });
        StubServer.route("police/fetchBsnDetail", call -> {
            JSONObject business = business(call.get("sbusno"));
            if (business == null) {
                return StubServer.fail("业务不存在");
            }
            JSONObject detail = new JSONObject(business.toString());
            for (String key : new String[] {"class", "needAuth", "defaultUnit"}) {
                detail.remove(key);
            }
            detail.put("sbuskind", business.getString("class")).put("sweburl", "").put("if_consign", "1")
                    .put("busdatavalue", "").put("sbuskey", business.getString("sbusno"));
            return StubServer.ok(new JSONArray().put(detail));
        });
        StubServer.route("police/postBsnGuide", call -> {
            JSONObject business = business(call.get("sbusno"));
            if (business == null) {
                return StubServer.fail("暂无该业务的办事指南");
            }
            return StubServer.ok(new JSONArray().put(new JSONObject(seed.getJSONObject("guide").toString())
                    .put("sbusname", business.getString("sbusname")).put("sbusno", business.getString("sbusno"))
                    .put("chargeaccord", "收费标准：" + business.getString("nchstandard") + "元")));
        });
        StubServer.route("police/fetchDeptTitle", call -> business(call.get("sbusno")) == null
                ? StubServer.fail("业务不存在") : StubServer.ok(seed.getJSONObject("deptTitle")));
        StubServer.route("police/fetchBsnArea", call -> StubServer.ok(seed.getJSONArray("areas")));
        StubServer.route("police/fetchBsnDept", call -> {
            JSONObject business = business(call.get("sbusno"));
            JSONArray units = new JSONArray();
            for (JSONObject unit : StubServer.objects(seed.getJSONArray("units"))) {
                if (business != null && serves(unit, business)
                        && (unit.getString("fjcode").equals(call.get("fjcode")) || unit.getString("fjcode").equals("4301"))) {
                    units.put(unit);
                }
            }
            return units.length() == 0 ? StubServer.fail("该辖区暂无可办理此业务的单位") : StubServer.ok(units);
        });
        StubServer.route("police/fetchBsnDeptByDefault", call -> {
            JSONObject business = business(call.get("sbusno"));
            JSONObject unit = business == null ? null : unit(business.optString("defaultUnit"));
            return unit == null ? StubServer.fail("该业务需选择办事单位") : StubServer.ok(new JSONArray().put(unit));
        });
        StubServer.route("police/fetchBsnMaterial", call -> {
            JSONArray materials = materials(call.get("sbusno"));
            if (materials.length() == 0) {
                return StubServer.fail("该业务无需上传材料");
            }
            List<String> idPictures = verifiedIdPictures(call.get("pid"));
            for (JSONObject material : StubServer.objects(materials)) {
                if ("idcard".equals(material.optString("smastercode")) && !idPictures.isEmpty()) {
                    JSONArray post = new JSONArray();
                    JSONArray show = new JSONArray();
                    for (String picture : idPictures) {
                        String picId = "group1/M00/" + picture.substring(picture.lastIndexOf('/') + 1);
                        post.put(picId);
                        show.put(StubServer.setting("police.pic.url") + picId);
                    }
                    material.put("picPostList", post).put("picShowList", show).put("photoSize", "-1");
                }
            }
            return StubServer.ok(materials);
        });
        StubServer.route("police/fetchBsnTextList", call -> {
            JSONObject business = business(call.get("sbusno"));
            if (business == null || !seed.getJSONObject("tables").has(business.getString("stablename"))) {
                return StubServer.fail("该业务无需填报信息");
            }
            JSONArray fields = new JSONArray();
            JSONArray table = seed.getJSONObject("tables").getJSONArray(business.getString("stablename"));
            for (int i = 0; i < table.length(); i++) {
                fields.put(new JSONObject(table.getJSONObject(i).toString())
                        .put("stablename", business.getString("stablename")).put("stablenamecn", business.getString("sbusname"))
                        .put("sfieldtaxis", String.valueOf(i + 1)).put("sclewobj", "").put("szdcodeid", "").put("szdsavetype", ""));
            }
            return StubServer.ok(fields);
        });
        StubServer.route("police/fetchDictionary", call -> {
            String key = call.get("zidian").replaceFirst("^tc_common\\.", "");
            JSONObject dictionaries = seed.getJSONObject("dictionaries");
            return dictionaries.has(key) ? StubServer.ok(dictionaries.getJSONArray(key)) : StubServer.fail("字典数据不存在");
        });
        StubServer.route("police/fetchSelectRadio", call -> {
            JSONObject radios = seed.getJSONObject("radios");
            if (business(call.get("sbusno")) == null || !radios.has(call.get("sbname"))) {
                return StubServer.fail("无可选项");
            }
            JSONArray options = new JSONArray();
            for (JSONObject option : StubServer.objects(radios.getJSONArray(call.get("sbname")))) {
                options.put(new JSONObject(option.toString()).put("sfieldname", call.get("sbname")));
            }
            return StubServer.ok(options);
        });
        StubServer.route("police/fetchAppointValid", call -> {
            if (business(call.get("sbusno")) == null || unit(call.get("sdounitno")) == null) {
                return StubServer.fail("请先选择办事单位");
            }
            JSONArray days = new JSONArray();
            for (Calendar day : bookableDays(5)) {
                String date = DAY.format(day.getTime());
                int left = 0;
                for (String slot : slots()) {
                    left += placesLeft(call.get("sdounitno"), date, slot);
                }
                days.put(new JSONObject().put("day", date).put("dayShow", new SimpleDateFormat("MM-dd").format(day.getTime()))
                        .put("week", WEEK[day.get(Calendar.DAY_OF_WEEK) - 1]).put("note", left > 0 ? "可预约" : "已约满"));
            }
            return StubServer.ok(days);
        });
        StubServer.route("police/fetchAppointExceed", call -> {
            String unit = call.get("sdounitno");
            String date = call.get("dbookingdate");
            String problem = bookingProblem(call.get("sbusno"), unit, date);
            if (problem != null) {
                return StubServer.fail(problem);
            }
            if (!call.get("sbotime").isEmpty()) {
                if (!slots().contains(call.get("sbotime"))) {
                    return StubServer.fail("请选择预约时段");
                }
                return placesLeft(unit, date, call.get("sbotime")) > 0 ? StubServer.ok("可以预约", "")
                        : StubServer.fail("该时段预约已满，请选择其他时段");
            }
            JSONArray left = new JSONArray();
            int total = 0;
            for (String slot : slots()) {
                int places = placesLeft(unit, date, slot);
                total += places;
                if (places > 0) {
                    left.put(new JSONObject().put("ttime", slot).put("ccount", String.valueOf(places)));
                }
            }
            return total == 0 ? StubServer.ok("该日预约已满", "1") : StubServer.ok(left);
        });
    }

    static JSONObject business(String sbusno) throws Exception {
        for (JSONObject business : StubServer.objects(seed.getJSONArray("businesses"))) {
            if (business.getString("sbusno").equals(sbusno)) {
                return business;
            }
        }
        return null;
    }

    static JSONObject unit(String code) throws Exception {
        for (JSONObject unit : StubServer.objects(seed.getJSONArray("units"))) {
            if (unit.getString("sunit_code").equals(code)) {
                return unit;
            }
        }
        return null;
    }

    private static boolean serves(JSONObject unit, JSONObject business) throws Exception {
        return unit.getString("classes").contains(business.getString("class"));
    }

    /** The materials of a business with the URL of their sample picture. */
    static JSONArray materials(String sbusno) throws Exception {
        JSONArray materials = new JSONArray();
        JSONObject all = seed.getJSONObject("materials");
        if (all.has(sbusno)) {
            for (JSONObject material : StubServer.objects(all.getJSONArray(sbusno))) {
                materials.put(new JSONObject(material.toString()).put("imgurl", "/police/sample/" + material.getString("sno") + ".png")
                        .put("isCameraOnly", "0").put("sbustype", sbusno).put("sitemdemo", ""));
            }
        }
        return materials;
    }

    /**
     * Whether a user may handle a business: [handleStatus, msg]. "3" yes; "1" only a message (the
     * verification is being reviewed); "0" or "4" go to the verification; "2" needs a driving
     * licence added; "5" needs a car bound.
     */
    static String[] handleStatus(JSONObject business, String userId) throws Exception {
        String need = business.getString("needAuth");
        if (need.equals("0")) {
            return new String[] {"3", ""};
        }
        review(userId);
        JSONObject auth = AUTHS.get(userId);
        String status = auth == null ? "" : auth.getString("authStatus");
        String type = auth == null ? "" : auth.getString("authType");
        if (status.isEmpty() || status.equals("0")) {
            return new String[] {"0", "办理该业务需要先进行实名认证，是否前往认证？"};
        } else if (status.equals("1")) {
            return new String[] {"1", "您的实名认证正在审核中，审核通过后即可办理。"};
        } else if (status.equals("4")) {
            return new String[] {"4", "您的实名认证未通过，是否重新认证？"};
        } else if (need.equals("2") && type.equals("1")) {
            return new String[] {"2", "办理该业务需要驾驶证，是否前往添加证件？"};
        } else if (need.equals("3") && !type.equals("2")) {
            return new String[] {"5", "办理该业务需要绑定本人车辆，是否前往绑定？"};
        }
        return new String[] {"3", ""};
    }

    /** The ID card pictures of the passed verification of whoever has this ID number. */
    static List<String> verifiedIdPictures(String pid) {
        List<String> pictures = new ArrayList<String>();
        for (JSONObject auth : AUTHS.values()) {
            if (!pid.isEmpty() && pid.equalsIgnoreCase(auth.optString("idCard")) && "2".equals(auth.optString("authStatus"))) {
                pictures.add(auth.optString("idCardPic1"));
                pictures.add(auth.optString("idCardPic2"));
                break;
            }
        }
        return pictures;
    }

    // ---------------------------------------------------------------- booking

    static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    /** Days ahead that may be booked. */
    static final int BOOKING_WINDOW = 30;

    static List<String> slots() throws Exception {
        List<String> slots = new ArrayList<String>();
        for (int i = 0; i < seed.getJSONArray("slots").length(); i++) {
            slots.add(seed.getJSONArray("slots").getString(i));
        }
        return slots;
    }

    /** The next working days from tomorrow. */
    static List<Calendar> bookableDays(int count) {
        List<Calendar> days = new ArrayList<Calendar>();
        Calendar day = Calendar.getInstance();
        while (days.size() < count) {
            day.add(Calendar.DATE, 1);
            if (day.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && day.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                days.add((Calendar) day.clone());
            }
        }
        return days;
    }

    /** Why a day can't be booked at a unit, or null when it can. */
    static String bookingProblem(String sbusno, String unitCode, String date) throws Exception {
        if (business(sbusno) == null) {
            return "业务不存在";
        } else if (unit(unitCode) == null) {
            return "请先选择办事单位";
        }
        Date day;
        try {
            day = DAY.parse(date);
        } catch (Exception e) {
            return "请选择预约日期";
        }
        Calendar chosen = Calendar.getInstance();
        chosen.setTime(day);
        Calendar today = Calendar.getInstance();
        today.setTime(DAY.parse(DAY.format(new Date())));
        long daysAhead = (chosen.getTimeInMillis() - today.getTimeInMillis()) / (24L * 3600 * 1000);
        if (daysAhead < 1 || daysAhead > BOOKING_WINDOW) {
            return "只能预约明天起" + BOOKING_WINDOW + "天内的日期";
        } else if (chosen.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || chosen.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            return "周末不办理业务，请选择工作日";
        }
        return null;
    }

    static int placesLeft(String unit, String date, String slot) throws Exception {
        Integer taken = BOOKED.get(unit + "|" + date + "|" + slot);
        return seed.getInt("slotCapacity") - (taken == null ? 0 : taken);
    }

    private static void book(JSONObject doc, int places) {
        String date = doc.optString("lvdbookingdate");
        if (!date.isEmpty() && !doc.optString("lvsbotime").isEmpty()) {
            BOOKED.merge(doc.optString("lvsdounitno") + "|" + date + "|" + doc.optString("lvsbotime"), places, Integer::sum);
        }
    }

    // ---------------------------------------------------------------- applications

    /** The fields of the main record (police/postMainContent) kept on an application. */
    static final String[] MAIN_FIELDS = {"lvsdodata", "lvsdounit", "lvsdounitno", "lvsuserno", "lvsbusdotype", "lvncharge",
            "lvnsercharge", "lvnexpcharge", "lvnrecharge", "lvsemssend", "lvssendtype", "lvsexpaddress", "lvsexppostcode",
            "lvsconsignee", "lvscontel", "lvsreems", "lvssbacktype", "lvsreno", "lvsprocity", "lvsreaddress",
            "lvsrepostcode", "lvsrecon", "lvsrecontel", "lvmastertypesno", "lvsitem_sno", "lvsitem_files", "lvexectype",
            "lvcsource", "lvdbookingdate", "lvsbotime", "lvswtrpid", "lvswtrname", "lvswtrtel"};
    static final String[] SEND_TYPES = {"", "快递寄送到办事单位", "亲自送到办事单位", "邮政快递到办事单位", "委托他人送到办理单位"};
    static final String[] BACK_TYPES = {"", "邮政速递", "邮政快递货到付款", "亲自到办理单位领取", "委托他人到办理单位领取"};

    private static void registerApplications() {
        StubServer.route("police/postTextContent", PoliceRoutes::postText);
        StubServer.route("police/postMainContent", PoliceRoutes::postMain);
        StubServer.route("police/fetchBsnStatus", call -> {
            JSONArray rows = new JSONArray();
            int page = Math.max(1, parseInt(call.get("mypage"), 1));
            synchronized (DOCS) {
                List<JSONObject> mine = new ArrayList<JSONObject>();
                for (JSONObject doc : DOCS.values()) {
                    if (doc.optString("suserno").equals(call.get("suserno")) && !doc.optString("status").isEmpty()
                            && (call.get("sdono").isEmpty() || doc.optString("sdono").equals(call.get("sdono")))) {
                        backOffice(doc);
                        if (inGroup(doc.getString("status"), call.get("sbstate"))) {
                            mine.add(0, doc);
                        }
                    }
                }
                if (!call.get("sdono").isEmpty() && mine.isEmpty()) {
                    return StubServer.fail("业务信息不存在");
                }
                for (JSONObject doc : mine.subList(Math.min(mine.size(), (page - 1) * PAGE_SIZE), Math.min(mine.size(), page * PAGE_SIZE))) {
                    rows.put(statusRow(doc));
                }
            }
            return StubServer.ok(rows);
        });
        StubServer.route("police/fetchBsnMainDetail", call -> {
            JSONObject doc = owned(call.get("sdono"), call.get("suserno"));
            if (doc == null) {
                return StubServer.fail("业务信息不存在");
            }
            synchronized (DOCS) {
                backOffice(doc);
                return StubServer.ok(new JSONArray().put(mainDetail(doc)));
            }
        });
        StubServer.route("police/fetchSentMaterialList", call -> {
            JSONObject doc;
            synchronized (DOCS) {
                doc = DOCS.get(call.get("sdono"));
            }
            if (doc == null) {
                return StubServer.fail("业务信息不存在");
            }
            JSONArray posted = new JSONArray();
            if ("1".equals(doc.optString("lvsemssend"))) {
                for (JSONObject material : StubServer.objects(materials(doc.getString("sbusno")))) {
                    if (material.getString("sfiletype").equals("2") && material.getString("sgroup").equals(doc.optString("lvmastertypesno"))) {
                        posted.put(material);
                    }
                }
            }
            return StubServer.ok(posted);
        });
        StubServer.route("police/postBsn2Submit", call -> {
            JSONObject doc = owned(call.get("sdono"), call.get("suserno"));
            synchronized (DOCS) {
                if (doc == null || !doc.optString("splanno").equals(call.get("splanno"))) {
                    return StubServer.fail("业务信息不存在");
                } else if (!operation(doc, 0).equals(call.get("soperationno"))) {
                    return StubServer.fail("操作编号有误，请刷新后重试");
                } else if (!doc.getString("status").equals("待提交")) {
                    return StubServer.fail("该业务已提交，请勿重复提交");
                }
                submitReview(doc);
                return StubServer.ok("提交成功", "");
            }
        });
        StubServer.route("police/postBsnCancel", call -> {
            JSONObject doc = owned(call.get("sdono"), call.get("suserno"));
            synchronized (DOCS) {
                if (doc == null || !doc.optString("splanno").equals(call.get("splanno"))) {
                    return StubServer.fail("业务信息不存在");
                } else if (!operation(doc, 1).equals(call.get("soperationno"))) {
                    return StubServer.fail("操作编号有误，请刷新后重试");
                } else if (!doc.getString("status").matches("待提交|预约成功|待寄送材料|待支付")) {
                    return StubServer.fail("该业务正在办理，无法撤销");
                }
                book(doc, -1);
                setStatus(doc, "已撤销", "亲，您撤销申请了");
                return StubServer.ok("撤销成功", "");
            }
        });
        StubServer.route("police/postEmsSend", call -> {
            JSONObject doc = owned(call.get("sdono"), call.get("suserno"));
            synchronized (DOCS) {
                if (doc == null || !operation(doc, 0).equals(call.get("soperationno"))) {
                    return StubServer.fail("业务信息不存在");
                } else if (!doc.getString("status").equals("待寄送材料")) {
                    return StubServer.fail("该业务当前无需寄送材料");
                } else if (!call.get("sexpno").matches("[A-Za-z0-9]{8,20}")) {
                    return StubServer.fail("快递单号有误，请核对");
                }
                doc.put("sexpno", call.get("sexpno"));
                setStatus(doc, "材料已寄出", "材料已寄出，快递单号：" + call.get("sexpno"));
                return StubServer.ok("提交成功", "");
            }
        });
        StubServer.route("police/postEvaluation", call -> {
            JSONObject doc = owned(call.get("sdono"), call.get("suserno"));
            synchronized (DOCS) {
                if (doc == null) {
                    return StubServer.fail("业务信息不存在");
                } else if (!doc.getString("status").equals("待评价")) {
                    return StubServer.fail("该业务当前不能评价");
                } else if (!call.get("sserattitude").matches("[1-9]|10") || !call.get("sefficiency").matches("[1-9]|10")) {
                    return StubServer.fail("请为服务态度和办事效率打分");
                } else if (!call.get("ssatisfaction").matches("[2-4]")) {
                    return StubServer.fail("请选择满意度");
                }
                doc.put("evaluation", new JSONObject().put("sopinion", call.get("sopinion"))
                        .put("sserattitude", call.get("sserattitude")).put("sefficiency", call.get("sefficiency"))
                        .put("ssatisfaction", call.get("ssatisfaction")));
                setStatus(doc, "完成", "业务已经办结，感谢您的评价");
                return StubServer.ok("评价成功", "");
            }
        });
        StubServer.route("police/fetchPay", call -> {
            JSONObject doc = owned(call.get("sdono"), call.get("suserno"));
            if (doc == null) {
                return StubServer.fail("业务信息不存在");
            }
            return StubServer.ok(new JSONArray().put(new JSONObject().put("ncharge", doc.optString("lvncharge"))
                    .put("nsercharge", doc.optString("lvnsercharge")).put("nrecharge", doc.optString("lvnrecharge"))
                    .put("sdounit", doc.optString("lvsdounit")).put("sdodata", doc.optString("lvsdodata"))
                    .put("sbusname", doc.optString("sbusname")).put("scontext", doc.optString("scontext"))
                    .put("sbusno", doc.optString("sbusno")).put("isPay", doc.optString("isPay", "0"))));
        });
        StubServer.route("police/fetchBsnOrder", call -> {
            JSONObject doc = owned(call.get("sdono"), call.get("suserno"));
            synchronized (DOCS) {
                if (doc == null) {
                    return StubServer.fail("业务信息不存在");
                } else if (!doc.getString("status").equals("待支付")) {
                    return StubServer.fail("该业务当前无需支付");
                } else if (!call.get("type").matches("[01]")) {
                    return StubServer.fail("请选择支付方式");
                }
            }
            String tradeNo = "T" + doc.getString("sdono") + SEQ.getAndIncrement();
            JSONObject order = new JSONObject().put("sdono", doc.getString("sdono")).put("out_trade_no", tradeNo)
                    .put("total_fee", doc.optString("lvncharge")).put("type", call.get("type")).put("paid", false);
            ORDERS.put(tradeNo, order);
            return StubServer.ok(payParameters(order, doc));
        });
        StubServer.route("police/fetchTouristBsn", call -> {
            if (!AccountRoutes.signed(call)) {
                return StubServer.fail("签名错误");
            }
            JSONArray rows = new JSONArray();
            int page = Math.max(1, parseInt(call.get("page"), 1));
            synchronized (DOCS) {
                List<JSONObject> booked = new ArrayList<JSONObject>();
                for (JSONObject doc : DOCS.values()) {
                    if (doc.optString("userId").equals(call.get("userId")) && doc.optString("suserno").equals(TOURIST)
                            && !doc.optString("status").isEmpty()) {
                        booked.add(0, doc);
                    }
                }
                for (JSONObject doc : booked.subList(Math.min(booked.size(), (page - 1) * PAGE_SIZE), Math.min(booked.size(), page * PAGE_SIZE))) {
                    rows.put(new JSONObject().put("lvsdono", doc.getString("sdono")).put("sbusname", doc.optString("sbusname"))
                            .put("lvsbotime", doc.optString("lvsbotime")).put("lvdbookingdate", doc.optString("lvdbookingdate"))
                            .put("lvsuserno", TOURIST).put("commiteTime", doc.optString("dstarttime")));
                }
            }
            return StubServer.ok(rows);
        });
    }

    /** The form of an application: PMINSERT makes the application and answers its number, PMUPDATE changes it. */
    private static Object postText(StubServer.Call call) throws Exception {
        JSONObject business = business(call.get("sbusno"));
        if (business == null) {
            return StubServer.fail("业务不存在");
        }
        JSONObject values = new JSONObject();
        JSONArray table = seed.getJSONObject("tables").optJSONArray(business.getString("stablename"));
        for (JSONObject field : StubServer.objects(table == null ? new JSONArray() : table)) {
            String name = field.getString("sfieldname");
            String value = call.get(name).trim();
            if (field.getString("sfieldtype").equals("hidden")) {
                continue;
            } else if (field.getString("snullable").equals("1") && value.isEmpty()) {
                return StubServer.fail(field.getString("sfieldnamecn") + "为必填项");
            } else if (name.equals("SPID") && !validId(value)) {
                return StubServer.fail("身份证号码有误，请核对");
            } else if (name.equals("LXDH") && !value.isEmpty() && !StringUtil.isMobileNumber(value)) {
                return StubServer.fail("联系电话有误，请核对");
            }
            values.put(name, value);
        }
        synchronized (DOCS) {
            JSONObject doc;
            if (call.get("procmode").equals("PMUPDATE")) {
                doc = DOCS.get(call.get("dobus_sdono"));
                if (doc == null || !"待提交".equals(doc.optString("status"))) {
                    return StubServer.fail("只有待提交的业务可以修改");
                }
            } else {
                String sdono = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%05d", SEQ.getAndIncrement());
                doc = new JSONObject().put("sdono", sdono).put("sbusno", business.getString("sbusno"))
                        .put("sbusname", business.getString("sbusname")).put("stablename", business.getString("stablename"))
                        .put("status", "");
                DOCS.put(sdono, doc);
            }
            doc.put("fields", values);
            return StubServer.ok(new JSONObject().put("sbusno", doc.getString("sdono")));
        }
    }

    /** The main record of an application: unit, materials, booking, delivery and fees. */
    private static Object postMain(StubServer.Call call) throws Exception {
        synchronized (DOCS) {
            JSONObject doc = DOCS.get(call.get("dobus_sdono"));
            boolean update = call.get("procmode").equals("PMUPDATE");
            if (doc == null || !doc.getString("sbusno").equals(call.get("sbusno"))) {
                return StubServer.fail("申请信息不存在，请重新填写");
            } else if (update ? !"待提交".equals(doc.optString("status")) : !doc.optString("status").isEmpty()) {
                return StubServer.fail(update ? "只有待提交的业务可以修改" : "该申请已保存，请勿重复提交");
            } else if (unit(call.get("lvsdounitno")) == null) {
                return StubServer.fail("请选择办事单位");
            } else if (!call.get("lvsuserno").equals(update ? doc.optString("suserno") : userno(call.get("userId")))) {
                return StubServer.fail("请先登录网上公安局");
            }
            JSONObject business = business(doc.getString("sbusno"));
            boolean booking = business.getString("sbusdotype").equals("2");
            boolean moved = !call.get("lvdbookingdate").equals(doc.optString("lvdbookingdate"))
                    || !call.get("lvsbotime").equals(doc.optString("lvsbotime"))
                    || !call.get("lvsdounitno").equals(doc.optString("lvsdounitno"));
            if (booking && moved) {
                String problem = bookingProblem(doc.getString("sbusno"), call.get("lvsdounitno"), call.get("lvdbookingdate"));
                if (problem != null) {
                    return StubServer.fail(problem);
                } else if (!slots().contains(call.get("lvsbotime"))) {
                    return StubServer.fail("请选择预约时段");
                } else if (placesLeft(call.get("lvsdounitno"), call.get("lvdbookingdate"), call.get("lvsbotime")) < 1) {
                    return StubServer.fail("该时段预约已满，请选择其他时段");
                }
            }
            if ("1".equals(call.get("lvsreems"))) {
                String back = call.get("lvssbacktype");
                if ((back.equals("1") || back.equals("2")) && (call.get("lvsrecon").trim().isEmpty()
                        || !StringUtil.isMobileNumber(call.get("lvsrecontel")) || call.get("lvsreaddress").trim().isEmpty())) {
                    return StubServer.fail("请填写完整的收件人、联系电话和收件地址");
                } else if (back.equals("4") && (!validId(call.get("lvswtrpid")) || call.get("lvswtrname").trim().isEmpty()
                        || !StringUtil.isMobileNumber(call.get("lvswtrtel")))) {
                    return StubServer.fail("请填写正确的委托人信息");
                }
            }
            if (booking && moved) {
                book(doc, -1);
            }
            for (String field : MAIN_FIELDS) {
                doc.put(field, call.get(field));
            }
            if (booking && moved) {
                book(doc, 1);
            }
            if (!update) {
                int operation = SEQ.getAndAdd(2);
                doc.put("userId", call.get("userId")).put("suserno", call.get("lvsuserno"))
                        .put("soperationsno", "OP" + operation + ",OP" + (operation + 1)).put("splanno", "PL" + operation)
                        .put("dstarttime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).put("isPay", "0");
                setStatus(doc, "待提交", "申请信息已保存，请确认后提交申请");
            }
            return StubServer.ok("提交成功", new JSONObject().put("sdono", doc.getString("sdono")));
        }
    }

    /**
     * The review of a submitted application: a booking is confirmed; an application is returned
     * when a required material has no picture uploaded, else it waits for its originals to be
     * posted, for payment, or is in hand.
     */
    static void submitReview(JSONObject doc) throws Exception {
        JSONObject business = business(doc.getString("sbusno"));
        if (business.getString("sbusdotype").equals("2")) {
            setStatus(doc, "预约成功", "预约成功，请于" + doc.optString("lvdbookingdate") + " " + doc.optString("lvsbotime")
                    + "到" + doc.optString("lvsdounit") + "办理");
            return;
        }
        String missing = missingMaterial(doc);
        if (missing != null) {
            setStatus(doc, "已退回", "材料不全：" + missing + "，请重新申请");
        } else if ("1".equals(doc.optString("lvsemssend"))) {
            setStatus(doc, "待寄送材料", "材料预审通过，请将材料原件寄送至" + doc.optString("lvsdounit"));
        } else {
            paidOrInHand(doc);
        }
    }

    /** The first required material of the application's group without a stored picture, or null. */
    static String missingMaterial(JSONObject doc) throws Exception {
        String[] numbers = doc.optString("lvsitem_sno").split(",", -1);
        String[] files = doc.optString("lvsitem_files").split(";", -1);
        for (JSONObject material : StubServer.objects(materials(doc.getString("sbusno")))) {
            if (!material.getString("sgroup").equals(doc.optString("lvmastertypesno"))) {
                continue;
            }
            boolean present = false;
            for (int i = 0; i < numbers.length && i < files.length; i++) {
                if (numbers[i].equals(material.getString("sno"))) {
                    for (String file : files[i].split(",")) {
                        present |= picture(file) != null;
                    }
                }
            }
            if (!present && material.getString("smust").equals("是")) {
                return material.getString("sitem");
            }
        }
        return null;
    }

    private static void paidOrInHand(JSONObject doc) throws Exception {
        if (parseDouble(doc.optString("lvncharge")) > 0 && !"1".equals(doc.optString("isPay"))) {
            setStatus(doc, "待支付", "请支付办理费用" + doc.optString("lvncharge") + "元");
        } else {
            setStatus(doc, "办理中", "业务正在办理中");
        }
    }

    /**
     * The back office acts on a status that waits for it once a read has shown it: posted
     * materials are received, a business in hand is done.
     */
    static void backOffice(JSONObject doc) throws Exception {
        String status = doc.optString("status");
        if (!status.equals(doc.optString("shown"))) {
            doc.put("shown", status);
        } else if (status.equals("材料已寄出")) {
            paidOrInHand(doc);
        } else if (status.equals("办理中")) {
            setStatus(doc, "待评价", "业务已经办结，请对本次服务进行评价");
        }
    }

    static void setStatus(JSONObject doc, String status, String context) throws Exception {
        doc.put("status", status).put("scontext", context);
    }

    /** Whether a status belongs to a filter of the business list ("" all). */
    static boolean inGroup(String status, String group) {
        switch (group) {
            case "1":
                return status.matches("材料预审|业务审核|办理中|待办理|待寄送材料|材料已寄出");
            case "2":
                return status.matches("预约待审核|预约成功");
            case "3":
                return status.matches("完成|办理成功");
            case "4":
                return status.equals("待提交");
            case "5":
                return status.equals("待支付");
            case "6":
                return status.matches("已退回|已撤销");
            case "7":
                return status.equals("待评价");
            default:
                return true;
        }
    }

    static JSONObject owned(String sdono, String suserno) {
        synchronized (DOCS) {
            JSONObject doc = DOCS.get(sdono);
            return doc != null && !doc.optString("status").isEmpty() && doc.optString("suserno").equals(suserno) ? doc : null;
        }
    }

    static String operation(JSONObject doc, int index) {
        String[] operations = doc.optString("soperationsno").split(",");
        return operations.length > index ? operations[index] : "";
    }

    private static JSONObject statusRow(JSONObject doc) throws Exception {
        return new JSONObject().put("suserno", doc.optString("suserno")).put("sdono", doc.getString("sdono"))
                .put("sdodata", doc.optString("lvsdodata")).put("sbusname", doc.optString("sbusname"))
                .put("sdounit", doc.optString("lvsdounit")).put("dstarttime", doc.optString("dstarttime"))
                .put("scharge", doc.optString("lvncharge") + "元").put("sbusstatusname", doc.getString("status"))
                .put("soperationsno", doc.optString("soperationsno")).put("ssatisfactionimg", "")
                .put("splanno", doc.optString("splanno")).put("scontext", doc.optString("scontext"));
    }

    /** An application as the detail screen reads it (its seven parts, each with isshow). */
    private static JSONObject mainDetail(JSONObject doc) throws Exception {
        JSONObject business = business(doc.getString("sbusno"));
        boolean booking = business.getString("sbusdotype").equals("2");
        JSONArray applyContent = new JSONArray();
        JSONArray table = seed.getJSONObject("tables").optJSONArray(doc.optString("stablename"));
        JSONObject values = doc.optJSONObject("fields");
        for (JSONObject field : StubServer.objects(table == null ? new JSONArray() : table)) {
            applyContent.put(new JSONObject().put("isshow", String.valueOf(!field.getString("sfieldtype").equals("hidden")))
                    .put("sfieldname", field.getString("sfieldname")).put("sfieldnamecn", field.getString("sfieldnamecn"))
                    .put("sfieldkind", field.getString("sfieldkind"))
                    .put("content", values == null ? "" : values.optString(field.getString("sfieldname"))));
        }
        JSONArray uploadFile = new JSONArray();
        String[] numbers = doc.optString("lvsitem_sno").split(",", -1);
        String[] files = doc.optString("lvsitem_files").split(";", -1);
        for (JSONObject material : StubServer.objects(materials(doc.getString("sbusno")))) {
            for (int i = 0; i < numbers.length && i < files.length; i++) {
                if (numbers[i].equals(material.getString("sno"))) {
                    uploadFile.put(new JSONObject().put("mastertypesno", material.getString("sgroup"))
                            .put("smasterialsno", material.getString("sno")).put("smasterialsname", material.getString("sitem"))
                            .put("imgurl", material.getString("imgurl")).put("smasterialspath", files[i])
                            .put("isshow", String.valueOf(!files[i].isEmpty())).put("flag", material.getString("smust")));
                }
            }
        }
        if (uploadFile.length() == 0) {
            // An application without materials (a booking) still has one entry, of its material group, shown empty.
            uploadFile.put(new JSONObject().put("mastertypesno", doc.optString("lvmastertypesno")).put("smasterialsno", "")
                    .put("smasterialsname", "").put("imgurl", "").put("smasterialspath", "").put("isshow", "false").put("flag", "否"));
        }
        int send = parseInt(doc.optString("lvssendtype"), 0);
        int back = parseInt(doc.optString("lvssbacktype"), 0);
        JSONObject status = new JSONObject().put("soperationsno", doc.optString("soperationsno")).put("sdono", doc.getString("sdono"))
                .put("sbusstatusname", doc.getString("status")).put("scontext", doc.optString("scontext"))
                .put("sdodata", doc.optString("lvsdodata")).put("lvsbusno", doc.getString("sbusno"))
                .put("sdounit", doc.optString("lvsdounit")).put("isChoiceDept", business.getString("isChoiceDept"))
                .put("isChoiceArea", business.getString("isChoiceArea")).put("isshow", "true")
                .put("stablename", doc.optString("stablename")).put("sbusname", doc.optString("sbusname"))
                .put("ssatisfactionimg", "").put("splanno", doc.optString("splanno")).put("dstarttime", doc.optString("dstarttime"));
        for (String field : new String[] {"lvsreno", "lvsdounitno", "lvsbusdotype", "lvsemssend", "lvsreems", "lvexectype",
                "lvcsource", "lvdbookingdate", "lvsbotime"}) {
            status.put(field, doc.optString(field));
        }
        return new JSONObject()
                .put("appointment", new JSONArray().put(new JSONObject().put("isshow", String.valueOf(booking))
                        .put("dbookingdate", doc.optString("lvdbookingdate") + "," + doc.optString("lvsbotime"))))
                .put("status", new JSONArray().put(status))
                .put("uploadFile", uploadFile)
                .put("pay", new JSONArray().put(new JSONObject().put("isshow", String.valueOf(parseDouble(doc.optString("lvncharge")) > 0))
                        .put("ncharge", doc.optString("lvncharge", "0")).put("nsercharge", number(doc.optString("lvnsercharge")))
                        .put("nexpcharge", number(doc.optString("lvnexpcharge"))).put("nrecharge", number(doc.optString("lvnrecharge")))))
                .put("sentType", new JSONArray().put(new JSONObject().put("isshow", String.valueOf("1".equals(doc.optString("lvsemssend"))))
                        .put("ssendtype", send > 0 && send < SEND_TYPES.length ? SEND_TYPES[send] : "")
                        .put("scontel", doc.optString("lvscontel")).put("sexpaddress", doc.optString("lvsexpaddress"))
                        .put("sexppostcode", doc.optString("lvsexppostcode")).put("sconsignee", doc.optString("lvsconsignee"))))
                .put("getType", new JSONArray().put(new JSONObject().put("isshow", String.valueOf("1".equals(doc.optString("lvsreems"))))
                        .put("ssbacktype", back > 0 && back < BACK_TYPES.length ? BACK_TYPES[back] : "")
                        .put("sprocity", doc.optString("lvsprocity")).put("sreaddress", doc.optString("lvsreaddress"))
                        .put("srepostcode", doc.optString("lvsrepostcode")).put("srecon", doc.optString("lvsrecon"))
                        .put("srecontel", doc.optString("lvsrecontel")).put("swtrpid", doc.optString("lvswtrpid"))
                        .put("swtrname", doc.optString("lvswtrname")).put("swtrtel", doc.optString("lvswtrtel"))))
                .put("applyContent", applyContent);
    }

    /**
     * The parameters of a payment order for the payment app, Alipay's (type "0") or WeChat's ("1"),
     * each encoded with the order's own key as the app decodes them (AccountRoutes.encode).
     */
    private static JSONObject payParameters(JSONObject order, JSONObject doc) throws Exception {
        JSONObject fields = new JSONObject();
        String tradeNo = order.getString("out_trade_no");
        if (order.getString("type").equals("0")) {
            fields.put("partner", "2088000000000000").put("seller_email", "pay@police.example")
                    .put("out_trade_no", tradeNo).put("subject", doc.optString("sbusname")).put("body", doc.optString("lvsdodata"))
                    .put("total_fee", order.getString("total_fee")).put("notify_url", StubServer.setting("api.base") + "police/payNotify.do")
                    .put("service", "mobile.securitypay.pay").put("payment_type", "1").put("input_charset", "utf-8");
        } else {
            fields.put("appid", "wx-cst").put("partnerid", "1900000109").put("prepayid", "wx" + tradeNo)
                    .put("noncestr", Long.toHexString(System.nanoTime())).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                    .put("package", "Sign=WXPay");
        }
        fields.put("sign", StringUtil.signWithKeyPrefix(params("out_trade_no", tradeNo, "total_fee", order.getString("total_fee"))));
        String key = Long.toHexString(System.nanoTime()) + SEQ.getAndIncrement();
        JSONObject parameters = new JSONObject().put("key", key);
        for (java.util.Iterator<String> names = fields.keys(); names.hasNext();) {
            String name = names.next();
            parameters.put(name, AccountRoutes.encode(fields.getString(name), key));
        }
        return parameters;
    }

    // ---------------------------------------------------------------- questions, letters, alarms

    private static void registerPublic() {
        StubServer.route("police/fetchProblem", call -> {
            List<JSONObject> found = new ArrayList<JSONObject>();
            synchronized (PROBLEMS) {
                for (JSONObject problem : PROBLEMS) {
                    if ("1".equals(problem.optString("sopen"))
                            && problem.getString("sconsult_id").contains(call.get("sconsult_id").trim().toUpperCase(Locale.ROOT))
                            && problem.getString("ssubject").contains(call.get("title").trim())) {
                        found.add(0, problem);
                    }
                }
            }
            return StubServer.ok(page(found, call.get("page")));
        });
        StubServer.route("police/postProblem", call -> {
            String problem = contactProblem(call.get("sname"), call.get("semail"), call.get("stel"));
            if (problem != null) {
                return StubServer.fail(problem);
            } else if (call.get("ssubject").trim().isEmpty() || call.get("ssubject").length() > 66) {
                return StubServer.fail("主题不能为空，且不超过66字");
            } else if (call.get("sdetail").trim().isEmpty() || call.get("sdetail").length() > 1000) {
                return StubServer.fail("内容不能为空，且不超过1000字");
            }
            synchronized (PROBLEMS) {
                PROBLEMS.add(new JSONObject().put("sconsult_id", String.format("Q%04d", PROBLEMS.size() + 1))
                        .put("ssubject", call.get("ssubject").trim()).put("sdetail", call.get("sdetail"))
                        .put("sname", call.get("sname").trim()).put("stel", call.get("stel")).put("semail", call.get("semail"))
                        .put("sfeedback_detail", "").put("dindate", now()).put("sopen", "1".equals(call.get("sopen")) ? "1" : "0"));
            }
            return StubServer.ok("提交成功", "");
        });
        StubServer.route("police/fetchDirectorMailList", call -> {
            List<JSONObject> found = new ArrayList<JSONObject>();
            synchronized (MAILS) {
                for (JSONObject mail : MAILS) {
                    if (call.get("suserno").isEmpty() ? mail.has("sreply") && !mail.optString("sreply").isEmpty()
                            : mail.optString("suserno").equals(call.get("suserno"))) {
                        found.add(0, mail);
                    }
                }
            }
            return StubServer.ok(page(found, call.get("page")));
        });
        StubServer.route("police/postDirectorMail", call -> {
            String problem = contactProblem(call.get("sname"), call.get("semail"), call.get("sphone"));
            if (call.get("suserno").isEmpty() || call.get("suserno").equals(TOURIST)) {
                return StubServer.fail("请先登录网上公安局账号");
            } else if (!seed.getJSONObject("mailTypes").has(call.get("stype"))) {
                return StubServer.fail("请选择信件类型");
            } else if (problem != null) {
                return StubServer.fail(problem);
            } else if (call.get("saddress").trim().isEmpty()) {
                return StubServer.fail("请填写现居住地址");
            } else if (call.get("stitle").trim().isEmpty() || call.get("stitle").length() > 66) {
                return StubServer.fail("主题不能为空，且不超过66字");
            } else if (call.get("scontent").trim().isEmpty() || call.get("scontent").length() > 1000) {
                return StubServer.fail("内容不能为空，且不超过1000字");
            }
            synchronized (MAILS) {
                MAILS.add(typed(new JSONObject(call.params).put("dcreatedate", now()).put("sorgname", "长沙市公安局局长信箱")
                        .put("sreply", "").put("dreplydate", "")));
            }
            return StubServer.ok("提交成功", "");
        });
        StubServer.route("police/postOnlineAlarm", call -> {
            if (call.get("sname").trim().isEmpty()) {
                return StubServer.fail("请填写姓名");
            } else if (!StringUtil.isMobileNumber(call.get("stel")) && !call.get("stel").matches("0\\d{2,3}-?\\d{7,8}")) {
                return StubServer.fail("联系电话有误，请核对");
            } else if (call.get("occuraddress").trim().isEmpty() || call.get("scontent").trim().isEmpty()) {
                return StubServer.fail("请填写事发地点和报警内容");
            } else if (!call.get("sgender").matches("男|女")) {
                return StubServer.fail("请选择性别");
            }
            Date occurred;
            try {
                occurred = new SimpleDateFormat("yyyy-M-d H:m").parse(call.get("occurtime"));
            } catch (Exception e) {
                return StubServer.fail("请选择事发时间");
            }
            if (occurred.after(new Date())) {
                return StubServer.fail("事发时间不能晚于当前时间");
            }
            String number = String.format("BJ%s%04d", new SimpleDateFormat("yyyyMMdd").format(new Date()), SEQ.getAndIncrement());
            synchronized (ALARMS) {
                ALARMS.add(new JSONObject(call.params).put("number", number).put("received", now()));
            }
            return StubServer.ok("报警已受理，受理编号" + number, new JSONObject().put("number", number));
        });
    }

    private static JSONObject typed(JSONObject mail) throws Exception {
        return mail.put("typename", seed.getJSONObject("mailTypes").optString(mail.optString("stype"), "其他"));
    }

    private static String contactProblem(String name, String email, String phone) {
        if (name.trim().isEmpty()) {
            return "请填写姓名";
        } else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")) {
            return "电子邮箱格式有误";
        } else if (!StringUtil.isMobileNumber(phone) && !phone.matches("0\\d{2,3}-?\\d{7,8}")) {
            return "联系电话有误，请核对";
        }
        return null;
    }

    // ---------------------------------------------------------------- residence permits

    private static void registerResidence() {
        StubServer.route("residentPermit/fetchNotice", call -> StubServer.ok(new JSONObject(seed.getJSONObject("residentNotice").toString())
                .put("url", page("residentPermit/page/notice.html")).put("admin", page("residentPermit/page/regulation.html"))
                .put("province", page("residentPermit/page/province.html"))));
        StubServer.route("residentPermit/fetchAddress", call -> StubServer.ok(seed.getJSONArray("addresses")));
        // The residence permit notices are the messages of kind 3; other kinds go to the route before.
        final StubServer.Route messages = StubServer.routeOf("contact/fetchMsgList");
        StubServer.route("contact/fetchMsgList", call -> "3".equals(call.get("bsnType")) ? permitNotices(call)
                : messages == null ? null : messages.handle(call));
        StubServer.route("residentPermit/postResidentPermit", call -> {
            String[] place = place(call.get("xzdz_dzbm"), call.get("xzdz_pcs"), call.get("xzdz_ssxqdm"));
            if (call.get("userId").isEmpty()) {
                return StubServer.fail("请先登录APP");
            } else if (call.get("xm").trim().isEmpty()) {
                return StubServer.fail("姓名为必填项，不能为空");
            } else if (!validId(call.get("gmsfhm"))) {
                return StubServer.fail("身份证号码有误，请核对");
            } else if (!StringUtil.isMobileNumber(call.get("lxdh"))) {
                return StubServer.fail("手机号码有误，请核对");
            } else if (place == null) {
                return StubServer.fail("所在地区有误，请重新选择");
            } else if (call.get("xzdz_qhnxxdz").trim().length() < 5) {
                return StubServer.fail("详细地址字数不能少于5个");
            }
            synchronized (PERMITS) {
                for (JSONObject permit : PERMITS) {
                    if (permit.getString("gmsfhm").equalsIgnoreCase(call.get("gmsfhm")) && permit.getString("jzzsh").matches("0|1")) {
                        return StubServer.fail("该身份证号码已有申请，请勿重复申请");
                    }
                }
                PERMITS.add(new JSONObject().put("userId", call.get("userId")).put("xm", call.get("xm").trim())
                        .put("gmsfhm", call.get("gmsfhm").toUpperCase(Locale.ROOT)).put("lxdh", call.get("lxdh"))
                        .put("address", place[0] + place[1] + place[2] + " " + call.get("xzdz_qhnxxdz").trim())
                        .put("pcs", place[1]).put("jzzsh", "0").put("shyj", "待审核").put("czsj", now()));
            }
            return StubServer.ok("提交成功", "");
        });
        StubServer.route("residentPermit/fetchResidentPermitList", call -> {
            List<JSONObject> mine = new ArrayList<JSONObject>();
            synchronized (PERMITS) {
                for (JSONObject permit : PERMITS) {
                    if (permit.getString("userId").equals(call.get("userId"))) {
                        reviewPermit(permit);
                        permit.put("shown", true);
                        mine.add(0, new JSONObject().put("xm", permit.getString("xm")).put("gmsfhm", permit.getString("gmsfhm"))
                                .put("jzzsh", permit.getString("jzzsh")).put("shyj", permit.getString("shyj"))
                                .put("czsj", permit.getString("czsj")));
                    }
                }
            }
            return StubServer.ok(page(mine, call.get("page")));
        });
    }

    /** [district, street, community] of the three codes, or null when they are not one place. */
    static String[] place(String district, String street, String community) throws Exception {
        for (JSONObject d : StubServer.objects(seed.getJSONArray("addresses"))) {
            for (JSONObject s : StubServer.objects(d.getJSONArray("children"))) {
                for (JSONObject c : StubServer.objects(s.getJSONArray("children"))) {
                    if (d.getString("code").equals(district) && s.getString("code").equals(street) && c.getString("code").equals(community)) {
                        return new String[] {d.getString("name"), s.getString("name"), c.getString("name")};
                    }
                }
            }
        }
        return null;
    }

    /**
     * The police station reviews a pending application the user has seen listed: under sixteen a
     * guardian applies for the child.
     */
    static void reviewPermit(JSONObject permit) throws Exception {
        if (!permit.getString("jzzsh").equals("0") || !permit.optBoolean("shown")) {
            return;
        }
        String id = permit.getString("gmsfhm");
        Calendar birth = Calendar.getInstance();
        birth.setTime(new SimpleDateFormat("yyyyMMdd").parse(id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12)));
        birth.add(Calendar.YEAR, 16);
        if (birth.after(Calendar.getInstance())) {
            permit.put("jzzsh", "2").put("shyj", "未满十六周岁，请由监护人代为申领");
        } else {
            permit.put("jzzsh", "1").put("shyj", "审核通过，请到" + permit.getString("pcs") + "派出所领取居住证");
        }
        permit.put("reviewed", now());
    }

    /** The notices of the reviews of the user's residence permit applications, newest first. */
    private static Object permitNotices(StubServer.Call call) throws Exception {
        if (!AccountRoutes.signed(call)) {
            return StubServer.fail("签名错误");
        }
        List<JSONObject> notices = new ArrayList<JSONObject>();
        synchronized (PERMITS) {
            for (JSONObject permit : PERMITS) {
                if (permit.getString("userId").equals(call.get("userId")) && permit.has("reviewed")) {
                    notices.add(0, new JSONObject().put("status", permit.getString("jzzsh"))
                            .put("title", permit.getString("jzzsh").equals("1") ? "居住证申请审核通过" : "居住证申请未通过")
                            .put("xm", permit.getString("xm")).put("gmsfhm", permit.getString("gmsfhm"))
                            .put("jzzsh", permit.getString("jzzsh")).put("jzzshyj", permit.getString("shyj"))
                            .put("createTime", permit.getString("reviewed")));
                }
            }
        }
        return StubServer.ok(page(notices, call.get("page")));
    }

    // ---------------------------------------------------------------- dishes

    /** The dish detail of DishesDetailActivity, with its picture. */
    private static void registerDishes() throws Exception {
        for (JSONObject dish : StubServer.objects(seed.getJSONArray("dishes"))) {
            StubServer.route("/pms_app/home/dish/" + dish.getString("dishid") + ".png",
                    call -> Images.solid(480, 320, 0xFFD84315, dish.getString("name")));
        }
        StubServer.route("home/fetchDishDetail", call -> {
            for (JSONObject dish : StubServer.objects(seed.getJSONArray("dishes"))) {
                if (dish.getString("dishid").equals(call.get("dishid"))) {
                    return StubServer.ok(new JSONObject(dish.toString())
                            .put("url", StubServer.setting("api.base") + "home/dish/" + dish.getString("dishid") + ".png"));
                }
            }
            return StubServer.fail("菜品不存在");
        });
    }

    // ---------------------------------------------------------------- pictures and pages

    private static void registerPictures() throws Exception {
        StubServer.route("police/uploadImage", call -> store(call, "/police/image/"));
        StubServer.route("/pms_app/police/getPic", call -> picture(call.get("picId")));
        for (JSONObject type : StubServer.objects(seed.getJSONArray("classes"))) {
            int colour = (int) Long.parseLong(type.getString("color"), 16);
            StubServer.route("/pms_app/police/pic/" + type.getString("code") + ".png", call -> Images.solid(96, 96, colour, "警"));
        }
        JSONObject all = seed.getJSONObject("materials");
        for (java.util.Iterator<String> names = all.keys(); names.hasNext();) {
            String sbusno = names.next();
            for (JSONObject material : StubServer.objects(all.getJSONArray(sbusno))) {
                StubServer.route("/pms_app/police/sample/" + material.getString("sno") + ".png",
                        call -> Images.solid(320, 200, 0xFF607D8B, "样例"));
            }
        }
        for (JSONObject doc : StubServer.objects(seed.getJSONArray("applications"))) {
            for (String path : doc.getString("lvsitem_files").split("[;,]")) {
                FILES.put(path, Images.solid(320, 200, 0xFF8D6E63, "材料"));
                StubServer.route("/pms_app" + path, call -> FILES.get(path));
            }
        }
        for (String sample : new String[] {"idcard1", "idcard2", "idcard3", "driverlicense", "drivinglicense", "car"}) {
            StubServer.route("/pms_app/police/sample/" + sample + ".png", call -> Images.solid(320, 200, 0xFF607D8B, "样例"));
        }
        String[][] pages = {{"police/page/notice.html", "网上公安局公告", seed.getJSONObject("notice").getString("content")},
                {"police/page/about.html", "关于", "长沙市公安局便民服务平台"},
                {"police/page/law.html", "法律声明", "本平台提供的信息仅供参考。"},
                {"residentPermit/page/notice.html", "居住证申领公告", seed.getJSONObject("residentNotice").getString("content")},
                {"residentPermit/page/regulation.html", "居住证暂行条例", "公民离开常住户口所在地，到其他城市居住半年以上，符合条件的，可以申领居住证。"},
                {"residentPermit/page/province.html", "湖南省流动人口服务和管理规定", "流动人口应当依法办理居住登记。"}};
        for (String[] page : pages) {
            StubServer.route("/pms_app/" + page[0], call -> "<html><head><title>" + page[1] + "</title></head><body><h1>"
                    + page[1] + "</h1><p>" + page[2] + "</p></body></html>");
        }
    }

    /** Stores the uploaded picture "img" under the folder and serves it; its path, or null when it is no picture. */
    static String store(StubServer.Call call, String folder) {
        byte[] image = call.files.get("img");
        String type = image == null ? null : imageType(image);
        if (type == null) {
            return null;
        }
        String path = folder + SEQ.getAndIncrement() + "." + type;
        FILES.put(path, image);
        StubServer.route("/pms_app" + path, served -> FILES.get(path));
        return path;
    }

    /** A stored picture by its path, or by the "group1/M00/name" form of a verification picture. */
    static byte[] picture(String path) {
        if (path.startsWith("group1/M00/")) {
            return FILES.get("/police/auth/" + path.substring("group1/M00/".length()));
        }
        return path.isEmpty() ? null : FILES.get(path);
    }

    private static String imageType(byte[] data) {
        if (data.length > 3 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xD8) {
            return "jpg";
        } else if (data.length > 8 && (data[0] & 0xFF) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') {
            return "png";
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    static String page(String path) throws Exception {
        return StubServer.setting("api.base") + path;
    }

    private static JSONArray page(List<JSONObject> rows, String page) {
        int number = Math.max(1, parseInt(page, 1));
        return new JSONArray(rows.subList(Math.min(rows.size(), (number - 1) * PAGE_SIZE), Math.min(rows.size(), number * PAGE_SIZE)));
    }

    /** Whether an ID number is well formed: 15 digits, or 18 with its check digit right. */
    static boolean validId(String id) {
        if (id == null) {
            return false;
        } else if (id.matches("\\d{15}")) {
            return true;
        } else if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static HttpParams params(String... namesAndValues) {
        HttpParams params = new HttpParams();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return params;
    }

    static int parseInt(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    static double parseDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String number(String text) {
        return text.isEmpty() ? "0" : text;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
