package com.belrero.cst.rongyun;

import io.rong.imkit.widget.provider.IContainerItemProvider;

/** Shows the app's own messages (CustomizeMessage) in a conversation. */
public class CustomizeMessageItemProvider extends IContainerItemProvider.MessageProvider<CustomizeMessage> {
}
