/*
 * Subclasses supply renderContentView and onClick. This base wires the confirm button after the
 * HsBaseActivity setup and offers setDoctorTitle to fill the doctor header from a doctor JSON.
 */
package com.wellebex.cqfybjy.activity.depart;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.medutilities.JsonUtils;
import com.wellebex.cqfybjy.R;
import com.wellebex.cqfybjy.base.HsBaseActivity;
import com.wellebex.cqfybjy.fragment.TableFragment;

import org.json.JSONObject;

/** The base of the booking screens: the doctor header, the schedule table, and 确认 handed to onClick. */
public abstract class RegDoctorBaseActivity extends HsBaseActivity implements View.OnClickListener {
    protected TableFragment mTable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate inflates the layout, injects views and runs renderContentView, so
        // btn_ensure_reg must be in the subclass's layout by then, and the listener is attached
        // only after renderContentView returns.
        super.onCreate(savedInstanceState);
        findViewById(R.id.btn_ensure_reg).setOnClickListener(this);
    }

    /** Fills the doctor's name and title, and what the doctor is good at when asked. */
    protected void setDoctorTitle(JSONObject doc, boolean isGoodAt) {
        ((TextView) findViewById(R.id.doc_name)).setText(JsonUtils.getStr(doc, "name"));
        ((TextView) findViewById(R.id.doc_title)).setText(JsonUtils.getStr(doc, "title"));
        TextView goodAt = findViewById(R.id.doc_good_at);
        goodAt.setText(JsonUtils.getStr(doc, "goodAt"));
        goodAt.setVisibility(isGoodAt ? View.VISIBLE : View.GONE);
    }
}
