/*
 * Shows one user traffic report: avatar, name, time, optional remark, travel direction, event
 * subtype label and up to three photos. Views are looked up and filled in onCreate through
 * initViews, which calls bindData, which in turn calls showEventType. The report's image path is a
 * semicolon-separated list. It is split once to decide which thumbnails appear, and split again in
 * each thumbnail's click handler to open ImageViewerDialog over the whole list. A touch that
 * reaches the dialog itself dismisses it.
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

import com.squareup.picasso.Picasso;
import com.belrero.cst.R;
import com.belrero.cst.model.Report;
import com.belrero.cst.util.ImageViewerDialog;
import com.belrero.cst.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class RoadEventDialog extends Dialog {

	private Context context;
	private Activity activity;
	private Report report;
	RoundImageView headImage;
	TextView nameText,eventTypeText,dataText,contentText,directionText;
	LinearLayout imagesLayout,directionLayout;
	ImageView image1,image2,image3,directionIcon;

	/**
	 * The activity is kept apart from the context because ImageViewerDialog is constructed with
	 * the activity.
	 */
	public RoadEventDialog(Context context, int theme, Report report,Activity activity) {
		super(context, theme);
		this.context = context;
		this.report = report;
		this.activity = activity;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.dismiss();
		return super.onTouchEvent(event);
	}
	private void  initViews(){
		setContentView(R.layout.map_road_item);
		headImage = (RoundImageView) findViewById(R.id.iv_road_head1);
		nameText = (TextView) findViewById(R.id.tv_road_name1);
		directionText = (TextView)findViewById(R.id.tv_fangxiang);
		eventTypeText = (TextView) findViewById(R.id.tv_road_xingwei1);
		dataText = (TextView) findViewById(R.id.tv_road_data1);
		contentText = (TextView) findViewById(R.id.tv_road_content1);
		imagesLayout = (LinearLayout) findViewById(R.id.ll_Image1);
		directionLayout = (LinearLayout)findViewById(R.id.ll_fangxiang);
		image1 = (ImageView) findViewById(R.id.iv_road_pprint11);
		directionIcon = (ImageView)findViewById(R.id.iv_fangxiang);
		image2 = (ImageView) findViewById(R.id.iv_road_pprint21);
		image3 = (ImageView) findViewById(R.id.iv_road_pprint31);

		// Center-crop fills each thumbnail box and trims photos whose aspect ratio differs from
		// it.
		image1.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image2.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image3.setScaleType(ImageView.ScaleType.CENTER_CROP);
		bindData();
	}
	private void bindData() {
		// The avatar is loaded from report.getLocation(), with the default photo used both as
		// placeholder and on error.
		Picasso.with(context).load(report.getLocation())
				.placeholder(R.drawable.icon_photo_default)
				.error(R.drawable.icon_photo_default).into(headImage);

		String reportImagePath = report.getImagepath();
		String[] reportImagePaths;
		// A null or empty path gives zero entries instead of being split, which hides the image
		// row below. For example, a.jpg;b.jpg splits into two paths.
		if (!TextUtils.isEmpty(reportImagePath)) {
			reportImagePaths = reportImagePath.split(";");
		} else {
			reportImagePaths = new String[0];
		}
		final List<String> reportImagePathList = new ArrayList<String>();
		for (int i = 0; i < reportImagePaths.length; i++) {
			reportImagePathList.add(reportImagePaths[i]);
		}
		// The path count decides which thumbnails are filled: 1, 2 or 3 paths fill that many in
		// order, while 0 or more than 3 hide the whole row. In the single-photo branch only the
		// row is made visible, and image1 keeps the visibility given by the layout.
		if (reportImagePaths.length == 1) {
			imagesLayout.setVisibility(View.VISIBLE);
			Picasso.with(context).load(reportImagePaths[0])
					.placeholder(R.drawable.no_photo).error(R.drawable.no_photo)
					.into(image1);
		} else if (reportImagePaths.length == 2) {
			imagesLayout.setVisibility(View.VISIBLE);
			image1.setVisibility(View.VISIBLE);
			image2.setVisibility(View.VISIBLE);
			Picasso.with(context).load(reportImagePaths[0])
					.placeholder(R.drawable.no_photo).error(R.drawable.no_photo)
					.into(image1);
			Picasso.with(context).load(reportImagePaths[1])
					.placeholder(R.drawable.no_photo).error(R.drawable.no_photo)
					.into(image2);
		} else if (reportImagePaths.length == 3) {
			imagesLayout.setVisibility(View.VISIBLE);
			image1.setVisibility(View.VISIBLE);
			image2.setVisibility(View.VISIBLE);
			image3.setVisibility(View.VISIBLE);
			Picasso.with(context).load(reportImagePaths[0])
					.placeholder(R.drawable.no_photo).error(R.drawable.no_photo)
					.into(image1);
			Picasso.with(context).load(reportImagePaths[1])
					.placeholder(R.drawable.no_photo).error(R.drawable.no_photo)
					.into(image2);
			Picasso.with(context).load(reportImagePaths[2])
					.placeholder(R.drawable.no_photo).error(R.drawable.no_photo)
					.into(image3);
		} else {
			imagesLayout.setVisibility(View.GONE);
			image1.setVisibility(View.GONE);
			image2.setVisibility(View.GONE);
			image3.setVisibility(View.GONE);
		}
		nameText.setText(report.getUserName());
		dataText.setText(report.getCreated());
		// Codes 0 to 3 select the west-to-east, east-to-west, north-to-south and south-to-north
		// text and icon. Any other non-null code shows the row with its layout defaults, and null
		// hides it.
		if(report.getDirection()!=null){
			directionLayout.setVisibility(View.VISIBLE);
			if("0".equals(report.getDirection())){
				directionText.setText("由西向东");
				directionIcon.setImageResource(R.drawable.iv_w_e);
			}else if("1".equals(report.getDirection())){
				directionText.setText("由东向西");
				directionIcon.setImageResource(R.drawable.iv_e_w);
			}else if("2".equals(report.getDirection())){
				directionText.setText("由北向南");
				directionIcon.setImageResource(R.drawable.iv_n_s);
			}else if("3".equals(report.getDirection())){
				directionText.setText("由南向北");
				directionIcon.setImageResource(R.drawable.iv_s_n);
			}
		}else{
			directionLayout.setVisibility(View.GONE);
		}
		// The remark row appears only when the remark is non-empty.
		if (TextUtils.isEmpty(report.getRemark())) {
			contentText.setVisibility(View.GONE);
		} else {
			contentText.setVisibility(View.VISIBLE);
			contentText.setText(report.getRemark());
		}

		showEventType();
		// Each thumbnail opens ImageViewerDialog over the full path list and passes its own
		// position: 1 here, 2 and 3 for the next two.
		image1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The path is split again at tap time rather than reusing the list built above, so
				// the viewer receives every entry, even beyond three.
				String fullString = report.getImagepath();
				final String[] fullStringarray = fullString.split(";");
				List<String> images = new ArrayList<String>();
				for (int i = 0; i < fullStringarray.length; i++) {
					images.add(fullStringarray[i]);
				}
				ImageViewerDialog  imageViewerDialog = new ImageViewerDialog(activity,images, 1);
				imageViewerDialog.setTitle("");
				imageViewerDialog.show();
			}
		});

		image2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String fullString = report.getImagepath();
				final String[] fullStringarray = fullString.split(";");
				final List<String> images = new ArrayList<String>();
				for (int i = 0; i < fullStringarray.length; i++) {
					images.add(fullStringarray[i]);
				}
				ImageViewerDialog imageViewerDialog = new ImageViewerDialog(activity,images, 2);
				imageViewerDialog.setTitle("");
				imageViewerDialog.show();
			}
		});

		image3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String fullString = report.getImagepath();
				final String[] fullStringarray = fullString.split(";");
				final List<String> images = new ArrayList<String>();
				for (int i = 0; i < fullStringarray.length; i++) {
					images.add(fullStringarray[i]);
				}
				ImageViewerDialog  imageViewerDialog = new ImageViewerDialog(activity,images, 3);
				imageViewerDialog.setTitle("");
				imageViewerDialog.show();
			}
		});
	}
	// 显示事件子类型
		private void showEventType() {
			// Subtypes 301 to 308 each set a fixed label; for example, 304 gives the collision
			// text. Any other value, null included, leaves the text view as the layout set it.
			String eventSubtype = report.getEventsubtype();
			if ("301".equalsIgnoreCase(eventSubtype)) {
				eventTypeText.setText("行车缓慢");
			} else if ("302".equalsIgnoreCase(eventSubtype)) {
				eventTypeText.setText("严重拥堵");
			} else if ("303".equalsIgnoreCase(eventSubtype)) {
				eventTypeText.setText("不文明交通行为");
			} else if ("304".equalsIgnoreCase(eventSubtype)) {
				eventTypeText.setText("碰撞追尾");
			} else if ("305".equalsIgnoreCase(eventSubtype)) {
				eventTypeText.setText("人员伤亡");
			} else if ("306".equalsIgnoreCase(eventSubtype)) {
				eventTypeText.setText("车辆故障");
			} else if ("307".equalsIgnoreCase(eventSubtype)) {
				eventTypeText.setText("超员超载");
			} else if ("308".equalsIgnoreCase(eventSubtype)) {
				eventTypeText.setText("其他事故");
			}
		}
}
