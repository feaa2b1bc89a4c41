/*
 * Lists the user's saved camera entries in a grid fragment and reloads them from the server
 * whenever the screen starts or the fragment asks for a refresh. A LoadCctvTask fetches by device
 * id in the background, then parses the response into Item objects for the grid, or shows an
 * empty, failed or message state. The right title-bar button opens LikeVmsActivity.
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
import com.belrero.util.GsonParser;
import com.belrero.util.JsonFieldUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class LikeCCTVActivity extends BaseActivity{
	private CstApi cctvApi;
	private CSCXYCCTVGridFragment gridFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.base_framelayout);
		setupView();
	}

	private void setupView(){
		setTitle("我的收藏");
		setRightBtn("诱导板", R.color.transparent, 80, 35); 
		
		cctvApi=new CstApi(this);
		
		gridFragment=new CSCXYCCTVGridFragment(this, null, refreshListener, 102);
		// commitAllowingStateLoss lets the swap go through even after state has been saved, at the
		// cost that it may be lost on restore.
		getSupportFragmentManager().beginTransaction().replace(R.id.base_frame, gridFragment).commitAllowingStateLoss();
	}

	@Override
	protected void onRightClick(View v) {
		openActivity(LikeVmsActivity.class);
	}

	@Override
	protected void onStart() {
		super.onStart();
	
		// Loading here rather than in onCreate refreshes the list each time the screen comes back
		// into view.
		loadData();
	}

	BaseFragment.IFragmentRefreshInterface refreshListener=new BaseFragment.IFragmentRefreshInterface() {
		@Override
		public void load(int mode) {
			loadData();
		}
	};
	
	private void loadData(){
		loadTask=new LoadCctvTask();
		// fetchData never reads the id passed to execute.
		String id="";
		loadTask.execute(id);
	}
	
	class LoadCctvTask extends AsyncTask<String, Void, JSONObject> {
	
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
			String uuid= AppHelper.getDeviceUid(LikeCCTVActivity.this);
			return cctvApi.getLikedCameras(uuid,"");
		}
		
		protected void showResult(JSONObject jo){
			super.onPostExecute(jo);
			// Called before branching, so the loading state set in onPreExecute ends on every
			// outcome.
			gridFragment.showContent();
			if(JsonFieldUtil.isStatusOk(jo)){
				Type type=new TypeToken<List<com.belrero.cst.model.Vms>>(){}.getType();
				List<Vms> d=GsonParser.fromJsonObjectData(jo, type);
				List<Item> data= ItemConverter.fromVmsList(d);
				gridFragment.setItems(data);
				if(data==null||data.size()==0){//没有数据
					gridFragment.showNoData();
				}
			}else{
				// A null response means the request itself failed; a non-null response with a bad
				// status is reported through its "msg" field.
				if(jo==null)
					gridFragment.showLoadFail();
				else
					showShortToast(JsonFieldUtil.getStringOrEmpty(jo, "msg"));
			}
		}
	}
	private LoadCctvTask loadTask;
}
