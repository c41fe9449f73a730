/*
 * Wraps one department's JSON and reads its fields on each call. The static parser turns a "list"
 * array into such wrappers.
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** A department: {id, name, sectName, cost, address}; the fee is kept as the server's text. */
public class DepartmentData {
    private final JSONObject json;

    public DepartmentData(JSONObject json) {
        this.json = json;
    }

    /** The departments of the data's "list". */
    public static List<DepartmentData> parseDepartmentListData(JSONObject data) {
        List<DepartmentData> list = new ArrayList<DepartmentData>();
        // A null data or a missing "list" yields an empty list. An entry that is not an object is
        // wrapped as null.
        JSONArray array = data == null ? null : data.optJSONArray("list");
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(new DepartmentData(array.optJSONObject(i)));
        }
        return list;
    }

    public JSONObject toJson() {
        // Returns the same object that was wrapped, so changes made to it show in later getter
        // results.
        return json;
    }

    public String getName() {
        return JsonUtils.getStr(json, "name");
    }

    public String getSectName() {
        return JsonUtils.getStr(json, "sectName");
    }

    public String getCost() {
        return JsonUtils.getStr(json, "cost");
    }
}
