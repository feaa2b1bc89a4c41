/*
 * Road-condition overview screen that puts a grid fragment into the base frame. It starts a
 * LoadMapTask on every onStart and every time the fragment asks for a refresh. The task fetches
 * the image list off the UI thread, then on the UI thread parses it into Vms, converts those to
 * Items and hands them to the fragment. It switches the fragment to a no-data, load-failed or
 * toast state depending on the response.
 */
package com.belrero.cst;

import android.os.AsyncTask;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.belrero.bean.Item;
import com.belrero.cst.api.CstApi;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.fragments.CSCXYCCTVGridFragment;
import com.belrero.cst.model.Vms;
import com.belrero.cst.util.ItemConverter;
import com.belrero.fragments.BaseFragment;
import com.belrero.util.GsonParser;
import com.belrero.util.JsonFieldUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class SimpleMapActivity extends BaseActivity {

	private CstApi dataLoader;

	private CSCXYCCTVGridFragment gridFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.base_framelayout);
		initView();
	}

	private void initView() {
		setTitle("路况简图");
		dataLoader = new CstApi(SimpleMapActivity.this);
		// refreshListener routes the fragment's refresh requests back into loadData; the int
		// passed to load is ignored.
		gridFragment = new CSCXYCCTVGridFragment(SimpleMapActivity.this, null,
				refreshListener, 100);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.base_frame, gridFragment).commitAllowingStateLoss();
	}
	BaseFragment.IFragmentRefreshInterface refreshListener = new BaseFragment.IFragmentRefreshInterface() {

		@Override
		public void load(int intType) {
			loadData();
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so coming back to this screen fetches the list again.
		loadData();
	}

	private LoadMapTask loadTask;
	private void loadData() {
		// A new task is built on each call because an AsyncTask instance can execute only once;
		// loadTask keeps only the newest one.
		loadTask=new LoadMapTask();
		loadTask.execute("");
	}
	class LoadMapTask extends AsyncTask<String, Void, JSONObject>{
		@Override
		protected JSONObject doInBackground(String... params) {
			return fetchMapData(params);
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			handleResult(result);
		}
		protected JSONObject fetchMapData(String... params) {
			return dataLoader.getAllSimpleImages();
		}
		protected void handleResult(JSONObject result) {
			super.onPostExecute(result);
			// The loading view is cleared first, so each branch below starts from the content
			// state.
			gridFragment.showContent();
			if(JsonFieldUtil.isStatusOk(result)){
				Type listType = new TypeToken<List<Vms>>(){}.getType();
				List<Vms> list=(List<Vms>) GsonParser.fromJsonObjectData(
						result, listType);
				List<Item> items=ItemConverter.fromVmsList(list);
				// Items are set before the emptiness check, so an empty result still replaces the
				// grid's previous items before no-data is shown.
				gridFragment.setItems(items);
				if(items==null||items.size()==0){
					gridFragment.showNoData();
				}
			}else{
				// A null result means the fetch returned nothing and is shown as a load failure. A
				// non-null result without an ok status shows the server's "msg" text instead.
				if(result==null){
					//获取数据失败
					gridFragment.showLoadFail();
				}else{
					showShortToast(JsonFieldUtil.getStringOrEmpty(result, "msg"));
				}
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the UI thread before doInBackground, so the loading state shows
			// before the request starts.
			gridFragment.showLoading();
		}
	}
}
