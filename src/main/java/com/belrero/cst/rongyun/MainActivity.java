package com.belrero.cst.rongyun;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.belrero.cst.R;

/**
 * The IM's conversation list (Rong IM's ConversationListFragment). A tap on a conversation goes to
 * the conversation-list listener the application registers (RongMessageHandler).
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rong_main);
    }
}
