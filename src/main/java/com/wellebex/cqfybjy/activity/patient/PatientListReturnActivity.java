/*
 * Lists the signed-in user's patients from the server and returns the tapped one to the caller
 * through setResult, so it is meant to be opened with openActivityForResult. requestCode, patient
 * and label are the hooks that subclasses change to use another request and patient type.
 */
package com.wellebex.cqfybjy.activity.patient;

import android.content.Intent;

import com.medutilities.JsonUtils;
import com.wellebex.cqfybjy.base.HsListActivity;
import com.wellebex.cqfybjy.manager.CommonManager;
import com.wellebex.cqfybjy.manager.UserManager;
import com.wellebex.medclientengine.object.PatientData;

import java.io.Serializable;

import org.json.JSONObject;

/** The signed-in user's patients; a tap returns the patient as the extra "data". Nobody signed in: sign-in opens. */
public class PatientListReturnActivity extends HsListActivity {

    /** The request of the list. */
    protected int requestCode() {
        return 1536;
    }

    /** The patient of a list item, as it is returned. */
    protected Serializable patient(JSONObject item) {
        return new PatientData(item);
    }

    @Override
    protected void load(JSONObject data) {
        // Without a user there is nothing to request: the sign-in screen opens, this screen
        // closes, and the return keeps the request from being sent.
        if (!UserManager.isSignin(this)) {
            CommonManager.gotoSignin(this);
            finish();
            return;
        }
        JSONObject params = new JSONObject();
        JsonUtils.put(params, "u", UserManager.getUserId(this));
        request(requestCode(), params);
    }

    @Override
    protected String label(JSONObject item) {
        return JsonUtils.getStr(item, "name") + "  " + JsonUtils.getStr(item, "card");
    }

    @Override
    protected void onPick(JSONObject item) {
        setResult(RESULT_OK, new Intent().putExtra("data", patient(item)));
        finish();
    }
}
