/*
 * Subclasses implement load, which either calls request with an API code and params or calls show
 * with JSON already in hand; label turns each item into its row text, and onPick, empty by
 * default, handles taps. request sends a GET through CloudUtils and, on a success result, parses
 * it with CommonManager.parseToData and shows its "list". A failed result shows the server's msg,
 * and a failed request shows the request_fail string.
 */
package com.wellebex.cqfybjy.base;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.medutilities.JsonUtils;
import com.wellebex.cqfybjy.R;
import com.wellebex.cqfybjy.application.UrlConfig;
import com.wellebex.cqfybjy.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** A screen that lists the "list" of a request's data, or of the data it is handed; a tap picks an item. */
public abstract class HsListActivity extends HsBaseActivity {
    protected final List<JSONObject> items = new ArrayList<JSONObject>();

    /** Asks for the list, or shows it. */
    protected abstract void load(JSONObject data);

    protected abstract String label(JSONObject item);

    protected void onPick(JSONObject item) {
    }

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject data) {
        // The list layout is added before load, so show can find R.id.list even when load shows
        // data at once.
        addMainView(R.layout.list);
        load(data);
    }

    protected void request(int code, JSONObject params) {
        CloudUtils.sendGetRequest(UrlConfig.getRequestUrl(this, code, params), true, this,
                new JsonResultHandler() {
                    @InjectHttpOk
                    void onSuccess(ResponseEntity r) {
                        if (r.isSuccessResult()) {
                            show(CommonManager.parseToData(r.getResponse()));
                        } else {
                            MessageUtils.showMessage(mThis, JsonUtils.getStr(r.getResponse(), "msg"));
                        }
                    }

                    @InjectHttpErr
                    void onFail(ResponseEntity r) {
                        MessageUtils.showMessage(mThis, getString(R.string.request_fail));
                    }
                });
    }

    protected void show(JSONObject data) {
        JSONArray list = data.optJSONArray("list");
        List<String> labels = new ArrayList<String>();
        // A missing list shows an empty list; items and labels are filled in the same order, so a
        // row's position indexes its JSON in items.
        for (int i = 0; list != null && i < list.length(); i++) {
            items.add(list.optJSONObject(i));
            labels.add(label(list.optJSONObject(i)));
        }
        ListView view = findViewById(R.id.list);
        view.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
        view.setOnItemClickListener((parent, v, position, id) -> onPick(items.get(position)));
    }
}
