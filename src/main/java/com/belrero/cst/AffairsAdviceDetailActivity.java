/*
 * Shows a fixed five-stage guide as a list that is always expanded. createGroupList pairs each
 * name in groupNames with the row of texts at the same index in childTexts. Each text is wrapped
 * as a finished child entry. initList hands the result to GroupStatusAdapter, opens every group,
 * and blocks group clicks so none can collapse.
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
 * 重点办事 生育证办理
 *
 */
public class AffairsAdviceDetailActivity extends BaseActivity {

    private ExpandableListView expandableListView;
    private Context context;
    private GroupStatusAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_affairs_advice_detail);
        context = this;
        expandableListView = (ExpandableListView)findViewById(R.id.expandlist);
        setupTitle();
        initList();
    }

    void setupTitle() {
        setTitle("生育证办理");
    }

    private void initList() {
        adapter = new GroupStatusAdapter(context, createGroupList());
        expandableListView.setAdapter(adapter);
        expandableListView.setGroupIndicator(null);
        expandableListView.setSelection(0);
        // Read before any group is expanded, so this is the group count, 5. The bound is fixed
        // before the loop, so each group is expanded exactly once.
        int i = expandableListView.getCount();
        for (int j = 0; j < i; j++)
            expandableListView.expandGroup(j);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so the default toggle never runs and groups
                // stay open.
                return true;
            }
        });
    }

    private List<GroupStatusEntity> createGroupList() {
        String[] groupNames = {"开始", "第一步", "第二步", "第三步", "结束"};
        // Row i holds the children of groupNames[i]. Both arrays must have the same length, or the
        // loop below goes out of bounds. For example, "第一步" gets seven children. "结束" gets one
        // child holding a single space.
        String[][] childTexts = {
                {"申请对象条件", "合法结婚且无子女（包括无亲生子女、养子女、有抚养关系的继子女）的夫妻拟生育第一个子女。"},
                {"一般情况", "\u2b07\ufe0f", "生育证发放登记表\ufe0f", "结婚证", "夫妻双方户口薄", "夫妻双方居民身份证及复印件", "双方1寸免冠近照各2张"},
                {"申请、办理"},
                {"轮候、签订合同"},
                {" "}};
        List<GroupStatusEntity> groupStatusEntityList = new ArrayList<>();
        for (int i = 0; i < groupNames.length; i++) {
            GroupStatusEntity groupStatusEntity = new GroupStatusEntity();
            groupStatusEntity.setGroupName(groupNames[i]);
            List<ChildStatusEntity> childStatusEntityList = new ArrayList<>();
            for (int j = 0; j < childTexts[i].length; j++) {
                ChildStatusEntity childStatusEntity = new ChildStatusEntity();
                // The text goes into the completeTime field, and every entry is marked finished.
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
