/*
 * Wraps a booking's JSON and reads each field from it on every call, so the getters always show
 * what the wrapped object holds at that moment.
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import org.json.JSONObject;

/** A booking as the server gives it: {name, depName, address, drName, date, day, shift, time, index}. */
public class RegisterData {
    /**
     * Held as given; nothing is copied.
     */
    private final JSONObject json;

    public RegisterData(JSONObject json) {
        this.json = json;
    }

    public String getName() {
        return JsonUtils.getStr(json, "name");
    }

    public String getDepName() {
        return JsonUtils.getStr(json, "depName");
    }

    public String getAddress() {
        return JsonUtils.getStr(json, "address");
    }

    public String getDrName() {
        return JsonUtils.getStr(json, "drName");
    }

    public String getDate() {
        return JsonUtils.getStr(json, "date");
    }

    public String getDay() {
        return JsonUtils.getStr(json, "day");
    }

    public int getShift() {
        // shift and index are read as numbers; the other fields are read as text.
        return JsonUtils.getInt(json, "shift");
    }

    public String getTime() {
        return JsonUtils.getStr(json, "time");
    }

    public int getIndex() {
        return JsonUtils.getInt(json, "index");
    }
}
