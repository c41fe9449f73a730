/*
 * Home screen that lists four entries and routes a tap by its position. Position 0 first asks the
 * server for the departments (request 1280) and opens RegdepartmentList only once that succeeds.
 * Positions 1 and 2 open the report query screen directly, telling it which report through
 * reportType, and position 3 opens the satisfaction screen. Every target gets a title-bar Intent
 * from makeStyle, with the tapped entry as its title and 返回 as its back button.
 */
package com.wellebex.cqfybjy.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.medutilities.JsonUtils;
import com.wellebex.cqfybjy.R;
import com.wellebex.cqfybjy.activity.register.RegdepartmentList;
import com.wellebex.cqfybjy.activity.report.ReportValiCardActivity;
import com.wellebex.cqfybjy.activity.satisfaction.SatisfactionActivity;
import com.wellebex.cqfybjy.application.UrlConfig;
import com.wellebex.cqfybjy.base.HsBaseActivity;
import com.wellebex.medclientengine.handler.JsonResultHandler;

import org.json.JSONObject;

/** The start: 预约挂号, 检验报告, 检查报告 and 满意度调查. */
@InjectLayer(value = R.layout.list, parent = R.id.layout_main)
public class MainActivity extends HsBaseActivity {
    /**
     * The list order is the routing: the click handler decides by position and also takes the
     * title from this array, so reordering entries changes which screen each one opens.
     */
    private static final String[] ENTRIES = {"预约挂号", "检验报告", "检查报告", "满意度调查"};

    @InjectView
    private ListView list;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject data) {
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ENTRIES));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (position == 0) {
                requestDepartments();
            } else if (position < 3) {
                // Positions 1 and 2 share one screen; a tap on 检查报告 (position 2) hands it
                // {"reportType":2}.
                openActivity(makeStyle(ReportValiCardActivity.class, 16, ENTRIES[position], "back", "返回",
                        null, null), "{\"reportType\":" + position + "}");
            } else {
                openActivity(makeStyle(SatisfactionActivity.class, 0, ENTRIES[position], "back", "返回",
                        null, null), null);
            }
        });
    }

    private void requestDepartments() {
        CloudUtils.sendGetRequest(UrlConfig.getRequestUrl(this, 1280, new JSONObject()), true, this,
                new JsonResultHandler() {
                    @InjectHttpOk
                    void onSuccess(ResponseEntity r) {
                        // Inside the handler, this is the handler, so the activity is reached
                        // through mThis; the response JSON is passed on whole, with the configured
                        // hospital_id added as hid.
                        JSONObject json = r.getResponse();
                        if (r.isSuccessResult()) {
                            JsonUtils.put(json, "hid", Ioc.getIoc().getConfigValue("hospital_id"));
                            openActivity(makeStyle(RegdepartmentList.class, 1, ENTRIES[0], "back", "返回",
                                    null, null), json.toString());
                        } else {
                            MessageUtils.showMessage(mThis, JsonUtils.getStr(json, "msg"));
                        }
                    }

                    @InjectHttpErr
                    void onFail(ResponseEntity r) {
                        MessageUtils.showMessage(mThis, getString(R.string.request_fail));
                    }
                });
    }
}
