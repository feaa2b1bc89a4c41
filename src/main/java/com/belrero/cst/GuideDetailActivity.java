/*
 * Shows a fixed three-section guide (conditions, required materials, online process) as an
 * expandable list whose groups all start open and stay open. onCreate sets the layout, finds the
 * list and sets the title before initExpandList runs, because that method dereferences both the
 * list and the context. initExpandList gets its entities from buildGroupList, which turns
 * hard-coded string arrays into groups and children. It then gives them to GroupStatusAdapter,
 * expands each group and installs a listener that swallows group clicks.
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

public class GuideDetailActivity extends BaseActivity {

	private ExpandableListView expandList;
	private GroupStatusAdapter adapter;
	/**
	 * Holds this activity; assigned in onCreate before initExpandList passes it to the adapter.
	 */
	private Context context;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_guide_detail);

		context = this;
		expandList = (ExpandableListView) findViewById(R.id.expandlist);

		setPageTitle();

		initExpandList();
	}

	void setPageTitle() {
		setTitle("个人网站备案");

	}

	private void initExpandList() {
		adapter = new GroupStatusAdapter(context, buildGroupList());
		expandList.setAdapter(adapter);
		expandList.setGroupIndicator(null);
		expandList.setSelection(0);

		// Read once, before any group is expanded, so the bound does not grow as expanded children
		// become visible rows.
		int size = expandList.getCount();
		for (int i = 0; i < size; i++) {
			expandList.expandGroup(i);
		}

		// Consume group clicks so the groups stay expanded
		expandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View view,
					int groupPosition, long id) {

				// Returning true marks the click as handled, so the default expand/collapse toggle
				// never runs.
				return true;
			}
		});

	}

	/**
	 * Pairs heading i with row i of the nested array: 3 headings against rows of 7, 8 and 3
	 * strings give 3 groups with 18 children in all.
	 */
	private List<GroupStatusEntity> buildGroupList() {
		String[] lableHead = new String[] { "办理条件", "申请材料", "网上办理流程" };
		String[][] uesrIDs = new String[][] {
				{
						"1、有企业的名称、住所、组织机构和章程；",
						"2、有与其经营活动相适应的资金；",
						"3、有与其经营活动相适应并符合国家规定的消防安全条件的营业场所；",
						"4、有健全、完善的信息网络安全管理制度和安全技术措施；",
						"5、有固定的网络地址和与其经营活动相适应的计算机等装置及附属设备；",
						"6、有与其经营活动相适应并取得从业资格的安全管理员、经营管理人员、专业技术人员；",
						"7、法律、行政法规和国务院有关部门规定的其他条件。" },
				{
						"1、申办报告；",
						"2、法定代表人或者主要负责人的身份证明材料；",
						"3、消防安全合格证；",
						"4、文化部门同意筹建的批准文件资料；",
						"5、网吧结构拓扑图；",
						"6、营业场所产权证明或者房屋租赁协议；",
						"7、固定IP地址证明；",
						"8、已安装网吧安全监控管理软件并在线运行的证明。" },
				{
						"1、用户在申请网吧初次申请设立行政许可时，首先阅读行政许可办事指南，然后填写好用户基本信息，提供行政许可所需资料清单进行网上申请。",
						"2、区县分局的网安部门在接收到用户行政许可申请后，在2个工作日内对用户提交的申请资料清单进行初审，若用户申请事项不需要取得行政备案或不属于公安网安部门职权范围，则不予受理该行政审批并向用户发不予行政备案决定书。若用户申请材料不齐全或者不符合法定形式的，则要求用户更正或补齐材料后再次提交网上申请。若用户符合行政审批条件，则通过初审，并提交给市局网技支队进行复审。",
						"3、市局网技支队分管负责人对用户提交的申请资料清单在3个工作日内进行复审，若用户申请事项不需要取得行政备案或不属于公安网安部门职权范围，则不予受理该行政审批并向用户发不予行政备案决定书。若用户申请材料不齐全或者不符合法定形式的，则要求用户更正或补齐材料后再次提交网上申请。若用户符合行政审批条件，则通过复审，并公开审定结果，制作备案文书，及时准确快递给申请用户或通知用户自取。" } };

		List<GroupStatusEntity> items = new ArrayList<GroupStatusEntity>();

		for (int i = 0; i < lableHead.length; i++) {
			GroupStatusEntity lable = new GroupStatusEntity();
			lable.setGroupName(lableHead[i]);

			List<ChildStatusEntity> childLable = new ArrayList<ChildStatusEntity>();
			// Each heading index needs a matching row; both arrays have length 3.
			for (int j = 0; j < uesrIDs[i].length; j++) {
				ChildStatusEntity param = new ChildStatusEntity();
				param.setCompleteTime(uesrIDs[i][j]);
				// Every child is flagged finished, and its text is stored through setCompleteTime.
				param.setIsfinished(true);
				childLable.add(param);
			}

			lable.setChildList(childLable);
			items.add(lable);
		}

		return items;
	}



}
