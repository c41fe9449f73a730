/*
 * Copies one schedule's fields out of the JSON at construction and turns its "indexes" array into
 * Index objects. parseScheduleData reaches the schedule from a screen's data through its
 * "schedule" key.
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One schedule of a department or doctor:
 * {id, date:"yyyy-MM-dd", day, shift:1|2, cost, indexes:[{index, time, taken}]}.
 */
public class ScheduleData {
    private final String id;
    private final String date;
    private final String day;
    private final int shift;
    private final String cost;
    /**
     * Filled only by the constructor, in the order of the array.
     */
    private final List<Index> indexes = new ArrayList<Index>();

    public ScheduleData(JSONObject json) {
        id = JsonUtils.getStr(json, "id");
        date = JsonUtils.getStr(json, "date");
        day = JsonUtils.getStr(json, "day");
        shift = JsonUtils.getInt(json, "shift");
        cost = JsonUtils.getStr(json, "cost");
        // A null json or a missing "indexes" leaves the list empty. Otherwise the order is kept,
        // so entry i of the list is entry i of the array.
        JSONArray array = json == null ? null : json.optJSONArray("indexes");
        for (int i = 0; array != null && i < array.length(); i++) {
            indexes.add(new Index(array.optJSONObject(i)));
        }
    }

    /** The schedule of a screen's data, from its "schedule" object. */
    public static ScheduleData parseScheduleData(JSONObject json) {
        return new ScheduleData(JsonUtils.getJson(json, "schedule"));
    }

    public String getID() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getDay() {
        return day;
    }

    /** 1 morning, 2 afternoon. */
    public int getShift() {
        return shift;
    }

    public String getCost() {
        return cost;
    }

    /** The numbered time slots. */
    public List<Index> getIndexes() {
        // Returns the list itself, not a copy, so a caller that changes it changes this schedule.
        return indexes;
    }

    /** One numbered time slot of a schedule. */
    public static class Index {
        private final int index;
        public final String time;
        public final boolean hasTaken;

        /**
         * Package-private, so only code in this package builds slots.
         */
        Index(JSONObject json) {
            index = JsonUtils.getInt(json, "index");
            time = JsonUtils.getStr(json, "time");
            // optBoolean gives false when "taken" is missing or cannot be read as a boolean, so an
            // unmarked slot counts as free.
            hasTaken = json.optBoolean("taken");
        }

        public int getIndex() {
            return index;
        }

        public String getTime() {
            return time;
        }
    }
}
