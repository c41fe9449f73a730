/*
 * Sign-in state is only the stored user id: signin writes it, and isSignin checks that it is
 * non-empty.
 */
package com.wellebex.cqfybjy.manager;

import android.content.Context;

import com.wellebex.cqfybjy.application.AppConfig;

/** The signed-in user, kept in the app's preferences. */
public class UserManager {
    private static final String USER_ID = "user_id";

    public static boolean isSignin(Context context) {
        return !getUserId(context).isEmpty();
    }

    /** The signed-in user's id; "" when nobody is signed in. */
    public static String getUserId(Context context) {
        return AppConfig.preferences(context).getString(USER_ID, "");
    }

    public static void signin(Context context, String userId) {
        // apply writes to disk later, but a getUserId call right after it already sees the new id.
        AppConfig.preferences(context).edit().putString(USER_ID, userId).apply();
    }
}
