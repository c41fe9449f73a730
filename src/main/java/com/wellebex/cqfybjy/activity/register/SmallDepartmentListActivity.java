/*
 * Requests the departments (request 1280), filtered by the sectName of the handed JSON sent as
 * sect, and lists them by name. A tap opens DepartmentSchedule titled with the department's name
 * and hands it the department JSON, whose id that screen sends as depId.
 */
package com.wellebex.cqfybjy.activity.register;

import com.medutilities.JsonUtils;
import com.wellebex.cqfybjy.base.HsListActivity;

import org.json.JSONObject;

/** The departments of the sect of the department it is handed; a tap opens that department's schedules. */
public class SmallDepartmentListActivity extends HsListActivity {

    @Override
    protected void load(JSONObject data) {
        JSONObject params = new JSONObject();
        JsonUtils.put(params, "sect", JsonUtils.getStr(data, "sectName"));
        request(1280, params);
    }

    @Override
    protected String label(JSONObject department) {
        return JsonUtils.getStr(department, "name");
    }

    @Override
    protected void onPick(JSONObject department) {
        openActivity(makeStyle(DepartmentSchedule.class, mModuleType, label(department), "back", "返回", null, null),
                department.toString());
    }
}
