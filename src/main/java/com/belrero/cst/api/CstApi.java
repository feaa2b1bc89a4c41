/*
 * Exposes the server's functions as one method each, grouped by function-code prefix: home,
 * residentPermit, poi, simpleimage, app, userupload and police. A method with arguments copies
 * them into a RequestParams under the server's own key names and sends them with the two-argument
 * request. Most parameterless methods use the one-argument form instead. Every argument is a
 * String and none is checked or converted here, so formatting numbers, coordinates or image data
 * is the caller's job.
 */
package com.belrero.cst.api;

import android.content.Context;

import org.json.JSONObject;

import com.belrero.net.HttpUtil;
import com.belrero.net.RequestParams;

/**
 * Every call builds its URL from a function code through the inherited GetMethodURLByFunCode and
 * returns the parsed reply directly rather than through a callback. Each call uses its own
 * HttpUtil, so calls share no client state.
 */
public class CstApi extends ApiClient {

    /**
     * The context goes only to ApiClient and this class adds no field of its own, so one instance
     * can serve any number of calls in any order.
     */
    public CstApi(Context context) {
        super(context);
    }


    /**
     * Sends no parameters, so the reply depends only on the function code; the same holds for
     * every other method here that builds no RequestParams.
     */
    public JSONObject getServiceWeather() {
        String url = GetMethodURLByFunCode("home/fetchServiceWeather");
        return new HttpUtil().request(url);
    }


    public JSONObject getResidentAddress() {
        String url = GetMethodURLByFunCode("residentPermit/fetchAddress");
        return new HttpUtil().request(url);
    }


    public JSONObject getBoardRoads() {
        String url = GetMethodURLByFunCode("poi/fetchBoardRoads");
        return new HttpUtil().request(url);
    }


    /**
     * Matches boards by road name and also sends the device under totaldeviceid, the device key
     * most calls here use. Both arguments are Strings, so swapping them at a call site still
     * compiles.
     */
    public JSONObject searchBoardByRoad(String roadName, String deviceId) {
        String url = GetMethodURLByFunCode("poi/fetchBoardByRoadWithLike");
        RequestParams params = new RequestParams();
        params.put("roadname", roadName);
        params.put("totaldeviceid", deviceId);
        return new HttpUtil().request(url, params);
    }


    /**
     * Takes the board id first and the device id second, the reverse of likeCamera and
     * likeSimpleImage; since all are Strings, the compiler will not catch a mixed-up order.
     * dislikeBoard keeps the same order and keys and differs only in function code.
     */
    public JSONObject likeBoard(String poiId, String deviceId) {
        String url = GetMethodURLByFunCode("poi/likeBoard");
        RequestParams params = new RequestParams();
        params.put("poiid", poiId);
        params.put("totaldeviceid", deviceId);
        return new HttpUtil().request(url, params);
    }


    public JSONObject dislikeBoard(String poiId, String deviceId) {
        String url = GetMethodURLByFunCode("poi/dislikeBoard");
        RequestParams params = new RequestParams();
        params.put("poiid", poiId);
        params.put("totaldeviceid", deviceId);
        return new HttpUtil().request(url, params);
    }


    /**
     * Sends only the device id, whereas getLikedCameras also sends userId, so this request
     * identifies the caller by device alone.
     */
    public JSONObject getLikedBoards(String deviceId) {
        String url = GetMethodURLByFunCode("poi/fetchBoardLiked");
        RequestParams params = new RequestParams();
        params.put("totaldeviceid", deviceId);
        return new HttpUtil().request(url, params);
    }


    /**
     * getKuaipei through getCgs each fetch one list by a poi function code with no filter, and
     * they differ only in that code.
     */
    public JSONObject getKuaipei() {
        String url = GetMethodURLByFunCode("poi/fetchKuaipei");
        return new HttpUtil().request(url);
    }


    public JSONObject getStops() {
        String url = GetMethodURLByFunCode("poi/fetchStop");
        return new HttpUtil().request(url);
    }


    public JSONObject getHospitals() {
        String url = GetMethodURLByFunCode("poi/fetchHospital");
        return new HttpUtil().request(url);
    }


    public JSONObject getJkkc() {
        String url = GetMethodURLByFunCode("poi/fetchJkkc");
        return new HttpUtil().request(url);
    }


