/*
 * Base fragment that inflates a shared layout with content, loading, failure and no-data areas
 * once in onCreate, and returns that same view from every onCreateView. onDestroyView detaches it
 * from its parent so the view can be reattached when the fragment's view is recreated.
 */
package com.belrero.cst.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.cst.R;

public class BaseFragment extends Fragment {
	private FrameLayout contentFrame;
	private LinearLayout failView;
	private LinearLayout loadingView;
	private LinearLayout noDataView;
	private ImageView failImage;
	private TextView failText;
	protected View contentView;
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {return contentView;}
	
	@Override
	public void onDestroyView() {
		// A view can have only one parent, so it is removed here before reuse; when it has no
		// parent the exception is swallowed.
		try{
			((ViewGroup) contentView.getParent()).removeView(contentView);
		}catch(Exception e){
			
		}
		super.onDestroyView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = getLayoutInflater(savedInstanceState).inflate(R.layout.base_fragment_layout, null);
		contentFrame = (FrameLayout) contentView
				.findViewById(R.id.base_content);
		failView = (LinearLayout) contentView
				.findViewById(R.id.base_view_load_fail);
		loadingView = (LinearLayout) contentView
				.findViewById(R.id.base_viewloading);
		noDataView = (LinearLayout) contentView
				.findViewById(R.id.base_view_load_nodata);
		// Both lookups search inside noDataView, not failView.
		failImage = (ImageView) noDataView
				.findViewById(R.id.base_ivloadingfail);
		failText = (TextView) noDataView.findViewById(R.id.base_txt_neterr);
	}
}
