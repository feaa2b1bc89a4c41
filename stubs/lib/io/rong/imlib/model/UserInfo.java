package io.rong.imlib.model;

import android.net.Uri;

/**
 * Stand-in for Rong Cloud IM (io.rong), which is not served: a user as the conversation list shows
 * them: id, name and portrait.
 */
public class UserInfo {

    public UserInfo(String userId, String name, Uri portraitUri) {
    }
}
