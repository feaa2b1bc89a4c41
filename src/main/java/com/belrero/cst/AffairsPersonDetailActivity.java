/*
 * Shows a fixed traffic-violation guide as an always-open expandable list of 15 sections.
 * createGroupList builds the data by pairing each section name in groupNames with the row of texts
 * at the same index in childTexts. Each text is wrapped in a child entity marked finished.
 * initList gives the list to GroupStatusAdapter, expands every section, and swallows group clicks
 * so no section can collapse. To add or remove a section, change both arrays together.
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

/**
 * 重点办事 交通违法网上自助办理
 *
 */
public class AffairsPersonDetailActivity extends BaseActivity {

    private ExpandableListView expandableListView;
    private Context context;
    private GroupStatusAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_affairs_person_detail);
        context = this;
        expandableListView = (ExpandableListView) findViewById(R.id.expandlist);
        setupTitle();
        initList();
    }

    void setupTitle() {
        setTitle("交通违法网上自助办理");
    }

    private void initList() {
        adapter = new GroupStatusAdapter(context, createGroupList());
        expandableListView.setAdapter(adapter);
        expandableListView.setGroupIndicator(null);
        expandableListView.setSelection(0);
        // Taken before anything is expanded, so this equals the group count, 15. It does not grow
        // as the groups open below.
        int i = expandableListView.getCount();
        for (int j = 0; j < i; j++)
            expandableListView.expandGroup(j);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Consuming the click stops the default collapse, so all sections stay expanded.
                return true;
            }
        });
    }

    private List<GroupStatusEntity> createGroupList() {
        String[] groupNames = {"办理方式", "服务对像", "办理地点", "办理时间", "承诺时限", "法定办结时限", "所属部门", "联系电话", "法律依据", "收费标准及依据", "办事须知", "申报材料", "办理流程", "监督电话", "办事所需表格"};
        // One row per entry in groupNames, in the same order. Most rows have one text. The 办理流程
        // row lists nine steps, which become nine child entries.
        String[][] childTexts = {
                {"网上办理"},
                {"交通违法处理当事人"},
                {"交警支队互联网站（网址：www.hncsjj.gov.cn）"},
                {"全天候"},
                {"自助办理"},
                {"自助办理"},
                {"交通违法处罚业务"},
                {"0731-88878810"},
                {"《中华人民共和国道路交通安全法》、《中华人民共和国道路交通安全法实施条例》、《道路交通安全违法行为处理程序规定》"},
                {"无"},
                {"准备好本人身份证、驾驶证和行驶证原件，以及身份证同一名下的能够支付罚款的银行卡一张"},
                {"准备好本人身份证、驾驶证和行驶证原件，以及身份证同一名下的能够支付罚款的银行卡一张"},
                {"步骤一：用户打开长沙公安交警网站：http://www.hncsjj.gov.cn",
                        "步骤二：下拉页面找到业务大厅的“网上缴纳罚款”点击进入。",
                        "步骤三：用户打开登录界面，输入“驾驶证号码”及“档案编号”进行登录。",
                        "步骤四：用户输入车牌号码，及该车发动机后六位号码，进行绑定。",
                        "步骤五：阅读法律声明，点击“确认”。",
                        "步骤六：①系统自动调取本用户账户下驾驶证信息及已生成的处罚决定书编号。②点击“机动车违法”查询未生成处罚决定书编号的“机动车违法信息”。",
                        "步骤七：用户根据已查到的违法记录，点击“详情”查询违法详细信息。",
                        "步骤八：用户点击“违法处理”登录银行缴款界面输入银行账号信息进行违法缴款支付。",
                        "步骤九：显示缴款成功，则违法记录处理完毕。"},
                {"0731-88878810"},
                {"无"}};
        List<GroupStatusEntity> groupStatusEntityList = new ArrayList<>();
        for (int i = 0; i < groupNames.length; i++) {
            GroupStatusEntity groupStatusEntity = new GroupStatusEntity();
            groupStatusEntity.setGroupName(groupNames[i]);
            List<ChildStatusEntity> childStatusEntityList = new ArrayList<>();
            // A shorter childTexts than groupNames would throw ArrayIndexOutOfBoundsException at
            // childTexts[i]. Extra rows would be ignored.
            for (int j = 0; j < childTexts[i].length; j++) {
                ChildStatusEntity childStatusEntity = new ChildStatusEntity();
                // Each text is stored as the child's completeTime and marked finished.
                childStatusEntity.setCompleteTime(childTexts[i][j]);
                childStatusEntity.setIsfinished(true);
                childStatusEntityList.add(childStatusEntity);
            }
            groupStatusEntity.setChildList(childStatusEntityList);
            groupStatusEntityList.add(groupStatusEntity);
        }
        return groupStatusEntityList;
    }
}
