/*
 * Shows a paged list of consultation questions fetched through PoliceApi.fetchProblem, with
 * pull-to-refresh, load-more and a search by subject or by number. The click handler and the
 * refresh listeners set pageIndex, resetList and the two query fields, then start a SearchTask or
 * a ListTask. Each task fetches in the background and, on the main thread, clears or extends the
 * shared problems list, advances pageIndex and notifies ProblemAdapter. Tapping a row opens
 * PoliceConsultationInfoActivity with the item's fields in a Bundle. The right button opens the
 * send screen for a result, and a RESULT_OK return reloads page 1.
 */
package com.belrero.cst;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.cst.api.PoliceApi;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.widget.RefreshHelper;
import com.belrero.cst.widget.RefreshLayout;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogUtil;
import com.belrero.util.GsonParser;
import com.belrero.util.JsonFieldUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

/**
 * 问题解答
 */

public class PoliceConsultationActivity extends BaseActivity {
	private ListView listView;
	private RefreshLayout refreshLayout;
	private ProblemAdapter adapter;
	/**
	 * Backing list shared by both tasks and the adapter; it is changed only in the tasks'
	 * handleResult on the main thread and read by the adapter's getters.
	 */
	private List<PsStatus> problems;
	private PoliceApi consultApi;
	/**
	 * Filters sent with every request, including refresh and load-more, so the last search stays
	 * in effect until a new search replaces it; after a search at most one of the two is
	 * non-empty.
	 */
	private String subjectQuery = "";
	private String numberQuery = "";
	/**
	 * "0" means the input is a subject query and "1" a number query; set by the two tabs.
	 */
	private String searchType = "0";
	/**
	 * Next page to request. It starts at 1, is reset to 1 by a search, a refresh or a successful
	 * return from the send screen, and is incremented after each successful response, so after
	 * page 1 loads a load-more asks for page 2.
	 */
	private int pageIndex = 1;
	/**
	 * When true the next successful result replaces problems; when false it is appended.
	 */
	private boolean resetList = true;
	/**
	 * Set before a SearchTask starts and cleared in its handleResult, so repeat taps on the search
	 * button in the meantime are only logged.
	 */
	private boolean searching = false;

