/*
 * Static helpers for device identity, update checks and dialing. getDeviceUid reads a stored
 * preference. checkUpdate fetches the server's app version in the background, then compares it
 * with the installed versionCode on the UI thread. Depending on the result it shows an update
 * dialog, an up-to-date toast or an error toast. callHotline opens the dialer with a given number.
 */
package com.belrero.cst.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.belrero.cst.R;
import com.belrero.cst.api.SystemApi;
import com.belrero.db.PreferenceStore;
import com.belrero.util.CacheUtil;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import org.json.JSONObject;

public class AppHelper
{
	/**
     * 获取设备ID
     */
    public static String getDeviceUid(Context context)
    {
        // A new PreferenceStore is built on every call, and the value is read from the key
        // DeviceUID.
        PreferenceStore store = new PreferenceStore(context);
        return store.getString("DeviceUID");
    }

	/**
	 * 检测是否有新版本
	 */
	public static void checkUpdate(final Context context, final boolean isShowRequestTip)
	{
		// onPreExecute may show a loading dialog, doInBackground fetches the version JSON off the
		// UI thread, and onPostExecute handles it back on the UI thread.
		class CheckUpdateTask extends AsyncTask<String, Void, JSONObject>
		{
			@Override
			protected JSONObject doInBackground(String... params)
			{
				return requestUpdate(params);
			}

			@Override
			protected void onPostExecute(JSONObject result)
			{
				handleResult(result);
			};

			@Override
			protected void onPreExecute()
			{
				if (isShowRequestTip)
				{
					DialogUtil.showLoadingDialog(context, "正在检查更新...");
				}
			}

			protected JSONObject requestUpdate(String... params)
			{
				SystemApi api = new SystemApi(context);
				return api.fetchAppVersion();
			}

			protected void handleResult(JSONObject jsonObj)
			{
				// The dialog is dismissed only when it was shown, so the same flag guards both
				// ends.
				if (isShowRequestTip)
				{
					DialogUtil.dismissLoadingDialog();
				}
				if (JsonFieldUtil.isStatusOk(jsonObj))
				{
					try
					{
						// This stays 0 if the package lookup fails, so any positive server version
						// then counts as newer.
						int localVersion = 0;
						try
						{
							// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
							PackageManager pm = context.getPackageManager();
							PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
							localVersion = pi.versionCode;
						}
						catch (PackageManager.NameNotFoundException e)
						{
							e.printStackTrace();
						}
						// 新版下载地址
						String newVersionDownloadLink = jsonObj.getJSONObject("data").getString("downloadlink");
						// appversion arrives as a string. A non-numeric value throws here, goes to
						// the outer catch and shows nothing. For example, local 12 against server
						// "13" gives 12 < 13, so the update dialog opens.
						int serverVersion = Integer.parseInt(jsonObj.getJSONObject("data").getString("appversion"));
						if (localVersion < serverVersion)
						{
							CacheUtil.showUpdateDialog(context, newVersionDownloadLink,
								jsonObj.getJSONObject("data").getString("updesc"), R.drawable.ic_launcher);
						}
						else
						{
							if (isShowRequestTip)
							{
								DialogUtil.showToast(context, "当前版本已经是最新版本");
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					// A null result shows the timeout message even when no tip was requested. Any
					// other failed response shows the server's msg field instead.
					if (jsonObj == null)
					{
						DialogUtil.showToast(context, "连接超时，请重试");
					}
					else
					{
						DialogUtil.showToast(context, JsonFieldUtil.getStringOrEmpty(jsonObj, "msg"));
					}
				}
				super.onPostExecute(jsonObj);
			}
		}

		new CheckUpdateTask().execute("");
	}

    /**
     * 呼叫服务热线
     *
     */
    public static void callHotline(Context activity, String phoneNum) {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in, and the user still
            // places the call. If no activity can handle it, startActivity throws and the catch
            // below shows a toast.
            Uri uri = Uri.parse("tel:" + phoneNum);
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.e("客服热线", "手机没有电话功能");
            DialogUtil.showToast(activity, "设备不支持电话功能");
        }
    }
}
