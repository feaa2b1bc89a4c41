/*
 * Shows the 掌上交警 menu. onClickLiner opens AffairsPersonDetailActivity only for the traffic_deal
 * view and shows a coming-soon toast for any other view wired to it.
 */
package com.belrero.cst;

import android.os.Bundle;
import android.view.View;

import com.belrero.cst.common.BaseActivity;

/**
 * 重点办事 掌上交警
 *
 */
public class AffairsPersonActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_affairs_person);
        setupTitle();
    }

    private void setupTitle() {
        setTitle("掌上交警");
    }

    public void onClickLiner(View view) {
        if (view.getId() == R.id.traffic_deal)
            openActivity(AffairsPersonDetailActivity.class);
        else
            showShortToast("功能即将上线，敬请期待。");
    }
}
