package com.belrero.cst.api;

import android.content.Context;

import org.json.JSONObject;

import com.belrero.net.HttpUtil;
import com.belrero.net.RequestParams;

/**
 * A user's cars and their violations, licence points, owner certification and the orders that pay
 * a violation. Plates (hphm), plate types (hpzl), engine numbers (fdjh), names (xm), ID numbers
 * (sfzmhm) and licence file numbers (dabh) are sent under the server's keys.
 */
public class CarApi extends ApiClient {

    public CarApi(Context context) {
        super(context);
    }

    public JSONObject fetchCarList(String userId) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        return new HttpUtil().request(GetMethodURLByFunCode("home/fetchCarList"), params);
    }

    public JSONObject deleteCar(String userId, String plate) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("hphm", plate);
        return new HttpUtil().request(GetMethodURLByFunCode("home/deleteCar"), params);
    }

    /** The travel headlines of the car page. */
    public JSONObject fetchTravelParams() {
        return new HttpUtil().request(GetMethodURLByFunCode("home/fetchTravelParams"));
    }

    /** Certifies the user as the owner of the car by the driver's licence. */
    public JSONObject addLicense(String userId, String plate, String name, String idNumber, String fileNumber) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("hphm", plate);
        params.put("xm", name);
        params.put("sfzmhm", idNumber);
        params.put("dabh", fileNumber);
        return new HttpUtil().request(GetMethodURLByFunCode("home/addLicense"), params);
    }

    /** The points of a driver's licence. */
    public JSONObject fetchLicense(String name, String idNumber, String fileNumber) {
        RequestParams params = new RequestParams();
        params.put("xm", name);
        params.put("sfzmhm", idNumber);
        params.put("dabh", fileNumber);
        return new HttpUtil().request(GetMethodURLByFunCode("home/fetchLicense"), params);
    }

    /** A car's violations; the reply's data holds the list and its totals. */
    public JSONObject fetchUnionViolateList(String userId, String plate, String engineNumber, String plateType, String isBind) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("hphm", plate);
        params.put("fdjh", engineNumber);
        params.put("hpzl", plateType);
        params.put("isBind", isBind);
        return new HttpUtil().request(GetMethodURLByFunCode("home/fetchUnionViolateList"), params);
    }

    public JSONObject fetchViolateDetail(String userId, String plate, String engineNumber, String plateType, String deviceId) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("hphm", plate);
        params.put("fdjh", engineNumber);
        params.put("hpzl", plateType);
        params.put("totaldeviceid", deviceId);
        return new HttpUtil().request(GetMethodURLByFunCode("home/fetchViolateDetail"), params);
    }

    /** The order that pays violation xh, by Alipay (payType "0") or WeChat ("1"). */
    public JSONObject fetchViolateOrder(String pid, String userId, String recordNo, String payType, String plate) {
        RequestParams params = new RequestParams();
        params.put("pid", pid);
        params.put("userId", userId);
        params.put("xh", recordNo);
        params.put("payType", payType);
        params.put("hphm", plate);
        return new HttpUtil().request(GetMethodURLByFunCode("home/fetchViolateOrder"), params);
    }

    /** Records how the handling of a violation ended (1 done, 0 not). */
    public JSONObject postViolateOrder(String userId, String recordId, int transactionResult, String remark,
            String operator, String source) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("xh", recordId);
        params.put("result", String.valueOf(transactionResult));
        params.put("remark", remark);
        params.put("operator", operator);
        params.put("source", source);
        return new HttpUtil().request(GetMethodURLByFunCode("home/postViolateOrder"), params);
    }
}
