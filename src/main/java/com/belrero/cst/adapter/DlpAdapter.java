/*
 * Shows one row per DataBean from a list of query records, with name, two identifiers, effective
 * date, score and update time. getView inflates item_dlpshow only when no row view is given and
 * caches its text views in a DlpViewHolder through the view's tag. It rebinds every field on each
 * call, so recycled rows always show the current item.
 */
package com.belrero.cst.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrero.cst.R;
import com.belrero.cst.bean.DLPShowBean.DataBean;

import java.util.List;

public class DlpAdapter extends BaseAdapter {
	private Context context;
	private List<DataBean> dataList;

	public DlpAdapter(Context context, List<DataBean> dataList) {
		this.context = context;
		this.dataList = dataList;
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
		// The row position doubles as the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		DlpViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new DlpViewHolder();
			view = View.inflate(context, R.layout.item_dlpshow, null);
			viewHolder.nameView = (TextView) view
					.findViewById(R.id.tv_dlp_name);
			viewHolder.jiaIdView = (TextView) view
					.findViewById(R.id.tv_dlp_jiaid);
			viewHolder.dangIdView = (TextView) view
					.findViewById(R.id.tv_dlp_dangid);
			viewHolder.timeView = (TextView) view
					.findViewById(R.id.tv_dlp_time);
			viewHolder.scoreView = (TextView) view
					.findViewById(R.id.tv_dlp_jifen);
			viewHolder.updateView = (TextView) view
					.findViewById(R.id.tv_dlp_update);
			view.setTag(viewHolder);
		} else {
			viewHolder = (DlpViewHolder) view.getTag();
		}
		DataBean dataBean = dataList.get(position);
		viewHolder.nameView.setText(dataBean.getQueryName());
		viewHolder.jiaIdView.setText(dataBean.getQueryID());
		viewHolder.dangIdView.setText(dataBean.getFileNumber());
		viewHolder.timeView.setText(dataBean.getEffectiveData());
		// The score gets a unit suffix and the update time a label prefix, both built as strings.
		// For example, a score of 12 is shown as "12分".
		viewHolder.scoreView.setText(dataBean.getKeepScore() + "分");
		viewHolder.updateView.setText("更新于：" + dataBean.getUpdateTime());
		return view;
	}

	static class DlpViewHolder {
		TextView nameView;
		TextView jiaIdView;
		TextView dangIdView;
		TextView timeView;
		TextView scoreView;
		TextView updateView;
	}
}
