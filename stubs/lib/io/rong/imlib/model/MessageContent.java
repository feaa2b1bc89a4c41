package io.rong.imlib.model;

/**
 * Stand-in for Rong Cloud IM (io.rong), which is not served: what a message says; each message type
 * the app registers is one of these.
 */
public abstract class MessageContent {
}