	private LinearLayout searchToggle;
	private FrameLayout searchButton;
	private FrameLayout searchPanel;
	private EditText searchInput;
	private TextView searchLabel;
	private TextView subjectTab;
	private TextView numberTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_policeconsultation);
		initViews();
		initRefresh();
	}

	/**
	 * All five clickable views share clickListener, which dispatches on the view id.
	 */
	private void initViews() {
		setTitle("问题解答");
		setRightBtn(" 我要咨询  ", R.color.transparent);
		consultApi = new PoliceApi(this);
		problems = new ArrayList<PoliceConsultationActivity.PsStatus>();
		listView = (ListView) findViewById(R.id.listView);
		searchToggle = (LinearLayout) findViewById(R.id.llCx);
		searchButton = (FrameLayout) findViewById(R.id.flSearch);
		searchPanel = (FrameLayout) findViewById(R.id.flShow);
		searchInput = (EditText) findViewById(R.id.etTitle);
		searchLabel = (TextView) findViewById(R.id.tvCx);
		subjectTab = (TextView) findViewById(R.id.tvBtcx);
		numberTab = (TextView) findViewById(R.id.tvBhcx);
		adapter = new ProblemAdapter(this);
		listView.setAdapter(adapter);
		searchToggle.setOnClickListener(clickListener);
		searchButton.setOnClickListener(clickListener);
		searchPanel.setOnClickListener(clickListener);
		subjectTab.setOnClickListener(clickListener);
		numberTab.setOnClickListener(clickListener);
	}

	/**
	 * Opening the panel and picking a tab only change UI state and searchType; only the search
	 * button issues a request, reading the input text at that moment.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.llCx) {
				// 点击弹出查询框
				searchPanel.setVisibility(View.VISIBLE);
			} else if (v.getId() == R.id.flSearch) {
				// 提交查询
				if (searching) {
					// 防止重复点击
					Log.i("isTask=========", "true");
				} else {
					// A new search always starts again from page 1 and replaces the list rather
					// than appending to it.
					pageIndex = 1;
					resetList = true;

					// With searchType "1" and input "123", numberQuery becomes "123" and
					// subjectQuery "", so the request filters by number only.
					if (searchType.equalsIgnoreCase("0")) {
						subjectQuery = searchInput.getText().toString();
						numberQuery = "";
					} else {
						numberQuery = searchInput.getText().toString();
						subjectQuery = "";
					}

					searching = true;
					// Arguments are positional (page, number, subject) and match param[0..2] in
					// requestProblems.
					new SearchTask().execute(pageIndex + "", numberQuery,
							subjectQuery);
				}
			} else if (v.getId() == R.id.flShow) {
				// 点击其他地方收起查询框
				searchPanel.setVisibility(View.GONE);
			} else if (v.getId() == R.id.tvBtcx) {
				// 标题查询
				searchType = "0";
				// Switching the tab only relabels and hides the panel; nothing is fetched until
				// the search button is pressed.
				searchLabel.setText("标题查询");
				searchPanel.setVisibility(View.GONE);
			} else if (v.getId() == R.id.tvBhcx) {
				// 编号查询
				searchType = "1";
				searchLabel.setText("编号查询");
				searchPanel.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onRightClick(View v) {
		Intent intent = new Intent(PoliceConsultationActivity.this,
				PoliceConsultationSendActivity.class);
		// Request code 20001 must match the check in onActivityResult, which reloads the list when
		// the send screen returns RESULT_OK.
		startActivityForResult(intent, 20001);
		ActivityUtil.applyPushLeft(PoliceConsultationActivity.this);
	}

	/**
	 * Pull-down restarts from page 1 and replaces the list, while pull-up keeps pageIndex and
	 * appends. Both send the current queries through ListTask, which shows no loading dialog.
	 */
	private void initRefresh() {
		refreshLayout = (RefreshLayout) findViewById(R.id.swipe_layout);
		RefreshHelper.setup(refreshLayout);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				pageIndex = 1;
				resetList = true;
				new ListTask().execute(pageIndex + "", numberQuery,
						subjectQuery);
			}
		});
		refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				// pageIndex is not reset here because it already points at the page after the last
				// one loaded.
				resetList = false;
				new ListTask().execute(pageIndex + "", numberQuery,
						subjectQuery);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads page 1 after a successful post so the new question can appear; any other result
		// or request code leaves the list as it is.
		if (resultCode == RESULT_OK) {
			if (requestCode == 20001) {
				pageIndex = 1;
				resetList = true;
				new ListTask().execute(pageIndex + "", numberQuery,
						subjectQuery);
			}
		}
	}

	/**
	 * Fetch used by the search button. It shows a loading dialog while it runs and dismisses it
	 * and clears searching once the response is handled, whatever the outcome.
	 */
	class SearchTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... param) {
			// Runs off the main thread; param holds the page, the number query and the subject
			// query in that order.
			return requestProblems(param);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			handleResult(result);
		}

		protected JSONObject requestProblems(String... param) {
			return consultApi.fetchProblem(param[0], param[1], param[2]);
		}

		/**
		 * On success it turns the response into a list through the Vector<PsStatus> type token,
		 * replaces or extends problems according to resetList, advances pageIndex and passes the
		 * row count to RefreshHelper.finishLoad. On failure it shows a timeout toast for a null
		 * response, or the response's msg field otherwise.
		 */
		protected void handleResult(JSONObject json) {
			super.onPostExecute(json);
			Log.e("fetchProblem===", String.valueOf(json));
			if (JsonFieldUtil.isStatusOk(json)) {
				List<PsStatus> pS;
				Type type = new TypeToken<Vector<PsStatus>>() {
				}.getType();
				pS = (List<PsStatus>) GsonParser.fromJsonObjectData(json, type);

				if (pS.size() >= 0) {
					if (resetList) {
						problems.clear();
					}
					problems.addAll(pS);
					adapter.refresh();
					pageIndex++;
					RefreshHelper.finishLoad(resetList, refreshLayout,
							pS.size());
				}
			} else {
				if (json == null) {
					DialogUtil.showToast(PoliceConsultationActivity.this,
							"连接超时，请重试");
				} else {
					DialogUtil.showToast(PoliceConsultationActivity.this,
							JsonFieldUtil.getStringOrEmpty(json, "msg"));
				}
			}
			// Reached on both outcomes, so the dialog is closed and the next search tap is
			// accepted.
			DialogUtil.dismissLoadingDialog();
			searching = false;
		}

		@Override
		protected void onPreExecute() {
			DialogUtil.showLoadingDialog(PoliceConsultationActivity.this, "查询中...");
			super.onPreExecute();
		}

	}

	/**
	 * Fetch used by refresh, load-more and the return from the send screen; it shows no dialog and
	 * does not touch searching.
	 */
	class ListTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... param) {
			return requestProblems(param);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			handleResult(result);
		}

		protected JSONObject requestProblems(String... param) {
			return consultApi.fetchProblem(param[0], param[1], param[2]);
		}

		protected void handleResult(JSONObject json) {
			super.onPostExecute(json);
			Log.e("fetchProblem===", String.valueOf(json));
			if (JsonFieldUtil.isStatusOk(json)) {
				List<PsStatus> pS;
				Type type = new TypeToken<Vector<PsStatus>>() {
				}.getType();
				pS = (List<PsStatus>) GsonParser.fromJsonObjectData(json, type);

				if (pS.size() >= 0) {
					if (resetList) {
						problems.clear();
					}
					problems.addAll(pS);
					adapter.refresh();
					pageIndex++;
					RefreshHelper.finishLoad(resetList, refreshLayout,
							pS.size());
				}
			} else {
				if (json == null) {
					DialogUtil.showToast(PoliceConsultationActivity.this,
							"连接超时，请重试");
				} else {
					DialogUtil.showToast(PoliceConsultationActivity.this,
							JsonFieldUtil.getStringOrEmpty(json, "msg"));
				}
				// On failure RefreshHelper.finishLoad is still called, with a count of 0, so the
				// gesture that started this task is finished as if an empty page had arrived.
				RefreshHelper.finishLoad(resetList, refreshLayout, 0);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/**
	 * Reads the outer problems list directly, so anyone who changes that list must call refresh;
	 * item ids are simply positions.
	 */
	public class ProblemAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context cxt;

		public ProblemAdapter(Context c) {
			inflater = LayoutInflater.from(c);
			this.cxt = c;
		}

		public void refresh() {
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return problems.size();
		}

		@Override
		public Object getItem(int position) {
			return problems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final PsStatus status = problems.get(position);
			ProblemViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_policeconsultation,
						null);
				holder = new ProblemViewHolder();
				holder.itemLayout = (LinearLayout) convertView
						.findViewById(R.id.ll1);
				holder.subjectView = (TextView) convertView
						.findViewById(R.id.tvssubject);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tvsname);
				holder.dateView = (TextView) convertView
						.findViewById(R.id.tvdindate);
				convertView.setTag(holder);
			} else {
				holder = (ProblemViewHolder) convertView.getTag();
			}
			bindView(holder, status, position);
			return convertView;
		}

		/**
		 * Passes five fields as Bundle strings under the keys PoliceConsultationInfoActivity reads
		 * back; sconsult_id and dindate are not sent.
		 */
		private void openDetail(PsStatus status2) {
			Intent intent = new Intent(cxt,
					PoliceConsultationInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("ssubject", status2.getSsubject());
			bundle.putString("sdetail", status2.getSdetail());
			bundle.putString("sname", status2.getSname());
			bundle.putString("stel", status2.getStel());
			bundle.putString("sfeedback_detail", status2.getSfeedback_detail());

			intent.putExtras(bundle);
			PoliceConsultationActivity.this.startActivity(intent);
		}

		private void bindView(ProblemViewHolder holder, final PsStatus status,
				int position) {
			holder.subjectView.setText(status.getSsubject());

			// 加星号
			String originname = status.getSname() == null ? "" : status.getSname();
			// Masks the last character, so "abcd" shows as "abc*" and a one-character name shows
			// as "*"; a null or empty name shows nothing.
			String intname = originname.isEmpty() ? "" : originname.substring(0, originname.length() - 1);
			String name = originname.isEmpty() ? "" : intname + "*";
			holder.nameView.setText(name);
			holder.dateView.setText(status.getDindate());
			// A new listener is set on every bind so that a recycled row opens the item it now
			// shows, not the one it was first built for.
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openDetail(status);
				}
			});
		}

	}

	/**
	 * Cached child views of one list row, kept as that row view's tag.
	 */
	static class ProblemViewHolder {
		TextView subjectView;
		TextView nameView;
		LinearLayout itemLayout;
		TextView dateView;
	}

	/**
	 * One question as parsed from the response; with Gson's default mapping the JSON keys must
	 * match these field names, so renaming a field changes which key it reads.
	 */
	static class PsStatus implements Serializable {
		private String sconsult_id;
		private String ssubject;
		private String sdetail;
		private String sname;
		private String stel;
		private String sfeedback_detail;
		private String dindate;

		public String getSconsult_id() {
			return sconsult_id;
		}

		public void setSconsult_id(String sconsult_id) {
			this.sconsult_id = sconsult_id;
		}

		public String getSsubject() {
			return ssubject;
		}

		public void setSsubject(String ssubject) {
			this.ssubject = ssubject;
		}

		public String getSdetail() {
			return sdetail;
		}

		public void setSdetail(String sdetail) {
			this.sdetail = sdetail;
		}

		public String getSname() {
			return sname;
		}

		public void setSname(String sname) {
			this.sname = sname;
		}

		public String getStel() {
			return stel;
		}

		public void setStel(String stel) {
			this.stel = stel;
		}

		public String getSfeedback_detail() {
			return sfeedback_detail;
		}

		public void setSfeedback_detail(String sfeedback_detail) {
			this.sfeedback_detail = sfeedback_detail;
		}

		public String getDindate() {
			return dindate;
		}

		public void setDindate(String dindate) {
			this.dindate = dindate;
		}

	}

}
