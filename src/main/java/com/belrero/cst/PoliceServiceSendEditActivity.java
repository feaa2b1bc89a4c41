/*
 * Lets the user edit how paperwork for one police business item is sent in and how results come
 * back, then hands the edited records back to the calling screen as the activity result. onCreate
 * takes the two record lists, a business number and a fee from the intent extras, and
 * FetchBsnDetailTask then loads the business detail in the background. applyServiceDetail reads
 * the allowed type codes from that detail and maps the labels already stored in the records to
 * codes. refreshDataSend and refreshDataBack show the matching fields for those codes. showDialog
 * lets the user change a code, and onRightClick checks the inputs, writes them into the records
 * and finishes with RESULT_OK.
 */
package com.belrero.cst;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

import com.google.gson.reflect.TypeToken;
import com.belrero.cst.api.PoliceApi;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.model.PoliceGetTypeData;
import com.belrero.cst.model.PoliceSentTypeData;
import com.belrero.cst.model.PoliceServiceDetail;
import com.belrero.util.DialogUtil;
import com.belrero.util.GsonParser;
import com.belrero.util.JsonFieldUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

public class PoliceServiceSendEditActivity extends BaseActivity {

	private PoliceApi api;
	private LinearLayout llSend, llEms, postLayout, agentLayout, queueLayout,
			ll;
	private TextView tvSdfs, tvSjr, tvSjdz, tvLxdh, tvLqfs, tvLqdw, tvLqdz,
			tv_send_show;
	private EditText etSjr, etLxdh, etSsq, etHjdz, etYzbm, etWtrsfz, etWtrxm,
			etWtrdh;
	private RelativeLayout rlSdfs, rlLqfs;
	private String[] type_send, type_back;
	/**
	 * Back-type records from the intent. Only element 0 is ever read or edited, so the caller must
	 * pass a non-empty list. onRightClick returns this same list under the same key.
	 */
	private List<PoliceGetTypeData> list = new ArrayList<PoliceGetTypeData>();
	/**
	 * Send-type records from the intent. As with list, only element 0 is used and the list goes
	 * back in the result unchanged in identity.
	 */
	private List<PoliceSentTypeData> policeSentTypeData = new ArrayList<PoliceSentTypeData>();
	/**
	 * Stays null until FetchBsnDetailTask succeeds. applyServiceDetail and refreshDataBack read
	 * only its first element.
	 */
	private List<PoliceServiceDetail> listData;

