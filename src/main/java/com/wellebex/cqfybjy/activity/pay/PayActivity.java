/*
 * Shows the fee from the booking JSON the screen was opened with and, when the pay button is
 * tapped, asks PayClient to pay that cost. A completed payment forwards the same booking JSON to
 * RegSuccessActivity under the same moduleType and closes this screen. Otherwise a message is
 * shown and the user can tap again.
 */
package com.wellebex.cqfybjy.activity.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.MessageUtils;
import com.medutilities.JsonUtils;
import com.wellebex.cqfybjy.R;
import com.wellebex.cqfybjy.activity.register.RegSuccessActivity;
import com.wellebex.cqfybjy.base.HsBaseActivity;
import com.wellebex.stub.PayClient;

import org.json.JSONObject;

/** Pays the fee of a booking; once paid, the booking's result screen opens. */
@InjectLayer(value = R.layout.pay, parent = R.id.layout_main)
public class PayActivity extends HsBaseActivity {

    @InjectAll
    Views vs;
    private JSONObject booking;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject json) {
        booking = json;
        vs.pay_cost.setText("挂号费：￥" + JsonUtils.getStr(json, "cost"));
    }

    private void click(View v) {
        if (PayClient.pay(this, JsonUtils.getStr(booking, "cost"))) {
            openActivity(makeStyle(RegSuccessActivity.class, mModuleType, "预约成功", "back", "返回", null, null),
                    booking.toString());
            finish();
        } else {
            MessageUtils.showMessage(this, "支付未完成");
        }
    }

    class Views {
        private TextView pay_cost;

        @InjectBinder(listeners = OnClick.class, method = "click")
        private Button btn_pay;
    }
}
