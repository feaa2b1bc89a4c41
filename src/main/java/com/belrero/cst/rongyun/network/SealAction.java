/*
 * Contact API client that builds endpoint URLs from function codes, sends RequestParams through
 * HttpUtil and maps each JSON reply to a response object. The current user's id comes from a JSON
 * string stored under cst_userInfoData in the app's SharedPreferences, so a user must be saved
 * there before the invitation or friend list calls. Each request method catches every exception
 * and returns null instead, so callers must check for null and cannot rely on the declared
 * HttpException.
 */
package com.belrero.cst.rongyun.network;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.belrero.cst.api.ApiClient;
import com.belrero.cst.api.ContactApi;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.database.UserInfos;
import com.belrero.cst.rongyun.entity.FriendInvitationResponse;
import com.belrero.cst.rongyun.entity.GetUserInfoByIdResponse;
import com.belrero.cst.rongyun.reseponse.GetBlackListResponse;
import com.belrero.cst.rongyun.reseponse.UserRelationshipResponse;
import com.belrero.cst.util.JsonParser;
import com.belrero.net.HttpUtil;
import com.belrero.net.RequestParams;
import com.belrero.util.GsonParser;
import com.belrero.util.JsonFieldUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class SealAction extends ApiClient{
    private final String CONTENT_TYPE = "application/json"; //数据提交方式   json
    private final String ENCODING = "utf-8";              // 字符集为 UTF-8
    private ContactApi contactWS;


    public SealAction(Context context) {
        super(context);
    }

    /**
     * AsyncTask that fetches all friends through contactWS on a worker thread, using the user id
     * passed as its first argument. On the main thread it then parses the reply into a list of
     * UserInfos when the status is OK.
     */
    class fetchAllUserTask extends AsyncTask<String, String, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... strings) {
            // Only the first argument is read, so execute must be given at least one string or
            // this index throws.
            return contactWS.fetchAllFriends(strings[0]);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            if (JsonFieldUtil.isStatusOk(result)) {

                // An anonymous TypeToken subclass keeps the generic List<UserInfos> type, which a
                // plain class literal would lose.
                Type type = new TypeToken<List<UserInfos>>() {}.getType();//一个用来表示任意一种数据类型的接口。数据类型包括：原始类型、参数化类型、数组类型、类型变量和基本类型

                List<UserInfos> userInfos = (List<UserInfos>) GsonParser.fromJsonObjectData(result, type);

            }

        }



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }




    //获取用户信息
    public GetUserInfoByIdResponse getUserInfoById(String id) throws HttpException {
        // Stays null if the request throws, returns null or returns an empty body.
        GetUserInfoByIdResponse ret = null;
        try {
            String url =GetMethodURLByFunCode("contact/fetchUserByUserId");
            RequestParams params=new RequestParams();
            params.put("userId",id);
            // The reply is returned directly, so the call blocks the calling thread until the
            // request completes.
            JSONObject result=new HttpUtil().request(url,params);
            // A null result throws here, the catch below takes it, and the method returns null.
            if (!TextUtils.isEmpty(result.toString())){
                ret= JsonParser.fromJson(result.toString(), GetUserInfoByIdResponse.class);
            }

        } catch (Exception e) {

        }

        return  ret;

    }

    //发送好友邀请
    public FriendInvitationResponse sendFriendInvitation(String sourceUserId, String sourceUserExtra) throws HttpException {
        // Mode 0 is MODE_PRIVATE. A missing entry gives an empty string, which makes the
        // JSONObject constructor below throw, so the method returns null.
        String userInfoData=mContext.getSharedPreferences(AppConstants.packageName,0).getString("cst_userInfoData","");
        Log.i("cst_userInfoData ===== ",userInfoData);
        FriendInvitationResponse ret = null;
        try {
            // The stored user's id is sent as the sender, and the parameter named sourceUserId is
            // sent as the target.
            String userId=new JSONObject(userInfoData).getString("userId");
            String url =GetMethodURLByFunCode("contact/postFriendRequest");
            RequestParams params=new RequestParams();
            params.put("sourceUserId", userId);
            params.put("targetUserId", sourceUserId);
            JSONObject result=new HttpUtil().request(url,params);
            if (!TextUtils.isEmpty(result.toString())){
                ret= JsonParser.fromJson(result.toString(), FriendInvitationResponse.class);
            }

        } catch (Exception e) {

        }

        return  ret;

    }


    //获取全部好友
    public UserRelationshipResponse getAllUserRelationship() throws HttpException {
        // This read works as in sendFriendInvitation: without a saved cst_userInfoData the lookup
        // fails and null is returned.
        String userInfoData=mContext.getSharedPreferences(AppConstants.packageName,0).getString("cst_userInfoData","");
        UserRelationshipResponse ret = null;
        try {
            String userId=new JSONObject(userInfoData).getString("userId");
            String url =GetMethodURLByFunCode("contact/fetchAllFriends");
            RequestParams params=new RequestParams();
            params.put("userId", userId);
            JSONObject result=new HttpUtil().request(url,params);
            if (!TextUtils.isEmpty(result.toString())){
                // The reply is mapped as it stands into UserRelationshipResponse, with no status
                // check first.
                ret= JsonParser.fromJson(result.toString(), UserRelationshipResponse.class);
            }

        } catch (Exception e) {

        }

        return  ret;

    }


    //获取黑名单列表
    public GetBlackListResponse getBlackList() throws HttpException {
        GetBlackListResponse ret = null;

        return  ret;
    }

}
