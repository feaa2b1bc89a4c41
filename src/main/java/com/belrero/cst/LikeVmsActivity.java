/*
 * Lists the user's saved board entries in a grid fragment and reloads them from the server
 * whenever the screen starts or the fragment asks for a refresh. LoadVmsTask fetches by device id
 * in the background. A status-ok response is parsed as Vms objects and converted to Item objects
 * for the grid; otherwise it shows a failure state or the server's message. Back and the right
 * title button both leave through ActivityUtil.startActivityClearTop, to MainFingerActivity and
 * LikeCCTVActivity respectively.
 */
package com.belrero.cst;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.belrero.bean.Item;
import com.belrero.cst.api.CstApi;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.common.AppHelper;
import com.belrero.cst.fragments.CSCXYCCTVGridFragment;
import com.belrero.cst.model.Vms;
import com.belrero.cst.util.ItemConverter;
import com.belrero.fragments.BaseFragment;
import com.belrero.util.ActivityUtil;
import com.belrero.util.GsonParser;
import com.belrero.util.JsonFieldUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class LikeVmsActivity extends BaseActivity {
	private CstApi vmsApi;
	private CSCXYCCTVGridFragment gridFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.base_framelayout);
		setupView();
	}

	private void setupView(){
		setTitle("我的收藏");
		setRightBtn("路况实景", R.color.transparent, 110, 35);
		
		vmsApi=new CstApi(this);
		
		gridFragment=new CSCXYCCTVGridFragment(this, null, refreshListener, 101);
		getSupportFragmentManager().beginTransaction().replace(R.id.base_frame, gridFragment).commitAllowingStateLoss();
	}
	
	@Override
	public void onBackPressed() {
		// Back does not simply finish this screen; it starts MainFingerActivity through the
		// clear-top helper instead.
		ActivityUtil.startActivityClearTop(this, MainFingerActivity.class);
	}

	@Override
	protected void onRightClick(View v) {
		ActivityUtil.startActivityClearTop(this, LikeCCTVActivity.class);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Reloading on each start keeps the list current after returning from another screen.
		loadData();
	}

	BaseFragment.IFragmentRefreshInterface refreshListener=new BaseFragment.IFragmentRefreshInterface() {
		@Override
		public void load(int mode) {
			loadData();
		}
	};
	
	private void loadData(){
		loadTask=new LoadVmsTask();
		String id="";
		loadTask.execute(id);
	}
	
	class LoadVmsTask extends AsyncTask<String, Void, JSONObject>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			gridFragment.showLoading();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return fetchData(params);
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			showResult(jsonObject);
		}
		
		protected JSONObject fetchData(String... params)
		{
			String uuid= AppHelper.getDeviceUid(LikeVmsActivity.this);
			return vmsApi.getLikedBoards(uuid);
		}
		
		protected void showResult(JSONObject jsonObject){
			super.onPostExecute(jsonObject);
			// Ends the loading state from onPreExecute before any outcome is shown.
			gridFragment.showContent();
			if(JsonFieldUtil.isStatusOk(jsonObject)){
				Type type=new TypeToken<List<com.belrero.cst.model.Vms>>(){}.getType();
				List<Vms> d=GsonParser.fromJsonObjectData(jsonObject, type);
				List<Item> data= ItemConverter.fromVmsList(d);
				gridFragment.setItems(data);
				// An empty or null converted list still goes to setItems before the no-data view
				// is shown.
				if(data==null||data.size()==0){//没有数据
					gridFragment.showNoData();
				}
			}else{
				// A null response shows the load-failure view; any other response that is not ok
				// is shown as a short toast of its "msg" field.
				if(jsonObject==null)
					gridFragment.showLoadFail();
				else
					showShortToast(JsonFieldUtil.getStringOrEmpty(jsonObject, "msg"));
			}
		}
	}
	
	private LoadVmsTask loadTask;
}
