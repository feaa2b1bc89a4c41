/*
 * Shows the user's profile menu and routes its entries to other screens, with the login state read
 * from a JSON string cached in shared preferences. onCreateView binds the views, registers for
 * EventBus events and calls refreshUserInfo, which parses the cached JSON into string fields and
 * sets the header, logout row, police entry and red dot to match. Each click handler checks the
 * isLogin string ("0" or "1") before opening a login-only screen. onResume re-reads the cache,
 * then fetches the portrait through HeadImageTask on the app thread pool. Confirming the logout
 * dialog clears the cache, the IM session and the global flags, then runs refreshUserInfo again.
 */
package com.belrero.cst.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.belrero.cst.FeedBackActivity;
import com.belrero.cst.HeadImageActivity;
import com.belrero.cst.MainFingerActivity;
import com.belrero.cst.MainShowActivity;
import com.belrero.cst.MyAccountActivity;
import com.belrero.cst.MyPayActivity;
import com.belrero.cst.PoliceMyBusinessActivity;
import com.belrero.cst.R;
import com.belrero.cst.SettingActivity;
import com.belrero.cst.UserAccountActivity;
import com.belrero.cst.UserLoginActivity;
import com.belrero.cst.UserShareActivity;
import com.belrero.cst.api.CstApi;
import com.belrero.cst.bean.HeadImageBean;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.AppHelper;
import com.belrero.cst.common.CSCXYApplication;
import com.belrero.cst.dialog.CommonDialog;
import com.belrero.cst.model.FirstEvent;
import com.belrero.cst.rongyun.MainActivity;
import com.belrero.cst.util.FileCache;
import com.belrero.cst.util.JsonParser;
import com.belrero.cst.widget.RoundImageView;
import com.belrero.util.ActivityUtil;
import com.belrero.util.JsonFieldUtil;

