package com.belrero.cst.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.cst.R;
import com.belrero.cst.TrafficMap;
import com.belrero.cst.bean.TPfBean.DataBean;
import com.belrero.cst.common.ObjectListAdapter;
import com.belrero.cst.dialog.CommonDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ServicePointAdapter extends ObjectListAdapter {
	private List<DataBean> dataList;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Reused for every map tap: it is cleared, refilled with only the tapped point, then handed to
	 * TrafficMap as a Serializable extra.
	 */
	private List<DataBean> selected = new ArrayList<DataBean>();
	/**
	 * Holds the most recent bottom sheet so that the button listeners created with it can dismiss
	 * it.
	 */
	Dialog callDialog;

	public ServicePointAdapter(Context context, List<DataBean> dataList) {
		this.dataList = dataList;
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public int getCount() {
		return dataList.size();
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final DataBean bean = (DataBean) dataList.get(position);
		ServicePointHolder holder = null;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.item_tpg_list, null);
			holder = new ServicePointHolder();
			holder.headView = (TextView) convertView
					.findViewById(R.id.tv_map_com_head);
			holder.siteView = (TextView) convertView
					.findViewById(R.id.tv_map_com_site);
			holder.callView = (TextView) convertView
					.findViewById(R.id.tv_map_com_call);
			holder.callLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_map_call);
			holder.mapLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_map_map);
			holder.navLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_map_daohang);
			convertView.setTag(holder);
		} else {
			holder = (ServicePointHolder) convertView.getTag();
		}
		bindItem(holder, bean, position);
		return convertView;
	}

	private void bindItem(ServicePointHolder holder, final DataBean bean,
			final int position) {
		holder.headView.setText(bean.getName());
		holder.siteView.setText(bean.getAddress());
		holder.callView.setText(bean.getPhone());
		holder.callLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// For example "123/456" gives two entries and goes to the bottom sheet, while
				// "123" gives one entry and asks for confirmation directly. Entries past the
				// second are never offered.
				final String[] phones = bean.getPhone().split("/");
				if (phones.length == 1) {
					final CommonDialog commonDialog = new CommonDialog(context,
							"您确定拨打: " + phones[0]);
					commonDialog.showTwoButtonDialog(new OnClickListener() {

						@Override
						public void onClick(View v) {
							commonDialog.getDialog().dismiss();
							// ACTION_CALL dials without a further system prompt, which is why the
							// confirmation dialog comes first, and it needs the call-phone
							// permission.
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
		holder.mapLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing first keeps the list at exactly one element, the item at this row's
				// position.
				selected.clear();
				selected.add(dataList.get(position));
				Intent intent = new Intent(context, TrafficMap.class);
				Bundle mbundle = new Bundle();
				mbundle.putSerializable("mList", (Serializable) selected);
				intent.putExtras(mbundle);
				context.startActivity(intent);
			}
		});
		holder.navLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Navigation passes only the lon and lat strings and not the bean, so TrafficMap
				// receives different extras here than from the map target.
				Intent intent = new Intent(context, TrafficMap.class);
				Bundle bundle = new Bundle();
				bundle.putString("lon", bean.getLongitude());
				bundle.putString("lat", bean.getLatitude());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
	}

	private void showCallDialog(final String[] phones) {
		// A new Dialog is built on each call and overwrites the field, so only the latest sheet is
		// reachable through it.
		callDialog = new Dialog(context, R.style.BottomDialog);
		LinearLayout root = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.bottom_dialog, null);
		Button choise = (Button) root.findViewById(R.id.btn_choose_img);
		Button camera = (Button) root.findViewById(R.id.btn_open_camera);
		// The two layout buttons are relabeled with the first and second numbers.
		choise.setText(phones[0]);
		camera.setText(phones[1]);

		choise.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final CommonDialog commonDialog = new CommonDialog(context,
						"您确定拨打: " + phones[0]);
				commonDialog.showTwoButtonDialog(new OnClickListener() {

					@Override
					public void onClick(View v) {
						commonDialog.getDialog().dismiss();
						Intent intent = new Intent(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" + phones[0]));
						context.startActivity(intent);
					}
				});
				// The sheet closes right after the confirmation dialog is shown, leaving only the
				// confirmation on screen.
				callDialog.dismiss();
			}
		});
		camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final CommonDialog commonDialog = new CommonDialog(context,
						"您确定拨打: " + phones[1]);
				commonDialog.showTwoButtonDialog(new OnClickListener() {

					@Override
					public void onClick(View v) {
						commonDialog.getDialog().dismiss();
						Intent intent = new Intent(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" + phones[1]));
						context.startActivity(intent);
					}
				});
				callDialog.dismiss();
			}
		});
		View cancel = root.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callDialog.dismiss();
			}
		});

		callDialog.setContentView(root);
		Window dialogWindow = callDialog.getWindow(); // 获取对话框所在的窗体
		dialogWindow.setGravity(Gravity.BOTTOM);// 设置Dialog从窗体底部弹出
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();// 获得窗体的属性
		// The window is pinned to the bottom edge and sized to the full screen width. Its height
		// comes from measuring the root with unspecified specs (0, 0), which gives the root's
		// natural wrap-content height.
		lp.x = 0;
		lp.y = 0;
		lp.width = context.getResources().getDisplayMetrics().widthPixels;// 设置窗口宽度为充满全屏
		root.measure(0, 0);
		lp.height = root.getMeasuredHeight();
		lp.alpha = 9.0f;
		dialogWindow.setAttributes(lp);
		callDialog.show();// 显示对话框
	}

	static class ServicePointHolder {
		TextView headView;
		TextView siteView;
		TextView callView;
		LinearLayout callLayout;
		LinearLayout mapLayout;
		LinearLayout navLayout;
	}
}
