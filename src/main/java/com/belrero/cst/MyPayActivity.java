/*
 * Shows the signed-in user's payment records in a paged list that can be filtered by payment
 * status. A swipe refresh, a load-more, or the filter dialog's Done button all call loadPayList
 * with the current page and status code. That request is built from the user id stored in
 * SharedPreferences. Its response either replaces or extends payList, depending on the shared
 * isRefresh flag, and on success advances the page field. PayAdapter draws each record from
 * payList. PoliceDialogAdapter lists the four filter labels and records the tapped one in
 * selectedStatus, which Done then maps to a status code. A right-side header button offers to call
 * a stored phone number.
 */
package com.belrero.cst;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.belrero.cst.api.ApiClient;
import com.belrero.cst.baseview.AutoWrapTextView;
import com.belrero.cst.bean.ErrorResultBean;
import com.belrero.cst.bean.MyPayItemBean;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.BaseActivityCopy1;
import com.belrero.cst.dialog.CommonDialog;
import com.belrero.cst.util.JsonParser;
import com.belrero.cst.util.ParamsBuilder;
import com.belrero.cst.util.StringUtil;
import com.belrero.cst.widget.RefreshHelper;
import com.belrero.cst.widget.RefreshLayout;
import com.belrero.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPayActivity extends BaseActivityCopy1 {

	@BindView(R.id.iv1)
	ImageView iv1;
	@BindView(R.id.tv1)
	TextView tv1;
	@BindView(R.id.tvTitle)
	TextView tvTitle;
	@BindView(R.id.rl1)
	RelativeLayout rl1;
	@BindView(R.id.listView)
	ListView listView;
	@BindView(R.id.swipe_layout)
	RefreshLayout swipeLayout;
	private PayAdapter adapter;
	private ArrayList<MyPayItemBean.DataBean> payList;
	private ArrayList<String> statusList;
	/**
	 * Next page to request. It is reset to 1 on a refresh or a filter change and advanced by one
	 * after each successful response, so a load-more asks for the page after the last one
	 * received.
	 */
	private int page = 1;
	/**
	 * Decides, when a response arrives, whether payList is replaced (true) or appended to (false).
	 * It is read at response time, so the value set by the most recent request applies.
	 */
	private boolean isRefresh = true;
	private HttpParams params;
	private SharedPreferences prefs;
	private String userInfoData, userId = "", isLogin = "";
	private JSONObject userInfo;
	/**
	 * Label tapped in the filter dialog. It stays null until a row is tapped and is kept across
	 * dialog openings, so the last choice stays marked.
	 */
	private String selectedStatus;
	private String extraText = "";
	/**
	 * Server status code of the active filter, empty for all. Pull-to-refresh and load-more reuse
	 * it, so paging stays on the same filter.
	 */
	private String status = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ButterKnife.bind, which looks up every bound view as
		// required.
		setContentLayoutById(R.layout.activity_mypay);
		ButterKnife.bind(this);
		prefs = getSharedPreferences(AppConstants.packageName, Context.MODE_PRIVATE);
		initData();
		initRefresh();
	}

	private void initData() {
		setTitleText("我的支付");
		setRightText(" 咨询  ", R.color.transparent);
		payList = new ArrayList<>();
		// These four labels give the order of rows in the filter dialog. The Done handler matches
		// them by exact text, so renaming one also needs its branch there changed.
		statusList = new ArrayList<>();
		statusList.add("全部");
		statusList.add("支付成功");
		statusList.add("支付失败");
		statusList.add("退款");
		adapter = new PayAdapter(this);
		listView.setAdapter(adapter);
	}

	@OnClick({R.id.rl1})
	public void onClick() {
		showPoliceDialog(this, statusList);
	}

	@Override
	protected void onRightLayoutClick() {
		// The number comes from a static field of MainFingerActivity. After the user confirms,
		// ACTION_CALL places the call directly rather than opening the dialer.
		String phone = MainFingerActivity.telephone;
		final CommonDialog dialog = new CommonDialog(this, "您确定拨打: " + phone);
		dialog.showTwoButtonDialog(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.getDialog().dismiss();
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + phone));
				startActivity(intent);
			}
		});
	}

	public void showPoliceDialog(Context context, List<String> items) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// The dialog is shown first, and its window then receives the custom layout. That layout's
		// out frame only closes the dialog, while its done frame applies the chosen filter.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.base_police_dialog);
		FrameLayout out = (FrameLayout) window.findViewById(R.id.flOut);
		FrameLayout done = (FrameLayout) window.findViewById(R.id.flDone);
		ListView lvDialog = (ListView) window.findViewById(R.id.lvDialog);
		PoliceDialogAdapter adapter = new PoliceDialogAdapter(context);
		lvDialog.setAdapter(adapter);
		out.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Choosing a filter restarts paging at page 1 with isRefresh true, so the response
				// replaces the list. Each label maps to a status code, for example the refund
				// label to "3". If nothing was selected, no branch matches and no request is sent,
				// though the title text is still set.
				page = 1;
				isRefresh = true;
				tvTitle.setText(selectedStatus);
				if ("支付失败".equals(selectedStatus)) {
					status = "2";
					loadPayList(page+"",status);
				} else if ("退款".equals(selectedStatus)) {
					status = "3";
					loadPayList(page+"",status);
				} else if ("支付成功".equals(selectedStatus)) {
					status = "4";
					loadPayList(page+"",status);
				} else if ("全部".equals(selectedStatus)) {
					status = "";
					loadPayList(page+"",status);
				}
				dialog.dismiss();
			}
		});
	}

	private void initRefresh() {
		RefreshHelper.setup(swipeLayout);
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh restarts at page 1 with the current filter and replaces the
				// list.
				page = 1;
				isRefresh = true;
				loadPayList(page+"",status);
			}
		});
		swipeLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// Load-more keeps page as the last success left it and appends the result. For
				// example, after pages 1 and 2 have loaded, page is 3.
				isRefresh = false;
				loadPayList(page+"",status);
			}
		});
	}

	/**
	 * Fetches one page of payments for the stored user. The page and status parameters shadow the
	 * fields of the same name. Both branches include status, empty for all, in the sign.
	 */
	public void loadPayList(String page,String status) {
		if(!"".equals(status)){
			// loadUserInfo runs first so userId reflects the stored profile at the moment of the
			// request.
			loadUserInfo();
			// params is filled with userId, page and status before signWithKeyPrefix receives it,
			// so the sign call sees all three.
			params = new ParamsBuilder().build();
			params.put("userId", userId, new boolean[0]);
			params.put("page", page, new boolean[0]);
			params.put("status", status, new boolean[0]);
			OkGo.get(ApiClient.GetStaticMethodURLByFunCode("home/fetchUserPayList"))
					.cacheMode(CacheMode.NO_CACHE)
					.params(params)
					.params("sign", StringUtil.signWithKeyPrefix(params), new boolean[0])
					.execute(new StringCallback() {
								 @Override
								 public void onSuccess(String s, Call call, Response response) {
									 MyPayItemBean itemBean = JsonParser.fromJson(s, MyPayItemBean.class);
									 // A response counts as success only when it parses and its
									 // status is "OK". Otherwise the same text is parsed again as
									 // an error bean, and its msg is toasted if that parse
									 // succeeds.
									 if (itemBean != null && itemBean.getStatus().equals("OK")) {
										 if (isRefresh) {
											 // On a refresh the old rows are dropped here, so the
											 // incoming page replaces them. On a load-more the new
											 // page is appended.
											 payList.clear();
										 }
										 payList.addAll(itemBean.getData());
										 adapter.refresh();
										 // This increments the field, not the page parameter. For
										 // example, a successful page 1 leaves page at 2 for the
										 // next load-more.
										 MyPayActivity.this.page++;
										 // RefreshHelper receives the number of rows in this
										 // response; every failure path passes 0 instead.
										 RefreshHelper.finishLoad(isRefresh, swipeLayout, itemBean.getData().size());
										 DialogUtil.dismissLoadingDialog();
									 } else {
										 RefreshHelper.finishLoad(isRefresh, swipeLayout, 0);
										 ErrorResultBean bean = JsonParser.fromJson(s, ErrorResultBean.class);
										 if (bean != null) {
											 DialogUtil.showToast(MyPayActivity.this,bean.getMsg());
										 }
									 }
								 }
								@Override
								public void onCacheSuccess(String s, Call call) {
									// Cached text is handled exactly like a network response, with
									// no Response object.
									onSuccess(s, call, null);
								}
								@Override
								public void onAfter(String s, Exception e) {
									super.onAfter(s, e);
									// The loading dialog is also dismissed here, which covers the
									// error-bean path, where onSuccess does not dismiss it.
									DialogUtil.dismissLoadingDialog();
								}
								@Override
								public void onError(Call call, Response response, Exception e) {
									super.onError(call, response, e);
									// A network failure ends the refresh or load indicator with
									// zero rows and leaves payList unchanged.
									RefreshHelper.finishLoad(isRefresh, swipeLayout, 0);
									DialogUtil.dismissLoadingDialog();
								}
							}
					);
		}else{
			loadUserInfo();
			params = new ParamsBuilder().build();
			params.put("userId", userId, new boolean[0]);
			params.put("page", page, new boolean[0]);
			params.put("status", "", new boolean[0]);
			OkGo.get(ApiClient.GetStaticMethodURLByFunCode("home/fetchUserPayList"))
					.cacheMode(CacheMode.NO_CACHE)
					.params(params)
					.params("sign", StringUtil.signWithKeyPrefix(params), new boolean[0])
					.execute(new StringCallback() {
								 @Override
								 public void onSuccess(String s, Call call, Response response) {
									 MyPayItemBean itemBean = JsonParser.fromJson(s, MyPayItemBean.class);
									 // Handled the same way as in the filtered branch: clear on
									 // refresh, append, advance the page field, and report the row
									 // count.
									 if (itemBean != null && itemBean.getStatus().equals("OK")) {
										 if (isRefresh) {
											 payList.clear();
										 }
										 payList.addAll(itemBean.getData());
										 adapter.refresh();
									 	 MyPayActivity.this.page++;
										 RefreshHelper.finishLoad(isRefresh, swipeLayout, itemBean.getData().size());
										 DialogUtil.dismissLoadingDialog();
									 } else {
										 RefreshHelper.finishLoad(isRefresh, swipeLayout, 0);
										 ErrorResultBean bean = JsonParser.fromJson(s, ErrorResultBean.class);
										 if (bean != null) {
											 DialogUtil.showToast(MyPayActivity.this,bean.getMsg());
										 }
									 }
								 }
								@Override
								public void onCacheSuccess(String s, Call call) {
									onSuccess(s, call, null);
								}
								@Override
								public void onAfter(String s, Exception e) {
									super.onAfter(s, e);
									DialogUtil.dismissLoadingDialog();
								}
								@Override
								public void onError(Call call, Response response, Exception e) {
									super.onError(call, response, e);
									RefreshHelper.finishLoad(isRefresh, swipeLayout, 0);
									DialogUtil.dismissLoadingDialog();
								}
							}
					);
		}
	}

	public void loadUserInfo(){
		// Stored profile JSON. Anything of two characters or fewer, such as an empty string or
		// "{}", is treated as logged out: isLogin becomes "0" and userId is left untouched.
		userInfoData = prefs.getString("cst_userInfoData", "");
		Log.i("cst_userInfoData ===== " ,userInfoData);
		if (userInfoData.length() > 2) {
			userInfo = null;
			try {
				userInfo = new JSONObject(userInfoData);
				// A JSONException is only printed, and fields not yet assigned keep their previous
				// values, so userId stays empty if it was never read successfully.
				userId = userInfo.getString("userId");
				isLogin = userInfo.getString("isLogin");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			isLogin = "0";
			Log.i("isLogin ===== " ,isLogin);
		}
	}

	/**
	 * Caches a payment row's child views on the row's tag, so recycled rows skip the findViewById
	 * calls.
	 */
	static class PayItemHolder {
		LinearLayout weizhangLayout;
		LinearLayout banshiLayout;
		LinearLayout carNumLayout;
		RelativeLayout payNumLayout;
		LinearLayout actionLayout1;
		LinearLayout actionLayout2;
		AutoWrapTextView weizhangInfo;
		TextView weizhangNum;
		TextView banshiText;
		TextView banshiNum;
		TextView carNumber;
		TextView payTime;
		TextView payNumText;
		ImageView payTypeIcon;
		TextView payTypeText;
		ImageView typeIcon;
		TextView typeText;
	}

	/**
	 * Reads payList directly, so refresh must be called after payList changes for the ListView to
	 * show the change.
	 */
	public class PayAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;

		public PayAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			return payList.size();
		}

		@Override
		public Object getItem(int position) {
			return payList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the holder stored in their tag, and every row is then rebound.
			// bindItem must therefore set each view whose state differs between rows.
			MyPayItemBean.DataBean data = payList.get(position);
			PayItemHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.mypay_item, null);
				holder = new PayItemHolder();
				holder.weizhangLayout = (LinearLayout) convertView.findViewById(R.id.ll_weizhang);
				holder.banshiLayout = (LinearLayout) convertView.findViewById(R.id.ll_banshi);
				holder.payNumLayout = (RelativeLayout) convertView.findViewById(R.id.rl_paynum);
				holder.carNumLayout = (LinearLayout) convertView.findViewById(R.id.ll_carnum);
				holder.actionLayout1 = (LinearLayout) convertView.findViewById(R.id.ll_1);
				holder.actionLayout2 = (LinearLayout) convertView.findViewById(R.id.ll_2);
				holder.weizhangInfo = (AutoWrapTextView) convertView.findViewById(R.id.tv_weizhang_info);
				holder.weizhangNum = (TextView) convertView.findViewById(R.id.tv_weizhang_num);
				holder.banshiText = (TextView) convertView.findViewById(R.id.tv_banshi);
				holder.banshiNum = (TextView) convertView.findViewById(R.id.tv_banshi_num);
				holder.carNumber = (TextView) convertView.findViewById(R.id.tv_carnumber);
				holder.payTime = (TextView) convertView.findViewById(R.id.tv_paytime);
				holder.payNumText = (TextView) convertView.findViewById(R.id.tv_paynum);
				holder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
				holder.payTypeText = (TextView) convertView.findViewById(R.id.tv_paytype);
				holder.payTypeIcon = (ImageView) convertView.findViewById(R.id.iv_paytype);
				holder.typeIcon = (ImageView) convertView.findViewById(R.id.iv_type);
				convertView.setTag(holder);
			} else {
				holder = (PayItemHolder) convertView.getTag();
			}
			bindItem(holder, data, position);
			return convertView;
		}

		public void refresh() {
			notifyDataSetChanged();
		}

		private void bindItem(final PayItemHolder holder, MyPayItemBean.DataBean data, final int position) {
			// Class "1" shows weizhangLayout together with the plate number, and "0" shows
			// banshiLayout without it. For any other value, the visibilities stay as the recycled
			// row left them.
			if(data.getClassX().equals("1")){
				holder.weizhangLayout.setVisibility(View.VISIBLE);
				holder.banshiLayout.setVisibility(View.GONE);
				// The business name passes through toHalfWidth before display, and the amount is
				// prefixed with a yuan sign.
				holder.weizhangInfo.setText(com.belrero.util.StringUtil.toHalfWidth(data.getBusname()));
				holder.weizhangNum.setText("￥" + data.getAmount());
				holder.carNumLayout.setVisibility(View.VISIBLE);
				holder.carNumber.setText(data.getBusno());
			}else if(data.getClassX().equals("0")){
				holder.weizhangLayout.setVisibility(View.GONE);
				holder.banshiLayout.setVisibility(View.VISIBLE);
				holder.banshiText.setText(com.belrero.util.StringUtil.toHalfWidth(data.getBusname()));
				holder.banshiNum.setText("￥" + data.getAmount());
				holder.carNumLayout.setVisibility(View.GONE);
			}
			holder.payTime.setText(data.getCommiteTime());
			if(data.getTradeNo() != null && !"".equals(data.getTradeNo())){
				holder.payNumLayout.setVisibility(View.VISIBLE);
				holder.payNumText.setText(data.getTradeNo());
			}else{
				// INVISIBLE rather than GONE keeps the trade-number row's space in the layout when
				// there is no number.
				holder.payNumLayout.setVisibility(View.INVISIBLE);
			}
			// Type "0" shows the Alipay icon and label, and "1" shows the WeChat ones. Other
			// values keep whatever the recycled row showed.
			if(data.getType().equals("0")){
				holder.payTypeIcon.setImageResource(R.drawable.iv_alipay);
				holder.payTypeText.setText("支付宝支付");
			}else if(data.getType().equals("1")){
				holder.payTypeIcon.setImageResource(R.drawable.iv_weixin);
				holder.payTypeText.setText("微信支付");
			}
			// These status codes match the filter codes. "2" means failed, shown in red with the
			// second action row. "3" means refund, shown in orange with the first action row. "4"
			// means success, shown in green with neither.
			if(data.getStatus().equals("2")){
				holder.typeIcon.setImageResource(R.drawable.iv_pay_off);
				holder.typeText.setText("支付失败");
				holder.typeText.setTextColor(Color.rgb(255,0,0));
				holder.actionLayout1.setVisibility(View.GONE);
				holder.actionLayout2.setVisibility(View.VISIBLE);
			}else if(data.getStatus().equals("3")){
				holder.typeIcon.setImageResource(R.drawable.iv_pay_refund);
				holder.typeText.setText("退款");
				holder.typeText.setTextColor(Color.rgb(255,145,37));
				holder.actionLayout1.setVisibility(View.VISIBLE);
				holder.actionLayout2.setVisibility(View.GONE);
			}else if(data.getStatus().equals("4")){
				holder.typeIcon.setImageResource(R.drawable.iv_pay_on);
				holder.typeText.setText("支付成功");
				holder.typeText.setTextColor(Color.rgb(42,172,56));
				holder.actionLayout1.setVisibility(View.GONE);
				holder.actionLayout2.setVisibility(View.GONE);
			}
		}
	}

	static class DialogItemHolder {
		RelativeLayout layout;
		ImageView selectIcon;
		TextView contentText;
	}

	/**
	 * Lists statusList and marks the row whose label equals selectedStatus, ignoring case. While
	 * selectedStatus is null, no row is marked.
	 */
	public class PoliceDialogAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;

		public PoliceDialogAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			return statusList.size();
		}

		@Override
		public Object getItem(int position) {
			return statusList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			DialogItemHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_policedialog, null);
				holder = new DialogItemHolder();
				holder.layout = (RelativeLayout) convertView.findViewById(R.id.rl1);
				holder.selectIcon = (ImageView) convertView.findViewById(R.id.ivSelect);
				holder.contentText = (TextView) convertView.findViewById(R.id.tvContent);
				convertView.setTag(holder);
			} else {
				holder = (DialogItemHolder) convertView.getTag();
			}
			bindItem(holder, position);
			return convertView;
		}

		private void bindItem(final DialogItemHolder holder, int position) {
			holder.contentText.setText(statusList.get(position));
			if (statusList.get(position).equalsIgnoreCase(selectedStatus)) {
				holder.selectIcon.setImageResource(R.drawable.frame_police_select);
			} else {
				holder.selectIcon.setImageResource(R.drawable.frame_police_select1);
			}
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Setting the icon here gives immediate feedback. notifyDataSetChanged then
					// rebinds every row, so the previously marked row is cleared and only the
					// tapped one stays selected.
					holder.selectIcon.setImageResource(R.drawable.frame_police_select);
					selectedStatus = statusList.get(position);
					notifyDataSetChanged();
				}
			});
		}
	}
}
