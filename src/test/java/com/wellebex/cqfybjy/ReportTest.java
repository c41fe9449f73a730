package com.wellebex.cqfybjy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.*;

import com.wellebex.cqfybjy.activity.MainActivity;
import com.wellebex.cqfybjy.activity.patient.PatientListReturnActivity;
import com.wellebex.cqfybjy.activity.report.*;
import com.wellebex.stub.SigninActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

public class ReportTest extends AppTest {
    private final LocalDate today = LocalDate.now();

    private ReportValiCardActivity open(MainActivity main, int entry) throws Exception {
        pause();
        tap(main.findViewById(R.id.list), entry);
        return next(main, ReportValiCardActivity.class);
    }

    private static String text(ReportValiCardActivity form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    private static void submit(ReportValiCardActivity form, String toast) throws Exception {
        form.findViewById(R.id.submit_button).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void queryListsTheReportsInTheRangeAndRefillsTheForm() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        startServer();
        ReportValiCardActivity form = open(main, 1);
        assertEquals(today.minusMonths(1).toString(), text(form, R.id.user_date_start));
        assertEquals(today.toString(), text(form, R.id.user_date_end));
        submit(form, "相关信息不能为空！");
        form.findViewById(R.id.user_name).performClick();
        assertEquals(SigninActivity.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        pickPatient(form, form.findViewById(R.id.user_name), PatientListReturnActivity.class);
        assertEquals("张三", text(form, R.id.user_name));
        assertEquals("100001", text(form, R.id.report_card));
        pause();
        form.findViewById(R.id.user_date_start).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        LocalDate start = today.minusMonths(2).withDayOfMonth(1);
        ((NumberPicker) dialog.findViewById(R.id.year)).setValue(start.getYear());
        ((NumberPicker) dialog.findViewById(R.id.month)).setValue(start.getMonthValue());
        ((NumberPicker) dialog.findViewById(R.id.day)).setValue(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(start.toString(), text(form, R.id.user_date_start));
        form.findViewById(R.id.submit_button).performClick();
        MyCheckReportListActivity reports = next(form, MyCheckReportListActivity.class);
        ListView list = reports.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("血常规  " + today.minusDays(3), list.getAdapter().getItem(0));

        assertEquals("张三", text(open(main, 1), R.id.user_name));
        assertEquals("", text(open(main, 2), R.id.user_name));
        ((TextView) form.findViewById(R.id.user_name)).setText("王五");
        submit(form, "没有找到该就诊人");
        server.stop();
        server = null;
        submit(form, form.getString(R.string.request_fail));
    }
}
