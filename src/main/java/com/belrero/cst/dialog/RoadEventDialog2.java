/*
 * Builds a popup that shows one Report: onCreate inflates the layout and looks up the views, then
 * bindData fills them from the report given to the constructor. Photos come from the report's
 * ';'-separated image path, and tapping a photo opens an ImageViewerDialog over the given activity
 * with the full list. Direction and event subtype codes are mapped to fixed labels and icons. Any
 * touch the dialog itself receives dismisses it.
 */
package com.belrero.cst.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.cst.R;
import com.belrero.cst.model.Report;
import com.belrero.cst.util.ImageViewerDialog;
import com.belrero.cst.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup for one Report road event. It shows the reporter's avatar and name, the time, the remark,
 * up to three photos, the travel direction and the event type label.
 */
public class RoadEventDialog2 extends Dialog {
	RoundImageView avatar;
	TextView userName;
	TextView eventType;
	TextView time;
	TextView remark;
	LinearLayout imageLayout;
	ImageView photo1;
	ImageView photo2;
	ImageView photo3;
	LinearLayout directionLayout;
	ImageView directionIcon;
	TextView directionText;

	/**
	 * Context used for the Picasso image loads.
	 */
	private Context context;
	private Report report;
	/**
	 * Host activity for the ImageViewerDialog that opens when a photo is tapped.
	 */
	private Activity activity;

	/**
	 * paramInt is the theme passed on to Dialog; report and activity are kept for binding and must
	 * not be null, since bindData and the click handlers dereference them.
	 */
	public RoadEventDialog2(Context paramContext, int paramInt,Report report,Activity activity) {
		super(paramContext, paramInt);
		this.context = paramContext;
		this.report=report;
		this.activity=activity;
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		initViews();
	}

