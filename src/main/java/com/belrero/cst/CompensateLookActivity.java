package com.belrero.cst;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belrero.cst.api.FoodApi;
import com.belrero.cst.bean.CompensateBean;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.util.JsonParser;
import com.belrero.util.JsonFieldUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What to know about quick settlement: the tips of the quick-settlement parameters, one a row.
 */
public class CompensateLookActivity extends BaseActivity {

	private final List<String> tips = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.base_listview);
		setTitle("快赔须知");
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, tips);
		((ListView) findViewById(R.id.lvRoad)).setAdapter(adapter);
		new TipsTask().execute();
	}

	class TipsTask extends AsyncTask<Void, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(Void... params) {
			return new FoodApi(CompensateLookActivity.this).fetchAccidentParams();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (JsonFieldUtil.isStatusOk(result)) {
				CompensateBean entity = JsonParser.fromJson(result.toString(), CompensateBean.class);
				for (CompensateBean.DataBean.HeadlineBean headline : entity.getData().getHeadline()) {
					tips.add(headline.getTitle());
				}
				adapter.notifyDataSetChanged();
			} else if (result == null) {
				showShortToast("连接超时，请重试");
			} else {
				showShortToast(JsonFieldUtil.getStringOrEmpty(result, "msg"));
			}
		}
	}
}
