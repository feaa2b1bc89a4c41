/*
 * Lists road reports, one row per report. A row shows the reporter's name, an avatar, the event
 * type, the time, an optional remark, an optional direction and zero to three photos. getView
 * recycles rows through a tag holder and delegates all data binding to `bindItem`, which calls
 * `bindEventType` for the type label. The photo and map click listeners look the report up again
 * in `dataList` by position when tapped. The photo listeners open an image viewer, and the map
 * listener launches the map screen with the report packed into a serializable list.
 */
package com.belrero.cst.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belrero.cst.MapBaoLiaoActivity1;
import com.belrero.cst.R;
import com.belrero.cst.bean.RoadBrokeBean;
import com.belrero.cst.model.Report;
import com.belrero.cst.util.ImageViewerDialog;
import com.belrero.cst.widget.RoundImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RoadBrokeAdapter extends BaseAdapter {
	/**
	 * The empty list is replaced by the constructor argument, which is held by reference. Changes
	 * the caller makes to that list show after `refresh`.
	 */
	private List<RoadBrokeBean.DataBean> dataList = new ArrayList<RoadBrokeBean.DataBean>();

	private Context context;

	private Activity activity;

	public RoadBrokeAdapter(List<RoadBrokeBean.DataBean> dataList,
			Context context,Activity activity) {
		super();
		this.dataList = dataList;
		this.context = context;
		this.activity=activity;
	}

	/**
	 * Redraws the list after the caller has changed the shared data list.
	 */
	public void refresh() {
		this.notifyDataSetChanged();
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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RoadBrokeBean.DataBean roadBroke = dataList.get(position);
		RoadBrokeHolder holder;
		// Photo scale types are set only when a row is first inflated. Recycled rows keep these
		// settings and skip the lookups.
		if (convertView == null) {
			holder = new RoadBrokeHolder();

			convertView = View.inflate(context, R.layout.item_road_broke, null);

			holder.headImage = (RoundImageView) convertView
					.findViewById(R.id.iv_road_head);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_road_name);
			holder.typeView = (TextView) convertView
					.findViewById(R.id.tv_road_xingwei);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.tv_road_data);
			holder.directionView= (TextView) convertView
					.findViewById(R.id.tv_fangxiang);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.tv_road_content);
			holder.imageRow = (LinearLayout) convertView
					.findViewById(R.id.ll_Image);
			holder.directionRow=(LinearLayout) convertView
					.findViewById(R.id.ll_fangxiang);
			holder.mapRow=(LinearLayout) convertView
					.findViewById(R.id.ll_map_next);
			holder.photo1 = (ImageView) convertView
					.findViewById(R.id.iv_road_pprint1);
			holder.photo2 = (ImageView) convertView
					.findViewById(R.id.iv_road_pprint2);
			holder.photo3 = (ImageView) convertView
					.findViewById(R.id.iv_road_pprint3);
			holder.directionImage=(ImageView) convertView
					.findViewById(R.id.iv_fangxiang);
			holder.photo1.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.photo2.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.photo3.setScaleType(ImageView.ScaleType.CENTER_CROP);
			convertView.setTag(holder);

		} else {
			holder = (RoadBrokeHolder) convertView.getTag();
		}
		bindItem(holder, roadBroke, position);

		return convertView;
	}

	private void bindItem(RoadBrokeHolder holder, RoadBrokeBean.DataBean roadBroke,final int position) {

		// The avatar is loaded from the report's `getLocation()` value, with the default photo
		// icon shown while loading and on failure.
		Picasso.with(context).load(roadBroke.getLocation())
				.placeholder(R.drawable.icon_photo_default)
				.error(R.drawable.icon_photo_default).into(holder.headImage);
		String[] pprints;
		String photo =roadBroke.getImagepath();
		// For example, "a.jpg;b.jpg" splits into two paths. `String.split` drops trailing empty
		// pieces, so "a.jpg;" gives one path. An empty or null path string yields no photos.
		if (!TextUtils.isEmpty(photo)) {
			pprints =photo.split(";");
		} else {
			pprints = new String[] {};
		}
		final List<String> mList=new ArrayList<>();

		for (int i = 0; i < pprints.length; i++) {
			mList.add(pprints[i]);
		}
		// Exactly one to three paths show that many thumbnails. Zero paths, or more than three,
		// fall to the last branch and hide the whole photo row.
		if (pprints.length == 1) {
			holder.imageRow.setVisibility(View.VISIBLE);

			holder.photo1.setVisibility(View.VISIBLE);
			holder.photo2.setVisibility(View.GONE);
			holder.photo3.setVisibility(View.GONE);
			Picasso.with(context).load(pprints[0])
					.placeholder(R.drawable.no_photo)
					.error(R.drawable.no_photo)
					.into(holder.photo1);

		} else if (pprints.length == 2) {
			holder.imageRow.setVisibility(View.VISIBLE);

			holder.photo1.setVisibility(View.VISIBLE);
			holder.photo2.setVisibility(View.VISIBLE);
			holder.photo3.setVisibility(View.GONE);
			Picasso.with(context).load(pprints[0])
					.placeholder(R.drawable.no_photo)
					.error(R.drawable.no_photo)
					.into(holder.photo1);
			Picasso.with(context).load(pprints[1])
					.placeholder(R.drawable.no_photo)
					.error(R.drawable.no_photo)
					.into(holder.photo2);

		} else if (pprints.length == 3) {
			holder.imageRow.setVisibility(View.VISIBLE);

			holder.photo1.setVisibility(View.VISIBLE);
			holder.photo2.setVisibility(View.VISIBLE);
			holder.photo3.setVisibility(View.VISIBLE);
			Picasso.with(context).load(pprints[0])
					.placeholder(R.drawable.no_photo)
					.error(R.drawable.no_photo)
					.into(holder.photo1);
			Picasso.with(context).load(pprints[1])
					.placeholder(R.drawable.no_photo)
					.error(R.drawable.no_photo)
					.into(holder.photo2);
			Picasso.with(context).load(pprints[2])
					.placeholder(R.drawable.no_photo)
					.error(R.drawable.no_photo)
					.into(holder.photo3);

		} else {
			holder.imageRow.setVisibility(View.GONE);
			holder.photo1.setVisibility(View.GONE);
			holder.photo2.setVisibility(View.GONE);
			holder.photo3.setVisibility(View.GONE);
		}
		holder.nameView.setText(roadBroke.getUserName());
		holder.timeView.setText(roadBroke.getCreated());
		// An empty remark hides the content view, and a non-empty one makes it visible again,
		// because a recycled row may have hidden it.
		if (TextUtils.isEmpty(roadBroke.getRemark())) {
			holder.contentView.setVisibility(View.GONE);
		} else {
			holder.contentView.setVisibility(View.VISIBLE);
			holder.contentView.setText(roadBroke.getRemark());
		}
		// A null direction hides the direction row. Codes "0" to "3" map to west-to-east,
		// east-to-west, north-to-south and south-to-north, each with an arrow image. Any other
		// non-null value keeps the row visible with an empty text and no image.
		if(roadBroke.getDirection()!=null){
			holder.directionRow.setVisibility(View.VISIBLE);
			if("0".equals(roadBroke.getDirection())){
				holder.directionView.setText("由西向东");
				holder.directionImage.setImageResource(R.drawable.iv_w_e);
			}else if("1".equals(roadBroke.getDirection())){
				holder.directionView.setText("由东向西");
				holder.directionImage.setImageResource(R.drawable.iv_e_w);
			}else if("2".equals(roadBroke.getDirection())){
				holder.directionView.setText("由北向南");
				holder.directionImage.setImageResource(R.drawable.iv_n_s);
			}else if("3".equals(roadBroke.getDirection())){
				holder.directionView.setText("由南向北");
				holder.directionImage.setImageResource(R.drawable.iv_s_n);
			}else{
				holder.directionView.setText("");
				holder.directionImage.setImageDrawable(null);
			}

		}else{
			holder.directionRow.setVisibility(View.GONE);

		}
		bindEventType(holder, roadBroke);

		// The listener captures `position` and re-reads the report when tapped, rebuilding the
		// path list from `getImagepath`. It passes 1, 2 or 3 to `ImageViewerDialog` to match the
		// tapped thumbnail.
		holder.photo1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				RoadBrokeBean.DataBean	roadBroke = dataList.get(position);
				String photo =roadBroke.getImagepath();
				String[] p =photo.split(";");
				List<String> mList=new ArrayList<>();

				for (int i = 0; i < p.length; i++) {
					mList.add(p[i]);
				}
				ImageViewerDialog dialog=new ImageViewerDialog(activity,mList,1);
				dialog.setTitle("");
				dialog.show();
			}
		});
		holder.photo2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				RoadBrokeBean.DataBean	roadBroke = dataList.get(position);
				String photo =roadBroke.getImagepath();
				String[] p =photo.split(";");
				List<String> mList=new ArrayList<>();

				for (int i = 0; i < p.length; i++) {
					mList.add(p[i]);
				}
				ImageViewerDialog dialog=new ImageViewerDialog(activity,mList,2);
				dialog.setTitle("");
				dialog.show();
			}
		});
		holder.photo3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				RoadBrokeBean.DataBean	roadBroke = dataList.get(position);
				String photo =roadBroke.getImagepath();
				String[] p =photo.split(";");
				List<String> mList=new ArrayList<>();

				for (int i = 0; i < p.length; i++) {
					mList.add(p[i]);
				}
				ImageViewerDialog dialog=new ImageViewerDialog(activity,mList,3);
				dialog.setTitle("");
				dialog.show();
			}
		});
		// Copies the report's fields into a single `Report`, wraps it in a one-element list, and
		// sends it under the "mList" key to `MapBaoLiaoActivity1`. Marshalling the extras requires
		// `Report` to be serializable as well.
		holder.mapRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				RoadBrokeBean.DataBean	roadBroke = dataList.get(position);
				List<Report> mList=new ArrayList<>();
				final Report report =new Report();
				report.setLongitude(roadBroke.getLongitude());
				report.setDirection(roadBroke.getDirection());
				report.setLatitude(roadBroke.getLatitude());
				report.setLocation(roadBroke.getLocation());
				report.setCreated(roadBroke.getCreated());
				report.setEventsubtype(roadBroke.getEventsubtype());
				report.setImagepath(roadBroke.getImagepath());
				report.setOccplace(roadBroke.getOccplace());
				report.setRemark(roadBroke.getRemark());
				report.setReportid(roadBroke.getReportid());
				report.setUserName(roadBroke.getUserName());
				mList.add(report);
				Intent smartIntent = new Intent(context,
						MapBaoLiaoActivity1.class);
				Bundle reportBundle = new Bundle();
				reportBundle.putSerializable("mList",(Serializable) mList);
				smartIntent.putExtras(reportBundle);
				context.startActivity(smartIntent);
			}
		});
	}
	/**
	 * Codes "301" to "308" are matched case-insensitively to their Chinese labels. A null or
	 * unknown code leaves the type label empty, since `equalsIgnoreCase(null)` is false.
	 */
	private void bindEventType(RoadBrokeHolder holder, RoadBrokeBean.DataBean roadBroke) {
		String type = roadBroke.getEventsubtype();
		// 上报类型
		if ("301".equalsIgnoreCase(type)) {
			holder.typeView.setText("行车缓慢");

		} else if ("302".equalsIgnoreCase(type)) {
			holder.typeView.setText("严重拥堵");

		} else if ("303".equalsIgnoreCase(type)) {
			holder.typeView.setText("不文明交通行为");

		} else if ("304".equalsIgnoreCase(type)) {
			holder.typeView.setText("碰撞追尾");

		} else if ("305".equalsIgnoreCase(type)) {
			holder.typeView.setText("人员伤亡");

		} else if ("306".equalsIgnoreCase(type)) {
			holder.typeView.setText("车辆故障");

		} else if ("307".equalsIgnoreCase(type)) {
			holder.typeView.setText("超员超载");

		} else if ("308".equalsIgnoreCase(type)) {
			holder.typeView.setText("其他事故");

		} else {
			holder.typeView.setText("");
		}
	}

	/**
	 * Caches the row's child views so recycled rows are bound without repeating `findViewById`
	 * lookups.
	 */
	static class RoadBrokeHolder {
		RoundImageView headImage; // 头像
		TextView nameView; // 用户姓名
		TextView typeView; // 上报类型
		TextView timeView; // 时间
		TextView contentView; // 内容
		TextView directionView; //方向text
		LinearLayout imageRow; // 照片
		LinearLayout directionRow; //方向布局
		LinearLayout mapRow; //地图布局
		ImageView photo1, photo2, photo3; // 照片
		ImageView directionImage;// 方向

	}

}