    public JSONObject getCgs() {
        String url = GetMethodURLByFunCode("poi/fetchCgs");
        return new HttpUtil().request(url);
    }


    public JSONObject getCameraRoads() {
        String url = GetMethodURLByFunCode("poi/fetchCameraRoads");
        return new HttpUtil().request(url);
    }


    /**
     * Fetches cameras with no filter; getAroundCameras narrows by position and searchCamerasByRoad
     * by road name.
     */
    public JSONObject getAllCameras() {
        String url = GetMethodURLByFunCode("poi/fetchAllCamera");
        return new HttpUtil().request(url);
    }


    /**
     * Latitude and longitude go under lat and lng exactly as passed, with no range or number check
     * here, so a position like 30.25 must already be the text "30.25".
     */
    public JSONObject getAroundCameras(String latitude, String longitude) {
        String url = GetMethodURLByFunCode("poi/fetchAroundCameraTwelveNew");
        RequestParams params = new RequestParams();
        params.put("lat", latitude);
        params.put("lng", longitude);
        return new HttpUtil().request(url, params);
    }


    public JSONObject searchCamerasByRoad(String roadName, String deviceId) {
        String url = GetMethodURLByFunCode("poi/fetchCameraByRoadNameWithLike");
        RequestParams params = new RequestParams();
        params.put("roadname", roadName);
        params.put("totaldeviceid", deviceId);
        return new HttpUtil().request(url, params);
    }


    /**
     * Looks up one board by poiid; getLatestUrl sends the same single key to a different function
     * code, so both take the same id.
     */
    public JSONObject getLatestBoard(String poiId) {
        String url = GetMethodURLByFunCode("poi/fetchLatestBoardByID");
        RequestParams params = new RequestParams();
        params.put("poiid", poiId);
        return new HttpUtil().request(url, params);
    }


    public JSONObject getLatestUrl(String poiId) {
        String url = GetMethodURLByFunCode("poi/fetchLatestURLByID");
        RequestParams params = new RequestParams();
        params.put("poiid", poiId);
        return new HttpUtil().request(url, params);
    }


    /**
     * Device id comes first here, then poi id; dislikeCamera uses the same order and keys.
     */
    public JSONObject likeCamera(String deviceId, String poiId) {
        String url = GetMethodURLByFunCode("poi/likeCamera");
        RequestParams params = new RequestParams();
        params.put("totaldeviceid", deviceId);
        params.put("poiid", poiId);
        return new HttpUtil().request(url, params);
    }


    public JSONObject dislikeCamera(String deviceId, String poiId) {
        String url = GetMethodURLByFunCode("poi/dislikeCamera");
        RequestParams params = new RequestParams();
        params.put("totaldeviceid", deviceId);
        params.put("poiid", poiId);
        return new HttpUtil().request(url, params);
    }


    /**
     * Unlike getLikedBoards, this request carries userId as well as the device id.
     */
    public JSONObject getLikedCameras(String deviceId, String userId) {
        String url = GetMethodURLByFunCode("poi/fetchCameraLiked");
        RequestParams params = new RequestParams();
        params.put("totaldeviceid", deviceId);
        params.put("userId", userId);
        return new HttpUtil().request(url, params);
    }


    public JSONObject getAllSimpleImages() {
        String url = GetMethodURLByFunCode("simpleimage/fetchAllSJGTSimpleImage");
        return new HttpUtil().request(url);
    }


    /**
     * The image id goes under imageid, the key that likeSimpleImage and dislikeSimpleImage also
     * use.
     */
    public JSONObject getSimpleImageUrl(String imageId) {
        String url = GetMethodURLByFunCode("simpleimage/fetchSJGTLatestURLByID");
        RequestParams params = new RequestParams();
        params.put("imageid", imageId);
        return new HttpUtil().request(url, params);
    }


    public JSONObject likeSimpleImage(String deviceId, String imageId) {
        String url = GetMethodURLByFunCode("simpleimage/likeSimpleImage");
        RequestParams params = new RequestParams();
        params.put("totaldeviceid", deviceId);
        params.put("imageid", imageId);
        return new HttpUtil().request(url, params);
    }


