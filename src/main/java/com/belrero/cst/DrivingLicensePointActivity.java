/*
 * Collects a name, ID card number and archive number, checks that none is blank, and sends them to
 * CarApi.fetchLicense on the application's thread pool through AddLicenseTask. onPreExecute shows
 * a loading dialog and the background step runs the request. onPostExecute then hands the
 * JSONObject to showResult, which opens DLPShowActivity with the whole response on success or
 * shows a toast on failure. The views and licenseApi are set in initViews, which onCreate runs
 * before the click listeners are attached.
 */
package com.belrero.cst;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.belrero.cst.api.CarApi;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.common.CSCXYApplication;
import com.belrero.cst.dialog.CommonDialog;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import org.json.JSONObject;

/**

 * 驾照查分-输入个人信息

 */

public class DrivingLicensePointActivity extends BaseActivity

{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_dlp);
		initViews();

		photoView.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				showPhoto();				
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				submit();
			}
		});
	}

	private void submit()
	{
		// Checks run on trimmed text in the order name, ID card, archive number, and only the
		// first blank field is reported. The values sent afterwards are the untrimmed text.
		if (TextUtils.isEmpty(nameInput.getText().toString().trim())){
			Toast.makeText(this,"姓名不能为空",Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(idCardInput.getText().toString().trim())){
			Toast.makeText(this,"身份证号不能为空",Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(archiveInput.getText().toString().trim())){
			Toast.makeText(this,"档案编号不能为空",Toast.LENGTH_SHORT).show();
		}else{
			String name = nameInput.getText().toString();
			String idCard = idCardInput.getText().toString();
			String archiveNo = archiveInput.getText().toString();
			// 以 String[] 传参，doInBackground 中再转回 String[]
			new AddLicenseTask().executeOnExecutor(CSCXYApplication.threadPool, new String[]{name, idCard, archiveNo});
		}
	}

	private void initViews()
	{
		setTitle("驾照查分");
		licenseApi = new CarApi(this);
		nameInput = (EditText) findViewById(R.id.et_dlp_name);
		idCardInput = (EditText) findViewById(R.id.et_dlp_idcaed);
		archiveInput = (EditText) findViewById(R.id.et_dlp_id);
		nextButton = (Button) findViewById(R.id.bt_dlp_next);
		photoView = (ImageView) findViewById(R.id.iv_dlp_id);
	}

	private void showPhoto()
	{
		CommonDialog commonDialog = new CommonDialog(this, "");
		commonDialog.showSmallImageDialog(R.drawable.iv_fadong_id);
	}

	private EditText nameInput, archiveInput, idCardInput;

	private Button nextButton;

	private ImageView photoView;

	private CarApi licenseApi;

	/**
	 * A raw AsyncTask: the String[] given to executeOnExecutor is passed on as the params array
	 * itself, which is why the cast in doInBackground holds.
	 */
	class AddLicenseTask extends AsyncTask
	{
		@Override
		protected Object doInBackground(Object[] params)
		{
			return requestLicense((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result)
		{
			showResult((JSONObject) result);
		}

		protected JSONObject requestLicense(String... params)
		{
			return licenseApi.fetchLicense(params[0], params[1], params[2]);
		}

		protected void showResult(JSONObject result)
		{
			Log.i("addLicense==",String.valueOf(result));
			super.onPostExecute(result);
			// A null result does not count as OK here, so it reaches the else branch and is
			// reported as a timeout. A non-null failure shows the response's msg field.
			if (JsonFieldUtil.isStatusOk(result))
			{
				Intent intent = new Intent(DrivingLicensePointActivity.this, DLPShowActivity.class);
				// The full response JSON travels under the extra key date, and this screen then
				// finishes so Back skips it.
				intent.putExtra("date",result.toString());
				startActivity(intent);
				finish();
			}
			else
			{
				if(null == result){
					DialogUtil.showToast(DrivingLicensePointActivity.this,"连接超时，请重试");
				}else{
					DialogUtil.showToast(DrivingLicensePointActivity.this,
							JsonFieldUtil.getStringOrEmpty(result, "msg"));
				}
			}
			// Runs after both branches, closing the dialog opened in onPreExecute.
			DialogUtil.dismissLoadingDialog();
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			DialogUtil.showLoadingDialog(DrivingLicensePointActivity.this, "请稍后...");
		}
	}

}
