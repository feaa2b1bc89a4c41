package com.belrero.fragments;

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

/**
 * Base of the list and grid fragments: builds its view once in onCreate (a content frame that the
 * subclass fills with setContentLayout, and the loading, load-failed and no-data views over it)
 * and returns that same view from every onCreateView. One of the four shows at a time.
 */
public class BaseFragment extends Fragment {

	/** Asks the screen that holds the fragment to load its data again. */
	public interface IFragmentRefreshInterface {
		void load(int type);
	}

	private FrameLayout contentFrame;
	private LinearLayout failView;
	private LinearLayout loadingView;
	private LinearLayout noDataView;
	private ImageView failImage;
	private TextView failText;
	protected View contentView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = LayoutInflater.from(getActivity()).inflate(R.layout.base_fragment_layout, null);
		contentFrame = (FrameLayout) contentView.findViewById(R.id.base_content);
		failView = (LinearLayout) contentView.findViewById(R.id.base_view_load_fail);
		loadingView = (LinearLayout) contentView.findViewById(R.id.base_viewloading);
		noDataView = (LinearLayout) contentView.findViewById(R.id.base_view_load_nodata);
		failImage = (ImageView) noDataView.findViewById(R.id.base_ivloadingfail);
		failText = (TextView) noDataView.findViewById(R.id.base_txt_neterr);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return contentView;
	}

	@Override
	public void onDestroyView() {
		// The kept view leaves its old parent so that it can be attached again.
		if (contentView.getParent() != null) {
			((ViewGroup) contentView.getParent()).removeView(contentView);
		}
		super.onDestroyView();
	}

	/** Fills the content frame with the layout and returns the inflated view. */
	public View setContentLayout(int layoutRes) {
		contentFrame.removeAllViews();
		View view = LayoutInflater.from(getActivity()).inflate(layoutRes, contentFrame, false);
		contentFrame.addView(view);
		return view;
	}

	public void showLoading() {
		showOnly(loadingView);
	}

	public void showContent() {
		showOnly(contentFrame);
	}

	public void showNoData() {
		showOnly(noDataView);
	}

	public void showLoadFail() {
		showOnly(failView);
	}

	private void showOnly(View shown) {
		for (View view : new View[] {contentFrame, loadingView, noDataView, failView}) {
			view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
		}
	}
}
