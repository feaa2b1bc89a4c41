/*
 * Fills a map dialog with one detachment's name, address and phone when the dialog is constructed,
 * and closes it on any touch. The region is put before the name unless it is null, empty or "无"
 * after trimming. The phone line is hidden when the phone is empty or "无".
 */
package com.belrero.cst.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belrero.cst.R;
import com.belrero.cst.model.Detachment;

public class DetachmentDialog extends Dialog {
	private TextView nameView, addressView, phoneView;
	private Detachment detachment;

	public DetachmentDialog(Context context, int theme, Detachment detachment) {
		super(context, theme);
		this.detachment = detachment;
		fillContent();
	}

	private void fillContent() {
		setContentView(R.layout.map_dialog);
		nameView = (TextView) findViewById(R.id.tv_mapdia_name);
		addressView = (TextView) findViewById(R.id.tv_mapdia_site);
		phoneView = (TextView) findViewById(R.id.tv_mapdia_call);
		// For example, region "A" and name "B" show "AB"; a missing region shows just "B".
		if(detachment.getRegion()==null ||detachment.getRegion()=="" || detachment.getRegion().trim().equalsIgnoreCase("无")){
			nameView.setText(detachment.getName());
		}else{
			nameView.setText(detachment.getRegion()+detachment.getName());
		}
		
		addressView.setText("地址：" + detachment.getAddress());
		phoneView.setText("电话：" + detachment.getPhone());
		
		// getPhone must not return null here, since equals is called on its result.
		if(detachment.getPhone().equals("")||detachment.getPhone().equals("无")){
			phoneView.setVisibility(View.GONE);
		}else{
			phoneView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch, inside or outside the content, closes the dialog before default handling.
		this.dismiss();
		return super.onTouchEvent(event);
	}

}
