/*
 * Receives push broadcasts from the JPush SDK and branches on the intent action, logging the
 * action and extras of every broadcast. A received notification is forwarded as an in-app
 * broadcast while the main screen is resumed. An opened notification is reported back to the push
 * service and starts the main activity with the original extras. Other actions are only logged,
 * and an exception during handling is logged instead of propagating.
 */
package com.belrero.cst.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.belrero.cst.MainFingerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        try
        {
            Bundle bundle = intent.getExtras();
            // The extras are read and logged before the action is checked, and each branch below
            // works on this same bundle.
            Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                Log.d(TAG, "[MyReceiver] \u93ba\u30e6\u6579Registration Id : " + regId);

            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] \u93ba\u30e6\u6579\u9352\u7248\u5e39\u95ab\u4f77\u7b05\u93c9\u30e7\u6b91\u9477\ue044\u757e\u6d94\u590b\u79f7\u951f\ufffd? " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] \u93ba\u30e6\u6579\u9352\u7248\u5e39\u95ab\u4f77\u7b05\u93c9\u30e7\u6b91\u95ab\u6c31\u7161");

                Log.d(TAG, "[MyReceiver] \u93ba\u30e6\u6579\u9352\u7248\u5e39\u95ab\u4f77\u7b05\u93c9\u30e7\u6b91\u95ab\u6c31\u7161\u9428\u51e6D: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
                forwardMessage(context, bundle);
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] \u9422\u3126\u57db\u9410\u7470\u56ae\u93b5\u64b3\u7d11\u6d5c\u55ed\u62f7?\u951f\ufffd?");
                JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));

                // 打开主界面
                Intent i = new Intent(context, MainFingerActivity.class);
                i.putExtras(bundle);
                // A receiver's context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to
                // start an activity from it.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);

            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] \u9422\u3126\u57db\u93c0\u8dfa\u57cc\u9352\u765bICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

            } else {
                Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        }
        catch (Exception e)
        {
            Log.e("Push",e.getMessage().toString());
        }
    }

    // 将 intent 的所有 extra 拼接成文本
    private static String bundleToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // The notification ID is stored as an int, so it is read with getInt. Every other key is
        // read with getString, which gives null for values of other types.
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
    private void forwardMessage(Context context,Bundle bundle)
    {
        // While the main screen is not resumed, the notification is not forwarded and stops here.
        if(MainFingerActivity.resumed){
            String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            Intent msgIntent = new Intent("com.belrero.push.MESSAGE_RECEIVED_ACTION");
            msgIntent.putExtra("message", msg);
            // The broadcast is sent only when extra is not the empty string. For example, extra
            // {"type":1} is attached as extras. {} parses but has length 0 and is left off. Text
            // that fails to parse is left off too, but the message is still broadcast.
            if (!"".equals(extra))
            {
                try {

                    JSONObject extraJson = new JSONObject(extra);

                    if (extraJson != null && extraJson.length() > 0)
                    {
                        msgIntent.putExtra("extras", extra);
                    }
                } catch (JSONException e) {

                }
                context.sendBroadcast(msgIntent);
            }
        }
    }
}
