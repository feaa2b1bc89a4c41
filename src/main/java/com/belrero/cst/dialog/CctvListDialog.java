/*
 * Shows a swipeable pager of items, with one inflated page per item, and like, refresh and share
 * buttons that act on the currently shown item through a CctvActionListener. setupPages builds all
 * page views once and keeps them in pageViews, which showLoading and showCctv index by the pager's
 * current position. A refresh hides the pager and shows the spinner until the caller passes the
 * reloaded item to showCctv. A like click disables the button until the caller calls
 * enableLikeButton. infoType chooses the title format and, when it is 100, hides the like button.
 */
package com.belrero.cst.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrero.bean.Item;
import com.belrero.cst.R;
import com.belrero.util.StringUtil;
import com.belrero.cst.widget.CirclePageIndicator;
import com.belrero.widget.GalleryViewPager;
import com.belrero.widget.GalleryViewPagerAdapter;
import com.belrero.widget.image.BelreroImageView;

import java.util.ArrayList;
import java.util.List;

public class CctvListDialog extends Dialog {
	private View rootView;
	private CctvActionListener listener;
	/**
	 * Holds one page per item, in list order, so pager position i matches both pageViews index i
	 * and items index i.
	 */
	private List<View> pageViews;

	public CctvListDialog(Context context, int theme,List<Item> items,
			CctvActionListener listener, int infoType,int position) {
		super(context, theme);
		init(context, items, listener, infoType,position);
	}

	private void init(Context context, List<Item> items,
			CctvActionListener listener, int infoType,int position) {
		rootView = LayoutInflater.from(context).inflate(
				R.layout.dialog_cctvlist, null);
		this.listener = listener;
		setupPages(context, items, infoType,position);
		setContentView(rootView);
	}

	public void showLoading() {
		GalleryViewPager v=(GalleryViewPager) rootView.findViewById(R.id.pager);
		// Relies on setupPages having filled pageViews, since the page is looked up by the pager's
		// current position.
		View view=pageViews.get(v.getCurrentItem());
		if(view!=null){
			TextView title = (TextView) view.findViewById(R.id.tvTitle);
			BelreroImageView image = (BelreroImageView) view
					.findViewById(R.id.imgPic);
			ProgressBar progressBar=(ProgressBar) rootView.findViewById(R.id.progressBar1);
			progressBar.setVisibility(View.VISIBLE);
			// Swaps the pager for the spinner; showCctv swaps them back.
			v.setVisibility(View.GONE);
			// Only the title is cleared; the old image stays until showCctv loads a new one.
			title.setText("");
		}
	}

	public void showCctv(Item item, int infoType) {
		GalleryViewPager v=(GalleryViewPager) rootView.findViewById(R.id.pager);
		View view=pageViews.get(v.getCurrentItem());
		if(view!=null){
			TextView title = (TextView) view.findViewById(R.id.tvTitle);
			BelreroImageView image = (BelreroImageView) view
					.findViewById(R.id.imgPic);
			ProgressBar progressBar=(ProgressBar) rootView.findViewById(R.id.progressBar1);
			progressBar.setVisibility(View.GONE);
			v.setVisibility(View.VISIBLE);
			// With a null item the spinner still hides and the pager reappears, showing the page's
			// previous content.
			if (item != null) {
				// Same title rules as setupPages: 100 gives subtitle plus title, a newline, then
				// the date formatted from extra; 101 drops the subtitle; any other value shows the
				// title alone.
				if (infoType == 100) {
					title.setText(item.getSubtitle() + item.getTitle() + "\n"
							+ StringUtil.formatDate(item.getExtra()));
				} else if (infoType == 101) {
					title.setText(item.getTitle() + "\n"
							+ StringUtil.formatDate(item.getExtra()));
				} else {
					title.setText(item.getTitle());
				}
				// Loads through the no-cache call, so a refresh fetches the picture again rather
				// than reusing an earlier copy.
				image.setImageUrlNotCache(item.getImageUrl());
			}
		}
	}

