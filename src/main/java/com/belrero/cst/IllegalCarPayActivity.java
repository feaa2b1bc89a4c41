/*
 * Shows the payment screen for one traffic violation and pays its fine through Alipay or WeChat.
 * The violation details come in as intent extras, and the logged-in user's ids are read from
 * shared preferences. A signed request to the server returns the amounts to display and the record
 * number. Tapping pay starts PayOrderTask, which fetches an encoded order, decodes each field with
 * the key sent alongside it, and hands the result to the chosen payment SDK. Alipay's answer
 * returns to the UI thread through the handler, which sets the activity result and finishes the
 * activity when the payment succeeds.
 */
package com.belrero.cst;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.belrero.cst.alipay.PayResult;
import com.belrero.cst.alipay.PayParamDecoder;
import com.belrero.cst.api.ApiClient;
import com.belrero.cst.api.CarApi;
import com.belrero.cst.bean.ErrorResultBean;
import com.belrero.cst.bean.IllegalCarPayBean;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.common.CSCXYApplication;
import com.belrero.cst.util.JsonParser;
import com.belrero.cst.util.ParamsBuilder;
import com.belrero.cst.util.StringUtil;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class IllegalCarPayActivity extends BaseActivity implements
		View.OnClickListener {
	private SharedPreferences prefs;
	private LinearLayout llPayOne, llPayTwo;
	private TextView tvMoney;// 罚款金额
	private TextView tvScore;// 减分个数
	private TextView tvUpdateTime;// 违章时间
	private TextView tvAddress;// 违章地点
	private TextView tvViolateDetail;// 违章明细
	private ImageView ivAlipay, ivWxpay;// 支付宝，微信选择图片
	private Button btnPay;// 立即支付
	private RelativeLayout rlAlipay, rlWxpay;// 支付宝，微信view
	private HttpParams params;
	private JSONObject userInfo;
	private String recordNo = "";// 查询主键
	private String plateNumber = "";// 号牌号码
	private String sNumber = "";
	private String fineAmount = "";// 罚款金额
	private String deductScore = "";// 减分个数
	private String violateTime = "";// 违章时间
	private String violateAddress = "";// 违章地点
	private String violateDetail = "";// 违章记录
	private String source = "";
	private String userId = "";// 用户Id
	private String userInfoData;// 用户所有信息
	private String pid = "";
	private String policeStatus = "";
	private Boolean flagG = false;
	private CarApi violateService;
	private IWXAPI wxApi;
	/**
	 * Guards the pay button so only one PayOrderTask runs at a time. It is set when a task is
	 * started and cleared at the end of handleOrderResult.
	 */
	private boolean payInProgress = false;

	/**
	 * 支付宝接口
	 */
	public String partner = "";
	/**
	 * These fields are filled by handleOrderResult from the decoded Alipay order and read by
	 * buildPayParams, so they hold values only after a successful order response.
	 */
	public String sellerId = "";
	public String outTradeNo = "";
	public String subject = "";
	public String body = "";
	public String totalFee = "";
	public String notifyUrl = "";
	public String service = "";
	public String paymentType = "";
	public String inputCharset = "";
	public String key = "";
	public String sign = "";
	public String extra = "";
	/** 0 - 支付宝, 1 - 微信 */
	private int payMethod = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order of calls matters. prefs must exist before loadUserInfo, and both
		// readIntentExtras and loadUserInfo must run before initViews, because initViews puts
		// userId, plateNumber and the other fields into the server request.
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_illegalcarpay);
		prefs = getSharedPreferences(AppConstants.packageName,
				Context.MODE_PRIVATE);
		readIntentExtras();
		loadUserInfo();
		initViews();
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// For the back key, every event except ACTION_UP calls Back() and is consumed, so the
		// default back handling never runs. All other keys go to the superclass.
		boolean dispatch = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() != KeyEvent.ACTION_UP) {
			Back();
		} else {
			dispatch = super.dispatchKeyEvent(event);
		}
		return dispatch;
	}

	/**
	 * 加载当前用户信息
	 */
	public void loadUserInfo() {
		// The length check skips both an empty string and a two-character value such as "{}". In
		// that case userId, pid and policeStatus keep their "" defaults, and the pay button then
		// takes the unbound branch.
		userInfoData = prefs.getString("cst_userInfoData", "");
		Log.i("cst_userInfoData ===== ", userInfoData);
		if (userInfoData.length() > 2) {
			userInfo = null;
			try {
				// getString throws on a missing key. Fields read before the failing key keep their
				// new values, and the ones after it stay "".
				userInfo = new JSONObject(userInfoData);
				userId = userInfo.getString("userId");
				pid = userInfo.getString("pid");
				policeStatus = userInfo.getString("policeStatus");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void readIntentExtras() {
		// Bundle.getString returns null for an absent key, so any missing extra replaces the
		// field's "" default with null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			plateNumber = bundle.getString("hphm");
			fineAmount = bundle.getString("fkje");
			deductScore = bundle.getString("wfjfs");
			violateTime = bundle.getString("wfsj");
			violateAddress = bundle.getString("wfdz");
			violateDetail = bundle.getString("violate");
			recordNo = bundle.getString("xh");
			source = bundle.getString("source");
		}
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		violateService = new CarApi(this);
		setTitle("支付");
		llPayOne = (LinearLayout) findViewById(R.id.ll1);
		llPayTwo = (LinearLayout) findViewById(R.id.ll2);
		tvMoney = (TextView) findViewById(R.id.tv_money);
		tvScore = (TextView) findViewById(R.id.tvwfjf);
		tvUpdateTime = (TextView) findViewById(R.id.tvupdateTime);
		tvAddress = (TextView) findViewById(R.id.tvwfdz);
		tvViolateDetail = (TextView) findViewById(R.id.tvviolateDetail);
		ivAlipay = (ImageView) findViewById(R.id.iv_alipay);
		ivWxpay = (ImageView) findViewById(R.id.iv_wxpay);
		btnPay = (Button) findViewById(R.id.btn_pay);
		rlAlipay = (RelativeLayout) findViewById(R.id.rl_alipay);
		rlWxpay = (RelativeLayout) findViewById(R.id.rl_wxpay);

		ivAlipay.setOnClickListener(this);
		ivWxpay.setOnClickListener(this);
		btnPay.setOnClickListener(this);
		rlAlipay.setOnClickListener(this);
		rlWxpay.setOnClickListener(this);

		// The loading dialog stays visible until the callback's onAfter or onError dismisses it.
		DialogUtil.showLoadingDialog(this, "加载中...");
		ParamsBuilder builder = new ParamsBuilder();
		params = builder.build();
		params.put("userId", userId);
		params.put("hphm", plateNumber);
		params.put("resultSource", source);
		params.put("xh", recordNo);
		params.put("wfjfs", deductScore);
		params.put("fkje", fineAmount);
		params.put("wfdz", violateAddress);
		params.put("wfsj", violateTime);
		params.put("violateDetail", violateDetail);
		// The sign parameter is computed from params before it is attached, so the signature
		// covers only the fields put above.
		OkGo.post(ApiClient
				.GetStaticMethodURLByFunCode("police/fetchViolatePayInfo"))
				.cacheMode(CacheMode.NO_CACHE).params(params)
				.params("sign", StringUtil.signWithKeyPrefix(params))
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						IllegalCarPayBean carViolate = JsonParser.fromJson(s,
								IllegalCarPayBean.class);
						if (carViolate != null
								&& carViolate.getStatus().equals("OK")) {
							tvMoney.setText("¥" + carViolate.getData().getFkje());
							tvScore.setText("扣"
									+ carViolate.getData().getWfjfs() + "分");
							tvUpdateTime
									.setText(carViolate.getData().getWfsj());
							tvAddress
									.setText(carViolate.getData().getWfdz());
							tvViolateDetail.setText(carViolate.getData()
									.getViolateDetail());
							// The record number is replaced with the server's value, and
							// PayOrderTask later sends this value when it requests the order.
							recordNo = carViolate.getData().getXh();

							DialogUtil.dismissLoadingDialog();
						} else {
							ErrorResultBean error = JsonParser.fromJson(s,
									ErrorResultBean.class);
							DialogUtil.showToast(IllegalCarPayActivity.this,
									error != null ? error.getMsg() : "连接超时，请重试");
						}
					}

					@Override
					public void onCacheSuccess(String s, Call call) {
						// A cached response is handled like a live one, with no Response object.
						// With NO_CACHE set above, this path is not expected to fire.
						onSuccess(s, call, null);
					}

					@Override
					public void onAfter(String s, Exception e) {
						super.onAfter(s, e);
						// Runs after the request finishes either way, so the loading dialog is
						// also dismissed on the failure branch of onSuccess.
						DialogUtil.dismissLoadingDialog();
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						DialogUtil.dismissLoadingDialog();
						DialogUtil.showToast(IllegalCarPayActivity.this,
								"连接超时，请重试");
					}
				});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The row and its icon both select the same method. payMethod later decides which branch
		// handleOrderResult takes.
		case R.id.rl_alipay:
			payMethod = 0;
			ivAlipay.setImageResource(R.drawable.frame_police_pay_yes);
			ivWxpay.setImageResource(R.drawable.frame_police_pay_no);
			break;
		case R.id.iv_alipay:
			payMethod = 0;
			ivAlipay.setImageResource(R.drawable.frame_police_pay_yes);
			ivWxpay.setImageResource(R.drawable.frame_police_pay_no);
			break;
		case R.id.rl_wxpay:
			payMethod = 1;
			ivAlipay.setImageResource(R.drawable.frame_police_pay_no);
			ivWxpay.setImageResource(R.drawable.frame_police_pay_yes);
			break;
		case R.id.iv_wxpay:
			payMethod = 1;
			ivAlipay.setImageResource(R.drawable.frame_police_pay_no);
			ivWxpay.setImageResource(R.drawable.frame_police_pay_yes);
			break;
		case R.id.btn_pay:
			// The application-wide flag is set on every press of the pay button, even when a task
			// is already running and nothing new starts.
			CSCXYApplication.paymentAttempted = true;
			if (payMethod == 0) {
				if (!payInProgress) {
					payInProgress = true;
					// The police-record id is sent only when policeStatus is "1", compared
					// case-insensitively. Otherwise an empty string is sent. The second argument
					// is the method code, "0" for Alipay and "1" for WeChat.
					if (policeStatus.equalsIgnoreCase("1")) {// 已经绑定警方记录
						new PayOrderTask().execute(pid, "0");
					} else {// 没有绑定
						new PayOrderTask().execute("", "0");
					}
				}
			} else {
				if (payMethod == 1) {
					if (!payInProgress) {
						// 微信支付所需的最低 SDK 版本
						if (wxApi.getWXAppSupportAPI() >= 570425345) {
							// The busy flag is set only after the version check passes. If the
							// installed WeChat is too old, only a toast is shown and the button
							// stays usable.
							payInProgress = true;
							showShortToast("获取订单中...");
							if (policeStatus.equalsIgnoreCase("1")) {// 已经绑定警方记录
								new PayOrderTask().execute(pid, "1");
							} else {// 没有绑定
								new PayOrderTask().execute("", "1");
							}
						} else {
							showShortToast("请安装微信后使用！");
						}
					}
				}
			}

			break;

		default:
			break;
		}

	}

	private String buildPayParams() {
		// Each value is wrapped in double quotes and the pairs are joined with "&". For example,
		// partner "p" and seller "s" start the string as partner="p"&seller_id="s". The caller
		// appends sign and sign_type after the last pair.
		String payInfo = "partner=" + "\"" + partner + "\"";
		payInfo += "&seller_id=" + "\"" + sellerId + "\"";
		payInfo += "&out_trade_no=" + "\"" + outTradeNo + "\"";
		payInfo += "&subject=" + "\"" + subject + "\"";
		payInfo += "&body=" + "\"" + body + "\"";
		payInfo += "&total_fee=" + "\"" + totalFee + "\"";
		payInfo += "&notify_url=" + "\"" + notifyUrl + "\"";
		payInfo += "&service=" + "\"" + service + "\"";
		payInfo += "&payment_type=" + "\"" + paymentType + "\"";
		payInfo += "&_input_charset=" + "\"" + inputCharset + "\"";

		return payInfo;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				@SuppressWarnings("deprecation")
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();
				Log.e("resultInfo==", (String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					// On "9000" the caller receives RESULT_OK with backFlag "1" and the activity
					// closes. On "8000" only a toast is shown, and any other status produces no
					// message.
					Toast.makeText(IllegalCarPayActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					Intent mIntent = new Intent();
					Bundle mBundle = new Bundle();
					mBundle.putString("backFlag", "1");
					mIntent.putExtras(mBundle);
					IllegalCarPayActivity.this.setResult(RESULT_OK, mIntent);

					CSCXYApplication.paymentAttempted = true;
					IllegalCarPayActivity.this.finish();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(IllegalCarPayActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					}
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * The two string arguments are the police-record id (or "") and the method code. Any caller
	 * must pass both, because requestOrder reads params[0] and params[1].
	 */
	class PayOrderTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			// Runs off the UI thread, so the blocking order request does not freeze the screen.
			return requestOrder(params);
		}

		protected JSONObject requestOrder(String... params) {
			return violateService.fetchViolateOrder(params[0], userId, recordNo,
					params[1], plateNumber);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// Runs on the UI thread, which lets handleOrderResult show toasts and dismiss the
			// dialog directly.
			handleOrderResult(result);
		}

		protected void handleOrderResult(JSONObject result) {
			super.onPostExecute(result);
			// 响应中含有解密用的 key，不输出完整内容
			Log.e("fetchViolateOrder===", result == null ? "null" : "received");
			// Every encoded field is decoded with the key taken from the same data object, so each
			// order response carries its own key.
			if (JsonFieldUtil.isStatusOk(result)) {
				if (payMethod == 0) {
					try {
						JSONObject jsonData = result.getJSONObject("data");
						key = jsonData.getString("key");
						partner = PayParamDecoder.decode(
								jsonData.getString("partner"), key);
						sellerId = PayParamDecoder.decode(
								jsonData.getString("seller_email"), key);
						outTradeNo = PayParamDecoder.decode(
								jsonData.getString("out_trade_no"), key);
						subject = PayParamDecoder.decode(
								jsonData.getString("subject"), key);
						body = PayParamDecoder.decode(jsonData.getString("body"),
								key);
						totalFee = PayParamDecoder.decode(
								jsonData.getString("total_fee"), key);
						notifyUrl = PayParamDecoder.decode(
								jsonData.getString("notify_url"), key);
						service = PayParamDecoder.decode(
								jsonData.getString("service"), key);
						paymentType = PayParamDecoder.decode(
								jsonData.getString("payment_type"), key);
						inputCharset = PayParamDecoder.decode(
								jsonData.getString("input_charset"), key);
						sign = PayParamDecoder.decode(jsonData.getString("sign"),
								key);
						// sign_type is fixed to "RSA" and appended after the decoded signature.
						final String payInfo = buildPayParams() + "&sign="
								+ "\"" + sign + "\"&sign_type=" + "\"RSA\"";
						Log.e("payInfo == ", payInfo);
						// PayTask.pay blocks until Alipay returns, so it runs on a separate
						// thread. Its result string comes back to the UI thread as a message with
						// what set to 1.
						Runnable payRunnable = new Runnable() {
							@Override
							public void run() {
								// 构造PayTask 对象
								PayTask alipay = new PayTask(
										IllegalCarPayActivity.this);
								// 调用支付接口
								String result = alipay.pay(payInfo, true);

								Message msg = new Message();
								msg.what = 1;
								msg.obj = result;
								handler.sendMessage(msg);
							}
						};

						// 必须异步调用
						Thread payThread = new Thread(payRunnable);
						payThread.start();
					} catch (JSONException e) {
						e.printStackTrace();
						DialogUtil.showToast(IllegalCarPayActivity.this,
								"获取订单失败，请重试");
					}

				} else if (payMethod == 1) {

					try {
						final JSONObject jsonData = result
								.getJSONObject("data");
						key = jsonData.getString("key");
						// Every PayReq field except extData is decoded from the response with the
						// same key used for the Alipay fields.
						PayReq req = new PayReq();
						req.appId = PayParamDecoder.decode(
								jsonData.getString("appid"), key);
						req.partnerId = PayParamDecoder.decode(
								jsonData.getString("partnerid"), key);
						req.prepayId = PayParamDecoder.decode(
								jsonData.getString("prepayid"), key);
						req.nonceStr = PayParamDecoder.decode(
								jsonData.getString("noncestr"), key);
						req.timeStamp = PayParamDecoder.decode(
								jsonData.getString("timestamp"), key);
						req.packageValue = PayParamDecoder.decode(
								jsonData.getString("package"), key);
						req.sign = PayParamDecoder.decode(jsonData.getString("sign"),
								key);
						req.extData = "app data"; // optional

						MainFingerActivity.pendingCount = 2;
						// sendReq only reports whether the request was handed to WeChat. The
						// payment outcome is not received in this class.
						boolean sent = wxApi.sendReq(req);
						Log.e("sendReq ==", sent + "");

					} catch (JSONException e) {
						e.printStackTrace();
						DialogUtil.showToast(IllegalCarPayActivity.this,
								"获取订单失败，请重试");
					}

				}
			} else {
				// A null result means the request produced no response, so a timeout message is
				// shown. Otherwise the server's msg field is shown, or an empty string if that
				// field is absent.
				if (result == null) {
					DialogUtil.showToast(IllegalCarPayActivity.this, "连接超时，请重试");
				} else {
					DialogUtil.showToast(IllegalCarPayActivity.this,
							JsonFieldUtil.getStringOrEmpty(result, "msg"));
				}
			}
			// Runs once the order response has been handled, not when payment finishes. For Alipay
			// the pay thread may still be running at this point, so the button becomes usable
			// again before the payment result arrives.
			payInProgress = false;
			DialogUtil.dismissLoadingDialog();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the UI thread before doInBackground starts, and dismissed at the end of
			// handleOrderResult.
			DialogUtil.showLoadingDialog(IllegalCarPayActivity.this, "...");
		}
	}
}
