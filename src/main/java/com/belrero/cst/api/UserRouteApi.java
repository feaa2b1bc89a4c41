/*
 * Requests route images from the userroute function codes, using the same path as the other
 * ApiClient subclasses: resolve a URL, fill RequestParams, send it through a new HttpUtil and
 * return the JSONObject. The two methods keep no state and can be called in any order.
 */
package com.belrero.cst.api;

import android.content.Context;

import com.belrero.net.HttpUtil;
import com.belrero.net.RequestParams;

import org.json.JSONObject;

/**
 * 路线行程相关的接口
 * 
 */
public class UserRouteApi extends ApiClient {

	/**
	 * The Context is passed unchanged to ApiClient. No fields are kept.
	 */
	public UserRouteApi(Context context) {
		super(context);
	}

	/**
	 * 获取路线图
	 * 
	 * @param sourceId
	 *            设备标识
	 * @param routeid
	 *            路线id
	 * @param deviceId
	 *            用户id
	 * @return
	 */
	public JSONObject fetchRouteImage(String sourceId, String routeid,
			String deviceId) {
		// The parameters are built before the URL is resolved. Neither step depends on the other,
		// so their order makes no difference.
		RequestParams params = new RequestParams();
		String url;
		url = GetMethodURLByFunCode("userroute/fetchRouteImageByRouteID");
		// Following the Javadoc, sourceId is the device identifier and deviceId the user id, which
		// matches the keys each is sent under.
		params.put("totaldeviceid", sourceId);
		params.put("routeid", routeid);
		params.put("userId", deviceId);
		return new HttpUtil().request(url, params);
	}

	/**
	 * 获取演示路线图
	 * 
	 * @param routeid
	 *            路线id
	 * @return
	 */
	public JSONObject fetchDemoRouteImage(String routeid) {
		RequestParams params = new RequestParams();
		String url;
		// The demo variant needs only the route id and sends no device or user identity.
		url = GetMethodURLByFunCode("userroute/fetchDemoRouteImageByRouteID");
		params.put("routeid", routeid);
		return new HttpUtil().request(url, params);
	}
}
