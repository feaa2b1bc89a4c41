/*
 * Shows one record passed as JSON in the "date" intent extra: it parses the string into a
 * DLPShowBean and lists its data through DlpAdapter.
 */
package com.belrero.cst;

import android.os.Bundle;
import android.widget.ListView;

import com.belrero.cst.adapter.DlpAdapter;
import com.belrero.cst.bean.DLPShowBean;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class DLPShowActivity extends BaseActivity {
    private ListView listView;
    private DlpAdapter adapter;
    private List<DLPShowBean.DataBean> items = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_dlpshow);
        String date = getIntent().getStringExtra("date");
        DLPShowBean bean = JsonParser.fromJson(date, DLPShowBean.class);
        // The list is cleared first, then holds just the one parsed record.
        items.clear();
        items.add(bean.getData());
        initListView();
    }

    /**
     * The adapter is built on the filled items, so the list shows the record right away.
     */
    private void initListView() {
        listView = (ListView) findViewById(R.id.listview);
        adapter = new DlpAdapter(this,items);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
