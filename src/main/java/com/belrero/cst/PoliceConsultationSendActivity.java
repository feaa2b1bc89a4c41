/*
 * Collects a new question from a form and posts it through PoliceApi.postProblem. The right button
 * checks the fields in a fixed order and, if all pass, starts PostTask with the five texts. The
 * two choice rows set isolve, which PostTask reads when it builds the request. submitting blocks a
 * second submit until the response is handled. On success the activity sets RESULT_OK and
 * finishes, which makes the list screen reload page 1.
 */
package com.belrero.cst;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrero.cst.api.PoliceApi;
import com.belrero.cst.common.BaseActivity;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import org.json.JSONObject;

/**
 * 发布问题
 */

public class PoliceConsultationSendActivity extends BaseActivity {
	private EditText etsname;
	private EditText etsemail;
	private EditText etstel;
	private EditText etssubject;
	private EditText etsdetail;
	private LinearLayout llShi;
	private LinearLayout llFou;
	private ImageView ivShi;
	private ImageView ivFou;
	/**
	 * Either "1" or "0", set by the two choice rows, with "1" as the default; it is read on the
	 * background thread, so the value at request time is the one sent.
	 */
	private String isolve = "1";
	private PoliceApi consultApi;
	private boolean submitting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_policeconsultationsend);
		initViews();
	}

	private void initViews() {
		setTitle("我要咨询");
		setRightBtn(" 提交  ", R.color.transparent);
		consultApi = new PoliceApi(this);
		etsname = (EditText) findViewById(R.id.etsname);
		etsemail = (EditText) findViewById(R.id.etsemail);
		etstel = (EditText) findViewById(R.id.etstel);
		etssubject = (EditText) findViewById(R.id.etssubject);
		etsdetail = (EditText) findViewById(R.id.etsdetail);
		llShi = (LinearLayout) findViewById(R.id.llShi);
		llFou = (LinearLayout) findViewById(R.id.llFou);
		ivShi = (ImageView) findViewById(R.id.ivShi);
		ivFou = (ImageView) findViewById(R.id.ivFou);
		llShi.setOnClickListener(choiceListener);
		llFou.setOnClickListener(choiceListener);
	}

	/**
	 * Each choice sets the selected row's image to frame_police_shi and the other row's image to
	 * frame_police_fou.
	 */
	View.OnClickListener choiceListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.llShi) {
				isolve = "1";
				ivShi.setBackgroundResource(R.drawable.frame_police_shi);
				ivFou.setBackgroundResource(R.drawable.frame_police_fou);
			} else if (v.getId() == R.id.llFou) {
				isolve = "0";
				ivFou.setBackgroundResource(R.drawable.frame_police_shi);
				ivShi.setBackgroundResource(R.drawable.frame_police_fou);
			}
		}
	};

	@Override
	protected void onRightClick(View v) {
		if (submitting) {
			Log.i("isTask=========", "true");
		} else {
			// The checks run in order and stop at the first failure, showing one toast; for
			// example, a filled form with a 67-character subject reports only the subject limit.
			// Lengths count the raw text without trimming, so a field holding only spaces passes.
			if (etsname.getText().length() < 1) {
				showShortToast("请填写姓名");
			} else if (etsemail.getText().length() < 1) {
				showShortToast("请填写Email");
			} else if (etstel.getText().length() < 1) {
				showShortToast("请填联系电话");
			} else if (etssubject.getText().length() < 1) {
				showShortToast("请填写主题");
			} else if (etssubject.getText().length() > 66) {
				showShortToast("主题字数请不要超过66");
			} else if (etsdetail.getText().length() < 1) {
				showShortToast("请填写内容");
			} else if (etsdetail.getText().length() > 1000) {
				showShortToast("内容字数请不要超过1000");
			} else {
				// Set before the task starts, so a second tap while the request runs is only
				// logged.
				submitting = true;

				new PostTask().execute(etsname.getText().toString(), etsemail
						.getText().toString(), etstel.getText().toString(),
						etssubject.getText().toString(), etsdetail.getText()
								.toString());

			}
		}
	}

	class PostTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... param) {
			return requestPost(param);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			handleResult(result);
		}

		protected JSONObject requestPost(String... param) {
			// Argument order matches the execute call (name, email, phone, subject, detail),
			// followed by the current isolve.
			return consultApi.postProblem(param[0], param[1], param[2],
					param[3], param[4], isolve);
		}

		protected void handleResult(JSONObject json) {
			super.onPostExecute(json);
			Log.e("postProblem===", String.valueOf(json));
			if (JsonFieldUtil.isStatusOk(json)) {
				PoliceConsultationSendActivity.this.showShortToast("提交成功!");
				// RESULT_OK is what the list screen checks before it reloads, and finish returns
				// the user to that screen.
				PoliceConsultationSendActivity.this.setResult(RESULT_OK);
				PoliceConsultationSendActivity.this.finish();
			} else {
				if (json == null) {
					DialogUtil.showToast(PoliceConsultationSendActivity.this,
							"连接超时，请重试");
				} else {
					DialogUtil.showToast(PoliceConsultationSendActivity.this,
							JsonFieldUtil.getStringOrEmpty(json, "msg"));
				}
			}
			// Also cleared on failure so the user can correct the form and submit again.
			submitting = false;
			DialogUtil.dismissLoadingDialog();
		}

		@Override
		protected void onPreExecute() {
			DialogUtil.showLoadingDialog(PoliceConsultationSendActivity.this,
					"正在提交...");
			super.onPreExecute();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
