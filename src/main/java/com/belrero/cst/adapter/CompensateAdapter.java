/*
 * Backs a list of compensation sites, each row showing a DataBean's name, distance, address and
 * phone, plus three actions. getView inflates a row or reuses one, keeping its views in a
 * CompensateViewHolder, and bindView then fills the texts and attaches new click listeners bound
 * to that row's bean. The call action splits the phone field on commas. One number goes straight
 * to a confirmation dialog, and more go through the bottom chooser built by showCallDialog. The
 * map and navigation actions both open FastCompensateMap: map sends a one-element list of the
 * item, and navigation sends its longitude and latitude strings.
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

import com.belrero.cst.FastCompensateMap;
import com.belrero.cst.R;
import com.belrero.cst.bean.CompensateListBean.DataBean;
import com.belrero.cst.common.ObjectListAdapter;
import com.belrero.cst.dialog.CommonDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CompensateAdapter extends ObjectListAdapter {
	private List<DataBean> dataList;
	/**
	 * Shared by every map click: it is cleared and refilled with the tapped item before going into
	 * the Intent, so after a click it holds exactly one entry.
	 */
	private List<DataBean> selectedList = new ArrayList<DataBean>();
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Holds the chooser from the latest showCallDialog call. Its button listeners dismiss through
	 * this field, so each new call replaces the dialog they close.
	 */
	Dialog dialog;

	public CompensateAdapter(Context context, List<DataBean> dataList) {
		this.dataList = dataList;
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Replaces the backing list by reference and redraws attached views. The list must be
	 * non-null, because getCount reads its size.
	 */
	public void setDataList(List<DataBean> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.dataList.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DataBean dataBean = dataList.get(position);
		CompensateViewHolder holder;
		// A row is inflated and its views looked up only when no convertView is given. A recycled
		// row gets its holder back from the tag set below, so every row here comes from
		// item_map_compensate.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_map_compensate, null);
			holder = new CompensateViewHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_map_com_head);
			holder.distanceView = (TextView) convertView
					.findViewById(R.id.tv_map_com_m);
			holder.addressView = (TextView) convertView
					.findViewById(R.id.tv_map_com_site);
			holder.phoneView = (TextView) convertView
					.findViewById(R.id.tv_map_com_call);
			holder.callLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_map_call);
			holder.mapLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_map_map);
			holder.navLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_map_daohang);
			convertView.setTag(holder);
		} else {
			holder = (CompensateViewHolder) convertView.getTag();
		}
		bindView(holder, dataBean, position);
		return convertView;
	}

	static class CompensateViewHolder {
		TextView nameView;
		TextView distanceView;
		TextView addressView;
		TextView phoneView;
		LinearLayout callLayout;
		LinearLayout mapLayout;
		LinearLayout navLayout;
	}

	/**
	 * Runs on every getView, so all texts and all three listeners are reset each time. Otherwise a
	 * recycled row would keep the previous item's data and actions.
	 */
	private void bindView(CompensateViewHolder holder,
			final DataBean compensateBean, final int position) {
		holder.nameView.setText(compensateBean.getName());
		holder.distanceView.setText(compensateBean.getDistance());
		holder.addressView.setText(compensateBean.getAddress());
		holder.phoneView.setText(compensateBean.getPhone());
		holder.callLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The phone field may hold several numbers joined by commas. For example,
				// "111,222" splits into two entries and opens the chooser, while "111" gives one
				// entry and asks for confirmation directly.
				final String[] phones = compensateBean.getPhone().split(",");
				if (phones.length == 1) {
					final CommonDialog tipDialog = new CommonDialog(context,
							"您确定拨打: " + phones[0]);
					tipDialog.showTwoButtonDialog(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							tipDialog.getDialog().dismiss();
							// ACTION_CALL places the call without the dialer step, so the
							// confirmation dialog is the user's only chance to back out.
							Intent intent = new Intent(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:" + phones[0]));
							context.startActivity(intent);
						}
					});
				} else {
					showCallDialog(phones);
				}
			}
		});
		holder.mapLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedList.clear();
				// Reads the item from dataList by position when the click happens, not from the
				// captured bean.
				selectedList.add(dataList.get(position));
				Intent intent = new Intent(context, FastCompensateMap.class);
				Bundle bundle = new Bundle();
				// ArrayList is Serializable, so the cast lets the one-item list go into the Bundle
				// under "mList".
				bundle.putSerializable("mList", (Serializable) selectedList);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		holder.navLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, FastCompensateMap.class);
				Bundle bundle = new Bundle();
				// Sends coordinates as "lon" and "lat" strings instead of the "mList" extra, so
				// FastCompensateMap receives one form or the other depending on which action was
				// tapped.
				bundle.putString("lon", compensateBean.getLongitude());
				bundle.putString("lat", compensateBean.getLatitude());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Builds a full-width dialog pinned to the bottom, with one button per number. Only phones[0]
	 * and phones[1] are shown, so any entry past the second is not offered.
	 */
	private void showCallDialog(final String[] phones) {
		dialog = new Dialog(context, R.style.BottomDialog);

		LinearLayout root = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.bottom_dialog, null);
		Button bt_choosepic = (Button) root.findViewById(R.id.btn_choose_img);
		Button bt_camera = (Button) root.findViewById(R.id.btn_open_camera);
		bt_choosepic.setText(phones[0]);
		bt_camera.setText(phones[1]);
		bt_choosepic.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final CommonDialog tipDialog = new CommonDialog(context,
						"您确定拨打: " + phones[0]);
				tipDialog.showTwoButtonDialog(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tipDialog.getDialog().dismiss();
						Intent intent = new Intent(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" + phones[0]));
						context.startActivity(intent);
					}
				});

				// The chooser closes as soon as the confirmation opens, leaving only the
				// confirmation on screen.
				dialog.dismiss();
			}
		});
		bt_camera.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final CommonDialog tipDialog = new CommonDialog(context,
						"您确定拨打: " + phones[1]);
				tipDialog.showTwoButtonDialog(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tipDialog.getDialog().dismiss();
						Intent intent = new Intent(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" + phones[1]));
						context.startActivity(intent);
					}
				});
				dialog.dismiss();
			}
		});
		root.findViewById(R.id.btn_cancel).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.setContentView(root);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM); // 设置在底部
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0; // 设置x坐标
		lp.y = 0; // 设置y坐标
		lp.width = context.getResources().getDisplayMetrics().widthPixels; // 宽度即为屏幕宽度
		// Measuring with 0 specs (UNSPECIFIED) gives the layout's natural height, which then
		// becomes the window height so the sheet wraps its content.
		root.measure(0, 0);
		lp.height = root.getMeasuredHeight();
		lp.alpha = 9f; // 透明度
		dialogWindow.setAttributes(lp);
		dialog.show(); // 显示dialog
	}

}
