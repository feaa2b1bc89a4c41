/*
 * Shows a splash screen, starts background loading, and after a fixed delay moves on to the
 * what's-new screen on first run or to the main screen otherwise. The window background is the
 * launch image saved by an earlier run if its file exists, else a bundled drawable. When a network
 * is up, the weather and the resident addresses are fetched in parallel on the application's
 * shared thread pool. DownloadTask may replace the launch image and its stored URL at any time
 * during the two-second wait. Because of this, a new image only appears on a later launch.
 */
package com.belrero.cst;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.belrero.cst.api.CstApi;
import com.belrero.cst.api.FoodApi;
import com.belrero.cst.api.SystemApi;
import com.belrero.cst.bean.WeatherBean;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.CSCXYApplication;
import com.belrero.cst.service.ServiceOne;
import com.belrero.cst.service.ServiceTwo;
import com.belrero.cst.util.FileCache;
import com.belrero.cst.util.JsonParser;
import com.belrero.util.ActivityUtil;
import com.belrero.util.JsonFieldUtil;
import com.belrero.widget.image.FileNameGenerator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StartUpActivity extends Activity {

	private FoodApi loader;
	SharedPreferences preferences;
	private Context context;
	private CstApi dataService;
	private WeatherTask weatherTask;
	String startupUrl;
	private FileCache cacheUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		preferences = getSharedPreferences(AppConstants.packageName,
				Context.MODE_PRIVATE);
		// The stored URL locates the image file that DownloadTask wrote on an earlier launch. That
		// file is found only while its URL is still the stored one.
		startupUrl = preferences.getString("startupurl", "");
		File loadimgFile = getFileStreamPath(FileNameGenerator.generate(startupUrl));
		getWindow().setBackgroundDrawable(loadimgFile.exists() ? Drawable.createFromPath(loadimgFile.getPath())
				: getResources().getDrawable(R.drawable.bg_start2));
		loader = new FoodApi(this);
		dataService = new CstApi(this);
		cacheUtil = new FileCache();
		// Only the weather and address fetches depend on connectivity; the launch image download
		// in startLoading runs either way.
		if (isNetworkConnected(this)) {
			weatherTask = new WeatherTask();
			// executeOnExecutor with the shared pool lets this task run alongside the others
			// instead of queuing on AsyncTask's serial executor. The string argument is not read
			// by Getweather.
			weatherTask.executeOnExecutor( CSCXYApplication.threadPool, new String[]{""});
			//得到服务常用地址
			ThreeSiteTask threeSiteTask = new ThreeSiteTask();
			threeSiteTask.executeOnExecutor( CSCXYApplication.threadPool, new String[]{""});
		}
		// Both services are started on every launch; for a service that is already running,
		// startService just delivers another start command.
		Intent intent1 = new Intent();
		intent1.setClass(this, ServiceOne.class);
		startService(intent1);
		Intent intent2 = new Intent();
		intent2.setClass(this, ServiceTwo.class);
		startService(intent2);
		startLoading();
	}

	/**
	 * Scans the running services for one whose class name equals className exactly, so a fully
	 * qualified name is expected. Returns false when the list is null.
	 */
	public static boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		ArrayList<ActivityManager.RunningServiceInfo> serviceList = (ArrayList<ActivityManager.RunningServiceInfo>) activityManager
				.getRunningServices(Integer.MAX_VALUE);
		if (serviceList == null) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName()
					.equals(className)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * True only when an active network exists and it reports both isConnected and the CONNECTED
	 * state. False when the service or the active network is missing.
	 */
	public boolean isNetworkConnected(Context context) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mConnectivityManager != null) {
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isConnected()
						&& mNetworkInfo.getState() == NetworkInfo.State.CONNECTED;
			}
		}
		return false;
	}

	/**
	 * The download is not awaited, so navigation happens after 2000 ms whether or not the image
	 * has finished. The Handler is bound to the calling thread's looper, here the main thread.
	 */
	private void startLoading() {
		DownloadTask downloadTask = new DownloadTask();
		downloadTask.executeOnExecutor(CSCXYApplication.threadPool, "");
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				enterNextScreen();
			}
		}, 2000);
	}

	private void enterNextScreen() {
		// A missing key defaults to true, so a fresh install counts as a first run. The flag is
		// committed as false before leaving, so Whatsnew appears only once.
		Boolean isFirstIn = preferences.getBoolean("isFirstIn", true);
		// 判断程序与第几次运行，如果是第一次运行则跳转到引导界面，否则跳转到主界面
		Intent mainIntent;
		if (isFirstIn) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("isFirstIn", false);
			editor.commit();
			mainIntent = new Intent(StartUpActivity.this, Whatsnew.class);
		} else {
			mainIntent = new Intent(StartUpActivity.this, MainFingerActivity.class);
		}
		StartUpActivity.this.startActivity(mainIntent);
		StartUpActivity.this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
	

	/**
	 * Asks the server for the launch image URL and downloads it when it differs from the stored
	 * one. The result is returned as null and ignored.
	 */
	private class DownloadTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... arg0) {
			SystemApi api = new SystemApi(StartUpActivity.this);
			// 获取应用启动图片
			JSONObject jsonObject = api.fetchLaunchScreen();
			if (JsonFieldUtil.isStatusOk(jsonObject)) {
				String url = JsonFieldUtil.getStringOrEmpty(jsonObject, "data");
				String downimgurl = preferences.getString("startupurl", "");
				// Example: stored "a", server "b" deletes the file named for "a", writes the file
				// named for "b", then stores "b". If the two URLs are equal, nothing is touched.
				if (!downimgurl.equals(url)) {
					try {
						String name = FileNameGenerator.generate(downimgurl);
						File loadimgFile = getFileStreamPath(name);
						if (loadimgFile.exists()) {
							loadimgFile.delete();
						}
						FileOutputStream fos = openFileOutput(
								FileNameGenerator.generate(url),
								MODE_PRIVATE);
						InputStream in = null;
						try {
							URL image = new URL(url);
							int i = 0;
							in = image.openStream();
							byte[] bs = new byte[4096];
							// read returns -1 at end of stream; otherwise i bytes from the
							// 4096-byte buffer are written per pass.
							while (-1 != (i = in.read(bs))) {
								fos.write(bs, 0, i);
							}
							fos.flush();
						} finally {
							// The nested finally closes fos even if closing the input stream
							// throws.
							try {
								if (in != null) {
									in.close();
								}
							} finally {
								fos.close();
							}
						}
						// Reached only after the copy and both closes succeed, so any exception
						// leaves the previously stored URL in place.
						preferences.edit().putString("startupurl", url).commit();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
		}
	}

    /**
     * The fetch runs off the main thread; onPostExecute then publishes the parsed WeatherBean in
     * the application-wide CSCXYApplication.weather field.
     */
    class WeatherTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return Getweather((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            Saveweather((JSONObject) result);
        }

        protected JSONObject Getweather(String... args) {
            return dataService.getServiceWeather();

        }

        protected void Saveweather(JSONObject result) {
            String status = "";
            // A null response leaves the previous weather value unchanged.
            if (result == null) return;
            try {
                // getString throws if "status" is absent; the exception is only printed, and
                // isStatusOk still decides whether to save.
                status = result.getString("status");
                if (status.equalsIgnoreCase("no")) {
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (JsonFieldUtil.isStatusOk(result)) {
                CSCXYApplication.weather = JsonParser.fromJson(
                        result.toString(), WeatherBean.class);
            }
        }
    }
    
    /**
     * Fetches the resident addresses and, on a status-OK response, caches the raw JSON in the file
     * "threesite" through FileCache.
     */
    class ThreeSiteTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return Getthreesite((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            Savethreesite((JSONObject) result);
        }

        protected JSONObject Getthreesite(String... args) {
            return dataService.getResidentAddress();

        }

        protected void Savethreesite(JSONObject result) {
            String status = "";
            if (result == null) return;
            try {
                status = result.getString("status");
                if (status.equalsIgnoreCase("no")) {
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The old entry is deleted before saving.
            if (JsonFieldUtil.isStatusOk(result)) {
				cacheUtil.deleteFile("threesite");
				cacheUtil.writeFile(result.toString(), "threesite");
            }
        }
    }

	protected void cleanUp() {
		ActivityUtil.applyPushLeft(this);
	}

	/**
	 * Every finish, including the one in enterNextScreen, calls cleanUp after the base finish.
	 */
	@Override
	public void finish() {
		super.finish();
		cleanUp();
	}

	/**
	 * Finishes the activity and then terminates the process. activity has no constructor and must
	 * be assigned before run is called.
	 */
	static class FinishAndExit implements Runnable {
		StartUpActivity activity;
		public void run () {
			activity.finish();
			System.exit(0);
		}
	}
}
