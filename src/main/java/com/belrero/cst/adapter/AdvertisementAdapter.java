/*
 * Shows page views supplied by the caller, pairing the view at each index with the JSON object at
 * the same index in adsArray. instantiateItem adds the existing view to the pager and passes that
 * object's "head_img" url to ImageLoader2 for the page's image view.
 */
package com.belrero.cst.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.belrero.cst.R;

import java.util.List;

import org.json.JSONArray;

public class AdvertisementAdapter extends PagerAdapter{
	
	private List<View> pages;
	private Context context;
	JSONArray adsArray;

	public AdvertisementAdapter(Context context, List<View> pages, JSONArray adsArray) {
		this.context = context;
		this.pages = pages;
		this.adsArray = adsArray;
	}
	
   @Override
   public int getCount() {
      return pages.size();
   }
 
   @Override
   public boolean isViewFromObject(View view, Object obj) {
      return (view == obj);
   }
 
   @Override
   public void destroyItem(View container, int position, Object object) {
      ((ViewPager)container).removeView(pages.get(position));
   }
 
   @Override
   public Object instantiateItem(View container, int position) {
      ((ViewPager)container).addView(pages.get(position), 0);
      
      	final View pageView = pages.get(position);
      		try {
      			
      			// optJSONObject returns null past the array's end, so the next call throws; the
      			// catch logs it and the page is still returned without a loaded image.
      			String picUrl =adsArray.optJSONObject(position).optString("head_img");
      			ImageView iv  = (ImageView) pageView.findViewById(R.id.ivAdvertise);
      			com.belrero.cst.util.ImageLoader2.loadImage(context, iv, picUrl, R.drawable.shop_detail_nopic, R.drawable.shop_detail_nopic, 0,0);
      			iv.setOnClickListener(new View.OnClickListener() {
      				
      				@Override
      				public void onClick(View v) {
      				}
      			});
      		} catch (Exception e) {
      			e.printStackTrace();
      		}
      
      
      return pageView;
   }
   
   
 
}
