package com.belrero.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.belrero.adapter.CctvListAdapter;
import com.belrero.bean.Item;
import com.belrero.cst.R;
import com.belrero.widget.image.BelreroImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture grid of the camera, guidance-board and road-image screens: each item's latest
 * picture with its title and time. Pulling the grid down asks the screen to load again; a tap
 * hands the item to the item click listener.
 */
public class OptimalCCTVGridViewFragment extends BaseFragment {

	/** A tap on a grid item, with the item itself as data. */
	public interface IFragmentOnItemClickInterface {
		void onItemClick(AdapterView<?> parent, View view, int position, long id, Object data);
	}

	protected List<Item> items = new ArrayList<Item>();
	private Context context;
	private IFragmentRefreshInterface refreshListener;
	private IFragmentOnItemClickInterface itemClickListener;
	private SwipeRefreshLayout refreshLayout;
	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.view_item_cctv, parent, false);
			}
			Item item = items.get(position);
			((BelreroImageView) convertView.findViewById(R.id.belreroImageview)).setImageUrl(item.getImageUrl());
			((TextView) convertView.findViewById(R.id.tvRoadName)).setText(item.getTitle());
			((TextView) convertView.findViewById(R.id.tvSnapDescrition)).setText(item.getExtra());
			return convertView;
		}
	};

	public OptimalCCTVGridViewFragment() {
	}

	/** The delete listener is for lists whose items can be removed; the grid removes none. */
	@SuppressLint("ValidFragment")
	public OptimalCCTVGridViewFragment(Context context, CctvListAdapter.OnDeleteListener listener,
			IFragmentRefreshInterface refreshListener) {
		this.context = context;
		this.refreshListener = refreshListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (context == null) {
			context = getActivity();
		}
		View view = setContentLayout(R.layout.base_cctvfragment_layout);
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshLayout.setRefreshing(false);
				if (refreshListener != null) {
					refreshListener.load(0);
				}
			}
		});
		GridView grid = (GridView) view.findViewById(R.id.gvList);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(parent, view, position, id, items.get(position));
				}
			}
		});
	}

	/** Shows these items in place of the ones shown. */
	public void setItems(List<Item> items) {
		this.items.clear();
		this.items.addAll(items);
		adapter.notifyDataSetChanged();
	}

	public void setItemClickListener(IFragmentOnItemClickInterface itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setRefreshListener(IFragmentRefreshInterface refreshListener) {
		this.refreshListener = refreshListener;
	}
}
