/*
 * Lets the user choose how case documents reach the handling unit (send type) and how results come
 * back (back type), shows the resulting fees, collects recipient or delegate details and submits
 * the filled PoliceServiceMsg. onCreate reads the message and detail list from the intent extras
 * and splits the first detail's comma-separated type codes. It then restores any draft cached
 * under sbusno+"3" and starts FetchDetailTask, whose result fills both sections and enables the
 * pickers. Picker dialogs change a pending choice that is committed only on done, onPause writes
 * the draft back as JSON, and the submit button validates by back type before SubmitTask posts the
 * message.
 */
package com.belrero.cst;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belrero.cst.api.PoliceApi;
import com.belrero.cst.bean.SendPriceBean;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.common.CSCXYApplication;
import com.belrero.cst.model.PoliceServiceDetail;
import com.belrero.cst.model.PoliceServiceMsg;
import com.belrero.cst.util.FileCache;
import com.belrero.cst.util.JsonParser;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base class supplies the title bar, the right-hand button that calls onRightClick, and
 * Back().
 */
public class PoliceServiceSendActivity extends BaseActivity {

	/**
	 * ll1 is shown for back types 1 and 2, ll3 for type 3 and ll2 for type 4; llSend and llEms are
	 * made visible only when their section applies.
	 */
	private LinearLayout ll1, ll2, ll3, llSend, llEms;

	/**
	 * Service standard fee, plus the EMS fee only for back type "1"; with standard "20" and emsfee
	 * "15" it becomes 35.0, shown as "总金额 ¥ 35.0".
	 */
	private double allCharge;

	private TextView tvGbf, tvKdf, tvZje;

	private TextView tvSdfs, tvSjr, tvSjdz, tvLxdh, tvLqfs, tvLqdw, tvLqdz;

	private EditText etSjr, etLxdh, etSsq, etHjdz, etYzbm, etWtrsfz, etWtrxm,
			etWtrdh;

	private RelativeLayout rlSdfs, rlLqfs;

	/**
	 * Set before a SubmitTask starts and cleared in its onPostExecute, so further taps on the
	 * submit button only log.
	 */
	private boolean isSubmitting = false;
	/**
	 * At submit time submitMsg is pointed at the same object as serviceMsg, so the setters called
	 * on it also change serviceMsg.
	 */
	private PoliceServiceMsg serviceMsg, submitMsg;
	private List<PoliceServiceDetail> psDetail;
	private String sbusno;

	/**
	 * Type codes split from the first detail, e.g. "1,3" becomes {"1","3"}; ChoiceAdapter counts
	 * its rows from these arrays.
	 */
	private String[] sendTypes, backTypes;
	/**
	 * Committed choices that drive the labels, fees and validation.
	 */
	private String sendTypeChoice;
	private String backTypeChoice;
	/**
	 * Pending choices while a picker dialog is open; copied into the committed fields only when
	 * the dialog's done frame is tapped.
	 */
	private String sendLv;
	private String backLv;

	/**
	 * Draft of flags, picks and form text that onPause serializes to the cache.
	 */
	private SendPriceBean sendPrice;

	/**
	 * Cleared after a successful submit so onPause stops rewriting the draft that was just
	 * deleted.
	 */
	private boolean isSave = true;

	private FileCache cache ;

	/**
	 * Each flag lets the cached draft override the choice only on the first setSendValue or
	 * setBackValue call, so later dialog picks are not replaced by the cached ones.
	 */
	private boolean sendIsSave = true;
	private boolean backIsSave = true;
	
	/**
	 * Draft read once in onCreate; null when no cache file exists for this sbusno.
	 */
	private SendPriceBean saveSendPrice;
	
	private PoliceApi api;
	
