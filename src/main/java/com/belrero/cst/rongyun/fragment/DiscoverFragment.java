/*
 * Discover tab fragment that inflates the chat room list layout and implements a click callback
 * that does nothing.
 */
package com.belrero.cst.rongyun.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrero.cst.R;

/**
 * 发现页面。
 */

public class DiscoverFragment extends Fragment implements View.OnClickListener {
    private static final int GETDEFCONVERSATION = 333;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_chatroom_list, container, false);
    }

    @Override
    public void onClick(View v) {

    }
}
