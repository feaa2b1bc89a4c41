/*
 * Sends three kinds of user reports (congestion, information-board fault and crash) to the backend
 * as request parameters and returns the JSON reply. Each method resolves its endpoint through the
 * inherited GetMethodURLByFunCode and fills a fresh RequestParams. The keys totaldeviceid,
 * eventsubtype, occplace, imagedata, longitude, latitude and remark are common to all three; each
 * method adds its own extra keys. It then makes one HttpUtil.request call whose result is handed
 * back unchanged. No state is kept between calls.
 */
package com.belrero.cst.api;

import android.content.Context;

import com.belrero.net.HttpUtil;
import com.belrero.net.RequestParams;

import org.json.JSONObject;

public class ReportUploadService extends ApiClient {

    /**
     * The context is passed to ApiClient, which supplies the URL lookup used by every upload
     * method.
     */
    public ReportUploadService(Context context) {
        super(context);
    }

    // 上传路况信息
    public JSONObject uploadCongestionReport(String deviceId, String trafficType, String location, String imageURL, String lon, String lat,
                                             String description, String direction, String userId) {
        JSONObject json = null;
        // The path-like function code is mapped by the inherited GetMethodURLByFunCode to the URL
        // that is posted to.
        String url = GetMethodURLByFunCode("userupload/uploadCongestionReport");
        RequestParams params = new RequestParams();
        params.put("totaldeviceid", deviceId);
        params.put("eventsubtype", trafficType);
        // userId and direction are sent only by this upload; the fault and crash uploads leave
        // them out.
        params.put("userId", userId);
        params.put("occplace", location);
        // The image argument goes under the imagedata key exactly as given; nothing here encodes
        // or validates it.
        params.put("imagedata", imageURL);
        params.put("longitude", lon);
        params.put("latitude", lat);
        params.put("remark", description);
        params.put("direction", direction);
        // Whatever HttpUtil.request yields, null included, is returned as is without any check.
        json = new HttpUtil().request(url, params);

        return json;
    }

    /**
     * 信息板故障上传(道路信息)
     *
     * @param deviceId    信息板ID
     * @param trafficType 道路信息类型
     * @param location    位置信息(详细地址)
     * @param imageURL    图片数据
     * @param lon         经度
     * @param lat         纬度
     * @param code        代码
     * @param description 路况描述
     */
    public JSONObject uploadDeviceError(String deviceId, String trafficType, String location, String imageURL, String lon, String lat, String code,
                                        String description) {
        JSONObject json = null;
        String url = GetMethodURLByFunCode("userupload/uploadDeviceError");
        RequestParams params = new RequestParams();
        params.put("totaldeviceid", deviceId);
        params.put("eventsubtype", trafficType);
        params.put("occplace", location);
        params.put("imagedata", imageURL);
        params.put("longitude", lon);
        params.put("latitude", lat);
        // code is the extra key of this upload; unlike the congestion report it sends no userId or
        // direction.
        params.put("code", code);
        params.put("remark", description);
        json = new HttpUtil().request(url, params);

        return json;
    }

    /**
     * 事故举报
     *
     * @param deviceId    信息板ID
     * @param trafficType 道路信息类型
     * @param location    位置信息(详细地址)
     * @param imageURL    图片数据
     * @param lon         经度
     * @param lat         纬度
     * @param code        代码
     * @param phone       电话号码
     * @param description 路况描述
     */
    public JSONObject uploadTrafficCrash(String deviceId, String trafficType, String location, String imageURL, String lon, String lat, String code,
                                         String phone,
                                         String description) {
        JSONObject json = null;
        String url = GetMethodURLByFunCode("userupload/uploadTrafficCrash");
        RequestParams params = new RequestParams();
        params.put("totaldeviceid", deviceId);
        params.put("eventsubtype", trafficType);
        params.put("occplace", location);
        params.put("imagedata", imageURL);
        params.put("longitude", lon);
        params.put("latitude", lat);
        params.put("code", code);
        // phone is sent only by the crash report; otherwise its keys match uploadDeviceError.
        params.put("phone", phone);
        params.put("remark", description);
        json = new HttpUtil().request(url, params);

        return json;
    }
}
