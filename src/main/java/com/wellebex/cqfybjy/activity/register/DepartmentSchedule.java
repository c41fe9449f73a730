/*
 * Lists a department's schedules from request 1281 and turns a tap into a booking JSON for the
 * next screen. load keeps the handed department so that onPick can pass it on when a schedule has
 * no doctor. The expertsOnly hook lets a subclass narrow the same request.
 */
package com.wellebex.cqfybjy.activity.register;

import com.android.pc.ioc.app.Ioc;
import com.medutilities.JsonUtils;
import com.wellebex.cqfybjy.base.HsListActivity;

import org.json.JSONObject;

/**
 * The schedules of the department it is handed. One with a doctor opens the booking by doctor, one
 * without the booking by time slot.
 */
public class DepartmentSchedule extends HsListActivity {
    private JSONObject department;

    /** Whether only the experts' schedules are listed. */
    protected boolean expertsOnly() {
        return false;
    }

    @Override
    protected void load(JSONObject data) {
        department = data;
        JSONObject params = new JSONObject();
        JsonUtils.put(params, "depId", JsonUtils.getStr(data, "id"));
        // expert is sent only when asked for; without it the request carries depId alone.
        if (expertsOnly()) {
            JsonUtils.put(params, "expert", 1);
        }
        request(1281, params);
    }

    @Override
    protected String label(JSONObject schedule) {
        JSONObject doc = JsonUtils.getJson(schedule, "doc");
        // A missing shift reads as 0 and shows 下午; a schedule with shift 1 and no doc reads as
        // "<date> <day> 上午 普通号".
        return JsonUtils.getStr(schedule, "date") + " " + JsonUtils.getStr(schedule, "day")
                + (JsonUtils.getInt(schedule, "shift") == 1 ? " 上午 " : " 下午 ")
                + (doc == null ? "普通号" : JsonUtils.getStr(doc, "name") + " " + JsonUtils.getStr(doc, "title"));
    }

    @Override
    protected void onPick(JSONObject schedule) {
        // Both branches carry hid from config and the tapped schedule; the doctor branch adds doc,
        // and the other adds the department saved in load.
        JSONObject booking = new JSONObject();
        JsonUtils.put(booking, "hid", Ioc.getIoc().getConfigValue("hospital_id"));
        JsonUtils.put(booking, "schedule", schedule);
        JSONObject doc = JsonUtils.getJson(schedule, "doc");
        if (doc != null) {
            JsonUtils.put(booking, "doc", doc);
            openActivity(makeStyle(RegistrationActivity.class, mModuleType, "预约挂号", "back", "返回", null, "首页"),
                    booking.toString());
        } else {
            JsonUtils.put(booking, "dep", department);
            openActivity(makeStyle(RegistrationDeptTimeActivity.class, mModuleType, "预约挂号", "back", "返回",
                    null, null), booking.toString());
        }
    }
}
