/*
 * Shows a fixed, read-only guide to the steps for getting a birth permit as an always-expanded
 * list. buildStatusList turns two parallel string arrays into five groups with their child rows,
 * and initExpandList hands them to GroupStatusAdapter. It then expands every group and swallows
 * group clicks so that nothing can collapse.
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
 * 生育证办理
 */
public class AffairsSearchDetailActivity extends BaseActivity {
    private Context context;
    private ExpandableListView expandList;
    private GroupStatusAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_affairs_search_detail);
        context = this;
        expandList = (ExpandableListView) findViewById(R.id.expandlist);
        initTitle();
        initExpandList();
    }

    void initTitle() {
        setTitle("生育证办理");
    }


    private void initExpandList() {
        // context is assigned in onCreate before this method runs, so the adapter never receives
        // null.
        adapter = new GroupStatusAdapter(context, buildStatusList());
        expandList.setAdapter(adapter);
        expandList.setGroupIndicator(null);
        expandList.setSelection(0);
        // count is read once, while every group is still collapsed, so it equals the group count
        // (5). Expanding inside the loop does not move that bound.
        for (int i = 0, count = expandList.getCount(); i < count; i++) {
            expandList.expandGroup(i);
        }
        expandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Returning true consumes the click, so the default expand/collapse toggle never runs.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                    int groupPosition, long id) {
                // groups always stay expanded
                return true;
            }

        });
    }

    private List<GroupStatusEntity> buildStatusList() {
        String[] head_title = new String[] {"开始","第一步","第二步","第三步","结束"};
        // Row i holds the children of head_title[i], and both arrays have 5 entries. If title had
        // fewer rows than head_title, title[i] in the loop below would throw
        // ArrayIndexOutOfBoundsException.
        String[][] title = new String[][] {
                new String[] {"申请对象条件","合法结婚且无子女（包括无亲生子女、养子女、有抚养关系的继子女）的夫妻拟生育第一个子女。" },
                new String[] {"一般情况","⬇️","生育证发放登记表\ufe0f","结婚证","夫妻双方户口薄","夫妻双方居民身份证及复印件","双方1寸免冠近照各2张" },
                new String[] {"申请、办理" },
                new String[] {"轮候、签订合同" },
                new String[] {" "},
          };
        List<GroupStatusEntity> list = new ArrayList<GroupStatusEntity>();
        int fatherCount = head_title.length;
        for (int i = 0; i < fatherCount; i++) {
            GroupStatusEntity groupStatusEntity = new GroupStatusEntity();
            groupStatusEntity.setGroupName(head_title[i]);
            List<ChildStatusEntity> childlist = new ArrayList<ChildStatusEntity>();
            for (int j = 0; j < title[i].length; j++) {
                ChildStatusEntity ChildStatusEntity = new ChildStatusEntity();
                // Each child's text goes into the completeTime field, and every child is marked
                // finished.
                ChildStatusEntity.setCompleteTime(title[i][j]);
                ChildStatusEntity.setIsfinished(true);
                childlist.add(ChildStatusEntity);
            }
            groupStatusEntity.setChildList(childlist);
            list.add(groupStatusEntity);
        }
        return list;
    }

}