	public void showLiked() {
		Button btnLike = (Button) rootView.findViewById(R.id.btnLike);
		// Liked state is shown only by the background drawable; enabling the button is separate,
		// in enableLikeButton.
		btnLike.setBackgroundResource(R.drawable.btn_like_f1);
	}
	public void enableLikeButton(){
		Button btnLike = (Button) rootView.findViewById(R.id.btnLike);
		btnLike.setEnabled(true);
	}
	public void showUnliked() {
		Button btnLike = (Button) rootView.findViewById(R.id.btnLike);
		btnLike.setBackgroundResource(R.drawable.btn_like_f2);
	}

	
	public void setupPages(Context context, final List<Item> items,
			int infoType, int position) {
		final GalleryViewPager pager = (GalleryViewPager) rootView
				.findViewById(R.id.pager);
		View view;
		pageViews = new ArrayList<View>();

		// position must be a valid index into items, because the initial like state below reads
		// items.get(position).
		for (int i = 0; i < items.size(); i++) {
			view = LayoutInflater.from(context).inflate(R.layout.dialog_cctv,
					null);
			Item item = items.get(i);
			TextView title = (TextView) view.findViewById(R.id.tvTitle);
			if (infoType == 100) {
				title.setText(item.getSubtitle() + item.getTitle() + "\n"
						+ StringUtil.formatDate(item.getExtra()));
			} else if (infoType == 101) {
				title.setText(item.getTitle() + "\n"
						+ StringUtil.formatDate(item.getExtra()));
			} else {
				title.setText(item.getTitle());
			}
			BelreroImageView image = (BelreroImageView) view
					.findViewById(R.id.imgPic);
			image.setImageUrlNotCache(item.getImageUrl());
			pageViews.add(view);
		}
		pager.setAdapter(new GalleryViewPagerAdapter(context, pageViews));
		// Opens the dialog on the page the caller chose; the indicator below gets the same
		// position so its dots match.
		pager.setCurrentItem(position);

		final CirclePageIndicator indicator = (CirclePageIndicator) rootView
				.findViewById(R.id.indicator);
		indicator.setViewPager(pager, position);
		
		final Button btnLike = (Button) rootView.findViewById(R.id.btnLike);
		if(infoType==100){
			btnLike.setVisibility(View.GONE);
		}
		// Sets the like picture for the opening page from its item's isEnabled flag.
		if(items.get(position)!=null){
			if (items.get(position).isEnabled()) {
				showLiked();
			} else {
				showUnliked();
			}
		}
		
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				// On each page change the like picture follows the newly selected item's isEnabled
				// flag.
				if (items.get(pos).isEnabled()) {
					showLiked();
				} else {
					showUnliked();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		Button btnRefresh = (Button) rootView.findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The spinner appears before the listener is called; the caller ends it with
					// showCctv.
					showLoading();
					Item item=items.get(pager.getCurrentItem());
					listener.onRefresh(item);
				}
			}
		});

		btnLike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Disabled until the caller calls enableLikeButton, so repeated taps cannot
					// send several requests for one item.
					btnLike.setEnabled(false);
					Item item=items.get(pager.getCurrentItem());
					// The item's own flag is not changed here; the caller must update it and call
					// showLiked or showUnliked.
					if(item.isEnabled()){
						listener.onLikeCancel(item);
					}else{
						listener.onLikeAdd(item);
					}
				}
			}
		});

		Button btnShare = (Button) rootView.findViewById(R.id.btnShare);
		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					Item item=items.get(pager.getCurrentItem());
					listener.onShare(item);
				}
			}
		});
	}

	/**
	 * Each callback receives the item on the page visible when the button was pressed.
	 */
	public static interface CctvActionListener {
		public void onRefresh(Item item);

		public void onLikeAdd(Item item);

		public void onLikeCancel(Item item);

		public void onShare(Item item);
	}
}
