/*
 * Shows a booking as plain text under the title bar, built by wrapping the parsed JSON in
 * RegisterData.
 */
package com.wellebex.cqfybjy.activity.depart;

import android.os.Bundle;

import com.wellebex.cqfybjy.base.HsBaseActivity;
import com.wellebex.cqfybjy.manager.CommonManager;
import com.wellebex.medclientengine.object.RegisterData;

import org.json.JSONObject;

/** 预约详情: the booking it is handed. */
public class RegisterDetailActivity extends HsBaseActivity {

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject json) {
        RegisterData booking = new RegisterData(CommonManager.parseToData(json));
        // An exact time wins; otherwise it is the day plus the half-day, where shift 1 is 上午 and
        // any other value is 下午, e.g. day 周一 with shift 2 gives 周一下午.
        String time = booking.getTime() != null ? booking.getTime()
                : booking.getDay() + (booking.getShift() == 1 ? "上午" : "下午");
        addText("病人姓名：" + booking.getName() + "\n预约科室：" + booking.getDepName() + "\n诊室："
                + booking.getAddress() + "\n预约医生：" + booking.getDrName() + "\n预约日期：" + booking.getDate()
                + " " + time + "\n预约号：第" + booking.getIndex() + "号");
    }
}
