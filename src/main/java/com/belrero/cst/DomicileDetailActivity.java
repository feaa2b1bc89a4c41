/*
 * Shows a fixed four-step guide in an ExpandableListView that is fully expanded at start and
 * cannot be collapsed. buildGroups turns two parallel string arrays into group and child entities.
 * Each child string goes into the completeTime field, with every child marked finished.
 */
package com.belrero.cst;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.belrero.cst.adapter.GroupStatusAdapter;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.model.ChildStatusEntity;
import com.belrero.cst.model.GroupStatusEntity;

import java.util.ArrayList;
import java.util.List;

public class DomicileDetailActivity extends BaseActivity{

	private ExpandableListView expandList;
	private GroupStatusAdapter adapter;
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_domicile_detail);
		context = this;
		expandList = (ExpandableListView)findViewById(R.id.expandlist);
		initTitle();
		setupList();
	}
	
	void initTitle(){
		setTitle("落户办理");
	}
	
	private void setupList() {

		adapter = new GroupStatusAdapter(context, buildGroups());
		expandList.setAdapter(adapter);
		
		// Passing null removes the expand/collapse arrow.
		expandList.setGroupIndicator(null);
		expandList.setSelection(0);
		// Before any group is expanded, the flat count equals the group count, here 4. The bound
		// is read once, so each group is expanded even as the count grows.
		int count = expandList.getCount();
		for (int i = 0; i < count; i++)
			expandList.expandGroup(i);

		expandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes group clicks, so groups never collapse.
				return true;
			}
		});

	}
	
	private List<GroupStatusEntity> buildGroups() {

		String groupTree[] = { "开始", "第一步", "第二步", "结束" };

		// Row i supplies the children of groupTree[i]. There must be at least as many rows as
		// groups, or the inner loop indexes past the end.
		String childTree[][] = { 
				{ "办理条件","⬇", "出生登记", "（3周岁以下）" },// 办理条件
				{ "准备材料","⬇", "出生登记", "（3周岁以下）" },// 准备材料
				{ "办理地点","⬇", "办理地点" },// 办理地点
				{ " " }// 结束
		};
		List<GroupStatusEntity> groups = new ArrayList<GroupStatusEntity>();
		for (int i = 0; i < groupTree.length; ++i) {

			GroupStatusEntity group = new GroupStatusEntity();
			group.setGroupName(groupTree[i]);

			List<ChildStatusEntity> childs = new ArrayList<ChildStatusEntity>();
			for (int j = 0; j < childTree[i].length; ++j) {

				ChildStatusEntity child = new ChildStatusEntity();
				child.setCompleteTime(childTree[i][j]);
				child.setIsfinished(true);

				childs.add(child);
			}
			group.setChildList(childs);

			groups.add(group);
		}

		return groups;
	}
}
