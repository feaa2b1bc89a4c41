package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for Rong Cloud IM (io.rong), which is not served: one row of the conversation list: its
 * kind, the id of the other side and its last message.
 */
public class UIConversation {

    private final Conversation.ConversationType conversationType;
    private final String conversationTargetId;
    private final MessageContent messageContent;

    public UIConversation(Conversation.ConversationType conversationType, String conversationTargetId,
            MessageContent messageContent) {
        this.conversationType = conversationType;
        this.conversationTargetId = conversationTargetId;
        this.messageContent = messageContent;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationTargetId() {
        return conversationTargetId;
    }

    public MessageContent getMessageContent() {
        return messageContent;
    }
}
