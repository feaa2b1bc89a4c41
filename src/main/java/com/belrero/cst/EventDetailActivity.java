/*
 * Shows one event's title, time, text and picture, each taken from a string extra of the launching
 * Intent and set on its view.
 */
package com.belrero.cst;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belrero.cst.common.BaseActivity;
import com.belrero.widget.image.BelreroImageView;

public class EventDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_eventdetail);
		initViews();
	}

	
	private void initViews(){
		setTitle("事件详情");
		// INVISIBLE rather than GONE, so the title bar keeps the right button's space.
		getRightButton().setVisibility(View.INVISIBLE);
		
		TextView tvTitle = (TextView) findViewById(R.id.tvtitle);
		TextView  tvTime = (TextView) findViewById(R.id.tvtime);
		TextView  tvContent = (TextView) findViewById(R.id.tvcontent);
		BelreroImageView imgView = (BelreroImageView) findViewById(R.id.imgPic);
		
		String title = getIntent().getStringExtra("tvtitle");
		String time = getIntent().getStringExtra("tvtime");
		String content = getIntent().getStringExtra("tvcontent");
		String img = getIntent().getStringExtra("imgPic");
		
		tvTime.setText(time);
		tvTitle.setText(title);
		tvContent.setText(content);
		// The imgPic extra is handed as-is to BelreroImageView.setImageUrl, which shows the
		// picture.
		imgView.setImageUrl(img);
	}
}