    public JSONObject dislikeSimpleImage(String deviceId, String imageId) {
        String url = GetMethodURLByFunCode("simpleimage/dislikeSimpleImage");
        RequestParams params = new RequestParams();
        params.put("totaldeviceid", deviceId);
        params.put("imageid", imageId);
        return new HttpUtil().request(url, params);
    }


    /**
     * Returns the dadui list; getZhongduiByDadui sends one dadui value as a filter, while
     * getAllZhongdui fetches with none.
     */
    public JSONObject getDadui() {
        String url = GetMethodURLByFunCode("poi/fetchDadui");
        return new HttpUtil().request(url);
    }


    public JSONObject getZhongduiByDadui(String dadui) {
        String url = GetMethodURLByFunCode("poi/fetchZhongduiByDadui");
        HttpUtil httpClient = new HttpUtil();
        RequestParams params = new RequestParams();
        params.put("dadui", dadui);
        return httpClient.request(url, params);
    }


    public JSONObject getAllZhongdui() {
        String url = GetMethodURLByFunCode("poi/fetchALLZhongdui");
        return new HttpUtil().request(url);
    }


    public JSONObject getUserReports() {
        String url = GetMethodURLByFunCode("poi/fetchUserReport");
        return new HttpUtil().request(url);
    }


    /**
     * Sends the code under registCode, the same key identifyPhone uses; userPhone is shared with
     * login, changePassword and sendVerificationCode. The password goes into the params as given,
     * and nothing in this method transforms it.
     */
    public JSONObject registerUser(String phone, String password, String code, String inviteCode) {
        String url = GetMethodURLByFunCode("app/UserRegistration");
        HttpUtil httpClient = new HttpUtil();
        RequestParams params = new RequestParams();
        params.put("userPhone", phone);
        params.put("userPassword", password);
        params.put("registCode", code);
        params.put("inviteCode", inviteCode);
        return httpClient.request(url, params);
    }


    public JSONObject identifyPhone(String phone, String code) {
        String url = GetMethodURLByFunCode("app/IdentifyPhone");
        HttpUtil httpClient = new HttpUtil();
        RequestParams params = new RequestParams();
        params.put("userPhone", phone);
        params.put("registCode", code);
        return httpClient.request(url, params);
    }


    /**
     * Sends the device id together with phone and password, so the login request ties the
     * credentials to one device.
     */
    public JSONObject login(String phone, String password, String deviceId) {
        String url = GetMethodURLByFunCode("app/login");
        HttpUtil httpClient = new HttpUtil();
        RequestParams params = new RequestParams();
        params.put("userPhone", phone);
        params.put("userPassword", password);
        params.put("totaldeviceid", deviceId);
        return httpClient.request(url, params);
    }


    /**
     * Sends only the phone and the new password; no verification code or old password is part of
     * this request.
     */
    public JSONObject changePassword(String phone, String password) {
        String url = GetMethodURLByFunCode("app/ChangePassWord");
        HttpUtil httpClient = new HttpUtil();
        RequestParams params = new RequestParams();
        params.put("userPhone", phone);
        params.put("userPassword", password);
        return httpClient.request(url, params);
    }


    // Only the first five arguments are sent.
    public JSONObject updateUserInfo(String userId, String userName, String gender, String bio, String birthday, String reserved1, String reserved2, String reserved3) {
        // gender is sent under sex and bio under favor, so renaming the parameters must leave
        // these keys as they are.
        String url = GetMethodURLByFunCode("app/UpdateUserInfo");
        HttpUtil httpClient = new HttpUtil();
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("userName", userName);
        params.put("sex", gender);
        params.put("favor", bio);
        params.put("birthday", birthday);
        return httpClient.request(url, params);
    }


    /**
     * type is passed through unchanged; this class defines no set of allowed values for it.
     */
    public JSONObject sendVerificationCode(String phone, String type) {
        String url = GetMethodURLByFunCode("app/APP_SMVC");
        HttpUtil httpClient = new HttpUtil();
        RequestParams params = new RequestParams();
        params.put("userPhone", phone);
        params.put("type", type);
        return httpClient.request(url, params);
    }


    /**
     * The image is one String under imagedata. uploadUserAlbum sends the same three keys and
     * differs only in function code, and getUserPortrait reads back with the userId and type pair.
     */
    public JSONObject uploadUserPortrait(String userId, String type, String imageData) {
        String url = GetMethodURLByFunCode("userupload/uploadUserPortrait");
        HttpUtil httpClient = new HttpUtil();
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("type", type);
        params.put("imagedata", imageData);
        return httpClient.request(url, params);
    }


