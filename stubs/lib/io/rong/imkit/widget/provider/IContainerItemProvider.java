package io.rong.imkit.widget.provider;

import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for Rong Cloud IM (io.rong), which is not served: what shows an item of a conversation;
 * a MessageProvider shows the messages of one registered type.
 */
public interface IContainerItemProvider {

    abstract class MessageProvider<T extends MessageContent> implements IContainerItemProvider {
    }
}