	private TextView tv_send_show;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_policeservicesend);
		serviceMsg = new PoliceServiceMsg();
		submitMsg = new PoliceServiceMsg();
		psDetail = new ArrayList<PoliceServiceDetail>();
		// sbusno also names the cache files; psDetail must hold at least one entry, because its
		// first element supplies the type codes and fees.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			sbusno = bundle.getString("sbusno");
			serviceMsg = (PoliceServiceMsg) bundle.getSerializable("psm");
			psDetail = (List<PoliceServiceDetail>) bundle
					.getSerializable("psDetail");
		}
		sendTypes = null;
		backTypes = null;
		// The first listed code becomes the default choice until a cached or picked one replaces
		// it.
		if (psDetail.get(0).getSsendtype() != null) {
			sendTypes = psDetail.get(0).getSsendtype().split(",");
			sendTypeChoice = sendTypes[0];
		}
		if (psDetail.get(0).getSbacktype() != null) {
			backTypes = psDetail.get(0).getSbacktype().split(",");
			backTypeChoice = backTypes[0];
		}
		setTitle("寄送信息");
		setRightBtn(" 提交  ", R.color.transparent);
		api = new PoliceApi(this);
		sendPrice = new SendPriceBean();
		cache = new FileCache() ;
		// Needs cache and sbusno already set; setSaveValue must follow initView because it fills
		// the EditTexts that initView looks up.
		saveSendPrice = readSendFee() ;
		initView();
		setSendShow();
		if (saveSendPrice != null) {
			setSaveValue();
		}
		// Runs on the application's thread pool; the section values and the picker click listeners
		// are set only in onPostExecute, so the picker rows do nothing until the fetch returns.
		new FetchDetailTask().executeOnExecutor(CSCXYApplication.threadPool,
				serviceMsg.getSbusno(), serviceMsg.getLvmastertypesno());
		Log.d("devtag",
				"init: " + serviceMsg.getSbusno() + " psm.getLvmastertypesno()=="
						+ serviceMsg.getLvmastertypesno());
	}

	private void initView() {
		ll1 = (LinearLayout) findViewById(R.id.ll1);
		ll2 = (LinearLayout) findViewById(R.id.ll2);
		ll3 = (LinearLayout) findViewById(R.id.ll3);
		llSend = (LinearLayout) findViewById(R.id.llSend);
		llEms = (LinearLayout) findViewById(R.id.llEms);

		tvGbf = (TextView) findViewById(R.id.tvGbf);
		tvKdf = (TextView) findViewById(R.id.tvKdf);
		tvZje = (TextView) findViewById(R.id.tvZje);
		// Initial total is the bare standard fee; setBackValue recomputes it once the back type is
		// known.
		allCharge = Double.parseDouble(psDetail.get(0).getNchstandard());
		tvZje.setText("总金额 ¥ " + allCharge);
		tvGbf.setText(psDetail.get(0).getNchstandard() + "元");
		tvSdfs = (TextView) findViewById(R.id.tvSdfs);
		tvSjr = (TextView) findViewById(R.id.tvSjr);
		tvSjdz = (TextView) findViewById(R.id.tvSjdz);
		tvLxdh = (TextView) findViewById(R.id.tvLxdh);
		tvLqfs = (TextView) findViewById(R.id.tvLqfs);
		tvLqdw = (TextView) findViewById(R.id.tvLqdw);
		tvLqdz = (TextView) findViewById(R.id.tvLqdz);
		etSjr = (EditText) findViewById(R.id.etSjr);
		etLxdh = (EditText) findViewById(R.id.etLxdh);
		etSsq = (EditText) findViewById(R.id.etSsq);
		etHjdz = (EditText) findViewById(R.id.etHjdz);
		etYzbm = (EditText) findViewById(R.id.etYzbm);
		etWtrsfz = (EditText) findViewById(R.id.etWtrsfz);
		etWtrxm = (EditText) findViewById(R.id.etWtrxm);
		etWtrdh = (EditText) findViewById(R.id.etWtrdh);
		rlSdfs = (RelativeLayout) findViewById(R.id.rlSdfs);
		rlLqfs = (RelativeLayout) findViewById(R.id.rlLqfs);
		
		tv_send_show = (TextView) findViewById(R.id.tv_send_show) ;
		// Underlines the text so it reads as a link that opens the send_show dialog.
		tv_send_show.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		tv_send_show.getPaint().setAntiAlias(true);
	}
	
    /**
     * Tapping tv_send_show opens a dialog whose window content is replaced by send_show after
     * show(); tapping its fl_send frame dismisses it.
     */
    public void setSendShow(){
    	tv_send_show.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog alertDialog = new AlertDialog.Builder(PoliceServiceSendActivity.this).create();  
		        alertDialog.show();  
		        Window window = alertDialog.getWindow();  
		        window.setContentView(R.layout.send_show);
		        FrameLayout fl = (FrameLayout) window.findViewById(R.id.fl_send);
		        fl.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
			}
		});
    }
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Handles Back on key-down (any action other than UP) via the base class's Back() and
		// returns true to consume it; key-up and all other keys go to the default handling.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() != KeyEvent.ACTION_UP)) {
			Back();

			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	private void setSendValue() {

		
		// Applies the cached send flag and pick once, then clears sendIsSave.
		if(saveSendPrice != null && sendIsSave){
			serviceMsg.setLvsemssend(saveSendPrice.getLvsemssend());
			sendTypeChoice  = saveSendPrice.getSsendtypePick();
			sendIsSave = false;
		}
		// The section is filled only when the send flag is "1", which FetchDetailTask sets from
		// the server's isSend field; otherwise llSend keeps its layout visibility.
		if (serviceMsg.getLvsemssend() != null && serviceMsg.getLvsemssend().equalsIgnoreCase("1")) {

			// Each code 1 to 4 sets its own mode label and copies the code into lvssendtype; the
			// recipient lines use the unit, address and phone in every case.
			if (sendTypeChoice.equalsIgnoreCase("1")) {
				tvSdfs.setText("快递寄送到办事单位");
				tvSjr.setText("收件人：" + serviceMsg.getLvsdounit());
				tvSjdz.setText("收件地址：" + serviceMsg.getLvsexpaddress());
				tvLxdh.setText("联系电话：" + serviceMsg.getLvscontel());
				serviceMsg
						.setLvssendtype("1");

			} else if (sendTypeChoice.equalsIgnoreCase("2")) {
				tvSdfs.setText("亲自送到办事单位");
				tvSjr.setText("送达单位：" + serviceMsg.getLvsdounit());
				tvSjdz.setText("送达地址：" + serviceMsg.getLvsexpaddress());
				tvLxdh.setText("联系电话：" + serviceMsg.getLvscontel());
				serviceMsg
						.setLvssendtype("2");

			} else if (sendTypeChoice.equalsIgnoreCase("3")) {
				tvSdfs.setText("邮政快递到办事单位");
				tvSjr.setText("收件人：" + serviceMsg.getLvsdounit());
				tvSjdz.setText("收件地址：" + serviceMsg.getLvsexpaddress());
				tvLxdh.setText("联系电话：" + serviceMsg.getLvscontel());
				serviceMsg
						.setLvssendtype("3");

			} else if (sendTypeChoice.equalsIgnoreCase("4")) {
				tvSdfs.setText("委托他人送到办理单位");
				tvSjr.setText("收件人：" + serviceMsg.getLvsdounit());
				tvSjdz.setText("收件地址：" + serviceMsg.getLvsexpaddress());
				tvLxdh.setText("联系电话：" + serviceMsg.getLvscontel());
				serviceMsg
						.setLvssendtype("4");

			}
			// Records the flag and pick into the draft even if the code matched none of the
			// branches above.
			sendPrice.setLvsemssend(serviceMsg.getLvsemssend());
			sendPrice.setSsendtypePick(sendTypeChoice);
			llSend.setVisibility(View.VISIBLE);
		} 
	}

	private void setBackValue() {

		// Restores the cached return flag once; backTypeChoice is kept when the cached pick is
		// null.
		if(saveSendPrice != null && backIsSave){
			serviceMsg.setLvsreems(saveSendPrice.getLvsreems());
			if (saveSendPrice.getSbacktypePick() != null) {
				backTypeChoice = saveSendPrice.getSbacktypePick();
			}
			backIsSave = false;
		}
		// Runs only when the return flag is "1"; each branch shows one panel, sets the return-mode
		// label and fee lines, and stores the charges on serviceMsg as strings.
		if (serviceMsg.getLvsreems() != null && serviceMsg.getLvsreems().equalsIgnoreCase("1")) {
			if (backTypeChoice.equalsIgnoreCase("1")) {
				// Only type "1" adds a courier fee: recharge is emsfee and the total is standard
				// plus emsfee, stored via String.valueOf, e.g. "35.0".
				double kdFee = Double.parseDouble(psDetail.get(0).getEmsfee());
				allCharge = Double.parseDouble(psDetail.get(0).getNchstandard())
						+ kdFee;
				ll3.setVisibility(View.GONE);
				ll2.setVisibility(View.GONE);
				ll1.setVisibility(View.VISIBLE);
				tvLqfs.setText("邮政速递");
				tvKdf.setText(psDetail.get(0).getEmsfee() + "元");
				tvZje.setText("总金额 ¥ " + allCharge);
				serviceMsg.setLvssbacktype("1");
				serviceMsg.setLvnrecharge(psDetail.get(0).getEmsfee());
				serviceMsg.setLvncharge(String.valueOf(allCharge));
				serviceMsg.setLvnsercharge(psDetail.get(0).getNchstandard());
			} else if (backTypeChoice.equalsIgnoreCase("2")) {
				// Types 2, 3 and 4 charge no courier fee: recharge is "0" and the total equals the
				// standard fee.
				allCharge = Double.parseDouble(psDetail.get(0).getNchstandard());
				ll3.setVisibility(View.GONE);
				ll2.setVisibility(View.GONE);
				ll1.setVisibility(View.VISIBLE);
				tvLqfs.setText("邮政快递货到付款");
				tvKdf.setText("0元");
				tvZje.setText("总金额 ¥ " + allCharge);
				serviceMsg.setLvssbacktype("2");
				serviceMsg.setLvnrecharge("0");
				serviceMsg.setLvncharge(String.valueOf(allCharge));
				serviceMsg.setLvnsercharge(psDetail.get(0).getNchstandard());
			} else if (backTypeChoice.equalsIgnoreCase("3")) {
				allCharge = Double.parseDouble(psDetail.get(0).getNchstandard());
				ll2.setVisibility(View.GONE);
				ll1.setVisibility(View.GONE);
				ll3.setVisibility(View.VISIBLE);
				tvLqfs.setText("亲自到办理单位领取");
				tvKdf.setText("0元");
				tvZje.setText("总金额 ¥ " + allCharge);
				// The pickup panel names the handling unit and its address taken from serviceMsg.
				tvLqdw.setText("业务办理后，请到" + serviceMsg.getLvsdounit() + "领取资料。");
				tvLqdz.setText("地址：" + serviceMsg.getLvsexpaddress());
				serviceMsg.setLvssbacktype("3");
				serviceMsg.setLvnrecharge("0");
				serviceMsg.setLvncharge(String.valueOf(allCharge));
				serviceMsg.setLvnsercharge(psDetail.get(0).getNchstandard());
			} else if (backTypeChoice.equalsIgnoreCase("4")) {
				allCharge = Double.parseDouble(psDetail.get(0).getNchstandard());
				ll3.setVisibility(View.GONE);
				ll1.setVisibility(View.GONE);
				ll2.setVisibility(View.VISIBLE);
				tvLqfs.setText("委托他人到办理单位领取");
				tvKdf.setText("0元");
				tvZje.setText("总金额 ¥ " + allCharge);
				serviceMsg.setLvssbacktype("4");
				serviceMsg.setLvnrecharge("0");
				serviceMsg.setLvncharge(String.valueOf(allCharge));
				serviceMsg.setLvnsercharge(psDetail.get(0).getNchstandard());
			}
			// Records the flag and pick into the draft that onPause saves.
			sendPrice.setLvsreems(serviceMsg.getLvsreems());
			sendPrice.setSbacktypePick(backTypeChoice);
			llEms.setVisibility(View.VISIBLE);
		} 
	}

	@Override
	protected void onRightClick(View v) {
		// A tap during a running submit only logs; nothing is queued.
		if (isSubmitting) {
			Log.i("isTask=========", "true");
		} else {
			submitMsg = null;
			submitMsg = serviceMsg;

			// Checks run in order and the first empty field shows a toast and returns; types 1 and
			// 2 require recipient, phone, region and address but not the postcode; any text,
			// including spaces, passes the length test.
			if (backTypeChoice.equalsIgnoreCase("1")) {
				if (etSjr.getText().length() < 1) {
					DialogUtil.showToast(PoliceServiceSendActivity.this,
							"收件人未填写，无法提交");
					return;
				}
				if (etLxdh.getText().length() < 1) {
					DialogUtil.showToast(PoliceServiceSendActivity.this,
							"联系电话未填写，无法提交");
					return;
				}
				if (etSsq.getText().length() < 1) {
					DialogUtil.showToast(PoliceServiceSendActivity.this,
							"省市区(县)未填写，无法提交");
					return;
				}
				if (etHjdz.getText().length() < 1) {
					DialogUtil.showToast(PoliceServiceSendActivity.this,
							"回寄地址未填写，无法提交");
					return;
				}
				submitMsg.setLvsrecon(etSjr.getText().toString());
				submitMsg.setLvsrecontel(etLxdh.getText().toString());
				submitMsg.setLvsprocity(etSsq.getText().toString());
				submitMsg.setLvsreaddress(etHjdz.getText().toString());
				submitMsg.setLvsrepostcode(etYzbm.getText().toString());
			} else if (backTypeChoice.equalsIgnoreCase("2")) {
				if (etSjr.getText().length() < 1) {
					DialogUtil.showToast(PoliceServiceSendActivity.this,
							"收件人未填写，无法提交");
					return;
				}
				if (etLxdh.getText().length() < 1) {
					DialogUtil.showToast(PoliceServiceSendActivity.this,
							"联系电话未填写，无法提交");
					return;
				}
				if (etSsq.getText().length() < 1) {
					DialogUtil.showToast(PoliceServiceSendActivity.this,
							"省市区(县)未填写，无法提交");
					return;
				}
				if (etHjdz.getText().length() < 1) {
					DialogUtil.showToast(PoliceServiceSendActivity.this,
							"回寄地址未填写，无法提交");
					return;
				}
				submitMsg.setLvsrecon(etSjr.getText().toString());
				submitMsg.setLvsrecontel(etLxdh.getText().toString());
				submitMsg.setLvsprocity(etSsq.getText().toString());
				submitMsg.setLvsreaddress(etHjdz.getText().toString());
				submitMsg.setLvsrepostcode(etYzbm.getText().toString());
			} else if (backTypeChoice.equalsIgnoreCase("3")) {

			} else if (backTypeChoice.equalsIgnoreCase("4")) {
				if (etWtrsfz.getText().length() < 1) {
					DialogUtil.showToast(PoliceServiceSendActivity.this,
							"委托人公民身份证号未填写，无法提交");
					return;
				}
				if (etWtrxm.getText().length() < 1) {
					DialogUtil.showToast(PoliceServiceSendActivity.this,
							"委托人姓名未填写，无法提交");
					return;
				}
				if (etWtrdh.getText().length() < 1) {
					DialogUtil.showToast(PoliceServiceSendActivity.this,
							"委托人联系电话未填写，无法提交");
					return;
				}
				submitMsg.setLvswtrpid(etWtrsfz.getText().toString());
				submitMsg.setLvswtrname(etWtrxm.getText().toString());
				submitMsg.setLvswtrtel(etWtrdh.getText().toString());

			}
			// Set before execute so any later tap is ignored until SubmitTask's onPostExecute
			// clears it.
			isSubmitting = true;
			// 提交运行
			new SubmitTask().execute();
		}
	}

	/**
	 * Copies the committed choice into the pending one before opening the dialog so the adapter
	 * marks the current pick; "0" opens the send list and "1" the back list.
	 */
	View.OnClickListener methodClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.rlSdfs) {
				sendLv = sendTypeChoice;
				showChoiceDialog(PoliceServiceSendActivity.this, "0");

			} else if (view.getId() == R.id.rlLqfs) {
				backLv = backTypeChoice;
				showChoiceDialog(PoliceServiceSendActivity.this, "1");
			}
		}
	};

	class FetchDetailTask extends AsyncTask<String, Object, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// params are the business number and master type number passed from onCreate.
			return api.fetchBusinessDetailByGroup(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			Log.e("fetchBsnDetailForSend=", String.valueOf(result));
			String sendTyp = "";
			// On an OK status the first data item's isSend becomes the send flag; if that parse
			// fails, "" is stored and setSendValue then skips the section. On a failed status the
			// flag from the extras is kept.
			if (JsonFieldUtil.isStatusOk(result)) {
				try {
					JSONArray json = result.getJSONArray("data");
					JSONObject lv = (JSONObject) json.get(0);
					sendTyp = lv.getString("isSend");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				serviceMsg.setLvsemssend(sendTyp);
			}
			// Both sections are refreshed and the picker rows enabled whatever the fetch returned.
			setSendValue();
			setBackValue();
			rlSdfs.setOnClickListener(methodClickListener);
			rlLqfs.setOnClickListener(methodClickListener);
			Log.d("devtag", "onPostExecute: " + sendTyp);
		}
	}

	class SubmitTask extends AsyncTask<String, Object, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtil.showLoadingDialog(PoliceServiceSendActivity.this,
					"正在提交...");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// Runs on AsyncTask's default executor with the message as the onRightClick checks
			// left it.
			return api.postMainContent(submitMsg);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			Log.e("postMainContent===", String.valueOf(result));
			// On success the cache files for suffixes 1, 2 and 3 of this sbusno are removed (3 is
			// this screen's draft), and the business info screen opens with userno, sdono and
			// backFlag "1".
			if (JsonFieldUtil.isStatusOk(result)) {
				isSave = false;
				cache.deleteFile(sbusno+"1") ;
				cache.deleteFile(sbusno+"2") ;
				cache.deleteFile(sbusno+"3") ;
				DialogUtil.showToast(PoliceServiceSendActivity.this, "提交成功！");
				Intent intent = new Intent(PoliceServiceSendActivity.this,
						PoliceMyBusinessInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("userno", submitMsg.getLvsuserno());
				bundle.putString("sdono", submitMsg.getLvsdono());
				bundle.putString("backFlag", "1");
				intent.putExtras(bundle);
				PoliceServiceSendActivity.this.startActivity(intent);
			} else {
				// A null result is reported as a timeout; any other failure shows the server's msg
				// field, or empty text if absent.
				if(result == null){
					 DialogUtil.showToast(PoliceServiceSendActivity.this, "连接超时，请重试");
				}else{
					 DialogUtil.showToast(PoliceServiceSendActivity.this,
	                         JsonFieldUtil.getStringOrEmpty(result, "msg"));
				}
			}

			// Cleared in both outcomes so the user can submit again after a failure.
			isSubmitting = false;
			DialogUtil.dismissLoadingDialog();
		}
	}

	/**
	 * Row views cached in each convertView's tag so recycled rows skip findViewById.
	 */
	static class ItemHolder {
		RelativeLayout rl1;
		ImageView ivSelect;
		TextView tvContent;
	}

	/**
	 * Lists sendTypes when choiceType is "0" and backTypes otherwise; getItem returns null, so
	 * rows are addressed by position only.
	 */
	public class ChoiceAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private String choiceType;

		public ChoiceAdapter(Context context, String choiceType) {
			inflater = LayoutInflater.from(context);
			this.context = context;
			this.choiceType = choiceType;
		}

		@Override
		public int getCount() {
			int count = 0;
			if (choiceType.equalsIgnoreCase("0")) {
				count = sendTypes.length;
			} else {
				count = backTypes.length;
			}
			return count;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ItemHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_policedialog, null);
				holder = new ItemHolder();
				holder.rl1 = (RelativeLayout) convertView.findViewById(R.id.rl1);
				holder.ivSelect = (ImageView) convertView
						.findViewById(R.id.ivSelect);
				holder.tvContent = (TextView) convertView
						.findViewById(R.id.tvContent);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
				
			}
			// A row is marked selected when its code equals the pending choice, and its label
			// comes from the same 1 to 4 mapping used by setSendValue or setBackValue.
			if (choiceType.equalsIgnoreCase("0")) {
				
				if (sendLv.equalsIgnoreCase(sendTypes[position])) {
					holder.ivSelect.setImageResource(R.drawable.frame_police_select);
				} else {
					holder.ivSelect.setImageResource(R.drawable.frame_police_select1);
				}

				if (sendTypes[position].equalsIgnoreCase("1")) {
					holder.tvContent.setText("快递寄送到办事单位");
				} else if (sendTypes[position].equalsIgnoreCase("2")) {
					holder.tvContent.setText("亲自送到办事单位");
				} else if (sendTypes[position].equalsIgnoreCase("3")) {
					holder.tvContent.setText("邮政快递到办事单位");
				} else if (sendTypes[position].equalsIgnoreCase("4")) {
					holder.tvContent.setText("委托他人送到办理单位");
				}

			} else {
				if (backLv.equalsIgnoreCase(backTypes[position])) {
					holder.ivSelect.setImageResource(R.drawable.frame_police_select);
				} else {
					holder.ivSelect.setImageResource(R.drawable.frame_police_select1);
				}
				if (backTypes[position].equalsIgnoreCase("1")) {
					holder.tvContent.setText("邮政速递");
				} else if (backTypes[position].equalsIgnoreCase("2")) {
					holder.tvContent.setText("邮政快递货到付款");
				} else if (backTypes[position].equalsIgnoreCase("3")) {
					holder.tvContent.setText("亲自到办理单位领取");
				} else if (backTypes[position].equalsIgnoreCase("4")) {
					holder.tvContent.setText("委托他人到办理单位领取");
				}
			}
			// Tapping a row changes only the pending choice and redraws the list to move the mark;
			// nothing is applied until the done frame is tapped.
			holder.rl1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (choiceType.equalsIgnoreCase("0")) {
						sendLv = sendTypes[position];
					} else {
						backLv = backTypes[position];
					}
					ChoiceAdapter.this.notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// dataSave must run first so the draft holds the current form text before savaSendFee
		// serializes it.
		dataSave();
		if(isSave){
			savaSendFee();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * flOut dismisses and discards the pending pick; flDone commits it, reapplies that section's
	 * labels and fees, then dismisses.
	 */
	public void showChoiceDialog(Context context, String type) {
		final String choiceType = type;
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.base_police_dialog);
		FrameLayout flOut = (FrameLayout) window.findViewById(R.id.flOut);
		FrameLayout flDone = (FrameLayout) window.findViewById(R.id.flDone);
		ListView lvDialog = (ListView) window.findViewById(R.id.lvDialog);
		ChoiceAdapter adapter = new ChoiceAdapter(context, choiceType);
		lvDialog.setAdapter(adapter);
		flOut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
			}
		});
		flDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (choiceType.equalsIgnoreCase("0")) {
					sendTypeChoice = sendLv;
					setSendValue();
				} else {
					backTypeChoice = backLv;
					setBackValue();
				}
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * The list positions are fixed (five address fields, three delegate fields) and setSaveValue
	 * reads them back by the same indexes, so both must change together.
	 */
	private void dataSave() {
		List<String> send = new ArrayList<String>();
		List<String> back = new ArrayList<String>();
		send.add(etSjr.getText().toString());
		send.add(etLxdh.getText().toString());
		send.add(etSsq.getText().toString());
		send.add(etHjdz.getText().toString());
		send.add(etYzbm.getText().toString());

		back.add(etWtrsfz.getText().toString());
		back.add(etWtrxm.getText().toString());
		back.add(etWtrdh.getText().toString());
		sendPrice.setYouZheng(send);
		sendPrice.setWeiTuo(back);
	}

	
	/**
	 * An IOException from createFile is only logged and the write is still attempted; the draft is
	 * stored as Gson JSON under sbusno+"3".
	 */
	private void savaSendFee() {
		try {
			cache.createFile(sbusno+"3");
		} catch (IOException e) {
			e.printStackTrace();
		}
		Gson gson = new Gson();
		String string = gson.toJson(sendPrice);
		cache.writeFile(string, sbusno+"3");
	}
	
	
	/**
	 * Returns null when no draft exists, which makes onCreate skip restoring fields and lets the
	 * saved-choice branches stay inactive.
	 */
	private SendPriceBean readSendFee() {
		SendPriceBean priceBean = null ;
		if(cache.exists(sbusno+"3")){
			String json = cache.readFile("/"+sbusno+"3.txt") ;
			priceBean = JsonParser.fromJson(json, SendPriceBean.class) ;
		}
		
		return priceBean ;
		
	}
	
	/**
	 * Expects the lists saved by dataSave, with at least five and three entries, and fills the
	 * EditTexts by index.
	 */
	private void setSaveValue() {
		List<String> send = saveSendPrice.getYouZheng();
		List<String> back = saveSendPrice.getWeiTuo();
		etSjr.setText(send.get(0));
		etLxdh.setText(send.get(1));
		etSsq.setText(send.get(2));
		etHjdz.setText(send.get(3));
		etYzbm.setText(send.get(4));

		etWtrsfz.setText(back.get(0));
		etWtrxm.setText(back.get(1));
		etWtrdh.setText(back.get(2));
	}
}
