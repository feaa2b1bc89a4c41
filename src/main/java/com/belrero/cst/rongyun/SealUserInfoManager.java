package com.belrero.cst.rongyun;

import android.content.Context;

import com.belrero.cst.database.DBManager;

/**
 * The IM user's contacts, kept in the app's database (UserInfos); opened once the user is
 * connected to the IM.
 */
public class SealUserInfoManager {

    private static SealUserInfoManager instance;

    private final Context context;

    private SealUserInfoManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized void init(Context context) {
        instance = new SealUserInfoManager(context);
    }

    /** The manager SealAppContext.init set up. */
    public static SealUserInfoManager getInstance() {
        return instance;
    }

    /** Opens the database (created on first use). */
    public void openDB() {
        DBManager.getInstance(context);
    }
}
