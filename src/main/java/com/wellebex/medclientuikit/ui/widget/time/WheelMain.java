/*
 * Binds the three NumberPickers of the layout. initDateTimePicker sets their ranges and the
 * starting date, the change listeners keep the day range fitted to the month, and getTime reads
 * the result.
 */
package com.wellebex.medclientuikit.ui.widget.time;

import android.view.View;
import android.widget.NumberPicker;

import com.wellebex.cqfybjy.R;

import java.util.Calendar;
import java.util.Locale;

/** The year, month and day wheels of the timepicker layout. */
public class WheelMain {
    public int screenheight;
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;

    public WheelMain(View view) {
        year = view.findViewById(R.id.year);
        month = view.findViewById(R.id.month);
        day = view.findViewById(R.id.day);
    }

    /** Shows the date; month counts from 0 as in Calendar. */
    public void initDateTimePicker(int y, int m, int d) {
        year.setMinValue(1900);
        year.setMaxValue(2100);
        year.setValue(y);
        month.setMinValue(1);
        month.setMaxValue(12);
        // Calendar months run from 0 to 11 while the wheel shows 1 to 12, hence the +1 here and
        // the -1 in fitDays.
        month.setValue(m + 1);
        day.setMinValue(1);
        NumberPicker.OnValueChangeListener fitDays = (picker, oldValue, newValue) -> fitDays();
        year.setOnValueChangedListener(fitDays);
        month.setOnValueChangedListener(fitDays);
        // The day range is set before d, so that d is placed within the real length of the month.
        fitDays();
        day.setValue(d);
    }

    /** The day wheel ends at the last day of the shown month. */
    private void fitDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // clear() drops the current time, so only the year and month decide the result: February
        // 2024 gives 29 days and February 2023 gives 28.
        calendar.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** The shown date as yyyy-MM-dd. */
    public String getTime() {
        return String.format(Locale.CHINA, "%04d-%02d-%02d", year.getValue(), month.getValue(), day.getValue());
    }
}
