package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/**
 * Stand-in for Rong Cloud IM (io.rong), which is not served: the IM's entry. There is no IM server
 * here, so connecting answers on the main thread that the network is unavailable. Messages arrive
 * only through {@link #deliver}, where a test or the start harness plays the IM server: each one
 * heads the conversation list, counts as unread until its conversation is cleared, and goes to the
 * receive listener on a worker thread, as the SDK's own. The unread-count observers hear each change
 * on the main thread, and the count when they are added (and again when a user's name is cached,
 * which the conversation list shows). A conversation shows by the cached name of the user it is
 * with, else by their id.
 */
public class RongIM {

    /** What the conversation list does when a row or its portrait is tapped; true when handled. */
    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType type, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType type,
                String targetId);

        boolean onConversationLongClick(Context context, View view, UIConversation conversation);

        boolean onConversationClick(Context context, View view, UIConversation conversation);
    }

    private static final RongIM INSTANCE = new RongIM();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final List<IUnReadMessageObserver> unreadObservers = new ArrayList<IUnReadMessageObserver>();
    private final List<UIConversation> conversations = new ArrayList<UIConversation>();
    private final java.util.Map<String, Integer> unread = new java.util.HashMap<String, Integer>();
    private final java.util.Map<String, UserInfo> users = new java.util.concurrent.ConcurrentHashMap<String, UserInfo>();
    private int lastMessageId;
    private RongIMClient.OnReceiveMessageListener receiveListener;
    private ConversationListBehaviorListener behaviorListener;

    public static void init(Context context) {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
    }

    public void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
    }

    public static void connect(String token, final RongIMClient.ConnectCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(RongIMClient.ErrorCode.RC_NET_UNAVAILABLE);
            }
        });
    }

    public void logout() {
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        INSTANCE.receiveListener = listener;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        INSTANCE.behaviorListener = listener;
    }

    /** A message from the IM server (played by a test or the start harness) arriving on this device. */
    public void deliver(final Conversation.ConversationType type, final String targetId, MessageContent content) {
        final Message message;
        synchronized (this) {
            for (int i = conversations.size() - 1; i >= 0; i--) {
                if (conversations.get(i).getConversationTargetId().equals(targetId)) {
                    conversations.remove(i);
                }
            }
            conversations.add(0, new UIConversation(type, targetId, content));
            unread.put(targetId, unread.containsKey(targetId) ? unread.get(targetId) + 1 : 1);
            message = new Message(++lastMessageId, targetId);
        }
        final RongIMClient.OnReceiveMessageListener listener = receiveListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onReceived(message, 0);
                }
            }
        }, "RongIM-receive").start();
        notifyUnread();
    }

    /** The conversations, latest first, as the conversation list shows them. */
    public synchronized List<UIConversation> getConversationList() {
        return new ArrayList<UIConversation>(conversations);
    }

    /** A tap on a row of the conversation list; true when the app's listener handled it. */
    public boolean performConversationClick(Context context, View view, UIConversation conversation) {
        return behaviorListener != null && behaviorListener.onConversationClick(context, view, conversation);
    }

    private synchronized int unreadCount() {
        int count = 0;
        for (int n : unread.values()) {
            count += n;
        }
        return count;
    }

    private void notifyUnread() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                int count = unreadCount();
                for (IUnReadMessageObserver observer : new ArrayList<IUnReadMessageObserver>(unreadObservers)) {
                    observer.onCountChanged(count);
                }
            }
        });
    }

    public void addUnReadMessageCountChangedObserver(final IUnReadMessageObserver observer,
            Conversation.ConversationType... types) {
        unreadObservers.add(observer);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (unreadObservers.contains(observer)) {
                    observer.onCountChanged(unreadCount());
                }
            }
        });
    }

    public void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
        unreadObservers.remove(observer);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
            RongIMClient.ResultCallback<Boolean> callback) {
        synchronized (this) {
            unread.remove(targetId);
        }
        notifyUnread();
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    /** Keeps the user's name and portrait, which the conversation list shows for their conversation. */
    public void refreshUserInfoCache(UserInfo userInfo) {
        users.put(userInfo.getUserId(), userInfo);
        notifyUnread();
    }

    /** The user as last cached, or null when unknown. */
    public UserInfo getUserInfo(String userId) {
        return users.get(userId);
    }
}