	/**
	 * Fee handed back to the caller. It starts as the value from the extras and is replaced by
	 * refreshDataBack each time a back type is applied.
	 */
	private String nrecharge = "";
	// code_* hold the choice made in the dialog; select_* the applied one
	private String code_send = "", code_back = "", select_sendtype = "",
			select_backtype = "";
	/**
	 * Business number from the extras. It is the only argument passed to fetchBusinessDetail.
	 */
	private String sbusno = "";
	private boolean isLoaded = false;
	/**
	 * Before a dialog opens, the applied code is copied into the pending code, so the dialog
	 * always starts with the current choice marked. Any pending pick from a cancelled dialog is
	 * dropped this way. The second argument is "0" for the send list and "1" for the return list.
	 */
	View.OnClickListener onClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.rlSdfs) {
				code_send = select_sendtype;
				showDialog(PoliceServiceSendEditActivity.this, "0");
			} else if (v.getId() == R.id.rlLqfs) {
				code_back = select_backtype;
				showDialog(PoliceServiceSendEditActivity.this, "1");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_policeservicesend);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The keys here match the ones onRightClick writes into its result bundle, so these
			// records can go back and forth unchanged in shape.
			list = (List<PoliceGetTypeData>) bundle
					.getSerializable("policeGetTypeData");
			policeSentTypeData = (List<PoliceSentTypeData>) bundle
					.getSerializable("policeSentTypeData");
			sbusno = bundle.getString("sbusno");
			nrecharge = bundle.getString("nrecharge");
		}
		// With both arrays null, SendTypeAdapter shows no rows until the business detail has
		// arrived and been split.
		type_back = null;
		type_send = null;
		initView();
		// The task starts only after initView, because its onPostExecute writes into the views
		// found there.
		new FetchBsnDetailTask().execute(new String[] {});
	}

	private void initView() {
		setTitle("寄送信息编辑");
		setRightBtn(" 完成  ", R.color.transparent);
		api = new PoliceApi(this);
		ll = (LinearLayout) findViewById(R.id.ll);
		ll.setVisibility(View.GONE);
		postLayout = (LinearLayout) findViewById(R.id.ll1);
		agentLayout = (LinearLayout) findViewById(R.id.ll2);
		queueLayout = (LinearLayout) findViewById(R.id.ll3);
		llSend = (LinearLayout) findViewById(R.id.llSend);
		llEms = (LinearLayout) findViewById(R.id.llEms);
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
		tv_send_show = (TextView) findViewById(R.id.tv_send_show);
		// The underline flag makes this text look like a link. Tapping it opens the static help
		// dialog bound below.
		tv_send_show.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_send_show.getPaint().setAntiAlias(true);
		rlSdfs.setOnClickListener(onClick);
		rlLqfs.setOnClickListener(onClick);
		bindSendShowListener();
	}

	public void bindSendShowListener() {
		tv_send_show.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The custom layout is set on the window after show(), and it replaces the
				// dialog's default content. Tapping the fl_send frame is the only way this code
				// closes it.
				final AlertDialog dialog = new AlertDialog.Builder(
						PoliceServiceSendEditActivity.this).create();
				dialog.show();
				Window window = dialog.getWindow();
				window.setContentView(R.layout.send_show);
				FrameLayout fl_Send = (FrameLayout) window
						.findViewById(R.id.fl_send);
				fl_Send.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		});
	}

	/**
	 * Turns the fetched detail into the two applied codes. Each type string is split on commas
	 * into the codes the user may choose from. The stored label is then mapped to code "1" to "4".
	 * Example: if the detail gives "2,3" and the stored send label is the one for code "3",
	 * select_sendtype becomes "3". If the label matches none of the four, the first allowed code
	 * ("2" here) is used. A null type string leaves its array null and its code unchanged.
	 */
	public void applyServiceDetail() {
		if (listData.get(0).getSsendtype() != null) {
			type_send = listData.get(0).getSsendtype().split(",");
			if (policeSentTypeData.get(0).getSsendtype()
					.equalsIgnoreCase("快递寄送到办事单位")) {
				select_sendtype = "1";
			} else if (policeSentTypeData.get(0).getSsendtype()
					.equalsIgnoreCase("亲自送到办事单位")) {
				select_sendtype = "2";
			} else if (policeSentTypeData.get(0).getSsendtype()
					.equalsIgnoreCase("邮政快递到办事单位")) {
				select_sendtype = "3";
			} else if (policeSentTypeData.get(0).getSsendtype()
					.equalsIgnoreCase("委托他人送到办理单位")) {
				select_sendtype = "4";
			} else {
				// The fallback assumes the split gave at least one element. String.split on a
				// non-null string always returns at least one.
				select_sendtype = type_send[0];
			}
		}

		if (listData.get(0).getSbacktype() != null) {
			// The back side reads its stored label from list, not from the detail, and uses a
			// separate label set for codes "1" to "4".
			type_back = listData.get(0).getSbacktype().split(",");
			if (list.get(0).getSsbacktype().equalsIgnoreCase("邮政速递")) {
				select_backtype = "1";
			} else if (list.get(0).getSsbacktype()
					.equalsIgnoreCase("邮政快递货到付款")) {
				select_backtype = "2";
			} else if (list.get(0).getSsbacktype()
					.equalsIgnoreCase("亲自到办理单位领取")) {
				select_backtype = "3";
			} else if (list.get(0).getSsbacktype()
					.equalsIgnoreCase("委托他人到办理单位领取")) {
				select_backtype = "4";
			} else {
				select_backtype = type_back[0];
			}
		}
		// Both sections are redrawn here because this is the first point at which codes and
		// allowed types are both known.
		refreshDataSend();
		refreshDataBack();
	}

	/**
	 * Shows the send section for the applied send code, but only when the record's isshow is
	 * "true". A code outside "1" to "4" leaves the texts as they were, yet still makes the section
	 * visible.
	 */
	private void refreshDataSend() {
		if (policeSentTypeData.get(0).getIsshow().equalsIgnoreCase("true")) {
			if (select_sendtype.equalsIgnoreCase("1")) {
				tvSdfs.setText("快递寄送到办事单位");
				// Writing the label back into the record keeps the returned data in step with the
				// choice. A later applyServiceDetail would then map that label to the same code.
				policeSentTypeData.get(0).setSsendtype("快递寄送到办事单位");
				tvSjr.setText("收件人：" + policeSentTypeData.get(0).getSconsignee());
				tvSjdz.setText("收件地址："
						+ policeSentTypeData.get(0).getSexpaddress());
				tvLxdh.setText("联系电话："
						+ policeSentTypeData.get(0).getScontel());
			} else if (select_sendtype.equalsIgnoreCase("2")) {
				tvSdfs.setText("亲自送到办事单位");
				policeSentTypeData.get(0).setSsendtype("亲自送到办事单位");
				// Code "2" uses different prefixes, for the receiving unit and address, than the
				// other three codes. The underlying record fields stay the same.
				tvSjr.setText("送达单位：" + policeSentTypeData.get(0).getSconsignee());
				tvSjdz.setText("送达地址："
						+ policeSentTypeData.get(0).getSexpaddress());
				tvLxdh.setText("联系电话："
						+ policeSentTypeData.get(0).getScontel());
			} else if (select_sendtype.equalsIgnoreCase("3")) {
				tvSdfs.setText("邮政快递到办事单位");
				policeSentTypeData.get(0).setSsendtype("邮政快递到办事单位");
				tvSjr.setText("收件人：" + policeSentTypeData.get(0).getSconsignee());
				tvSjdz.setText("收件地址："
						+ policeSentTypeData.get(0).getSexpaddress());
				tvLxdh.setText("联系电话："
						+ policeSentTypeData.get(0).getScontel());
			} else if (select_sendtype.equalsIgnoreCase("4")) {
				tvSdfs.setText("委托他人送到办理单位");
				policeSentTypeData.get(0).setSsendtype("委托他人送到办理单位");
				tvSjr.setText("收件人：" + policeSentTypeData.get(0).getSconsignee());
				tvSjdz.setText("收件地址："
						+ policeSentTypeData.get(0).getSexpaddress());
				tvLxdh.setText("联系电话："
						+ policeSentTypeData.get(0).getScontel());
			}
			llSend.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows exactly one of the three detail layouts for the applied back code and sets the fee.
	 * Codes "1" and "2" share the postal layout and its fields. Code "3" shows pick-up text, and
	 * code "4" shows the agent fields. As with the send side, it does nothing unless isshow is
	 * "true".
	 */
	private void refreshDataBack() {
		if (list.get(0).getIsshow().equalsIgnoreCase("true")) {
			if (select_backtype.equalsIgnoreCase("1")) {
				queueLayout.setVisibility(View.GONE);
				agentLayout.setVisibility(View.GONE);
				postLayout.setVisibility(View.VISIBLE);
				tvLqfs.setText("邮政速递");
				list.get(0).setSsbacktype("邮政速递");
				// Only code "1" takes the EMS fee from the fetched detail. Every other code sets
				// the fee to "0". So switching from "1" to "2" and back restores the detail's fee,
				// not the fee from the extras.
				nrecharge = listData.get(0).getEmsfee();
				etSjr.setText(list.get(0).getSrecon());
				etLxdh.setText(list.get(0).getSrecontel());
				etSsq.setText(list.get(0).getSprocity());
				etHjdz.setText(list.get(0).getSreaddress());
				etYzbm.setText(list.get(0).getSrepostcode());
			} else if (select_backtype.equalsIgnoreCase("2")) {
				queueLayout.setVisibility(View.GONE);
				agentLayout.setVisibility(View.GONE);
				postLayout.setVisibility(View.VISIBLE);
				tvLqfs.setText("邮政快递货到付款");
				list.get(0).setSsbacktype("邮政快递货到付款");
				nrecharge = "0";
				etSjr.setText(list.get(0).getSrecon());
				etLxdh.setText(list.get(0).getSrecontel());
				etSsq.setText(list.get(0).getSprocity());
				etHjdz.setText(list.get(0).getSreaddress());
				etYzbm.setText(list.get(0).getSrepostcode());
			} else if (select_backtype.equalsIgnoreCase("3")) {
				agentLayout.setVisibility(View.GONE);
				postLayout.setVisibility(View.GONE);
				queueLayout.setVisibility(View.VISIBLE);
				tvLqfs.setText("亲自到办理单位领取");
				list.get(0).setSsbacktype("亲自到办理单位领取");
				nrecharge = "0";
				// The pick-up unit and address come from the send record's consignee fields, not
				// from the back record.
				tvLqdw.setText("业务办理后，请到"
						+ policeSentTypeData.get(0).getSconsignee() + "领取资料。");
				tvLqdz.setText("地址："
						+ policeSentTypeData.get(0).getSexpaddress());
			} else if (select_backtype.equalsIgnoreCase("4")) {
				queueLayout.setVisibility(View.GONE);
				postLayout.setVisibility(View.GONE);
				agentLayout.setVisibility(View.VISIBLE);
				tvLqfs.setText("委托他人到办理单位领取");
				list.get(0).setSsbacktype("委托他人到办理单位领取");
				nrecharge = "0";
				etWtrsfz.setText(list.get(0).getSwtrpid());
				etWtrxm.setText(list.get(0).getSwtrname());
				etWtrdh.setText(list.get(0).getSwtrtel());
			}
			// The return section becomes visible even when the code matched no branch.
			llEms.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Validates, saves and returns the result. For codes "1" and "2", the first empty required
	 * field stops the save with a toast. The postcode is not checked. The fields that belong to
	 * the other methods are blanked, so only the chosen method's data goes back. When isshow is
	 * not "true", the records are returned unchanged.
	 */
	@Override
	protected void onRightClick(View v) {
		if (list.get(0).getIsshow().equalsIgnoreCase("true")) {
			if (select_backtype.equalsIgnoreCase("1")) {
				if (etSjr.getText().length() < 1) {
					DialogUtil.showToast(PoliceServiceSendEditActivity.this, "收件人未填写，无法提交");
					return;
				}
				if (etLxdh.getText().length() < 1) {
					DialogUtil.showToast(PoliceServiceSendEditActivity.this, "联系电话未填写，无法提交");
					return;
				}
				if (etSsq.getText().length() < 1) {
					DialogUtil.showToast(PoliceServiceSendEditActivity.this,
							"省市区(县)未填写，无法提交");
					return;
				}
				if (etHjdz.getText().length() < 1) {
					DialogUtil.showToast(PoliceServiceSendEditActivity.this, "回寄地址未填写，无法提交");
					return;
				}
				list.get(0).setSrecon(etSjr.getText().toString());
				list.get(0).setSrecontel(etLxdh.getText().toString());
				list.get(0).setSprocity(etSsq.getText().toString());
				list.get(0).setSreaddress(etHjdz.getText().toString());
				list.get(0).setSrepostcode(etYzbm.getText().toString());
				// These clears keep agent data from a method used earlier out of a postal
				// submission.
				list.get(0).setSwtrpid("");
				list.get(0).setSwtrname("");
				list.get(0).setSwtrtel("");
			} else if (select_backtype.equalsIgnoreCase("2")) {
				if (etSjr.getText().length() < 1) {
					DialogUtil.showToast(PoliceServiceSendEditActivity.this, "收件人未填写，无法提交");
					return;
				}
				if (etLxdh.getText().length() < 1) {
					DialogUtil.showToast(PoliceServiceSendEditActivity.this, "联系电话未填写，无法提交");
					return;
				}
				if (etSsq.getText().length() < 1) {
					DialogUtil.showToast(PoliceServiceSendEditActivity.this,
							"省市区(县)未填写，无法提交");
					return;
				}
				if (etHjdz.getText().length() < 1) {
					DialogUtil.showToast(PoliceServiceSendEditActivity.this, "回寄地址未填写，无法提交");
					return;
				}
				list.get(0).setSrecon(etSjr.getText().toString());
				list.get(0).setSrecontel(etLxdh.getText().toString());
				list.get(0).setSprocity(etSsq.getText().toString());
				list.get(0).setSreaddress(etHjdz.getText().toString());
				list.get(0).setSrepostcode(etYzbm.getText().toString());
				list.get(0).setSwtrpid("");
				list.get(0).setSwtrname("");
				list.get(0).setSwtrtel("");
			} else if (select_backtype.equalsIgnoreCase("3")) {
				// Pick-up in person needs no input, so every address and agent field is cleared.
				list.get(0).setSrecon("");
				list.get(0).setSrecontel("");
				list.get(0).setSprocity("");
				list.get(0).setSreaddress("");
				list.get(0).setSrepostcode("");
				list.get(0).setSwtrpid("");
				list.get(0).setSwtrname("");
				list.get(0).setSwtrtel("");
			} else if (select_backtype.equalsIgnoreCase("4")) {
				// The agent's ID number, name and phone are required in that order. The postal
				// fields are cleared afterwards.
				if (etWtrsfz.getText().length() < 1) {
					DialogUtil.showToast(PoliceServiceSendEditActivity.this,
							"委托人公民身份证号未填写，无法提交");
					return;
				}
				if (etWtrxm.getText().length() < 1) {
					DialogUtil.showToast(PoliceServiceSendEditActivity.this, "委托人姓名未填写，无法提交");
					return;
				}
				if (etWtrdh.getText().length() < 1) {
					DialogUtil.showToast(PoliceServiceSendEditActivity.this,
							"委托人联系电话未填写，无法提交");
					return;
				}
				list.get(0).setSrecon("");
				list.get(0).setSrecontel("");
				list.get(0).setSprocity("");
				list.get(0).setSreaddress("");
				list.get(0).setSrepostcode("");
				list.get(0).setSwtrpid(etWtrsfz.getText().toString());
				list.get(0).setSwtrname(etWtrxm.getText().toString());
				list.get(0).setSwtrtel(etWtrdh.getText().toString());
			}
		}
		Intent pIntent = new Intent();
		Bundle data = new Bundle();
		// The lists are cast to Serializable for the bundle. The unchecked casts in onCreate read
		// them back under the same keys.
		data.putSerializable("policeGetTypeData", (Serializable) list);
		data.putSerializable("policeSentTypeData",
				(Serializable) policeSentTypeData);
		data.putString("nrecharge", nrecharge);
		pIntent.putExtras(data);
		setResult(Activity.RESULT_OK, pIntent);
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Opens the choice list for the send side when s is "0" and for the return side otherwise.
	 * Taps on rows change only the pending code_send or code_back.
	 */
	public void showDialog(Context context, final String s) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.base_police_dialog);
		FrameLayout flOut = (FrameLayout) window.findViewById(R.id.flOut);
		FrameLayout flDone = (FrameLayout) window.findViewById(R.id.flDone);
		ListView lvDialog = (ListView) window.findViewById(R.id.lvDialog);
		final SendTypeAdapter adapter = new SendTypeAdapter(context, s);
		lvDialog.setAdapter(adapter);
		// Cancel just closes the dialog. The applied code is untouched, and the onClick listener
		// resets the pending code on the next open.
		flOut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Confirm copies the pending code into the applied one and redraws only the matching
		// section. Both the fee and the record's label are updated through that redraw.
		flDone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (s.equalsIgnoreCase("0")) {
					select_sendtype = code_send;
					refreshDataSend();
				} else {
					select_backtype = code_back;
					refreshDataBack();
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * Lists the allowed codes for one side and shows a label for each. The row whose code equals
	 * the pending code gets the selected frame.
	 */
	public class SendTypeAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context context;
		private String s = "";

		public SendTypeAdapter(Context context, String s) {
			this.mInflater = LayoutInflater.from(context);
			this.context = context;
			this.s = s;
		}

		@Override
		public int getCount() {
			// Gives no rows while the matching array is still null, that is, before
			// applyServiceDetail has filled it.
			String[] types = s.equalsIgnoreCase("0") ? type_send : type_back;
			return types == null ? 0 : types.length;
		}

		@Override
		public Object getItem(int position) {
			// Rows are addressed only by position into type_send or type_back. No item object is
			// exposed.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are recycled through the ViewHolder tag, so iniData must reset both the icon
			// and the text on every bind.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_policedialog,
						null);
				holder = new ViewHolder();
				holder.rl1 = (RelativeLayout) convertView
						.findViewById(R.id.rl1);
				holder.ivSelect = (ImageView) convertView
						.findViewById(R.id.ivSelect);
				holder.tvContent = (TextView) convertView
						.findViewById(R.id.tvContent);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			iniData(holder, position);
			return convertView;
		}

		/**
		 * A code outside "1" to "4" gets the selection icon but keeps whatever text the recycled
		 * row last showed.
		 */
		private void iniData(ViewHolder holder, final int position) {
			if (s.equalsIgnoreCase("0")) {
				if (code_send.equalsIgnoreCase(type_send[position])) {
					holder.ivSelect
							.setImageResource(R.drawable.frame_police_select);
				} else {
					holder.ivSelect
							.setImageResource(R.drawable.frame_police_select1);
				}
				if (type_send[position].equalsIgnoreCase("1")) {
					holder.tvContent.setText("快递寄送到办事单位");
				} else if (type_send[position].equalsIgnoreCase("2")) {
					holder.tvContent.setText("亲自送到办事单位");
				} else if (type_send[position].equalsIgnoreCase("3")) {
					holder.tvContent.setText("邮政快递到办事单位");
				} else if (type_send[position].equalsIgnoreCase("4")) {
					holder.tvContent.setText("委托他人送到办理单位");
				}
			} else {
				if (code_back.equalsIgnoreCase(type_back[position])) {
					holder.ivSelect
							.setImageResource(R.drawable.frame_police_select);
				} else {
					holder.ivSelect
							.setImageResource(R.drawable.frame_police_select1);
				}
				if (type_back[position].equalsIgnoreCase("1")) {
					holder.tvContent.setText("邮政速递");
				} else if (type_back[position].equalsIgnoreCase("2")) {
					holder.tvContent.setText("邮政快递货到付款");
				} else if (type_back[position].equalsIgnoreCase("3")) {
					holder.tvContent.setText("亲自到办理单位领取");
				} else if (type_back[position].equalsIgnoreCase("4")) {
					holder.tvContent.setText("委托他人到办理单位领取");
				}
			}
			// The listener is rebound on each bind because a recycled row may now stand for a
			// different position. The redraw after a tap moves the selection mark to the tapped
			// row.
			holder.rl1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (s.equalsIgnoreCase("0")) {
						code_send = type_send[position];
					} else {
						code_back = type_back[position];
					}
					notifyDataSetChanged();
				}
			});
		}
	}

	static class ViewHolder {
		RelativeLayout rl1;
		ImageView ivSelect;
		TextView tvContent;
	}

	/**
	 * Loads the business detail for sbusno off the main thread. It applies the detail on success
	 * and shows a toast otherwise.
	 */
	class FetchBsnDetailTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return api.fetchBusinessDetail(sbusno);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// A null result means no response, which shows a timeout message. Any other failing
			// status shows the server's msg field.
			if (JsonFieldUtil.isStatusOk(result)) {
				Log.e("fetchBsnDetail===", result.toString());
				// The payload is parsed as a Vector and used as a List. Only its first element is
				// read later.
				listData = (List<PoliceServiceDetail>) GsonParser.fromJsonObjectData(result,
						new TypeToken<Vector<PoliceServiceDetail>>() {
						}.getType());
				applyServiceDetail();
			} else {
				if (result == null) {
					DialogUtil.showToast(PoliceServiceSendEditActivity.this,
							"连接超时，请重试");
				} else {
					DialogUtil.showToast(PoliceServiceSendEditActivity.this,
							JsonFieldUtil.getStringOrEmpty(result, "msg"));
				}
			}
			// The loading dialog is dismissed on both the success path and the failure path.
			DialogUtil.dismissLoadingDialog();
		}

		@Override
		protected void onPreExecute() {
			// The loading dialog is shown before the background work starts and is closed in
			// onPostExecute.
			DialogUtil.showLoadingDialog(PoliceServiceSendEditActivity.this,
					"加载中...");
			super.onPreExecute();
		}
	}
}
