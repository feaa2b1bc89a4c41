/*
 * Lists TPfBean.DataBean entries with name, address and phone, and gives each row three tap areas:
 * call, show on map and navigate. getView recycles rows through a ViewHolder, and bindRow sets
 * texts and listeners again for the current item. A phone field may hold several numbers joined by
 * "/". One number goes straight to a confirm dialog, while two or more open a bottom sheet that
 * offers the first two. Both map actions open TPGrouMap: the map action sends the item inside a
 * serialized list, and the navigate action sends only its coordinates.
 */
package com.belrero.cst.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.cst.R;
import com.belrero.cst.TPGrouMap;
import com.belrero.cst.bean.TPfBean;
import com.belrero.cst.common.ObjectListAdapter;
import com.belrero.cst.dialog.CommonDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TpgListAdapter extends ObjectListAdapter {

	private Context context;
	private List<TPfBean.DataBean> dataList = new ArrayList<TPfBean.DataBean>();
	private LayoutInflater inflater;
	/**
	 * This list is shared by all rows and is cleared on each map tap, so it holds only the tapped
	 * item when it is sent.
	 */
	private List<TPfBean.DataBean> selectedList = new ArrayList<TPfBean.DataBean>();
	/**
	 * Holds the latest bottom sheet so the button listeners built in showPhoneDialog can dismiss
	 * it. Each call to showPhoneDialog replaces it.
	 */
	Dialog dialog;

	public TpgListAdapter(Context context, List<TPfBean.DataBean> dataList) {
		this.dataList = dataList;
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		final TPfBean.DataBean model = dataList.get(i);
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_tpg_list, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) view
					.findViewById(R.id.tv_map_com_head);
			holder.addressView = (TextView) view.findViewById(R.id.tv_map_com_site);
			holder.phoneView = (TextView) view.findViewById(R.id.tv_map_com_call);
			holder.callLayout = (LinearLayout) view
			        .findViewById(R.id.ll_map_call);
			holder.mapLayout = (LinearLayout) view.findViewById(R.id.ll_map_map);
			holder.navLayout = (LinearLayout) view
			        .findViewById(R.id.ll_map_daohang);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		bindRow(holder, model, i);
		return view;
	}

	private void bindRow(ViewHolder holder, final TPfBean.DataBean model,
			final int i) {
		holder.nameView.setText(model.getName());
		holder.addressView.setText(model.getAddress());
		holder.phoneView.setText(model.getPhone());
		holder.callLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The split happens at tap time. For example, "123/456" gives two entries and
				// opens the chooser, while "123" or an empty string gives one entry and goes
				// straight to the confirm dialog.
				final String[] phones = model.getPhone().split("/");
				if (phones.length == 1) {
					// The number is the dialog's text. The listener given to showTwoButtonDialog
					// dismisses the dialog and then places the call.
					final CommonDialog commonDialog = new CommonDialog(context,
							"" + phones[0]);
					commonDialog
							.showTwoButtonDialog(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									commonDialog.getDialog().dismiss();
									// ACTION_CALL dials straight away, and on Android that needs
									// the CALL_PHONE permission.
									Intent intent = new Intent(
											Intent.ACTION_CALL);
									Uri data = Uri.parse("tel:" + phones[0]);
									intent.setData(data);
									context.startActivity(intent);
								}
							});
				} else {
					showPhoneDialog(phones);
				}
			}
		});
		holder.mapLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clearing first keeps exactly one item in the shared list. The list is put in the
				// bundle as Serializable, so its elements must be serializable as well.
				selectedList.clear();
				// This reads the list at the captured position, not model. Both refer to the same
				// item as long as dataList has not changed since the bind.
				selectedList.add(dataList.get(i));
				Intent toMap = new Intent(context, TPGrouMap.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("mList", (Serializable) selectedList);
				toMap.putExtras(bundle);
				context.startActivity(toMap);
			}
		});
		holder.navLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the item's coordinates are sent, as strings, unlike the map action, which
				// sends the whole item.
				Intent toMap = new Intent(context, TPGrouMap.class);
				Bundle bundle = new Bundle();
				bundle.putString("lon", model.getLongitude());
				bundle.putString("lat", model.getLatitude());
				toMap.putExtras(bundle);
				context.startActivity(toMap);
			}
		});
	}

	/**
	 * Builds a dialog anchored to the bottom of the screen with two number buttons and a cancel
	 * button. Callers must pass at least two entries. Only phones[0] and phones[1] are offered, so
	 * in "1/2/3" the third number is not shown.
	 */
	private void showPhoneDialog(final String[] phones) {
		dialog = new Dialog(context, R.style.BottomDialog);
		LinearLayout root = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.bottom_dialog, null);
		Button mPhoneCall = (Button) root.findViewById(R.id.btn_choose_img);
		Button mContactCom = (Button) root.findViewById(R.id.btn_open_camera);
		mPhoneCall.setText(phones[0]);
		mContactCom.setText(phones[1]);
		// 通话
		mPhoneCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final CommonDialog commonDialog = new CommonDialog(context, ""
						+ phones[0]);
				commonDialog.showTwoButtonDialog(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						commonDialog.getDialog().dismiss();
						Intent intent = new Intent(Intent.ACTION_CALL);
						Uri data = Uri.parse("tel:" + phones[0]);
						intent.setData(data);
						context.startActivity(intent);
					}
				});
				// The chooser closes just after the confirm dialog opens, so only the confirm
				// dialog stays on screen.
				dialog.dismiss();
			}
		});
		mContactCom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final CommonDialog commonDialog = new CommonDialog(context, ""
						+ phones[1]);
				commonDialog.showTwoButtonDialog(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						commonDialog.getDialog().dismiss();
						Intent intent = new Intent(Intent.ACTION_CALL);
						Uri data = Uri.parse("tel:" + phones[1]);
						intent.setData(data);
						context.startActivity(intent);
					}
				});
				dialog.dismiss();
			}
		});
		// 取消
		root.findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.setContentView(root);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		// The width is the full screen width in pixels. The height comes from measuring the root
		// with 0 specs, which means UNSPECIFIED, so the sheet wraps its buttons.
		lp.width = (int) context.getResources().getDisplayMetrics().widthPixels;
		root.measure(0, 0);
		lp.height = root.getMeasuredHeight();
		lp.alpha = 9f;
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	static class ViewHolder {

		TextView nameView;
		TextView addressView;
		TextView phoneView;
		LinearLayout mapLayout;
		LinearLayout navLayout;
		LinearLayout callLayout;
	}
}
