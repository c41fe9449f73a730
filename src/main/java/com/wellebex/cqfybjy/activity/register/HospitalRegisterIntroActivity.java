/*
 * Shows the booking notice from the reg_notice string resource as a single padded text under the
 * title bar, ignoring the data it is handed.
 */
package com.wellebex.cqfybjy.activity.register;

import android.os.Bundle;

import com.wellebex.cqfybjy.R;
import com.wellebex.cqfybjy.base.HsBaseActivity;

import org.json.JSONObject;

/** 预约须知: the booking notice. */
public class HospitalRegisterIntroActivity extends HsBaseActivity {

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject data) {
        addText(getString(R.string.reg_notice));
    }
}