import io.rong.imkit.RongIM;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFragment extends Fragment {

	private LayoutInflater inflater;
	private View rootView;
	private Context context;
	private RoundImageView avatarView;
	private TextView myAccountTextView, nameTextView;
	private TextView logoutTextView,bindHintTextView;
	private LinearLayout logoutLayout, settingLayout,conversationListLayout,nearbyLayout,
			accountLayout, policeLayout, adviceLayout, aboutLayout, updateLayout,
			payLayout, shareLayout,friendsLayout;
	private View logoutLine;
	private ImageView dotImageView;
	/**
	 * Raw JSON string from the "cst_userInfoData" preference; an empty string means no user is
	 * stored.
	 */
	private String userInfoData;
	/**
	 * The flags here are kept as strings; isLogin, isAuth and isBind are compared with "0" and
	 * "1", not parsed as numbers.
	 */
	private String userId, userName, sex, favor, birthday, drivingTime,
			isAuth, isBind, isLogin, token, userno, policeStatus;
	private JSONObject userJson;
	private SharedPreferences prefs;
	private boolean loaded = false;
	/**
	 * Static, so it is shared by every instance; it is true between onResume and onPause.
	 */
	public static boolean resumed = false;

	private FileCache dataCache;
	private CstApi apiClient;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The application context outlives the activity; the API client, Picasso and the analytics
		// calls all use it.
		this.context = getActivity().getApplicationContext();// 初始化context
		this.rootView = inflater
				.inflate(R.layout.fragment_user, container, false); 
		this.inflater = LayoutInflater.from(context);// 初始化布局加载器
		// EventBus throws if an object registers twice, and unregistering happens only in
		// onDestroy, so a second onCreateView on the same fragment must skip registering.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// initViews must run first, because refreshUserInfo reads prefs and writes to the views it
		// binds.
		initViews();
		refreshUserInfo();
		scheduleDelayed();
		return rootView;
	}

	private void scheduleDelayed() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

			}
		}, 500);
	}

	/**
	 * Delivered on the main thread, so the dot can be changed directly; "0" shows it, "1" hides
	 * it, and any other message leaves it as it is.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(FirstEvent event) {
		String msg = event.getMsg();
		Log.d("fenwick", msg);
		if (msg.equals("0")) {
			dotImageView.setVisibility(View.VISIBLE);
		} else if (msg.equals("1")) {
			dotImageView.setVisibility(View.GONE);
		}

	}

	private void initViews() {
		// Mode 0 is MODE_PRIVATE; this file holds the cached user JSON that refreshUserInfo reads
		// and logout overwrites.
		prefs = getActivity().getSharedPreferences(AppConstants.packageName, 0);
		apiClient = new CstApi(context);
		dataCache = new FileCache();
		// 初始化顶部的我的账户栏
		this.avatarView = (RoundImageView) rootView
				.findViewById(R.id.left_menu_avatar);
		avatarView.setOnClickListener(menuClickListener);
		this.myAccountTextView = (TextView) rootView
				.findViewById(R.id.left_menu_tvMyAccount);
		myAccountTextView.setOnClickListener(menuClickListener);
		this.logoutTextView = (TextView) rootView
				.findViewById(R.id.left_menu_tvLogout);
		logoutTextView.setOnClickListener(menuClickListener);
		this.nameTextView = (TextView) rootView
				.findViewById(R.id.left_menu_name);
		// 初始化左侧导航菜单
		this.logoutLayout = (LinearLayout) rootView
				.findViewById(R.id.left_menu_logout);
		logoutLayout.setOnClickListener(menuClickListener);
		this.logoutLine = rootView.findViewById(R.id.left_menu_logout_line);

		this.settingLayout = (LinearLayout) rootView
				.findViewById(R.id.left_menu_setting);
		settingLayout.setOnClickListener(menuClickListener);

		conversationListLayout = (LinearLayout) rootView.findViewById(R.id.left_menu_conversationList);
		settingLayout.setOnClickListener(menuClickListener);

		nearbyLayout = (LinearLayout) rootView.findViewById(R.id.left_menu_nearby);
		nearbyLayout.setOnClickListener(menuClickListener);
		conversationListLayout.setOnClickListener(menuClickListener);
		friendsLayout = (LinearLayout) rootView.findViewById(R.id.left_menu_friends);
		friendsLayout.setOnClickListener(menuClickListener);

		this.accountLayout = (LinearLayout) rootView
				.findViewById(R.id.left_menu_account);
		accountLayout.setOnClickListener(menuClickListener);
		this.policeLayout = (LinearLayout) rootView.findViewById(R.id.left_menu_police);
		policeLayout.setOnClickListener(menuClickListener);
		this.adviceLayout = (LinearLayout) rootView
				.findViewById(R.id.left_menu_advice);
		adviceLayout.setOnClickListener(menuClickListener);
		this.aboutLayout = (LinearLayout) rootView
				.findViewById(R.id.left_menu_about);
		aboutLayout.setOnClickListener(menuClickListener);
		this.updateLayout = (LinearLayout) rootView
				.findViewById(R.id.left_menu_update);
		updateLayout.setOnClickListener(menuClickListener);
		this.payLayout = (LinearLayout) rootView.findViewById(R.id.left_menu_pay);
		payLayout.setOnClickListener(menuClickListener);
		shareLayout = (LinearLayout) rootView.findViewById(R.id.left_menu_share);
		shareLayout.setOnClickListener(menuClickListener);
		this.dotImageView = (ImageView)rootView.findViewById(R.id.iv_dian);
		bindHintTextView = (TextView) rootView.findViewById(R.id.tv_user_bind_hit);
	}

	/**
	 * Public, so callers outside this fragment can redraw the header after the cached user data
	 * changes; it needs initViews to have run first.
	 */
	public void refreshUserInfo() {
		userInfoData = prefs.getString("cst_userInfoData", "");
		Log.i("cst_userInfoData ===== ", userInfoData);
		// The threshold of 2 treats both "" and "{}" as logged out: "{}" has length 2, so it takes
		// the else branch and sets isLogin to "0".
		if (userInfoData.length() > 2) {
			userJson = null;
			try {
				userJson = new JSONObject(userInfoData);
				// getString throws when a key is missing, so every field after the missing key
				// keeps its value from the previous call.
				userId = userJson.getString("userId");
				userName = userJson.getString("userName");
				sex = userJson.getString("sex");
				favor = userJson.getString("favor");
				birthday = userJson.getString("birthday");
				drivingTime = userJson.getString("drivingTime");
				isAuth = userJson.getString("isAuth");
				isBind = userJson.getString("isBind");
				isLogin = userJson.getString("isLogin");
				token = userJson.getString("token");
				userno = userJson.getString("userno");
				policeStatus = userJson.getString("policeStatus");
				
				// Copies userId into a separate private "useruuid" file; commit writes
				// synchronously before the next step.
				SharedPreferences preferences = getActivity().getSharedPreferences("useruuid", getActivity().MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("useruuid", userId);
				editor.commit();

				Log.i("jsData ===== ", userJson.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			isLogin = "0";
			isAuth = "0";
			isBind = "0";
			token = "";
		}
		// Only the logged-out branch resets the avatar; a logged-in avatar is drawn later by
		// HeadImageTask from onResume.
		if (isLogin.equalsIgnoreCase("0")) {
			nameTextView.setText("点击登陆");
			avatarView.setImageResource(R.drawable.user_head);
			logoutLayout.setVisibility(View.GONE);
			logoutLine.setVisibility(View.GONE);
		} else {
			nameTextView.setText(userName);
			logoutLayout.setVisibility(View.VISIBLE);
			logoutLine.setVisibility(View.VISIBLE);
		}
		Log.d("kankan", "getShareJson: "+userno);
		// The police entry is shown only to logged-in police users, except the fixed test account
		if (isLogin.equalsIgnoreCase("0") || !policeStatus.equalsIgnoreCase("1") || ("1234567891011123".equals(userno)&&policeStatus.equalsIgnoreCase("1"))) {
			policeLayout.setVisibility(View.GONE);
			dotImageView.setVisibility(View.GONE);
		} else {
			policeLayout.setVisibility(View.VISIBLE);
			dotImageView.setVisibility(View.VISIBLE);
		}

		// This runs last, so the dot follows CSCXYApplication.isOnline alone. For example, a
		// police user who is offline has the dot shown by the branch above, and then hidden again
		// here.
		if(CSCXYApplication.isOnline){
			dotImageView.setVisibility(View.VISIBLE);
		}else {
			dotImageView.setVisibility(View.GONE);
		}
	}

	/**
	 * The confirm button performs the logout; the other button of CommonDialog has no listener set
	 * here.
	 */
	private void showLogoutDialog() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment prev = fm.findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		final CommonDialog dialog = new CommonDialog(getActivity(), "确定退出登录?");
		dialog.showTwoButtonDialog(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The in-memory fields are cleared first, so a click handled during the rest of
				// this method already sees the logged-out state.
				isLogin = "0";
				token = "";
				try {
					userJson.put("isLogin", "0");
					userJson.put("token", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				SharedPreferences preferences = getActivity().getSharedPreferences("useruuid", getActivity().MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				// In SharedPreferences, putting a null string works the same as removing the key.
				editor.putString("useruuid", null);
				editor.commit();
				userInfoData = "";
				// Ends the RongIM session so that no messages arrive for the user who has logged
				// out.
				RongIM.getInstance().logout();
				SharedPreferences.Editor toEdit = prefs.edit();
				// Writing "" makes the next refreshUserInfo fail the length check and take the
				// logged-out branch.
				toEdit.putString("cst_userInfoData", userInfoData);
				toEdit.commit();

				showToast("已退出");
				// Global flags read by other screens: the home screen reloads, and the app-wide
				// login and online state are cleared.
				CSCXYApplication.homeNeedsReload = true;
				CSCXYApplication.isLoggedIn = false;
				CSCXYApplication.isOnline = false;
				dotImageView.setVisibility(View.GONE);
				// Looks up a button in the host activity's layout, so the host must contain
				// btnBaseRight; the message icon is reset to the no-message image.
				Button mMenu = (Button)getActivity().findViewById(R.id.btnBaseRight);
				mMenu.setBackgroundResource(R.drawable.iv_no_message);
				// Reruns refreshUserInfo on the emptied data; isLogin is now
				// "0", so no head image request starts.
				refreshUserInfo();
				// Drops the cached "illegal" file, so the next user does not see the previous
				// user's data.
				dataCache.deleteFile("illegal");
				dialog.getDialog().dismiss();
			}
		});
	}

	/**
	 * Dispatches on the clicked view's id. Entries for logged-in users only show a toast while
	 * isLogin is "0", and the rest open their screen at once.
	 */
	View.OnClickListener menuClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.left_menu_avatar) {
				// Only "0" and "1" are handled; any other isLogin value does nothing.
				if (isLogin.equalsIgnoreCase("0")) {
					ActivityUtil.startActivity(getActivity(),
							UserLoginActivity.class);
				} else if (isLogin.equalsIgnoreCase("1")) {
					ActivityUtil.startActivity(getActivity(),
							MyAccountActivity.class);
				}
			} else if (v.getId() == R.id.left_menu_account || v.getId() == R.id.left_menu_tvMyAccount) {
				if (isLogin.equalsIgnoreCase("0")) {
					showToast("请您先登陆账户");
				} else {
					ActivityUtil.startActivity(getActivity(),
							MyAccountActivity.class);
				}
			} else if (v.getId() == R.id.left_menu_police) {
				ActivityUtil.startActivity(getActivity(),
						PoliceMyBusinessActivity.class);
			} else if (v.getId() == R.id.left_menu_pay) {
				if (isLogin.equalsIgnoreCase("0")) {
					showToast("请您先登陆账户");
				} else {
					ActivityUtil.startActivity(getActivity(),
							MyPayActivity.class);
				}
			} else if (v.getId() == R.id.left_menu_logout || v.getId() == R.id.left_menu_tvLogout) {
				// The logout row is hidden when logged out; this check also stops the dialog for
				// the text view, which stays visible.
				if (isLogin.equalsIgnoreCase("1")) {
					showLogoutDialog();
				}
			} else if (v.getId() == R.id.left_menu_share){
				ActivityUtil.startActivity(getActivity(),
						UserShareActivity.class);
			} else if (v.getId() == R.id.left_menu_setting) {
				ActivityUtil.startActivity(getActivity(),
						SettingActivity.class);
			} else if (v.getId() == R.id.left_menu_advice) {
				ActivityUtil.startActivity(getActivity(),
						FeedBackActivity.class);
			} else if (v.getId() == R.id.left_menu_update) {
				AppHelper.checkUpdate(getActivity(), true);
			} else if (v.getId() == R.id.left_menu_about) {
				// MainShowActivity gets the page address and title as extras; the address is the
				// static aboutText from MainFingerActivity.
				Intent intent = new Intent(getActivity(),
						MainShowActivity.class);
				intent.putExtra("url", MainFingerActivity.aboutText);
				intent.putExtra("title", "关于我们");
				startActivity(intent);
			} else if (v.getId() == R.id.left_menu_conversationList) {
				if (isLogin.equalsIgnoreCase("0")) {
					showToast("请您先登陆账户");
				} else {
					Bundle bundle = new Bundle();
					// The "page" extra "2" is the only thing that tells MainActivity which page to
					// open for the conversation list.
					bundle.putString("page", "2");
					ActivityUtil.startActivityWithExtras(
							getActivity(),
							MainActivity.class, bundle);
				}
			} else if (v.getId() == R.id.left_menu_nearby) {
				if (isLogin.equalsIgnoreCase("0")) {
					showToast("请您先登陆账户");
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("userId", userId);
				}
			} else if (v.getId() == R.id.left_menu_friends) {
				if (isLogin.equalsIgnoreCase("0")) {
					showToast("请您先登陆账户");
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("userId", userId);
				}
			}
		}
	};

	/**
	 * Runs again each time the user comes back, for example from the login screen, so the header
	 * is re-read from the cache before the portrait fetch decides whether to run.
	 */
	@Override
	public void onResume() {
		MobclickAgent.onResume(context);
		resumed = true;
		super.onResume();
		refreshUserInfo();
		if (isLogin.equalsIgnoreCase("1")) {
			// Arguments are userId and the string "3", passed straight to getUserPortrait. The
			// app's shared threadPool is used instead of the default serial executor.
			new HeadImageTask().executeOnExecutor(CSCXYApplication.threadPool,
					new String[]{userId, "3"});
		}

	}

	@Override
	public void onPause() {
		// Pairs with MobclickAgent.onResume, so the analytics can time the visible period.
		MobclickAgent.onPause(context);
		resumed = false;
		super.onPause();
	}

	public void showToast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Another dispatcher for the same view ids. Unlike menuClickListener, the avatar opens
	 * HeadImageActivity and the account row opens UserAccountActivity when logged in. The
	 * conversation row only shows the toast when logged out.
	 */
	public void onClickLinear(View v) {
		if (v.getId() == R.id.left_menu_avatar) {
			if (isLogin.equalsIgnoreCase("0")) {
				ActivityUtil.startActivity(getActivity(),
						UserLoginActivity.class);
			} else if (isLogin.equalsIgnoreCase("1")) {
				ActivityUtil.startActivity(getActivity(),
						HeadImageActivity.class);
			}
		} else if (v.getId() == R.id.left_menu_account) {
			if (isLogin.equalsIgnoreCase("0")) {
				showToast("请您先登陆账户");
			} else {
				ActivityUtil.startActivity(getActivity(),
						UserAccountActivity.class);
			}
		} else if (v.getId() == R.id.left_menu_logout) {
			if (isLogin.equalsIgnoreCase("1")) {
				showLogoutDialog();
			}
		} else if (v.getId() == R.id.left_menu_share){
			ActivityUtil.startActivity(getActivity(),
					UserShareActivity.class);
		} else if (v.getId() == R.id.left_menu_setting) {
			ActivityUtil.startActivity(getActivity(),
					SettingActivity.class);
		} else if (v.getId() == R.id.left_menu_conversationList) {
			if (isLogin.equalsIgnoreCase("0")) {
				showToast("请您先登陆账户");
			}
		} else if (v.getId() == R.id.left_menu_nearby) {
			if (isLogin.equalsIgnoreCase("0")) {
				showToast("请您先登陆账户");
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("userId", userId);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * A raw AsyncTask: doInBackground runs the request on a worker thread and returns the JSON,
	 * and onPostExecute hands it to showHeadImage on the main thread.
	 */
	class HeadImageTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object[] params) {
			return requestData((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showHeadImage((JSONObject) result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * params[0] is the user id and params[1] the second argument given in onResume.
		 */
		protected JSONObject requestData(String... params) {
			return apiClient.getUserPortrait(params[0], params[1]);
		}

		/**
		 * Runs on the main thread. Only a response that isStatusOk accepts updates the name, the
		 * logout row and the avatar; other responses leave the views as refreshUserInfo left them.
		 */
		protected void showHeadImage(JSONObject jsonData) {
			super.onPostExecute(jsonData);
			Log.i("downloadImage=========", String.valueOf(jsonData));
			if (JsonFieldUtil.isStatusOk(jsonData)) {
				nameTextView.setText(userName);
				logoutLayout.setVisibility(View.VISIBLE);
				HeadImageBean headImageBean = JsonParser.fromJson(
						jsonData.toString(), HeadImageBean.class);
				// The location from the parsed HeadImageBean is fitted into the round avatar view;
				// head_portrait is shown while it loads and again if the load fails.
				Picasso.with(context).load(headImageBean.getData().getLocation()).fit()
						.placeholder(R.drawable.head_portrait).error(R.drawable.head_portrait)
						.into(avatarView);
			}
		}
	}

}
