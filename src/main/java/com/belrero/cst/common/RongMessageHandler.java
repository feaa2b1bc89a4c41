/*
 * A singleton that connects RongIM's message-receive and conversation-list callbacks to app
 * behavior. The application calls init with a context, then register installs both listeners.
 * Clicking a conversation whose latest content is a CustomizeMessage opens a screen chosen by the
 * message's extra code and clears that conversation's unread status. Each received message starts
 * a synchronous HTTP lookup of the sender's profile to refresh the IM user cache. The message and
 * its ID are kept in fields.
 */
package com.belrero.cst.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.belrero.ViolationInfoActivity;
import com.belrero.cst.NewMsgActivity;
import com.belrero.cst.ResidenceInfoActivity;
import com.belrero.cst.SystemInfoActivity;
import com.belrero.cst.api.ApiClient;
import com.belrero.cst.rongyun.CustomizeMessage;
import com.belrero.cst.rongyun.reseponse.UserByUserIdResponse;
import com.belrero.cst.util.JsonParser;
import com.belrero.net.HttpUtil;
import com.belrero.net.RequestParams;
import com.belrero.util.JsonFieldUtil;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import org.json.JSONObject;

public class RongMessageHandler {

    /**
     * The instance is created when the class loads, so getInstance never returns null.
     * getInstance, init and register are package-private.
     */
    private static RongMessageHandler instance = new RongMessageHandler();
    private Context context;
    private int lastMessageId;
    private Message message;

    private RongMessageHandler() {

    }

    static RongMessageHandler getInstance() {
        return instance;
    }

    /**
     * 设置最后一条消息Id
     */
    private void setLastMessageId(int lastMessageId){
        this.lastMessageId = lastMessageId;
    }

    void init(Context context) {
        this.context = context.getApplicationContext();
    }

    void register() {
        RongIM.setOnReceiveMessageListener(receiveListener);
        RongIM.setConversationListBehaviorListener(conversationListener);
    }

    /**
     * Returning true tells RongIM the event is handled. Portrait clicks are consumed here and do
     * nothing, while long clicks fall through to the SDK.
     */
    private RongIM.ConversationListBehaviorListener conversationListener = new RongIM.ConversationListBehaviorListener() {
        @Override
        public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {
            return true;
        }

        @Override
        public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
            return false;
        }

        @Override
        public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
            return false;
        }

        @Override
        public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
            // uiConversation carries the conversation's latest content. Content that is not a
            // CustomizeMessage returns false, leaving the click to RongIM.
            MessageContent messageContent = uiConversation.getMessageContent();
            boolean bool = false;
            if (messageContent instanceof CustomizeMessage) {
                CustomizeMessage message = (CustomizeMessage) messageContent;
                // The four checks are independent ifs keyed on the extra code. For example, "3"
                // opens ResidenceInfoActivity, while "5" opens nothing but still clears the unread
                // status and returns true.
                if ("2".equals(message.getExtra())) {
                    //违章广播
                    Intent intent = new Intent(context, ViolationInfoActivity.class);
                    context.startActivity(intent);
                }
                if ("4".equals(message.getExtra())) {
                    //系统消息
                    Intent intent = new Intent(context, SystemInfoActivity.class);
                    context.startActivity(intent);
                }
                if ("3".equals(message.getExtra())) {
                    //小区公告
                    Intent intent = new Intent(context, ResidenceInfoActivity.class);
                    context.startActivity(intent);
                }
                if ("1".equals(message.getExtra())) {
                    //事件消息
                    Intent intent = new Intent(context, NewMsgActivity.class);
                    context.startActivity(intent);
                }
                // Passing null as the callback means the outcome of clearing is ignored.
                RongIM.getInstance().clearMessagesUnreadStatus(uiConversation.getConversationType(), uiConversation.getConversationTargetId(), null);
                bool = true;
            }
            return bool;
        }
    };

    private RongIMClient.OnReceiveMessageListener receiveListener = new RongIMClient.OnReceiveMessageListener() {
        @Override
        public boolean onReceived(Message message, int i) {
            // The message is stored in the shared field before the lookup, so each later message
            // overwrites it.
            RongMessageHandler.this.message = message;
            String uri = ApiClient.GetStaticMethodURLByFunCode("contact/fetchUserByUserId");
            RequestParams data=new RequestParams();
            data.put("userId", message.getTargetId());
            HttpUtil client = new HttpUtil();
            // request returns the parsed JSON on the listener's thread. When isStatusOk rejects
            // the response, the user cache is left as it was.
            JSONObject json_obj = client.request(uri, data);
            if (JsonFieldUtil.isStatusOk(json_obj)) {
                UserByUserIdResponse response = JsonParser.fromJson(json_obj.toString(), UserByUserIdResponse.class);
                // The fetched user ID, name and portrait URL replace the SDK's cached UserInfo for
                // that user, so conversation lists show the fetched name and avatar.
                RongIM.getInstance().refreshUserInfoCache(new UserInfo(response.getData().getUserid(), response.getData().getUsername(), Uri.parse(response.getData().getPortrait())));
            }
            setLastMessageId(message.getMessageId());
            // Returns false whether or not the lookup succeeded.
            return false;
        }
    };
}