	/**
	 * A touch reaches this method only when no child view consumed it, and such a touch closes the
	 * dialog before the default handling runs.
	 */
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		dismiss();
		return super.onTouchEvent(paramMotionEvent);
	}

	/**
	 * Views can only be found after setContentView, and bindData uses every field assigned here,
	 * so the bindData call must stay last.
	 */
	private void initViews() {
		this.setContentView(R.layout.map_road_item);
		avatar = (RoundImageView) findViewById(R.id.iv_road_head1);
		userName = (TextView) findViewById(R.id.tv_road_name1);
		eventType = (TextView) findViewById(R.id.tv_road_xingwei1);
		time = (TextView) findViewById(R.id.tv_road_data1);
		remark = (TextView) findViewById(R.id.tv_road_content1);
		imageLayout = (LinearLayout) findViewById(R.id.ll_Image1);
		photo1 = (ImageView) findViewById(R.id.iv_road_pprint11);
		photo2 = (ImageView) findViewById(R.id.iv_road_pprint21);
		photo3 = (ImageView) findViewById(R.id.iv_road_pprint31);
		directionLayout = (LinearLayout) findViewById(R.id.ll_fangxiang);
		directionText = (TextView) findViewById(R.id.tv_fangxiang);
		directionIcon = (ImageView) findViewById(R.id.iv_fangxiang);
		// CENTER_CROP fills each photo slot and crops any overflow instead of leaving empty bands
		// around the image.
		photo1.setScaleType(ImageView.ScaleType.CENTER_CROP);
		photo2.setScaleType(ImageView.ScaleType.CENTER_CROP);
		photo3.setScaleType(ImageView.ScaleType.CENTER_CROP);
		bindData();
	}

	private void bindData() {
		// The avatar is loaded from the URL returned by getLocation(), with the default photo icon
		// shown while loading and on failure.
		com.squareup.picasso.Picasso.with(context)
				.load(report.getLocation())
				.placeholder(R.drawable.icon_photo_default)
				.error(R.drawable.icon_photo_default)
				.into(avatar);

		// Photos are stored as one string of paths joined by ';'. split drops trailing empty
		// pieces, so "a;b;;" yields 2 entries and "a;;" yields 1.
		String attrs = report.getImagepath();
		String[] newattrs = null;
		if (!TextUtils.isEmpty(attrs)) {
			newattrs = attrs.split(";");
		} else {
			// An empty or null path becomes a zero-length array, which reaches the final else and
			// hides the whole photo row.
			newattrs = new String[] {};
		}
		List<String> mArrayList = new ArrayList<String>();
		for (int k = 0; k < newattrs.length; k++) {
			mArrayList.add(newattrs[k]);
		}
		// The entry count picks how many slots are filled: "a;b" shows photos 1 and 2 loaded in
		// order, while four or more entries fall to the else branch and hide the row entirely.
		if (newattrs.length == 1) {
			imageLayout.setVisibility(View.VISIBLE);
			com.squareup.picasso.Picasso.with(context)
					.load(newattrs[0])
					.placeholder(R.drawable.no_photo)
					.error(R.drawable.no_photo).into(photo1);

		} else if (newattrs.length == 2) {
			imageLayout.setVisibility(View.VISIBLE);
			photo1.setVisibility(View.VISIBLE);
			photo2.setVisibility(View.VISIBLE);
			com.squareup.picasso.Picasso.with(context)
					.load(newattrs[0])
					.placeholder(R.drawable.no_photo)
					.error(R.drawable.no_photo).into(photo1);
			com.squareup.picasso.Picasso.with(context)
					.load(newattrs[1])
					.placeholder(R.drawable.no_photo)
					.error(R.drawable.no_photo).into(photo2);

		} else if (newattrs.length == 3) {
			imageLayout.setVisibility(View.VISIBLE);
			photo1.setVisibility(View.VISIBLE);
			photo2.setVisibility(View.VISIBLE);
			photo3.setVisibility(View.VISIBLE);
			com.squareup.picasso.Picasso.with(context)
					.load(newattrs[0])
					.placeholder(R.drawable.no_photo)
					.error(R.drawable.no_photo).into(photo1);
			com.squareup.picasso.Picasso.with(context)
					.load(newattrs[1])
					.placeholder(R.drawable.no_photo)
					.error(R.drawable.no_photo).into(photo2);
			com.squareup.picasso.Picasso.with(context)
					.load(newattrs[2])
					.placeholder(R.drawable.no_photo)
					.error(R.drawable.no_photo).into(photo3);

		} else {
			imageLayout.setVisibility(View.GONE);
			photo1.setVisibility(View.GONE);
			photo2.setVisibility(View.GONE);
			photo3.setVisibility(View.GONE);
		}
		userName.setText(report.getUserName());
		time.setText(report.getCreated());
		// An empty or null remark hides the remark view instead of leaving a blank line.
		if(TextUtils.isEmpty(report.getRemark())){
			remark.setVisibility(View.GONE);
		}else{
			remark.setVisibility(View.VISIBLE);
			remark.setText(report.getRemark());
		}
		
		
		// Direction codes "0" to "3" each set a matching label and arrow icon; any other non-null
		// value leaves the row visible with the layout's own text and icon.
		if (report.getDirection() != null) {
			directionLayout.setVisibility(View.VISIBLE);
			if ("0".equals(report.getDirection())) {
				directionText.setText("由西向东");
				directionIcon.setImageResource(R.drawable.iv_w_e);
			} else if ("1".equals(report.getDirection())) {
				directionText.setText("由东向西");
				directionIcon.setImageResource(R.drawable.iv_e_w);
			} else if ("2".equals(report.getDirection())) {
				directionText.setText("由北向南");
				directionIcon.setImageResource(R.drawable.iv_n_s);
			} else if ("3".equals(report.getDirection())) {
				directionText.setText("由南向北");
				directionIcon.setImageResource(R.drawable.iv_s_n);
			}
		} else {
			directionLayout.setVisibility(View.GONE);
		}

		showEventType();

		// Each handler re-reads and splits the image path at tap time, then opens the viewer with
		// the whole list and the tapped slot number (1, 2 or 3).
		photo1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String img = report.getImagepath();
				String[] imgs = img.split(";");
				List<String> imgslist = new ArrayList<String>();
				for (int i = 0; i < imgs.length; i++) {
					imgslist.add(imgs[i]);
				}
				ImageViewerDialog dialog = new ImageViewerDialog(activity,
						imgslist, 1);
				dialog.setTitle("");
				dialog.show();
			}
		});
		photo2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String img = report.getImagepath();
				String[] imgs = img.split(";");
				List<String> imgslist = new ArrayList<String>();
				for (int i = 0; i < imgs.length; i++) {
					imgslist.add(imgs[i]);
				}
				ImageViewerDialog dialog = new ImageViewerDialog(activity,
						imgslist, 2);
				dialog.setTitle("");
				dialog.show();
			}
		});
		photo3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String img = report.getImagepath();
				String[] imgs = img.split(";");
				List<String> imgslist = new ArrayList<String>();
				for (int i = 0; i < imgs.length; i++) {
					imgslist.add(imgs[i]);
				}
				ImageViewerDialog dialog = new ImageViewerDialog(activity,
						imgslist, 3);
				dialog.setTitle("");
				dialog.show();
			}
		});
	}

	/**
	 * Maps subtype codes "301" to "308" to their labels; any other value, null included, leaves
	 * eventType with the text the layout gave it.
	 */
	private void showEventType() {
		String event = report.getEventsubtype();
		if ("301".equalsIgnoreCase(event)) {
			eventType.setText("行车缓慢");
		} else if ("302".equalsIgnoreCase(event)) {
			eventType.setText("严重拥堵");
		} else if ("303".equalsIgnoreCase(event)) {
			eventType.setText("不文明交通行为");
		} else if ("304".equalsIgnoreCase(event)) {
			eventType.setText("碰撞追尾");
		} else if ("305".equalsIgnoreCase(event)) {
			eventType.setText("人员伤亡");
		} else if ("306".equalsIgnoreCase(event)) {
			eventType.setText("车辆故障");
		} else if ("307".equalsIgnoreCase(event)) {
			eventType.setText("超员超载");
		} else if ("308".equalsIgnoreCase(event)) {
			eventType.setText("其他事故");
		}
	}
}
