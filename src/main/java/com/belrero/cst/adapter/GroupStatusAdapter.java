/*
 * Feeds an expandable list in which each group row shows a group name and each child row shows the
 * completion time of a ChildStatusEntity. Counts and items are read directly from the
 * GroupStatusEntity list given to the constructor, on every call. Ids are plain positions,
 * hasStableIds is false, and no child can be selected.
 */
package com.belrero.cst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.belrero.cst.R;
import com.belrero.cst.model.ChildStatusEntity;
import com.belrero.cst.model.GroupStatusEntity;

import java.util.List;

/**
 * 分组列表数据
 * 
 */
public class GroupStatusAdapter extends BaseExpandableListAdapter {

	private List<GroupStatusEntity> groups;

	private LayoutInflater inflater = null;

	public GroupStatusAdapter(Context context, List<GroupStatusEntity> groups) {
		this.groups = groups;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getGroupCount() {
		return this.groups.size();
	}

	@Override
	public int getChildrenCount(int groupPositon) {
		// A group whose child list is null counts as having zero children, so the list view has no
		// child positions to request for it.
		return groups.get(groupPositon).getChildList() == null ? 0 : groups
				.get(groupPositon).getChildList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// There is no null check here, so callers must pass only positions inside a non-null child
		// list, as getChildrenCount reports them.
		return this.groups.get(groupPosition).getChildList()
				.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions within their group only, so children of different groups share
		// ids. hasStableIds returning false tells the list view not to rely on them.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder = new GroupViewHolder();
		// A recycled group row is reused as it is, and the name view is looked up again on every
		// call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.group_status_item, null);
		}
		holder.groupNameView = (TextView) convertView
				.findViewById(R.id.one_status_name);
		holder.groupNameView.setText(groups.get(groupPosition).getGroupName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		ChildStatusEntity child = (ChildStatusEntity) getChild(groupPosition,
				childPosition);
		// A recycled child row already carries its ChildViewHolder in its tag, so findViewById
		// runs only when a row is first inflated.
		if (convertView != null) {
			holder = (ChildViewHolder) convertView.getTag();
		} else {
			holder = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.child_status_item, null);
			holder.completeTimeView = (TextView) convertView
					.findViewById(R.id.two_complete_time);
		}
		holder.completeTimeView.setText(child.getCompleteTime());
		// Setting the tag again on a recycled row changes nothing, but a newly inflated row needs
		// it so the next reuse can find its holder.
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	private class GroupViewHolder {
		TextView groupNameView;
	}

	private class ChildViewHolder {
		public TextView completeTimeView;
	}
}
