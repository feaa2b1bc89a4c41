package io.rong.imlib.model;

import android.net.Uri;

/**
 * Stand-in for Rong Cloud IM (io.rong), which is not served: a user as the conversation list shows
 * them: id, name and portrait.
 */
public class UserInfo {

    private final String userId;
    private final String name;
    private final Uri portraitUri;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public Uri getPortraitUri() {
        return portraitUri;
    }
}
