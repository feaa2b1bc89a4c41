/*
 * Mine tab fragment that only inflates its layout without attaching it, leaving the parent to add
 * the view; its click callback is empty.
 */
package com.belrero.cst.rongyun.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrero.cst.R;

/**
 * 我的页面。
 */
public class MineFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.seal_mine_fragment, container, false);
    }

    @Override
    public void onClick(View v) {
    }
}