    public JSONObject uploadUserAlbum(String userId, String type, String imageData) {
        String url = GetMethodURLByFunCode("userupload/uploadUserAlbum");
        HttpUtil httpClient = new HttpUtil();
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("type", type);
        params.put("imagedata", imageData);
        return httpClient.request(url, params);
    }


    /**
     * Passes an empty RequestParams, so this goes through the two-argument request even though
     * nothing is sent; getPoliceParams does the same.
     */
    public JSONObject getTodayOil() {
        String url = GetMethodURLByFunCode("app/APP_GetTodayOil");
        RequestParams params = new RequestParams();
        return new HttpUtil().request(url, params);
    }


    /**
     * Reads under the home/ prefix while uploads go to userupload/; the userId and type keys match
     * what uploadUserAlbum sends.
     */
    public JSONObject getUserAlbum(String userId, String type) {
        String url = GetMethodURLByFunCode("home/fetchUserAlbum");
        HttpUtil httpClient = new HttpUtil();
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("type", type);
        return httpClient.request(url, params);
    }


    public JSONObject getUserPortrait(String userId, String type) {
        String url = GetMethodURLByFunCode("home/fetchUserPortrait");
        HttpUtil httpClient = new HttpUtil();
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("type", type);
        return httpClient.request(url, params);
    }


    /**
     * Callers must follow the argument order hpzl, hphm, fdjh, userId, deviceId, while the keys
     * are put in their own order with totaldeviceid before fdjh. This form sends userId with the
     * device id, whereas addUnregisteredCarInfo sends the same car keys without userId.
     */
    public JSONObject addCarInfo(String hpzl, String hphm, String fdjh, String userId, String deviceId) {
        String url = GetMethodURLByFunCode("home/addCarInfo");
        HttpUtil httpClient = new HttpUtil();
        RequestParams params = new RequestParams();
        params.put("hpzl", hpzl);
        params.put("hphm", hphm);
        params.put("totaldeviceid", deviceId);
        params.put("fdjh", fdjh);
        params.put("userId", userId);
        return httpClient.request(url, params);
    }


    /**
     * Removes a car by hphm and userId; deleteUnregisteredCarInfo pairs hphm with the device id
     * instead.
     */
    public JSONObject deleteUserCarInfo(String hphm, String userId) {
        String url = GetMethodURLByFunCode("app/DeleteUserCarInfo");
        HttpUtil httpClient = new HttpUtil();
        RequestParams params = new RequestParams();
        params.put("hphm", hphm);
        params.put("userId", userId);
        return httpClient.request(url, params);
    }


    public JSONObject getUserCarInfo(String userId) {
        String url = GetMethodURLByFunCode("app/GetUserCarInfo");
        HttpUtil httpClient = new HttpUtil();
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        return httpClient.request(url, params);
    }


    public JSONObject addUnregisteredCarInfo(String hpzl, String hphm, String fdjh, String deviceId) {
        String url = GetMethodURLByFunCode("app/AddUserCarInfo_NoRegiste");
        HttpUtil httpClient = new HttpUtil();
        RequestParams params = new RequestParams();
        params.put("hpzl", hpzl);
        params.put("hphm", hphm);
        params.put("totaldeviceid", deviceId);
        params.put("fdjh", fdjh);
        return httpClient.request(url, params);
    }


    public JSONObject deleteUnregisteredCarInfo(String hphm, String deviceId) {
        String url = GetMethodURLByFunCode("app/DeleteUserCarInfo_NoRegiste");
        HttpUtil httpClient = new HttpUtil();
        RequestParams params = new RequestParams();
        params.put("hphm", hphm);
        params.put("totaldeviceid", deviceId);
        return httpClient.request(url, params);
    }


    /**
     * page and pageSize are Strings, and pageSize is sent under rowNum. A caller wanting page 2
     * with 10 rows passes "2" and "10"; this method does not say whether pages start at 0 or 1.
     */
    public JSONObject selectUnregisteredCarInfos(String page, String pageSize, String deviceId) {
        String url = GetMethodURLByFunCode("app/SelectUserCarInfo_NoRegiste");
        HttpUtil httpClient = new HttpUtil();
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("rowNum", pageSize);
        params.put("totaldeviceid", deviceId);
        return httpClient.request(url, params);
    }


