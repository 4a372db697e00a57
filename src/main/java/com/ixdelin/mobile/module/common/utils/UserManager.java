/*
 * A lazily created singleton that keeps the signed-in user id under user_id in the user
 * SharedPreferences file; no id means the user is a guest. Each call reopens the preferences from
 * the Context it is given.
 */
package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UserManager {

    private static UserManager instance;

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public String getUserId(Context context) {
        return preferences(context).getString("user_id", null);
    }

    public void setUserId(Context context, String userId) {
        // apply writes to disk in the background but updates the in-memory value at once, so a
        // following getUserId sees it; passing null removes the key.
        preferences(context).edit().putString("user_id", userId).apply();
    }

    public boolean isGuest(Context context) {
        // True before any sign-in and after setUserId with null.
        return getUserId(context) == null;
    }
}
