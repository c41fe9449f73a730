/*
 * Lists departments in a grid and routes each tap according to configuration. renderContentView
 * parses the department list and reads dep_mode before installing the adapter and the click
 * listener, because both depend on it. In mode 1 a cell shows the department name, and a tap goes
 * through request, which picks a schedule or expert-list screen from doctor_mode. In mode 2 a cell
 * shows the section name, and a tap opens SmallDepartmentListActivity with the department's JSON.
 */
package com.wellebex.cqfybjy.activity.register;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.cqfybjy.R;
import com.wellebex.cqfybjy.adapter.GridAdapter;
import com.wellebex.cqfybjy.application.AppConfig;
import com.wellebex.cqfybjy.base.HsBaseActivity;
import com.wellebex.cqfybjy.manager.CommonManager;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.medclientuikit.utils.ToolUtils;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

@InjectLayer(R.layout.activity_register_dep)
public class RegdepartmentList extends HsBaseActivity {

    /**
     * Read once per render. With any value other than 1 or 2, cells get no text and taps open
     * nothing.
     */
    int depMode;
    String hospId;
    @InjectAll
    Views vs;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject data) {

        JSONObject parsedData = CommonManager.parseToData(data);
        List<DepartmentData> departments = DepartmentData
                .parseDepartmentListData(parsedData);
        depMode = AppConfig.versionParamInteger(this, "dep_mode");
        // Taken from the raw extras rather than from parsedData.
        hospId = JsonUtils.getStr(data, "hid");
        vs.cate_grid.setAdapter(new GridAdapter(vs.cate_grid, departments) {

            @Override
            protected void getTypedViewValue(ViewGroup root, View tv, int position,
                                             int type) {
                TextView v = (TextView) tv;
                DepartmentData item = (DepartmentData) getItem(position);
                // In modes other than 1 or 2 no setText call is made for the cell.
                if (depMode == 1) {
                    v.setText(item != null ? item.getName() : null);
                } else if (depMode == 2) {
                    v.setText(item != null ? item.getSectName() : null);
                }

                // Enabled cells at even positions get the blue selector. Odd or disabled cells get
                // the other one. For example, position 0 enabled gives blue, and position 3 gives
                // the right-side background.
                v.setBackgroundResource((isEnabled(position))
                        && (position % 2 == 0) ? R.drawable.selector_module_bg_blue
                        : R.drawable.selector_module_bg_right);
            }
        });

        vs.cate_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Ignores rapid repeat taps so the next screen is not opened twice.
                if (!ToolUtils.isFastDoubleClick()) {
                DepartmentData depData = (DepartmentData)parent.getItemAtPosition(position);
                    if (depMode == 1) {
                        request(depData);
                    } else if (depMode == 2) {
                        // The section name becomes the next screen's title, and the department
                        // JSON becomes its extras.
                        JSONObject jsonObject = depData.toJson();
                        openActivity(makeStyle(
                                SmallDepartmentListActivity.class, mModuleType,
                                depData.getSectName(), "back", "返回", null, "科室介绍"),
                                jsonObject.toString());
                    }

                }

            }
        });

    }

    /**
     * doctor_mode 1 and 3 both open DepartmentSchedule, 2 opens RegExpertListActivity, and any
     * other value does nothing. Both screens receive the department JSON and the current title.
     */
    private void request(DepartmentData depData) {

        JSONObject tmp = depData.toJson();
        switch (AppConfig.versionParamInteger(this, "doctor_mode")) {
            case 1:
            case 3:
                openActivity(makeStyle(DepartmentSchedule.class, mModuleType, mTitle,
                        "back", "返回", null, null), tmp.toString());
                break;
            case 2:
                openActivity(makeStyle(RegExpertListActivity.class, mModuleType,
                        mTitle, "back", "返回", null, null), tmp.toString());
                break;


        }


    }

    class Views {
        GridView cate_grid;
    }

}
