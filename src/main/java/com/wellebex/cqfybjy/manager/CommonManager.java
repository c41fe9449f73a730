/*
 * Static helpers that screens share: unwrapping the payload of a server answer, and moving to the
 * main screen or the sign-in screen.
 */
package com.wellebex.cqfybjy.manager;

import android.app.Activity;
import android.content.Intent;

import com.wellebex.cqfybjy.activity.MainActivity;
import com.wellebex.stub.SigninActivity;

import org.json.JSONObject;

public class CommonManager {

    /** The answer's "data" object when there is one, else the JSON itself. */
    public static JSONObject parseToData(JSONObject json) {
        // A null json gives null. A "data" that is missing or is not an object, such as
        // {"data":"x"}, falls back to the whole json.
        JSONObject data = json == null ? null : json.optJSONObject("data");
        return data != null ? data : json;
    }

    /** Opens the main screen on a cleared back stack. */
    public static void gotoMain(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    public static void gotoSignin(Activity activity) {
        activity.startActivity(new Intent(activity, SigninActivity.class));
    }
}