    /**
     * Uses the same car keys as addCarInfo (hphm, fdjh, hpzl) plus userId and totaldeviceid, so
     * values saved through the car calls can be passed straight in.
     */
    public JSONObject getTrafficViolations(String userId, String hphm, String fdjh, String hpzl, String deviceId) {
        String url = GetMethodURLByFunCode("app/APP_GetJTWF_INFO");
        HttpUtil httpClient = new HttpUtil();
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("hphm", hphm);
        params.put("fdjh", fdjh);
        params.put("hpzl", hpzl);
        params.put("totaldeviceid", deviceId);
        return httpClient.request(url, params);
    }


    /**
     * Sends the device id under deviceId, not totaldeviceid as most calls here do, and
     * authenticateLicense uses the same key. Changing either one to match the rest would change
     * what the server receives.
     */
    public JSONObject getDriverLicenseInfo(String userId, String name, String idNumber, String archiveNo, String deviceId) {
        String url = GetMethodURLByFunCode("app/APP_GetJSZ_INFO_NoRegiste");
        HttpUtil httpClient = new HttpUtil();
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("xm", name);
        params.put("sfzmhm", idNumber);
        params.put("dabh", archiveNo);
        params.put("deviceId", deviceId);
        return httpClient.request(url, params);
    }


    /**
     * The subject argument is sent under sfzmc and type under kskm, so the argument names do not
     * follow the keys; keep this mapping when editing.
     */
    public JSONObject getExamScores(String userId, String subject, String idNumber, String type, String deviceId) {
        String url = GetMethodURLByFunCode("app/APP_GetKSCJ_INFO");
        HttpUtil httpClient = new HttpUtil();
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("sfzmc", subject);
        params.put("sfzmhm", idNumber);
        params.put("kskm", type);
        params.put("totaldeviceid", deviceId);
        return httpClient.request(url, params);
    }


    /**
     * Sends the same xm, sfzmhm, dabh and deviceId keys as getDriverLicenseInfo but takes its
     * arguments in a different order, with name first and userId fourth.
     */
    public JSONObject authenticateLicense(String name, String idNumber, String archiveNo, String userId, String deviceId) {
        String url = GetMethodURLByFunCode("app/App_LicenseAuthentication");
        HttpUtil httpClient = new HttpUtil();
        RequestParams params = new RequestParams();
        params.put("xm", name);
        params.put("sfzmhm", idNumber);
        params.put("dabh", archiveNo);
        params.put("userId", userId);
        params.put("deviceId", deviceId);
        return httpClient.request(url, params);
    }


    /**
     * Sends only userId, while confirmCarAuthentication adds the plate under hphm.
     */
    public JSONObject confirmLicenseAuthentication(String userId) {
        String url = GetMethodURLByFunCode("app/App_LicenseAuthenticationConfirm");
        HttpUtil httpClient = new HttpUtil();
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        return httpClient.request(url, params);
    }


    public JSONObject confirmCarAuthentication(String userId, String hphm) {
        String url = GetMethodURLByFunCode("app/App_UserCarAuthenticationConfirm");
        HttpUtil httpClient = new HttpUtil();
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("hphm", hphm);
        return httpClient.request(url, params);
    }


    /**
     * Like getTodayOil, this uses an empty RequestParams with the two-argument request.
     */
    public JSONObject getPoliceParams() {
        String url = GetMethodURLByFunCode("police/fetchPoliceParams");
        RequestParams params = new RequestParams();
        return new HttpUtil().request(url, params);
    }


    // Sends the same request as getPoliceParams().
    public JSONObject getPoliceParamsAlt() {
        String url = GetMethodURLByFunCode("police/fetchPoliceParams");
        RequestParams params = new RequestParams();
        return new HttpUtil().request(url, params);
    }


    /**
     * page goes as a String; getUserReports calls a different function code and sends no page.
     */
    public JSONObject getUserReportList(String page) {
        String url = GetMethodURLByFunCode("poi/fetchUserReportList");
        HttpUtil httpClient = new HttpUtil();
        RequestParams params = new RequestParams();
        params.put("page", page);
        return httpClient.request(url, params);
    }

}
