/*
 * Shows the confirmation screen after an appointment is booked. renderContentView parses the
 * incoming JSON, wraps it in RegisterData, and fills the labelled text views. It keeps the parsed
 * JSON in data so that click can pass it on later. click handles the two buttons bound in Views:
 * one goes to the main screen, and the other forwards the record with flag 2 to
 * RegisterDetailActivity.
 */
package com.wellebex.cqfybjy.activity.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.cqfybjy.R;
import com.wellebex.cqfybjy.activity.depart.RegisterDetailActivity;
import com.wellebex.cqfybjy.base.HsBaseActivity;
import com.wellebex.cqfybjy.manager.CommonManager;
import com.wellebex.medclientengine.object.RegisterData;
import com.medutilities.CommonUtils;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

@InjectLayer(value = R.layout.reg_suc, parent = R.id.layout_main)
public class RegSuccessActivity extends HsBaseActivity {

    @InjectAll
    Views vs;
    /**
     * Set in renderContentView and reused by click, so the detail button forwards the same object
     * that was rendered.
     */
    private JSONObject data;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject json) {
        data = CommonManager.parseToData(json);
        RegisterData registerData = new RegisterData(data);

        if (registerData != null) {

            // Each field falls back to an empty string when CommonUtils reports it empty, so the
            // label is followed by nothing rather than the raw value.
            vs.reg_success_name.setText("病人姓名："
                    + (CommonUtils.isEmptyString(registerData.getName()) ? ""
                            : registerData.getName()));
            vs.reg_success_dept.setText("预约科室："
                    + (CommonUtils.isEmptyString(registerData.getDepName()) ? ""
                            : registerData.getDepName()));

            vs.reg_success_area.setText("诊室："
                    + (CommonUtils.isEmptyString(registerData.getAddress()) ? ""
                            : registerData.getAddress()));
            vs.reg_success_doctor.setText("预约医生："
                    + (CommonUtils.isEmptyString(registerData.getDrName()) ? ""
                            : registerData.getDrName()));
            String strTime = registerData.getTime();
            // With no explicit time, the text is built from date, day and shift. Shift 1 appends
            // morning, shift 2 appends afternoon, and any other shift appends nothing. For
            // example, date D, day W and shift 2 give "D W下午\n"; otherwise an explicit time T
            // gives "D T".
            if (TextUtils.isEmpty(strTime)) {
                strTime = registerData.getDate() + " " + registerData.getDay();
                switch (registerData.getShift()) {
                    case 1:
                        strTime += "上午\n";
                        break;
                    case 2:
                        strTime += "下午\n";
                        break;
                    default:
                        break;
                }
            } else {
                strTime = registerData.getDate() + " " + strTime;
            }
            vs.reg_success_time.setText("预约日期：" + strTime);

            // Shows the queue index wrapped as "第N号".
            vs.reg_success_NO.setText("预约号：第" + registerData.getIndex()
                    + "号");
        }
    }

    /**
     * Reached through the InjectBinder method name "click", so renaming it breaks both buttons.
     * Views are matched by identity.
     */
    private void click(View v) {
        if (v == vs.btn_go_main) {
            CommonManager.gotoMain(mThis);
        }
        else if (v == vs.btn_reg_detail) {
            // This changes the shared data object itself before it is serialized for the detail
            // screen. finish() then drops this screen, so going back from the details does not
            // return here.
            JsonUtils.put(data, "flag", 2);
            openActivity(makeStyle(RegisterDetailActivity.class, 0, "预约详情",
                    "back", "返回", null, "取消预约"), data.toString());
            this.finish();
        }
    }

    class Views {

        private TextView reg_success_name;

        private TextView reg_success_dept;

        private TextView reg_success_area;

        private TextView reg_success_doctor;

        private TextView reg_success_time;

        private TextView reg_success_NO;

        @InjectBinder(listeners = OnClick.class, method = "click")
        private Button btn_go_main, btn_reg_detail;
    }
}
