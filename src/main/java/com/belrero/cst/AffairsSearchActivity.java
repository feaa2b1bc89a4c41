/*
 * Shows the 重点办事 query screen. Any view in its layout wired to onClickLiner opens
 * AffairsSearchDetailActivity.
 */
package com.belrero.cst;

import android.os.Bundle;
import android.view.View;

import com.belrero.cst.common.BaseActivity;

/**
 * 重点办事 事务查询
 *
 */
public class AffairsSearchActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_affairs_search);
        setupTitle();
    }

    private void setupTitle() {
        setTitle("重点办事");
    }

    public void onClickLiner(View view) {
        openActivity(AffairsSearchDetailActivity.class);
    }
}
