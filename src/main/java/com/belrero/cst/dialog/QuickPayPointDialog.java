/*
 * Shows the name, address and phone of one quick-pay point in a themed dialog built from
 * map_dialog during construction, and closes when the dialog itself receives a touch.
 */
package com.belrero.cst.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belrero.cst.R;
import com.belrero.cst.model.QuickPayPoint;

public class QuickPayPointDialog extends Dialog {

	private QuickPayPoint point;
	private TextView nameText;
	private TextView siteText;
	private TextView phoneText;

	public QuickPayPointDialog(Context context, int theme, QuickPayPoint point) {
		super(context, theme);
		this.point = point;
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.map_dialog);
		nameText = (TextView) findViewById(R.id.tv_mapdia_name);
		siteText = (TextView) findViewById(R.id.tv_mapdia_site);
		phoneText = (TextView) findViewById(R.id.tv_mapdia_call);
		
		// The region is prefixed to the name only when it is present and, after trimming, is not
		// 无. For example, region 东区 and name A give 东区A.
		if (point.getRegion() == null || point.getRegion() == ""
				|| point.getRegion().trim().equalsIgnoreCase("无")) {
			nameText.setText(point.getName());
		} else {
			nameText.setText((point.getRegion()+point.getName()));
		}
		siteText.setText("地址：" + point.getAddress());
		phoneText.setText("电话：" + point.getPhone());
		// The phone line is hidden when the phone is null, empty or 无, even though its text was
		// set just above.
		if (point.getPhone() == null || point.getPhone().equals("") || point.getPhone().equals("无")) {
			phoneText.setVisibility(View.GONE);
		} else {
			phoneText.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Touches that no child view consumes reach this method and dismiss the dialog before the
	 * normal handling runs.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.dismiss();
		return super.onTouchEvent(event);
	}

}
