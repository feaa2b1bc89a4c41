/*
 * Shows the logged-in user's cars and links to the fine, query, add-car and login screens. Login
 * state is read from shared preferences on every resume. When isLogin is "1", a CarListTask
 * fetches the car list on the application thread pool. Its result decides whether the empty view
 * or the car list is shown, sizes the list container to the car count and pushes the cars to the
 * adapter. The flSet button toggles manage mode, which switches the adapter mode between "0" and
 * "1" and hides or shows the manage area, and pull-to-refresh repeats the fetch or just resets the
 * views when logged out.
 */
package com.belrero.cst.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.cst.IllegaCarAddActiviy;
import com.belrero.cst.QueryInformationActivity;
import com.belrero.cst.R;
import com.belrero.cst.TrafficfineActivity;
import com.belrero.cst.UserLoginActivity;
import com.belrero.cst.adapter.IllegalCarAdapter;
import com.belrero.cst.api.CarApi;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.CSCXYApplication;
import com.belrero.cst.model.IllegaCar;
import com.belrero.cst.widget.RefreshLayout;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogUtil;
import com.belrero.util.GsonParser;
import com.belrero.util.JsonFieldUtil;
import com.belrero.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class IllegalFragment extends Fragment{
	private RefreshLayout refreshLayout;
	private Context appContext;
	private CarApi carService;
	private View rootView;
	private TextView manageText;
	private LinearLayout fineLayout = null;
	private LinearLayout queryLayout = null;
	private LinearLayout noDataLayout = null;
	private LinearLayout carListLayout = null;
    private LinearLayout carItemsLayout = null;
    private LinearLayout manageLayout = null;
    private FrameLayout addButton1 = null;
    private FrameLayout addButton2 = null;
    private FrameLayout setButtonFrame = null;
	private ListView listView;
    private IllegalCarAdapter carAdapter;
	private List<IllegaCar> cars;
    private SharedPreferences prefs;
	private JSONObject userInfo;
	private String userInfoJson;
    /**
     * Filled by loadUserInfo. Both this and isLogin start as empty strings so equalsIgnoreCase
     * never sees null.
     */
    private String userId = "";
    /**
     * Only "1", compared ignoring case, counts as logged in, and any other value is treated as
     * logged out.
     */
    private String isLogin = "";
	/**
	 * True while the adapter is in mode "1". The flSet button flips it, and every non-empty
	 * successful fetch resets it to false.
	 */
	private Boolean manageMode = false;
	private boolean firstLoad = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		appContext = getActivity().getApplicationContext();
		rootView = inflater.inflate(R.layout.fragment_illega, container,false);
		refreshLayout = (RefreshLayout) rootView.findViewById(R.id.pull_to_Illegal);
		// Looked up in the hosting activity rather than in rootView, so the activity's layout must
		// contain tvBaseTitle or setText throws a NullPointerException.
		TextView tv = (TextView) getActivity().findViewById(R.id.tvBaseTitle);
		tv.setText("违章查缴");

		initViews();
		return rootView;
	}

	private void initViews(){
		// prefs is created during onCreateView, which the fragment lifecycle runs before onResume
		// reads it through loadUserInfo.
		prefs = getActivity().getSharedPreferences(AppConstants.packageName, Context.MODE_PRIVATE);
		cars = new ArrayList<IllegaCar>();
		carAdapter = new IllegalCarAdapter(getActivity(),cars);

		listView = (ListView) rootView.findViewById(R.id.listView);
		listView.setAdapter(carAdapter);
		manageText = (TextView) rootView.findViewById(R.id.tvSet);

		fineLayout = (LinearLayout) rootView.findViewById(R.id.ll1);
		// clickListener is a field initialiser, so it already exists when these listeners are
		// registered.
		fineLayout.setOnClickListener(clickListener);
		queryLayout = (LinearLayout) rootView.findViewById(R.id.llQuery);
		Log.d("cuowu","init: "+queryLayout);
		queryLayout.setOnClickListener(clickListener);
		noDataLayout = (LinearLayout) rootView.findViewById(R.id.ll3);
		carListLayout = (LinearLayout) rootView.findViewById(R.id.ll4);
        carItemsLayout = (LinearLayout) rootView.findViewById(R.id.ll4_ll1);
        manageLayout = (LinearLayout) rootView.findViewById(R.id.ll4_ll2);

        addButton1 = (FrameLayout) rootView.findViewById(R.id.ll_btn_add1);
        addButton1.setOnClickListener(clickListener);
        addButton2 = (FrameLayout) rootView.findViewById(R.id.ll_btn_add2);
        addButton2.setOnClickListener(clickListener);

        setButtonFrame = (FrameLayout) rootView.findViewById(R.id.flSet);
        setButtonFrame.setOnClickListener(clickListener);

		carService = new CarApi(appContext);

		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_green_light);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Repeats the onResume decision on each swipe, refetching for the current userId.
				if (isLogin.equalsIgnoreCase("1")){
                    setButtonFrame.setVisibility(View.INVISIBLE);
                    manageLayout.setVisibility(View.VISIBLE);
					firstLoad = true;
					// Runs on the shared pool instead of AsyncTask's default serial executor, and
					// userId arrives as params[0] in fetchData.
					new CarListTask().executeOnExecutor(CSCXYApplication.threadPool,userId);
				}else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    carListLayout.setVisibility(View.GONE);
                    setButtonFrame.setVisibility(View.INVISIBLE);
					// No task runs when logged out, so the spinner has to be stopped here
					// directly.
					refreshLayout.setRefreshing(false);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
        loadUserInfo();

        // The settings button stays hidden until a fetch returns at least one car.
        if (isLogin.equalsIgnoreCase("1")){
            setButtonFrame.setVisibility(View.INVISIBLE);
            manageLayout.setVisibility(View.VISIBLE);
            new CarListTask().executeOnExecutor(CSCXYApplication.threadPool,userId);
        }else {
            noDataLayout.setVisibility(View.VISIBLE);
            carListLayout.setVisibility(View.GONE);
            setButtonFrame.setVisibility(View.INVISIBLE);
        }
	}

    public void loadUserInfo() {
        userInfoJson = prefs.getString("cst_userInfoData", "");
        Log.i("cst_userInfoData ===== ",userInfoJson);

        // A stored value of length 2 or less, such as "" or "{}", counts as no stored user and
        // forces isLogin to "0".
        if (userInfoJson.length() > 2){
            userInfo = null;
            try {
                // If parsing fails or a key is missing, getString throws and the catch leaves the
                // remaining fields unchanged. For example, with userId present but isLogin
                // missing, userId is updated while isLogin keeps its previous value.
                userInfo = new JSONObject(userInfoJson);
                userId = userInfo.getString("userId");
                isLogin = userInfo.getString("isLogin");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            isLogin = "0";
            Log.i("isLogin ===== ",isLogin);
        }
    }

	class CarListTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return fetchData(params);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			handleResult(result);
		}

		protected JSONObject fetchData(String... params) {
			// params[0] is the userId passed to executeOnExecutor.
			return carService.fetchCarList(params[0]);
		}

		protected void handleResult(JSONObject result) {
			super.onPostExecute(result);
			Log.e("fetchCarList===", result.toString());
			if (JsonFieldUtil.isStatusOk(result)){
				// Replaces the cars reference with a new Vector parsed from the result. The
				// adapter gets it through updateList below, not through the list it was
				// constructed with.
				cars = (List<IllegaCar>) GsonParser.fromJsonObjectData(result, new TypeToken<Vector<IllegaCar>>() {
				}.getType());
                if (cars.size() > 0){
                    // Size the list container to fit one item row per car
                    View ll = LayoutInflater.from(appContext).inflate(R.layout.item_illega_car,null);
                    LinearLayout ll1 = (LinearLayout) ll.findViewById(R.id.ll1);
                    ViewGroup.LayoutParams ll_params = ll1.getLayoutParams();
                    ViewGroup.LayoutParams ll4_ll1_params = carItemsLayout.getLayoutParams();
                    ll4_ll1_params.height = ll_params.height * cars.size();
                    Log.e("ll4_ll1==",String.valueOf(ll4_ll1_params.height));
                    Log.e("ll1==", String.valueOf(ll_params.height));
                    // Mode "0" is the normal list. The flSet handler passes "1" when manage mode
                    // is entered.
                    carAdapter.updateList(cars, "0", userId);
                    noDataLayout.setVisibility(View.GONE);
                    carListLayout.setVisibility(View.VISIBLE);
                    setButtonFrame.setVisibility(View.VISIBLE);
                    // A fresh non-empty list always leaves manage mode, so the toggle label is
                    // reset to match.
                    manageMode = false;
                    manageText.setText("管理");
                }else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    carListLayout.setVisibility(View.GONE);
                    setButtonFrame.setVisibility(View.INVISIBLE);
                }
			}else {
				// An empty or missing msg gets a fixed retry message instead of a blank toast.
				if (StringUtil.isEmpty(JsonFieldUtil.getStringOrEmpty(result, "msg"))){
					DialogUtil.showToast(getActivity(), "连接超时，请重试");
				}else {
					DialogUtil.showToast(getActivity(), JsonFieldUtil.getStringOrEmpty(result, "msg"));
				}
			}
			// Runs for every result so a pull-to-refresh spinner stops whether or not the fetch
			// succeeded.
			refreshLayout.setRefreshing(false);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            // Both add buttons behave the same way. When logged in they open the add-car screen
            // with userId, otherwise the login screen plus a toast.
            if (v.getId() == R.id.ll_btn_add1){
                if (isLogin.equalsIgnoreCase("1")){
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("userId", userId);
                    ActivityUtil.startActivityWithExtras(getActivity(), IllegaCarAddActiviy.class, bundle2);
                }else{
                    startActivity(new Intent(getActivity(),UserLoginActivity.class));
                    DialogUtil.showToast(getActivity(), "请您先登录用户才能使用！");
                }
            }else if (v.getId() == R.id.ll_btn_add2){
                if (isLogin.equalsIgnoreCase("1")){
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("userId", userId);
                    ActivityUtil.startActivityWithExtras(getActivity(), IllegaCarAddActiviy.class, bundle2);
                }else{
                    startActivity(new Intent(getActivity(),UserLoginActivity.class));
                    DialogUtil.showToast(getActivity(), "请您先登录用户才能使用!");
                }
            }else if(v.getId() == R.id.ll1){
				Intent intent = new Intent(getActivity(), TrafficfineActivity.class);
				startActivity(intent);
			}
			else if (v.getId() == R.id.flSet) {

				// Leaving manage mode reads the list back from the adapter, so the height and the
				// empty check use the adapter's current contents.
				if (manageMode){
					manageMode = false;
					manageText.setText("管理");
                    manageLayout.setVisibility(View.VISIBLE);
					cars = carAdapter.cars;
					if (cars.size() > 0){
						// Same row-height times car-count sizing as in handleResult, applied to
						// the adapter's list.
						View ll = LayoutInflater.from(appContext).inflate(R.layout.item_illega_car,null);
						LinearLayout ll1 = (LinearLayout) ll.findViewById(R.id.ll1);
						ViewGroup.LayoutParams ll_params = ll1.getLayoutParams();
						ViewGroup.LayoutParams ll4_ll1_params = carItemsLayout.getLayoutParams();
                        ll4_ll1_params.height = ll_params.height * cars.size();
                        Log.e("ll4_ll1==",String.valueOf(ll4_ll1_params.height));
                        Log.e("ll1==", String.valueOf(ll_params.height));
                        carAdapter.updateList(cars, "0", userId);
                        noDataLayout.setVisibility(View.GONE);
                        carListLayout.setVisibility(View.VISIBLE);
					}else{
                        noDataLayout.setVisibility(View.VISIBLE);
                        carListLayout.setVisibility(View.GONE);
                        // With no cars left, the manage toggle is hidden as well.
                        setButtonFrame.setVisibility(View.INVISIBLE);
					}
				}else{
					// Entering manage mode hides the manage area and redraws the same cars with
					// the adapter in mode "1".
					manageMode = true;
					manageText.setText("完成");
                    manageLayout.setVisibility(View.GONE);
                    carAdapter.updateList(cars, "1", userId);
				}
			}else if(v.getId() == R.id.llQuery){
                Intent intent = new Intent(getActivity(), QueryInformationActivity.class);
                startActivity(intent);
            }
		}
	};

}
