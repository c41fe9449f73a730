/*
 * Walks through the report query form: its default date range, the empty-form message, the sign-in
 * redirect, filling in from a picked patient, the date wheel dialog, the result list, how the form
 * is kept for each report type, and both failure messages.
 */
package com.wellebex.cqfybjy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.*;

import com.wellebex.cqfybjy.activity.patient.PatientListReturnActivity;
import com.wellebex.cqfybjy.activity.report.*;
import com.wellebex.stub.SigninActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

public class ReportTest extends AppTest {
    private final LocalDate today = LocalDate.now();

    @Test
    public void queryListsTheReportsInTheRangeAndRefillsTheForm() throws Exception {
        startServer();
        ReportValiCardActivity form = open(1, ReportValiCardActivity.class);
        // The range defaults to one month back through today.
        assertEquals(today.minusMonths(1).toString(), text(form, R.id.user_date_start));
        assertEquals(today.toString(), text(form, R.id.user_date_end));
        clickFor(form, R.id.submit_button, "相关信息不能为空！");
        form.findViewById(R.id.user_name).performClick();
        // Without a sign-in, the name field opens the sign-in screen instead of the picker.
        assertEquals(SigninActivity.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        pickPatient(form, R.id.user_name, PatientListReturnActivity.class);
        assertEquals("张三", text(form, R.id.user_name));
        assertEquals("100001", text(form, R.id.report_card));
        // Keeps the date field tap outside the double-tap window of the earlier taps.
        pause();
        form.findViewById(R.id.user_date_start).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The first day of the month two months back, set below on the year, month and day wheels.
        LocalDate start = today.minusMonths(2).withDayOfMonth(1);
        ((NumberPicker) dialog.findViewById(R.id.year)).setValue(start.getYear());
        ((NumberPicker) dialog.findViewById(R.id.month)).setValue(start.getMonthValue());
        ((NumberPicker) dialog.findViewById(R.id.day)).setValue(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the main looper run before the field is read.
        ShadowLooper.idleMainLooper();
        assertEquals(start.toString(), text(form, R.id.user_date_start));
        form.findViewById(R.id.submit_button).performClick();
        MyCheckReportListActivity reports = next(form, MyCheckReportListActivity.class);
        ListView list = reports.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // Each row reads as the report name, two spaces and the date; the first report is three
        // days old.
        assertEquals("血常规  " + today.minusDays(3), list.getAdapter().getItem(0));

        // Entry 1 reopens with the patient filled in, while entry 2 and report type 3 start empty.
        assertEquals("张三", text(open(1, ReportValiCardActivity.class), R.id.user_name));
        assertEquals("", text(open(2, ReportValiCardActivity.class), R.id.user_name));
        Intent other = new Intent(main, ReportValiCardActivity.class).putExtra("data", "{\"reportType\":3}");
        assertEquals("", text(Robolectric.buildActivity(ReportValiCardActivity.class, other).setup().get(), R.id.user_name));
        ((TextView) form.findViewById(R.id.user_name)).setText("王五");
        // A name the server does not know gives the not-found message.
        clickFor(form, R.id.submit_button, "没有找到该就诊人");
        server.stop();
        // Cleared so that tearDown does not stop the server a second time.
        server = null;
        clickFor(form, R.id.submit_button, form.getString(R.string.request_fail));
    }
}
