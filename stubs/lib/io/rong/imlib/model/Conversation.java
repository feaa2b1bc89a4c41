package io.rong.imlib.model;

/**
 * Stand-in for Rong Cloud IM (io.rong), which is not served: a conversation, and its kinds.
 */
public class Conversation {

    public enum ConversationType {
        PRIVATE, GROUP, SYSTEM, PUBLIC_SERVICE, APP_PUBLIC_SERVICE
    }
}
