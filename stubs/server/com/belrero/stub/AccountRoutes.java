package com.belrero.stub;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import com.belrero.cst.util.StringUtil;
import com.lzy.okgo.model.HttpParams;

/**
 * Part of the server stand-in: accounts, cars, violations, licences and payments. Users register
 * with an SMS code the server issues, log in, change their password and profile and upload their
 * portrait and album; cars are added to a user or a device when plate, type and engine number
 * match the vehicle register of the seed data (account.json); violations, licence points and exam
 * scores are looked up there; violation orders are made and listed with the user's payments. The
 * SOAP queries of the traffic web service are answered at the settings' soap.url.
 */
public final class AccountRoutes {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicInteger CAR_IDS = new AtomicInteger(1000);
    private static final int PAGE_SIZE = 10;

    private static final Map<String, JSONObject> USERS = new ConcurrentHashMap<String, JSONObject>();
    private static final Map<String, String> PASSWORDS = new ConcurrentHashMap<String, String>();
    private static final Map<String, String> PHONES = new ConcurrentHashMap<String, String>();
    /** SMS codes issued, by type ("1" register, "2" password) and phone. */
    private static final Map<String, String> CODES = new ConcurrentHashMap<String, String>();
    /** Phones whose code was checked and that may now set a new password. */
    private static final Set<String> VERIFIED = ConcurrentHashMap.newKeySet();
    /** Licences submitted for a user's account verification, waiting for the confirmation. */
    private static final Map<String, JSONObject> PENDING = new ConcurrentHashMap<String, JSONObject>();
    private static final Map<String, List<JSONObject>> USER_CARS = new ConcurrentHashMap<String, List<JSONObject>>();
    private static final Map<String, List<String>> DEVICE_CARS = new ConcurrentHashMap<String, List<String>>();
    private static final Map<String, JSONObject> VEHICLES = new ConcurrentHashMap<String, JSONObject>();
    private static final List<JSONObject> LICENCES = new ArrayList<JSONObject>();
    private static final List<JSONObject> VIOLATIONS = new ArrayList<JSONObject>();
    private static final List<JSONObject> EXAMS = new ArrayList<JSONObject>();
    /** Payments and orders, newest last. */
    public static final List<JSONObject> PAYMENTS = new ArrayList<JSONObject>();
    /** The images of a user by "userId:type" (3 portrait, 1 album, 2 car photos), as their URLs. */
    private static final Map<String, List<String>> IMAGES = new ConcurrentHashMap<String, List<String>>();
    /** How each handled violation ended, as the app reported it. */
    public static final List<JSONObject> HANDLING_LOG = new ArrayList<JSONObject>();
    private static JSONObject seed;

    private AccountRoutes() {
    }

    /** The SMS code last issued to a phone for a purpose ("1" register, "2" password), or null. */
    public static String smsCode(String phone, String type) {
        return CODES.get(type + ":" + phone);
    }

    public static void register() throws Exception {
        seed = (JSONObject) StubServer.seed("account.json");
        loadSeed();
        registerAccounts();
        registerImages();
        registerCars();
        registerViolations();
        registerLicences();
        registerPayments();
        registerPages();
    }

    private static synchronized void loadSeed() throws Exception {
        if (!USERS.isEmpty()) {
            return;
        }
        for (JSONObject user : StubServer.objects(seed.getJSONArray("users"))) {
            JSONObject record = new JSONObject(user.toString());
            PASSWORDS.put(user.getString("userId"), (String) record.remove("userPassword"));
            USERS.put(user.getString("userId"), record);
            PHONES.put(user.getString("userPhone"), user.getString("userId"));
        }
        for (JSONObject vehicle : StubServer.objects(seed.getJSONArray("vehicles"))) {
            VEHICLES.put(vehicle.getString("hphm"), vehicle);
        }
        for (JSONObject licence : StubServer.objects(seed.getJSONArray("licences"))) {
            LICENCES.add(licence);
        }
        for (JSONObject violation : StubServer.objects(seed.getJSONArray("violations"))) {
            VIOLATIONS.add(new JSONObject(violation.toString()));
        }
        for (JSONObject exam : StubServer.objects(seed.getJSONArray("exams"))) {
            EXAMS.add(exam);
        }
        for (JSONObject payment : StubServer.objects(seed.getJSONArray("payments"))) {
            PAYMENTS.add(new JSONObject(payment.toString()));
        }
        for (JSONObject car : StubServer.objects(seed.getJSONArray("userCars"))) {
            addUserCar(car.getString("userId"), VEHICLES.get(car.getString("hphm")));
        }
    }

    // ---- accounts ------------------------------------------------------------------------------

