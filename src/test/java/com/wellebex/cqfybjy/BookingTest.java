/*
 * End-to-end booking tests against the in-process server. Each test opens the first start entry,
 * taps the first department and waits for its schedule list, where row 0 opens a time-slot booking
 * and row 1 a doctor booking. The cases cover picking a slot, a slot that becomes taken, both
 * patient modes, the success and detail screens, and paying first.
 */
package com.wellebex.cqfybjy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.wellebex.cqfybjy.activity.MainActivity;
import com.wellebex.cqfybjy.activity.depart.RegisterDetailActivity;
import com.wellebex.cqfybjy.activity.patient.PatientListReturnActivity;
import com.wellebex.cqfybjy.activity.patient.manager.ManagerPatientListForSearchActivity;
import com.wellebex.cqfybjy.activity.pay.PayActivity;
import com.wellebex.cqfybjy.activity.register.*;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.stub.PayClient;

import java.time.LocalDate;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.*;
import org.robolectric.RuntimeEnvironment;

public class BookingTest extends AppTest {
    /**
     * Tomorrow's ISO date, which the success and booking screens are expected to show.
     */
    private final String date = LocalDate.now().plusDays(1).toString();
    private DepartmentSchedule schedules;

    @Before
    public void openSchedules() throws Exception {
        startServer();
        RegdepartmentList deps = open(0, RegdepartmentList.class);
        // Keeps the department tap outside the double-tap window left by the entry tap.
        pause();
        tap(deps.findViewById(R.id.cate_grid), 0);
        schedules = next(deps, DepartmentSchedule.class);
        waitFor(() -> ((ListView) schedules.findViewById(R.id.list)).getAdapter() != null);
    }

    private <T extends android.app.Activity> T book(int row, Class<T> cls) throws Exception {
        tap(schedules.findViewById(R.id.list), row);
        return next(schedules, cls);
    }

    private static View cell(View table, String text) {
        ArrayList<View> found = new ArrayList<View>();
        table.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Throws when no view has the text, so a call made only for this check acts as an
        // assertion.
        return found.get(0);
    }

    /** Opens the time-slot booking, and picks the first slot in the table's popup. */
    private RegistrationDeptTimeActivity pickFirstSlot() throws Exception {
        RegistrationDeptTimeActivity booking = book(0, RegistrationDeptTimeActivity.class);
        // Confirming before a slot is chosen must give the choose-a-slot message.
        clickFor(booking, R.id.btn_ensure_reg, "请选择时段");
        View table = booking.getSupportFragmentManager().findFragmentById(R.id.date_frag_detail).getView();
        cell(table, "选择时段").performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView slots = (GridView) popup.getContentView();
        assertEquals(4, slots.getAdapter().getCount());
        // Slot 1 is expected to be taken, so its cell is disabled.
        assertFalse(slots.getAdapter().getView(1, null, slots).isEnabled());
        tap(slots, 0);
        assertFalse(popup.isShowing());
        // The chosen time must now appear in the table.
        cell(table, "08:00");
        return booking;
    }

    @Test
    public void bookingByTimeSlotTakesTheSlot() throws Exception {
        RegistrationDeptTimeActivity booking = pickFirstSlot();
        assertEquals("挂号费：￥12.50元", text(booking, R.id.cate_doc_money));
        clickFor(booking, R.id.btn_ensure_reg, "请选择就诊人");
        pickPatient(booking, R.id.go_reg_patient_layout, PatientListReturnActivity.class);
        assertEquals("张三", text(booking, R.id.go_reg_patient));
        booking.findViewById(R.id.btn_ensure_reg).performClick();
        RegSuccessActivity success = next(booking, RegSuccessActivity.class);
        // The booking screen closes itself once the success screen opens.
        assertTrue(booking.isFinishing());
        assertEquals("预约日期：" + date + " 08:00", text(success, R.id.reg_success_time));
        // The first slot gives booking number 1 and its 08:00 time.
        assertEquals("预约号：第1号", text(success, R.id.reg_success_NO));

        // Patient mode 2 makes the picker use the search list and PatientDataNew records.
        setConfig("patient_mode", "2");
        RegistrationDeptTimeActivity again = pickFirstSlot();
        again.findViewById(R.id.go_reg_patient_layout).performClick();
        // A patient with an empty hospital card type is passed back as the picker's result, and
        // booking with that patient must fail.
        shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", new PatientDataNew(new JSONObject().put("hosPatCardType", ""))));
        clickFor(again, R.id.btn_ensure_reg, "预约失败！");
        pickPatient(again, R.id.go_reg_patient_layout, ManagerPatientListForSearchActivity.class);
        // The first booking already took this slot, so a valid patient now gets the
        // slot-already-booked message.
        clickFor(again, R.id.btn_ensure_reg, "该时段已被预约");
    }

    @Test
    public void bookingByDoctorThenTheResultScreen() throws Exception {
        setConfig("patient_mode", "2");
        RegistrationActivity booking = book(1, RegistrationActivity.class);
        assertEquals("王建国", text(booking, R.id.doc_name));
        // The weekday is any single character; the bracketed part marks the afternoon shift.
        assertTrue(text(booking, R.id.dateTime).matches(date + " 周.\\(下午\\)"));
        pickPatient(booking, R.id.go_reg_patient_layout, ManagerPatientListForSearchActivity.class);
        booking.findViewById(R.id.btn_ensure_reg).performClick();
        RegSuccessActivity success = next(booking, RegSuccessActivity.class);
        assertEquals("预约医生：王建国", text(success, R.id.reg_success_doctor));
        assertTrue(text(success, R.id.reg_success_time).endsWith("下午\n"));

        success.findViewById(R.id.btn_reg_detail).performClick();
        RegisterDetailActivity detail = next(success, RegisterDetailActivity.class);
        // The detail screen receives the booking as a JSON string whose flag is 2.
        assertEquals(2, new JSONObject(detail.getIntent().getStringExtra("data")).getInt("flag"));
        success.findViewById(R.id.btn_go_main).performClick();
        // Going home must start the main screen again.
        next(success, MainActivity.class);
    }

    @Test
    public void payFirstWhenPayIsEnabled() throws Exception {
        setConfig("pay_enabled", "true");
        RegistrationActivity booking = book(1, RegistrationActivity.class);
        pickPatient(booking, R.id.go_reg_patient_layout, PatientListReturnActivity.class);
        booking.findViewById(R.id.btn_ensure_reg).performClick();
        PayActivity pay = next(booking, PayActivity.class);
        // PayClient starts unpaid, so the first press reports that payment is not done.
        clickFor(pay, R.id.btn_pay, "支付未完成");
        // Once the payment is marked done, the same press leads on to the success screen.
        PayClient.setPaid(true);
        pay.findViewById(R.id.btn_pay).performClick();
        next(pay, RegSuccessActivity.class);
    }
}
