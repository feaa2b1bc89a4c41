/*
 * Variant of the shared base screen whose right side is a text label inside a clickable row.
 * onCreate inflates its own frame layout and initViews fills the view fields. The left button goes
 * back, and taps on the row reach the overridable onRightLayoutClick hook. Subclasses replace the
 * content frame through the setters, and leaving by back press or finish calls exitPage after the
 * superclass step.
 */
package com.belrero.cst.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrero.belrero_ctllib.R;
import com.belrero.util.ActivityUtil;

public class BaseActivityCopy1 extends FragmentActivity {
	protected RelativeLayout mainLayout;
	LinearLayout noDataLayout;
	private ImageView loadFailImage;
	private TextView netErrorText;
	private Button baoliaoButton;
	LinearLayout rightLayout;
	Button leftButton;
	TextView rightText;
	TextView titleView;
	protected FrameLayout loadingContainer;
	protected FrameLayout leftContainer;
	protected FrameLayout rightContainer;

	protected RelativeLayout titleLayout;
	protected FrameLayout contentLayout;

	protected View topLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, as Android rejects feature requests after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.base_main_activity_copy1);
		initViews();
	}

	private void initViews() {
		contentLayout = (FrameLayout) findViewById(R.id.base_content);
		mainLayout = (RelativeLayout) findViewById(R.id.base_main_relative);
		leftContainer = (FrameLayout) findViewById(R.id.base_lf_container);
		loadingContainer = (FrameLayout) findViewById(R.id.base_ld_container);
		rightContainer = (FrameLayout) findViewById(R.id.base_ln_container);

		titleLayout = (RelativeLayout) findViewById(R.id.base_titlelayout);
		leftButton = (Button) findViewById(R.id.btnBaseLeft);
		// btnBaseRight is cast to TextView here, so the layout may hold any TextView subclass
		// under that id.
		rightText = (TextView) findViewById(R.id.btnBaseRight);
		titleView = (TextView) findViewById(R.id.tvBaseTitle);
		topLayout = (View) findViewById(R.id.toplayout);

		noDataLayout = (LinearLayout) findViewById(R.id.base_view_load_nodata);
		rightLayout = (LinearLayout) findViewById(R.id.ll_btnBaseRight);
		loadFailImage = (ImageView) noDataLayout.findViewById(R.id.base_ivloadingfail);
		netErrorText = (TextView) noDataLayout.findViewById(R.id.base_txt_neterr);
		baoliaoButton = (Button) noDataLayout.findViewById(R.id.btnBaseBaoliao);

		// Only the left button is null-checked; rightLayout and noDataLayout are dereferenced
		// unconditionally, so the layout must provide ll_btnBaseRight and base_view_load_nodata.
		if (leftButton != null) {
			leftButton.setOnClickListener(clickListener);
		}
		rightLayout.setOnClickListener(clickListener);
		topLayout.setBackgroundResource(R.drawable.title_back2);
	}

	// 设置标题
	public void setTitleText(String txt) {
		titleView.setText(txt);
	}

	/**
	 * Routes by id: btnBaseLeft goes back and ll_btnBaseRight calls onRightLayoutClick. initViews
	 * attaches it to those two views only.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnBaseLeft)
				goBack();

			else if (v.getId() == R.id.btnBaseRight)
				onRightClick(v);
			else if (v.getId() == R.id.ll_btnBaseRight)
				onRightLayoutClick();
		}
	};

	public void goBack() {
		onBackPressed();
	}

	protected void onRightClick(View v) {
	}

	protected void onRightLayoutClick() {
	}

	/**
	 * A null caption hides the label; otherwise text, background resid and a 16 sp size are set
	 * together, and the row around it keeps its own click handling.
	 */
	public void setRightText(String caption, int resid) {
		if (caption != null) {
			rightText.setVisibility(View.VISIBLE);
			rightText.setText(caption);
			rightText.setBackgroundResource(resid);
			rightText.setTextSize(16);
		} else {
			rightText.setVisibility(View.GONE);
		}
	}

	public void setContentLayoutById(int layoutid) {
		contentLayout.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null parent drops the inflated root's layout_ attributes; the frame's defaults apply
		// when it is added.
		View view = inflater.inflate(layoutid, null);
		contentLayout.addView(view);
	}

	/**
	 * Hides the entire top bar, including the clickable right row.
	 */
	public void setBaseContentLayoutWithoutTitle(View v) {
		topLayout.setVisibility(View.GONE);
		setBaseContentLayout(v);
	}

	public void setBaseContentLayout(View v) {
		contentLayout.removeAllViews();
		contentLayout.addView(v);
	}

	protected void exitPage() {
		ActivityUtil.applyPushRight(this);
	}

	/**
	 * When the default back handling finishes the activity, finish also runs, so exitPage is
	 * called twice.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		exitPage();
	}

	@Override
	public void finish() {
		super.finish();
		exitPage();
	}
}
