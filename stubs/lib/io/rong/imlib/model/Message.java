package io.rong.imlib.model;

/**
 * Stand-in for Rong Cloud IM (io.rong), which is not served: a message received, with the id of the
 * conversation it belongs to.
 */
public class Message {

    private final int messageId;
    private final String targetId;

    public Message(int messageId, String targetId) {
        this.messageId = messageId;
        this.targetId = targetId;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getTargetId() {
        return targetId;
    }
}
