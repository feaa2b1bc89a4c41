package io.rong.imkit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.UserInfo;

/**
 * Stand-in for Rong Cloud IM (io.rong), which is not served: the list of conversations, latest
 * first, by who they are with (the cached user's name, else the id); a tap goes to the app's
 * conversation-list listener. While it shows, it is shown anew at each change of the unread count
 * (a conversation arriving or read) and of a user's cached name.
 */
public class ConversationListFragment extends Fragment implements IUnReadMessageObserver {

    private ArrayAdapter<String> adapter;
    private java.util.List<UIConversation> conversations = new java.util.ArrayList<UIConversation>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        ListView list = new ListView(getActivity());
        TextView empty = new TextView(getActivity());
        empty.setText("暂无会话");
        empty.setGravity(android.view.Gravity.CENTER);
        root.addView(list);
        root.addView(empty);
        list.setEmptyView(empty);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RongIM.getInstance().performConversationClick(getActivity(), view, conversations.get(position));
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        show();
        RongIM.getInstance().addUnReadMessageCountChangedObserver(this);
    }

    @Override
    public void onPause() {
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(this);
        super.onPause();
    }

    @Override
    public void onCountChanged(int count) {
        show();
    }

    private void show() {
        conversations = RongIM.getInstance().getConversationList();
        adapter.clear();
        for (UIConversation conversation : conversations) {
            UserInfo user = RongIM.getInstance().getUserInfo(conversation.getConversationTargetId());
            adapter.add(user != null ? user.getName() : conversation.getConversationTargetId());
        }
    }
}
