package com.belrero.cst.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Picasso;
import com.belrero.cst.R;
import com.belrero.cst.WebViewActivity;
import com.belrero.cst.model.Ad;

import java.util.List;

/**
 * Pager of ad images. Tapping a page opens that ad's url in WebViewActivity, titled with the ad's
 * title.
 */
public class ADImageAdapter extends PagerAdapter {
	private LayoutInflater inflater;
	private List<Ad> items;
	private Context context;
	
	public ADImageAdapter(Context context, List<Ad> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}
	
	public void setItems(List<Ad> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {  
		container.removeView((View) object);  
	}  

	@Override  
	public int getCount() {  
		return items.size();  
	}  

	@Override 
	public Object instantiateItem(ViewGroup container, final int position) {
		final View view = inflater.inflate(R.layout.viewpager_info_item, container, false);
		assert view!= null;
		ImageView imageView = (ImageView) view.findViewById(R.id.image);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebViewActivity.class);
			    intent.putExtra("title", items.get(position).getTitle());
			    intent.putExtra("url", items.get(position).getUrl());
			    // NEW_TASK lets startActivity work when context is not an Activity.
			    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        context.startActivity(intent);
			}
		});
		final ProgressBar loading = (ProgressBar) view.findViewById(R.id.loading);
		// The progress bar is hidden up front and not shown again here.
		loading.setVisibility(View.GONE);

		if(items!=null && items.size() > 0){
			Picasso.with(context).load(items.get(position).getPic()).placeholder(R.drawable.shop_detail_nopic).error(R.drawable.shop_detail_nopic).into(imageView);

		}

		container.addView(view, 0);
		return view;  
	}  

	@Override  
	public boolean isViewFromObject(View arg0, Object arg1) {  
		// instantiateItem returns the page view itself, so identity is the match.
		return arg0.equals(arg1);  
	}  

	/**
	 * No pager state is kept. Pages are rebuilt from items.
	 */
	@Override  
	public void restoreState(Parcelable arg0, ClassLoader arg1) {  
	}  

	@Override  
	public Parcelable saveState() {  
		return null;  
	}  
}
