/*
 * Makes no request: the handed JSON goes through CommonManager.parseToData and its "list" is
 * shown, each row labelled with the report's name and date separated by two spaces; taps do
 * nothing.
 */
package com.wellebex.cqfybjy.activity.report;

import com.medutilities.JsonUtils;
import com.wellebex.cqfybjy.base.HsListActivity;
import com.wellebex.cqfybjy.manager.CommonManager;

import org.json.JSONObject;

/** 我的检查项: the reports it is handed. */
public class MyCheckReportListActivity extends HsListActivity {

    @Override
    protected void load(JSONObject data) {
        show(CommonManager.parseToData(data));
    }

    @Override
    protected String label(JSONObject report) {
        return JsonUtils.getStr(report, "name") + "  " + JsonUtils.getStr(report, "date");
    }
}
