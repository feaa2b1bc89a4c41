package io.rong.imkit.manager;

/**
 * Stand-in for Rong Cloud IM (io.rong), which is not served: told the number of unread messages
 * whenever it changes.
 */
public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
