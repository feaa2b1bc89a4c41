/*
 * Renders grid cells, each with an image and a name, for items held by the `ObjectListAdapter`
 * base class. Recycled cells reuse their cached view lookups through a tag holder. Every item must
 * be a `ServiceAll_bt.DataBean.SublistBean`, because getView casts to that type.
 */
package com.belrero.cst.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrero.cst.R;
import com.belrero.cst.bean.ServiceAll_bt;
import com.belrero.cst.common.ObjectListAdapter;
import com.belrero.cst.util.ImageLoaderUtil;

public class GridAdapter  extends ObjectListAdapter {
    private Activity activity2;
   private ImageLoader imageLoader;
    public GridAdapter(Activity activity){
        this.activity2=activity;
    }
	class GridHolder {
		ImageView imageView;
		TextView nameView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        imageLoader = ImageLoaderUtil.getImageLoader(activity2);
		GridHolder holder;
		// A null `convertView` means no recycled cell is available. The layout is inflated once
		// and its two child views are cached in the tag, so later reuse skips `findViewById`.
		if (convertView == null) {
			convertView = activity2.getLayoutInflater().inflate(
					R.layout.item_gridviews, null);
			holder = new GridHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imgUrl);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.proName);
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}
		// Throws ClassCastException if the base adapter holds any other item type.
		ServiceAll_bt.DataBean.SublistBean item = (ServiceAll_bt.DataBean.SublistBean) getItem(position);
        imageLoader.displayImage(item.getDefaultpic(),holder.imageView, ImageLoaderUtil.getDisplayOptions(R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher));
		holder.nameView.setText(item.getBtnname());
		return convertView;
	}
}