    private static void registerAccounts() {
        StubServer.route("app/APP_SMVC", call -> {
            String phone = call.get("userPhone");
            String type = call.get("type");
            if (phone.length() != 11) {
                return StubServer.fail("请输入正确手机号码");
            }
            if ("1".equals(type) && PHONES.containsKey(phone)) {
                return StubServer.fail("该手机号已注册");
            }
            if ("2".equals(type) && !PHONES.containsKey(phone)) {
                return StubServer.fail("该手机号未注册");
            }
            CODES.put(type + ":" + phone, String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000)));
            return StubServer.ok("验证码已发送", "");
        });
        StubServer.route("app/UserRegistration", call -> {
            String phone = call.get("userPhone");
            if (phone.length() != 11) {
                return StubServer.fail("请输入正确手机号码");
            }
            if (PHONES.containsKey(phone)) {
                return StubServer.fail("该手机号已注册");
            }
            if (!codeMatches("1", phone, call.get("registCode"))) {
                return StubServer.fail("验证码错误");
            }
            if (call.get("userPassword").length() < 6) {
                return StubServer.fail("请输入6位以上密码");
            }
            CODES.remove("1:" + phone);
            String userId;
            synchronized (USERS) {
                userId = String.valueOf(10001 + USERS.size());
                JSONObject user = new JSONObject().put("userId", userId).put("userPhone", phone)
                        .put("userName", phone.substring(0, 3) + "****" + phone.substring(7)).put("sex", "")
                        .put("favor", "").put("birthday", "").put("drivingTime", "").put("userno", "U" + userId)
                        .put("inviteCode", call.get("inviteCode"));
                USERS.put(userId, user);
                PASSWORDS.put(userId, call.get("userPassword"));
                PHONES.put(phone, userId);
            }
            return StubServer.ok("注册成功", new JSONArray().put(profile(userId, true)));
        });
        StubServer.route("app/login", call -> {
            String userId = PHONES.get(call.get("userPhone"));
            if (userId == null) {
                return StubServer.fail("该手机号未注册");
            }
            if (!PASSWORDS.get(userId).equals(call.get("userPassword"))) {
                return StubServer.fail("密码错误");
            }
            USERS.get(userId).put("totaldeviceid", call.get("totaldeviceid"));
            return StubServer.ok("登录成功", new JSONArray().put(profile(userId, true)));
        });
        StubServer.route("contact/fetchUserByUserId", call -> !USERS.containsKey(call.get("userId")) ? StubServer.fail("用户不存在")
                : StubServer.ok(new JSONObject().put("userid", call.get("userId")).put("username", USERS.get(call.get("userId"))
                        .getString("userName")).put("portrait", images(call.get("userId"), "3").split(";")[0])));
        StubServer.route("app/IdentifyPhone", call -> {
            String phone = call.get("userPhone");
            if (!codeMatches("2", phone, call.get("registCode"))) {
                return StubServer.fail("验证码错误");
            }
            CODES.remove("2:" + phone);
            VERIFIED.add(phone);
            return StubServer.ok("验证成功", "");
        });
        StubServer.route("app/ChangePassWord", call -> {
            String phone = call.get("userPhone");
            if (!VERIFIED.contains(phone)) {
                return StubServer.fail("请先验证手机号码");
            }
            if (call.get("userPassword").length() < 6) {
                return StubServer.fail("请输入6位以上密码");
            }
            VERIFIED.remove(phone);
            PASSWORDS.put(PHONES.get(phone), call.get("userPassword"));
            return StubServer.ok("密码修改成功", "");
        });
        StubServer.route("app/UpdateUserInfo", call -> {
            JSONObject user = USERS.get(call.get("userId"));
            if (user == null) {
                return StubServer.fail("请先登录");
            }
            for (String key : new String[] {"userName", "sex", "favor", "birthday"}) {
                user.put(key, call.get(key));
            }
            return StubServer.ok("修改成功", "");
        });
        StubServer.route("app/App_LicenseAuthentication", call -> {
            if (!USERS.containsKey(call.get("userId"))) {
                return StubServer.fail("请先登录");
            }
            JSONObject licence = licence(call.get("xm"), call.get("sfzmhm"), call.get("dabh"));
            if (licence == null) {
                return StubServer.fail("驾驶证信息不正确，请核对");
            }
            PENDING.put(call.get("userId"), licence);
            return StubServer.ok(new JSONArray().put(licenceReply(licence)));
        });
        StubServer.route("app/App_LicenseAuthenticationConfirm", call -> {
            JSONObject licence = PENDING.remove(call.get("userId"));
            if (licence == null) {
                return StubServer.fail("请先提交驾驶证信息");
            }
            USERS.get(call.get("userId")).put("flag", "1").put("isAuth", "1").put("sfzmhm", licence.getString("sfzmhm"));
            return StubServer.ok("认证成功", "");
        });
    }

    private static boolean codeMatches(String type, String phone, String code) {
        String issued = CODES.get(type + ":" + phone);
        return issued != null && issued.equals(code);
    }

    /** The user record as the app stores it; the password is never sent back. */
    private static JSONObject profile(String userId, boolean newToken) throws Exception {
        JSONObject user = USERS.get(userId);
        JSONObject reply = new JSONObject(user.toString());
        reply.put("userPassword", "");
        reply.put("isAuth", user.optString("isAuth", "0"));
        reply.put("isBind", user.optString("isBind", "0"));
        reply.put("flag", user.optString("flag", "0"));
        reply.put("pid", user.optString("pid", ""));
        reply.put("authUserId", user.optString("authUserId", ""));
        reply.put("policeStatus", user.optString("policeStatus", "0"));
        reply.put("location", images(userId, "3").split(";")[0]);
        if (newToken) {
            reply.put("token", userId + "-" + Long.toHexString(RANDOM.nextLong()));
        }
        return reply;
    }

    // ---- portrait, album and car photos --------------------------------------------------------

    private static void registerImages() throws Exception {
        StubServer.route("/pms_app/image/portrait.png", call -> Images.solid(200, 200, 0xFF9E9E9E, "头像"));
        StubServer.route("userupload/uploadUserPortrait", AccountRoutes::storeImages);
        StubServer.route("userupload/uploadUserAlbum", AccountRoutes::storeImages);
        StubServer.route("home/fetchUserPortrait", AccountRoutes::fetchImages);
        StubServer.route("home/fetchUserAlbum", AccountRoutes::fetchImages);
    }

    /**
     * Replaces the images of a kind with the ';'-joined base64 images sent. Nothing sent for the
     * portrait keeps the current one; nothing sent for the album or car photos empties them.
     */
    private static Object storeImages(StubServer.Call call) throws Exception {
        String userId = call.get("userId");
        String type = call.get("type");
        if (!USERS.containsKey(userId)) {
            return StubServer.fail("请先登录");
        }
        String data = call.get("imagedata").trim();
        if (data.isEmpty() && "3".equals(type)) {
            return StubServer.ok("保存成功", "");
        }
        List<String> urls = new ArrayList<String>();
        long version = System.nanoTime();
        for (String encoded : data.isEmpty() ? new String[0] : data.split(";")) {
            final byte[] image;
            try {
                image = Base64.getMimeDecoder().decode(encoded);
            } catch (IllegalArgumentException e) {
                return StubServer.fail("图片格式不正确");
            }
            String path = "/pms_app/userimage/" + userId + "_" + type + "_" + version + "_" + urls.size() + ".jpg";
            StubServer.route(path, c -> image);
            urls.add(base() + path.substring("/pms_app/".length()));
        }
        IMAGES.put(userId + ":" + type, urls);
        return StubServer.ok("保存成功", "");
    }

    private static Object fetchImages(StubServer.Call call) throws Exception {
        if (!USERS.containsKey(call.get("userId"))) {
            return StubServer.fail("请先登录");
        }
        return StubServer.ok(new JSONObject().put("location", images(call.get("userId"), call.get("type"))));
    }

    /** The URLs of a user's images of a kind joined by ';'; a portrait falls back to the default one. */
    private static String images(String userId, String type) throws Exception {
        List<String> urls = IMAGES.get(userId + ":" + type);
        if ((urls == null || urls.isEmpty()) && "3".equals(type)) {
            return base() + "image/portrait.png";
        }
        return urls == null ? "" : String.join(";", urls);
    }

    private static String base() throws Exception {
        return StubServer.setting("api.base");
    }

    // ---- cars of a user and of a device --------------------------------------------------------

    private static void registerCars() {
        StubServer.route("home/addCarInfo", call -> {
            JSONObject vehicle = matchVehicle(call);
            if (vehicle == null) {
                return StubServer.fail("车辆信息不匹配，请核对车牌号码和发动机号");
            }
            String userId = call.get("userId");
            if (USERS.containsKey(userId)) {
                if (userCar(userId, vehicle.getString("hphm")) != null) {
                    return StubServer.fail("该车辆已添加");
                }
                addUserCar(userId, vehicle);
            } else if (!addDeviceCar(call.get("totaldeviceid"), vehicle)) {
                return StubServer.fail("该车辆已添加");
            }
            return StubServer.ok("添加成功", new JSONArray().put(new JSONObject().put("licensePlate", vehicle.getString("hphm"))
                    .put("engineNumber", vehicle.getString("fdjh")).put("clsbdh", vehicle.getString("clsbdh"))
                    .put("yxqz", vehicle.getString("yxqz")).put("hpzl", vehicle.getString("hpzl"))));
        });
        StubServer.route("app/GetUserCarInfo", call -> {
            if (!USERS.containsKey(call.get("userId"))) {
                return StubServer.fail("请先登录");
            }
            JSONArray cars = new JSONArray();
            for (JSONObject car : cars(call.get("userId"))) {
                JSONObject vehicle = VEHICLES.get(car.getString("hphm"));
                cars.put(new JSONObject().put("licensePlate", car.getString("hphm")).put("engineNumber", vehicle.getString("fdjh"))
                        .put("yxqz", vehicle.getString("yxqz")).put("hpzl", vehicle.getString("hpzl")).put("isBind", car.getString("isBind")));
            }
            return StubServer.ok(cars);
        });
        StubServer.route("app/DeleteUserCarInfo", call -> deleteUserCar(call.get("userId"), call.get("hphm"), true));
        // The car page signs its delete; the older car list sends none.
        StubServer.route("home/deleteCar", call -> call.params.containsKey("sign") && !signed(call) ? StubServer.fail("签名错误")
                : deleteUserCar(call.get("userId"), call.get("hphm"), false));
        StubServer.route("app/App_UserCarAuthenticationConfirm", call -> {
            JSONObject user = USERS.get(call.get("userId"));
            JSONObject car = user == null ? null : userCar(call.get("userId"), call.get("hphm"));
            if (car == null) {
                return StubServer.fail("未找到该车辆");
            }
            if (!"1".equals(user.optString("flag"))) {
                return StubServer.fail("请先进行账户认证");
            }
            JSONObject licence = licenceById(user.getString("sfzmhm"));
            if (!VEHICLES.get(car.getString("hphm")).getString("syr").equals(licence.getString("xm"))) {
                return StubServer.fail("您不是该车辆的所有人");
            }
            bind(car, licence);
            return StubServer.ok("绑定成功", "绑定成功");
        });
        StubServer.route("home/fetchCarDetail", call -> {
            if (!signed(call)) {
                return StubServer.fail("签名错误");
            }
            for (List<JSONObject> cars : USER_CARS.values()) {
                synchronized (cars) {
                    for (JSONObject car : cars) {
                        if (car.getString("id").equals(call.get("id"))) {
                            JSONObject vehicle = VEHICLES.get(car.getString("hphm"));
                            JSONObject info = new JSONObject().put("isBind", car.getString("isBind"))
                                    .put("licenseType", vehicle.getString("hpzl")).put("licensePlate", vehicle.getString("hphm"))
                                    .put("clsbdh", vehicle.getString("clsbdh")).put("engineNumber", vehicle.getString("fdjh"))
                                    .put("syr", vehicle.getString("syr")).put("yxqz", vehicle.getString("yxqz"))
                                    .put("qzbfqz", vehicle.getString("qzbfqz")).put("updateTime", now());
                            JSONObject detail = new JSONObject().put("carInfo", info);
                            if ("1".equals(car.getString("isBind"))) {
                                detail.put("driverInfo", licenceReply(licenceById(car.getString("sfzmhm"))));
                            }
                            return StubServer.ok(detail);
                        }
                    }
                }
            }
            return StubServer.fail("未找到该车辆");
        });
        StubServer.route("app/AddUserCarInfo_NoRegiste", call -> {
            JSONObject vehicle = matchVehicle(call);
            if (vehicle == null) {
                return StubServer.fail("车辆信息不匹配，请核对车牌号码和发动机号");
            }
            addDeviceCar(call.get("totaldeviceid"), vehicle);
            return StubServer.ok(new JSONArray().put(deviceCar(vehicle)));
        });
        StubServer.route("app/SelectUserCarInfo_NoRegiste", call -> {
            List<JSONObject> cars = new ArrayList<JSONObject>();
            for (String hphm : deviceCars(call.get("totaldeviceid"))) {
                cars.add(deviceCar(VEHICLES.get(hphm)));
            }
            return StubServer.ok(page(cars, call.get("page"), call.get("rowNum")));
        });
        StubServer.route("app/DeleteUserCarInfo_NoRegiste", call -> {
            List<String> cars = deviceCars(call.get("totaldeviceid"));
            synchronized (cars) {
                for (String hphm : cars) {
                    if (!call.get("hphm").isEmpty() && hphm.endsWith(call.get("hphm"))) {
                        cars.remove(hphm);
                        return StubServer.ok("删除成功", "");
                    }
                }
            }
            return StubServer.fail("未找到该车辆");
        });
    }

    /** The registered vehicle whose plate, type (when sent) and engine number tail match the call. */
    private static JSONObject matchVehicle(StubServer.Call call) throws Exception {
        JSONObject vehicle = VEHICLES.get(plate(call.get("hphm")));
        String engine = call.get("fdjh");
        if (vehicle == null || engine.length() < 5 || !vehicle.getString("fdjh").endsWith(engine)) {
            return null;
        }
        if (!call.get("hpzl").isEmpty() && !call.get("hpzl").equals(vehicle.getString("hpzl"))) {
            return null;
        }
        return vehicle;
    }

    /** A plate as the register keeps it: upper case, without the province character. */
    private static String plate(String hphm) {
        String plate = hphm.trim().toUpperCase(Locale.ROOT);
        return plate.startsWith("湘") ? plate.substring(1) : plate;
    }

    private static synchronized void addUserCar(String userId, JSONObject vehicle) throws Exception {
        JSONObject car = new JSONObject().put("id", "C" + CAR_IDS.incrementAndGet())
                .put("hphm", vehicle.getString("hphm")).put("isBind", "0").put("sfzmhm", "").put("dabh", "");
        cars(userId).add(car);
    }

    private static List<JSONObject> cars(String userId) {
        return USER_CARS.computeIfAbsent(userId, k -> java.util.Collections.synchronizedList(new ArrayList<JSONObject>()));
    }

    private static JSONObject userCar(String userId, String hphm) throws Exception {
        List<JSONObject> cars = cars(userId);
        synchronized (cars) {
            for (JSONObject car : cars) {
                if (car.getString("hphm").equals(plate(hphm))) {
                    return car;
                }
            }
        }
        return null;
    }

    /** Deletes a user's car by its full plate, or by the plate's last characters. */
    private static JSONObject deleteUserCar(String userId, String hphm, boolean byTail) throws Exception {
        List<JSONObject> cars = cars(userId);
        synchronized (cars) {
            for (JSONObject car : cars) {
                String plate = car.getString("hphm");
                if (!hphm.isEmpty() && (byTail ? plate.endsWith(hphm) : plate.equals(plate(hphm)))) {
                    cars.remove(car);
                    return StubServer.ok("删除成功", "");
                }
            }
        }
        return StubServer.fail("未找到该车辆");
    }

    private static void bind(JSONObject car, JSONObject licence) throws Exception {
        car.put("isBind", "1").put("sfzmhm", licence.getString("sfzmhm")).put("dabh", licence.getString("dabh")).put("bindTime", now());
    }

    private static List<String> deviceCars(String deviceId) {
        return DEVICE_CARS.computeIfAbsent(deviceId, k -> java.util.Collections.synchronizedList(new ArrayList<String>()));
    }

    private static boolean addDeviceCar(String deviceId, JSONObject vehicle) throws Exception {
        List<String> cars = deviceCars(deviceId);
        synchronized (cars) {
            if (cars.contains(vehicle.getString("hphm"))) {
                return false;
            }
            return cars.add(vehicle.getString("hphm"));
        }
    }

    private static JSONObject deviceCar(JSONObject vehicle) throws Exception {
        return new JSONObject().put("hphm", vehicle.getString("hphm")).put("hpzl", vehicle.getString("hpzl"))
                .put("fdjh", vehicle.getString("fdjh")).put("clsbdh", vehicle.getString("clsbdh")).put("yxqz", vehicle.getString("yxqz"));
    }

    // ---- violations ----------------------------------------------------------------------------

    private static void registerViolations() {
        StubServer.route("home/fetchCarList", call -> {
            if (!USERS.containsKey(call.get("userId"))) {
                return StubServer.fail("请先登录");
            }
            JSONArray list = new JSONArray();
            for (JSONObject car : new ArrayList<JSONObject>(cars(call.get("userId")))) {
                JSONObject vehicle = VEHICLES.get(car.getString("hphm"));
                List<JSONObject> open = violations(car.getString("hphm"), false);
                JSONObject item = totals(open).put("id", car.getString("id")).put("licensePlate", vehicle.getString("hphm"))
                        .put("engineNumber", vehicle.getString("fdjh")).put("licenseType", vehicle.getString("hpzl"))
                        .put("isBind", car.getString("isBind")).put("bindTime", car.optString("bindTime", ""))
                        .put("updateTime", now()).put("isUserCar", "1").put("clsbdh", vehicle.getString("clsbdh"))
                        .put("syr", vehicle.getString("syr")).put("carTip", "检验有效期至" + vehicle.getString("yxqz"))
                        .put("sfzmhm", car.getString("sfzmhm")).put("dabh", car.getString("dabh"))
                        .put("dealedCount", String.valueOf(violations(car.getString("hphm"), true).size()));
                if ("1".equals(car.getString("isBind"))) {
                    item.put("scoreTip", "驾驶证剩余" + licenceById(car.getString("sfzmhm")).getString("keepScore") + "分");
                }
                list.put(item);
            }
            return StubServer.ok(list);
        });
        // Violation reminders are the messages of kind 2; the other kinds go to the messages' own route.
        final StubServer.Route messages = StubServer.routeOf("contact/fetchMsgList");
        StubServer.route("contact/fetchMsgList", call -> "2".equals(call.get("bsnType")) ? reminders(call)
                : messages == null ? null : messages.handle(call));
        StubServer.route("home/fetchTravelParams", call -> {
            JSONArray headlines = new JSONArray();
            JSONArray titles = seed.getJSONArray("headlines");
            for (int i = 0; i < titles.length(); i++) {
                headlines.put(new JSONObject().put("title", titles.getString(i)));
            }
            return StubServer.ok(new JSONObject().put("headline", headlines));
        });
        StubServer.route("app/APP_GetTodayOil", call -> StubServer.ok(new JSONArray().put(seed.getJSONObject("oil"))));
        StubServer.route("home/fetchUnionViolateList", call -> {
            JSONObject vehicle = matchVehicle(call);
            if (vehicle == null) {
                return StubServer.fail("车辆信息不匹配");
            }
            List<JSONObject> open = violations(vehicle.getString("hphm"), false);
            JSONArray list = new JSONArray();
            for (JSONObject v : open) {
                list.put(new JSONObject().put("xh", v.getString("xh")).put("wfsj", v.getString("wfsj")).put("wfdz", v.getString("wfdz"))
                        .put("fkje", v.getString("fkje")).put("wfjfs", v.getString("wfjfs")).put("violateDetail", v.getString("violateDetail"))
                        .put("fxjgmc", department(v)).put("isCanDeal", v.getString("isCanDeal")));
            }
            return StubServer.ok(totals(open).put("list", list).put("updateTime", now()).put("isTipShow", "0").put("tip", "").put("source", "1"));
        });
        StubServer.route("home/fetchViolateDetail", call -> {
            JSONObject vehicle = VEHICLES.get(plateByTail(call.get("hphm")));
            if (vehicle == null || call.get("fdjh").length() < 5 || !vehicle.getString("fdjh").endsWith(call.get("fdjh"))) {
                return StubServer.fail("车辆信息不匹配");
            }
            List<JSONObject> open = violations(vehicle.getString("hphm"), false);
            if (open.isEmpty()) {
                return StubServer.fail("没有违章记录，恭喜您已达到人车合一的境界！");
            }
            JSONArray list = new JSONArray();
            for (JSONObject v : open) {
                list.put(new JSONObject().put("wfjf", v.getString("wfjfs")).put("fkje", v.getString("fkje")).put("wfsj", v.getString("wfsj"))
                        .put("wfdz", v.getString("wfdz")).put("cfyj", v.getString("cfyj")).put("content", v.getString("violateDetail")));
            }
            return StubServer.ok(totals(open).put("list", list).put("updateTime", now()));
        });
        StubServer.route("home/getUserViolateDealedList", call -> {
            if (!signed(call)) {
                return StubServer.fail("签名错误");
            }
            if (!USERS.containsKey(call.get("userId"))) {
                return StubServer.fail("请先登录");
            }
            List<JSONObject> dealt = violations(plate(call.get("hphm")), true);
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject v : dealt) {
                rows.add(new JSONObject().put("fkje", v.getString("fkje")).put("wfjfs", v.getString("wfjfs")).put("wfdz", v.getString("wfdz"))
                        .put("wfsj", v.getString("wfsj")).put("dealTime", v.getString("dealTime")).put("fxjgmc", department(v))
                        .put("violateDetail", v.getString("violateDetail")));
            }
            return StubServer.ok(totals(dealt).put("list", page(rows, call.get("page"), "")));
        });
        StubServer.route("app/APP_GetJTWF_INFO", call -> {
            JSONObject vehicle = matchVehicle(call);
            if (vehicle == null) {
                return StubServer.fail("车辆信息不匹配，请核对车牌号码和发动机号");
            }
            JSONArray list = new JSONArray();
            for (JSONObject v : violations(vehicle.getString("hphm"), false)) {
                list.put(new JSONObject().put("hphm", "湘" + v.getString("hphm")).put("wfsj", v.getString("wfsj")).put("fkje", v.getString("fkje"))
                        .put("wfjf", v.getString("wfjfs")).put("wfdz", v.getString("wfdz")).put("cfyj", v.getString("cfyj"))
                        .put("content", v.getString("violateDetail")));
            }
            return StubServer.ok(list);
        });
    }

    /** A reminder for each of the user's cars that has open violations, newest violation first. */
    private static JSONObject reminders(StubServer.Call call) throws Exception {
        if (!signed(call)) {
            return StubServer.fail("签名错误");
        }
        if (!USERS.containsKey(call.get("userId"))) {
            return StubServer.fail("请先登录");
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject car : new ArrayList<JSONObject>(cars(call.get("userId")))) {
            List<JSONObject> open = violations(car.getString("hphm"), false);
            String latest = "";
            for (JSONObject v : open) {
                latest = v.getString("wfsj").compareTo(latest) > 0 ? v.getString("wfsj") : latest;
            }
            if (!open.isEmpty()) {
                rows.add(totals(open).put("title", "违章提醒").put("licensePlate", "湘" + car.getString("hphm"))
                        .put("subTitle", "您的车辆有" + open.size() + "条违章未处理，请及时处理").put("createTime", latest));
            }
        }
        rows.sort((a, b) -> b.optString("createTime").compareTo(a.optString("createTime")));
        return StubServer.ok(page(rows, call.get("page"), ""));
    }

    /** The open (or, with handled, the handled) violations of a plate. */
    private static List<JSONObject> violations(String hphm, boolean handled) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        synchronized (VIOLATIONS) {
            for (JSONObject v : VIOLATIONS) {
                if (v.optString("hphm").equals(hphm) && v.has("dealTime") == handled) {
                    found.add(v);
                }
            }
        }
        return found;
    }

    private static JSONObject totals(List<JSONObject> violations) throws Exception {
        int fine = 0;
        int score = 0;
        for (JSONObject v : violations) {
            fine += Integer.parseInt(v.getString("fkje"));
            score += Integer.parseInt(v.getString("wfjfs"));
        }
        return new JSONObject().put("violateNumber", String.valueOf(violations.size())).put("violateFine", String.valueOf(fine))
                .put("violateScore", String.valueOf(score));
    }

    private static String department(JSONObject violation) throws Exception {
        return seed.getJSONObject("departments").optString(violation.getString("hphm").substring(0, 1), "交通警察支队");
    }

    /** The registered plate a plate's last characters belong to (the whole plate also matches). */
    private static String plateByTail(String tail) {
        String wanted = plate(tail);
        for (String hphm : VEHICLES.keySet()) {
            if (!wanted.isEmpty() && hphm.endsWith(wanted)) {
                return hphm;
            }
        }
        return "";
    }

    private static JSONObject violation(String xh) {
        synchronized (VIOLATIONS) {
            for (JSONObject v : VIOLATIONS) {
                if (v.optString("xh").equals(xh)) {
                    return v;
                }
            }
        }
        return null;
    }

    // ---- licences and exams --------------------------------------------------------------------

    private static void registerLicences() {
        StubServer.route("home/fetchLicense", call -> {
            JSONObject licence = licence(call.get("xm"), call.get("sfzmhm"), call.get("dabh"));
            return licence == null ? StubServer.fail("未查询到驾驶证信息，请核对") : StubServer.ok(licenceReply(licence));
        });
        StubServer.route("app/APP_GetJSZ_INFO_NoRegiste", call -> {
            JSONObject licence = licence(call.get("xm"), call.get("sfzmhm"), call.get("dabh"));
            return licence == null ? StubServer.fail("未查询到驾驶证信息，请核对") : StubServer.ok(new JSONArray().put(licenceReply(licence)));
        });
        StubServer.route("home/addLicense", call -> {
            JSONObject car = USERS.containsKey(call.get("userId")) ? userCar(call.get("userId"), call.get("hphm")) : null;
            if (car == null) {
                return StubServer.fail("未找到该车辆");
            }
            JSONObject licence = licence(call.get("xm"), call.get("sfzmhm"), call.get("dabh"));
            if (licence == null) {
                return StubServer.fail("驾驶证信息不正确，请核对");
            }
            if (!VEHICLES.get(car.getString("hphm")).getString("syr").equals(licence.getString("xm"))) {
                return StubServer.fail("驾驶人与车辆所有人不符");
            }
            bind(car, licence);
            return StubServer.ok("认证成功", new JSONArray().put(licenceReply(licence)));
        });
        StubServer.route("app/APP_GetKSCJ_INFO", call -> {
            JSONArray scores = new JSONArray();
            for (JSONObject exam : EXAMS) {
                if (exam.getString("sfzmc").equals(call.get("sfzmc")) && exam.getString("sfzmhm").equals(call.get("sfzmhm"))
                        && exam.getString("kskm").equals(call.get("kskm"))) {
                    scores.put(new JSONObject().put("xm", exam.getString("xm")).put("kscj", exam.getString("kscj")).put("ksrq", exam.getString("ksrq")));
                }
            }
            return scores.length() == 0 ? StubServer.fail("无查询数据") : StubServer.ok(scores);
        });
    }

    private static JSONObject licence(String name, String idNumber, String fileNumber) throws Exception {
        JSONObject licence = licenceById(idNumber.trim());
        if (licence == null || !licence.getString("xm").equals(name.trim()) || !licence.getString("dabh").equals(fileNumber.trim())) {
            return null;
        }
        return licence;
    }

    private static JSONObject licenceById(String idNumber) throws Exception {
        for (JSONObject licence : LICENCES) {
            if (licence.getString("sfzmhm").equalsIgnoreCase(idNumber)) {
                return licence;
            }
        }
        return null;
    }

    private static JSONObject licenceReply(JSONObject licence) throws Exception {
        return new JSONObject().put("queryName", licence.getString("xm")).put("queryID", licence.getString("sfzmhm"))
                .put("fileNumber", licence.getString("dabh")).put("keepScore", licence.getString("keepScore"))
                .put("effectiveData", licence.getString("effectiveData")).put("zjcx", licence.getString("zjcx"))
                .put("lxdz", licence.getString("lxdz")).put("zt", "正常").put("flag", "1").put("updateTime", now());
    }

    // ---- violation orders and payments ---------------------------------------------------------

    private static void registerPayments() {
        StubServer.route("police/fetchViolatePayInfo", call -> {
            if (!signed(call)) {
                return StubServer.fail("签名错误");
            }
            JSONObject v = violation(call.get("xh"));
            if (v == null || v.has("dealTime") || !v.getString("hphm").equals(plate(call.get("hphm")))) {
                return StubServer.fail("该违章已处理或不存在");
            }
            return StubServer.ok(new JSONObject().put("xh", v.getString("xh")).put("fkje", v.getString("fkje")).put("wfjfs", v.getString("wfjfs"))
                    .put("wfsj", v.getString("wfsj")).put("wfdz", v.getString("wfdz")).put("violateDetail", v.getString("violateDetail")));
        });
        StubServer.route("home/fetchViolateOrder", call -> {
            if (!USERS.containsKey(call.get("userId"))) {
                return StubServer.fail("请先登录");
            }
            JSONObject v = violation(call.get("xh"));
            if (v == null || v.has("dealTime")) {
                return StubServer.fail("该违章已处理或不存在");
            }
            if (!"1".equals(v.getString("isCanDeal"))) {
                return StubServer.fail("该违章不能在线办理，请到窗口处理");
            }
            String payType = call.get("payType");
            String tradeNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + (100000 + RANDOM.nextInt(900000));
            synchronized (PAYMENTS) {
                // The order stays unpaid: only the payment services' notice could mark it paid.
                PAYMENTS.add(new JSONObject().put("userId", call.get("userId")).put("classX", "1").put("busname", v.getString("violateDetail"))
                        .put("amount", v.getString("fkje") + ".00").put("busno", "湘" + v.getString("hphm")).put("commiteTime", now())
                        .put("tradeNo", tradeNo).put("type", payType).put("status", "2").put("xh", v.getString("xh")).put("pid", call.get("pid")));
            }
            return StubServer.ok(order(tradeNo, v, payType));
        });
        StubServer.route("home/postViolateOrder", call -> {
            synchronized (HANDLING_LOG) {
                HANDLING_LOG.add(new JSONObject(call.params));
            }
            return StubServer.ok("日志记录成功", "");
        });
        StubServer.route("home/fetchUserPayList", call -> {
            if (!signed(call)) {
                return StubServer.fail("签名错误");
            }
            if (!USERS.containsKey(call.get("userId"))) {
                return StubServer.fail("请先登录");
            }
            List<JSONObject> rows = new ArrayList<JSONObject>();
            synchronized (PAYMENTS) {
                for (int i = PAYMENTS.size() - 1; i >= 0; i--) {
                    JSONObject p = PAYMENTS.get(i);
                    if (p.getString("userId").equals(call.get("userId")) && (call.get("status").isEmpty() || p.getString("status").equals(call.get("status")))) {
                        rows.add(p);
                    }
                }
            }
            return StubServer.ok(page(rows, call.get("page"), ""));
        });
    }

    /** The fields of a payment order, each encoded with the order's own key as the app decodes them. */
    private static JSONObject order(String tradeNo, JSONObject v, String payType) throws Exception {
        String key = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        JSONObject fields = new JSONObject();
        if ("1".equals(payType)) {
            fields.put("appid", "wx-cst").put("partnerid", "1900000109").put("prepayid", "wx" + tradeNo)
                    .put("noncestr", Long.toHexString(RANDOM.nextLong())).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                    .put("package", "Sign=WXPay");
        } else {
            fields.put("partner", "2088000000000000").put("seller_email", "pay@cst.example").put("out_trade_no", tradeNo)
                    .put("subject", "交通违法罚款").put("body", v.getString("violateDetail")).put("total_fee", v.getString("fkje") + ".00")
                    .put("notify_url", base() + "app/payNotify.do").put("service", "mobile.securitypay.pay")
                    .put("payment_type", "1").put("input_charset", "utf-8");
        }
        fields.put("sign", digest(fields.toString()));
        JSONObject order = new JSONObject().put("key", key);
        for (java.util.Iterator<String> names = fields.keys(); names.hasNext();) {
            String name = names.next();
            order.put(name, encode(fields.getString(name), key));
        }
        return order;
    }

    /** The digest the order is marked with (the stand-in has no signing key of a payment service). */
    private static String digest(String text) throws Exception {
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** UTF-8 bytes xor-ed with the key's bytes in turn, as base64: the reverse of PayParamDecoder.decode. */
    static String encode(String value, String key) {
        byte[] data = value.getBytes(StandardCharsets.UTF_8);
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length; i++) {
            data[i] ^= k[i % k.length];
        }
        return Base64.getEncoder().encodeToString(data);
    }

    // ---- the fine page and the traffic web service ---------------------------------------------

    private static void registerPages() throws Exception {
        // The fine page: a form for plate and engine number, and the open violations it finds.
        StubServer.route(URI.create(StubServer.setting("fine.url")).getPath(), call -> {
            StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>交通违法缴款</title></head><body>"
                    + "<h2>交通违法查询缴款</h2><form method=\"get\">车牌号码 湘<input name=\"hphm\" value=\"" + call.get("hphm")
                    + "\"><br>发动机号后5位 <input name=\"fdjh\" value=\"" + call.get("fdjh") + "\"><br><input type=\"submit\" value=\"查询\"></form>");
            if (!call.get("hphm").isEmpty()) {
                JSONObject vehicle = matchVehicle(call);
                if (vehicle == null) {
                    page.append("<p>车辆信息不匹配，请核对车牌号码和发动机号</p>");
                } else {
                    page.append("<table border=\"1\"><tr><th>时间</th><th>地点</th><th>违法行为</th><th>罚款(元)</th></tr>");
                    for (JSONObject v : violations(vehicle.getString("hphm"), false)) {
                        page.append("<tr><td>").append(v.getString("wfsj")).append("</td><td>").append(v.getString("wfdz")).append("</td><td>")
                                .append(v.getString("violateDetail")).append("</td><td>").append(v.getString("fkje")).append("</td></tr>");
                    }
                    page.append("</table>");
                }
            }
            return page.append("</body></html>").toString();
        });
        StubServer.route(URI.create(StubServer.setting("soap.url")).getPath(), call -> soap(new String(call.body, StandardCharsets.UTF_8)));
    }

    /** Answers APP_GetJTWF_INFO (violations) and APP_GetJDC_INFO (vehicle) with the result XML escaped in a SOAP envelope. */
    private static String soap(String request) throws Exception {
        String hphm = plate(tag(request, "hphm"));
        String fdjh = tag(request, "fdjh");
        JSONObject vehicle = VEHICLES.get(hphm);
        boolean matches = vehicle != null && fdjh.length() >= 5 && vehicle.getString("fdjh").endsWith(fdjh);
        String operation = request.contains("APP_GetJDC_INFO") ? "APP_GetJDC_INFO" : "APP_GetJTWF_INFO";
        StringBuilder result = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><head><code>")
                .append(matches ? "1" : "0").append("</code><message>").append(matches ? "查询成功" : "车辆信息不匹配").append("</message></head><body>");
        if (matches && operation.equals("APP_GetJDC_INFO")) {
            result.append("<veh><hphm>").append(hphm).append("</hphm><fdjh>").append(vehicle.getString("fdjh")).append("</fdjh><csys>")
                    .append(vehicle.getString("csys")).append("</csys><clsbdh>").append(vehicle.getString("clsbdh")).append("</clsbdh><yxqz>")
                    .append(vehicle.getString("yxqz")).append("</yxqz></veh>");
        } else if (matches) {
            result.append("<datas>");
            synchronized (VIOLATIONS) {
                for (JSONObject v : VIOLATIONS) {
                    if (v.getString("hphm").equals(hphm)) {
                        result.append("<data><hphm>").append(hphm).append("</hphm><fdjh>").append(vehicle.getString("fdjh"))
                                .append("</fdjh><fkje>").append(v.getString("fkje")).append("</fkje><wfxw>").append(v.getString("wfxw"))
                                .append("</wfxw><wfsj>").append(v.getString("wfsj")).append("</wfsj><wfdz>").append(v.getString("wfdz"))
                                .append("</wfdz><clbj>").append(v.has("dealTime") ? "1" : "0").append("</clbj></data>");
                    }
                }
            }
            result.append("</datas>");
        }
        result.append("</body></root>");
        String escaped = result.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><ns2:" + operation + "Response xmlns:ns2=\"http://ws.gateway.example/\"><return>" + escaped
                + "</return></ns2:" + operation + "Response></soap:Body></soap:Envelope>";
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1).trim() : "";
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** Whether the call's "sign" is the one the app makes of all its other fields. */
    static boolean signed(StubServer.Call call) {
        HttpParams fields = new HttpParams();
        for (Map.Entry<String, String> field : call.params.entrySet()) {
            if (!field.getKey().equals("sign")) {
                fields.put(field.getKey(), field.getValue());
            }
        }
        return call.get("sign").equals(StringUtil.signWithKeyPrefix(fields));
    }

    /** One page (from 1) of rows, of the given size or 10. */
    private static JSONArray page(List<JSONObject> rows, String page, String size) {
        int number = Math.max(1, parse(page, 1));
        int length = Math.max(1, parse(size, PAGE_SIZE));
        JSONArray out = new JSONArray();
        for (int i = (number - 1) * length; i < Math.min(rows.size(), number * length); i++) {
            out.put(rows.get(i));
        }
        return out;
    }

    private static int parse(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
