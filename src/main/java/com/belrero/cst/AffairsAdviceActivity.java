/*
 * Shows the 重点办事 screen from its layout. Any view in that layout wired to onClickLiner opens
 * AffairsAdviceDetailActivity.
 */
package com.belrero.cst;

import android.os.Bundle;
import android.view.View;

import com.belrero.cst.common.BaseActivity;

public class AffairsAdviceActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_affairs_advice);
        setupTitle();
    }

    private void setupTitle() {
        setTitle("重点办事");
    }

    public void onClickLiner(View view) {
        openActivity(AffairsAdviceDetailActivity.class);
    }
}
