/*
 * Lists traffic violation records for one plate under a header row that shows the plate and the
 * totals. onCreate takes the records from the "array" extra as JSON text. When that extra is
 * missing, it builds them with recordsOf from the row list under "key". It then attaches
 * QueryResultAdapter, which puts the header at position 0 and record i at position i+1, reading
 * records directly.
 */
package com.belrero.cst;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrero.cst.common.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IllegalQueryActiviy extends BaseActivity {
	private QueryResultAdapter adapter;
	private ListView listView;
	private ArrayList<HashMap<String,String>> queryResults;
	private LayoutInflater inflater;
	private JSONArray records;//违章记录

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_illquery);
		setTitle("违章信息");
		queryResults=new ArrayList<HashMap<String, String>>();
		// The list read from "key" replaces the empty one created just above.
		queryResults= (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("key");

		//接收违章数据
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			String array=bundle.getString("array");
			// The "array" extra takes priority; rows under "key" are converted only when it is
			// absent.
			if(array==null && queryResults!=null){
				array=recordsOf(queryResults).toString();
			}
			Log.e("array===", array);
			try {
				records=new JSONArray(array);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		listView=(ListView) findViewById(R.id.iq_listview);
		adapter=new QueryResultAdapter(this);
		listView.setAdapter(adapter);

		inflater = LayoutInflater.from(this);
	}

	/**
	 * The rows the web-service screens hand on under "key" (first the plate as "cphm", then one
	 * map per violation) as the records this screen shows.
	 */
	private static JSONArray recordsOf(ArrayList<HashMap<String,String>> rows){
		JSONArray list=new JSONArray();
		try {
			// Starting at 1 skips the first row, whose "cphm" is copied into every record as
			// "hphm"; for example, rows [{cphm}, v1, v2] give two records. kcjf and wztl are
			// renamed to wfjf and cfyj, and content is set to "" so the body row's
			// cfyj-plus-content text finds both keys.
			for(int i=1;i<rows.size();i++){
				HashMap<String,String> row=rows.get(i);
				list.put(new JSONObject().put("hphm", rows.get(0).get("cphm")).put("wfjf", row.get("kcjf"))
						.put("fkje", row.get("fkje")).put("wfsj", row.get("wfsj")).put("wfdz", row.get("wfdz"))
						.put("cfyj", row.get("wztl")).put("content", ""));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}


	class QueryResultAdapter extends BaseAdapter{

		private Context context;

		public QueryResultAdapter(Context context) {
			this.context=context;
		}
		@Override
		public int getCount() {
			// One extra row is counted for the header, so an empty records array still shows the
			// header.
			return records.length()+1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView,ViewGroup arg2) {
			View view;
			if(position==0){
				view=inflater.inflate(R.layout.item_illqueryhead,null);
				TextView cphm = (TextView)view.findViewById(R.id.iq_cphm);
				TextView wzxx  =(TextView)view.findViewById(R.id.iq_wzxx);
				try {
					if(records.length()>0){
						cphm.setText(records.optJSONObject(position).getString("hphm"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//违章总分
				int fkjeAll = 0;
				//罚款总额
				int fkjfAll = 0;
				//违章记录
				int wzjlAll = records.length();
				// fkjeAll sums the wfjf values and fkjfAll sums the fkje values, skipping empty
				// strings. For example, wfjf "3" and "" with fkje "200" and "100" give 违章2条 |
				// 罚款300元 | 扣3分.
				for (int i=0;i<records.length();i++){
					try {
						if(!records.optJSONObject(i).getString("wfjf").equals(""))
							fkjeAll += Integer.parseInt(records.optJSONObject(i).getString("wfjf"));
						if(!records.optJSONObject(i).getString("fkje").equals(""))
							fkjfAll += Integer.parseInt(records.optJSONObject(i).getString("fkje"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				String total = "";
				String allFine="";
				String allScore="";
				allFine =allFine + fkjfAll;
				allScore =allScore + fkjeAll;
				total = ""+wzjlAll;

				wzxx.setText("违章"+total+"条"+" | "+"罚款"+allFine+"元"+" | "+"扣"+allScore+"分");
			}else{
				view=inflater.inflate(R.layout.item_illquerybody,null);
				TextView wzsj = (TextView)view.findViewById(R.id.iq_text_wzsj);
				TextView fkje  =(TextView)view.findViewById(R.id.iq_text_fkje);
				TextView kcjf  =(TextView)view.findViewById(R.id.iq_text_kcjf);
				TextView wzdd  =(TextView)view.findViewById(R.id.iq_text_wzdd);
				TextView wztl  =(TextView)view.findViewById(R.id.iq_text_wztl);
				try {
					// Body positions are shifted down by one because position 0 is the header.
					wzsj.setText(records.optJSONObject(position-1).getString("wfsj"));
					fkje.setText("￥"+records.optJSONObject(position-1).getString("fkje"));
					// An empty wfjf is shown as 扣0分 rather than as an empty score.
					if(records.optJSONObject(position-1).getString("wfjf").equals("")){
						kcjf.setText("扣0分");
					}else{
						kcjf.setText("扣"+records.optJSONObject(position-1).getString("wfjf")+"分");
					}
					if(records.optJSONObject(position-1).getString("wfdz")!=null){
						wzdd.setText(records.optJSONObject(position-1).getString("wfdz"));
					}
					wztl.setText(records.optJSONObject(position-1).getString("cfyj")+" "+records.optJSONObject(position-1).getString("content"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return view;
		}

	}
}
