package com.wellebex.cqfybjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellebex.cqfybjy.activity.MainActivity;
import com.wellebex.cqfybjy.activity.depart.RegisterDetailActivity;
import com.wellebex.cqfybjy.activity.patient.PatientListReturnActivity;
import com.wellebex.cqfybjy.activity.patient.manager.ManagerPatientListForSearchActivity;
import com.wellebex.cqfybjy.activity.pay.PayActivity;
import com.wellebex.cqfybjy.activity.register.DepartmentSchedule;
import com.wellebex.cqfybjy.activity.register.RegSuccessActivity;
import com.wellebex.cqfybjy.activity.register.RegdepartmentList;
import com.wellebex.cqfybjy.activity.register.RegistrationActivity;
import com.wellebex.cqfybjy.activity.register.RegistrationDeptTimeActivity;
import com.wellebex.stub.PayClient;

import java.time.LocalDate;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class BookingTest extends AppTest {
    private final String date = LocalDate.now().plusDays(1).toString();
    private DepartmentSchedule schedules;

    @Before
    public void openSchedules() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        startServer();
        tap(main.findViewById(R.id.list), 0);
        RegdepartmentList deps = next(main, RegdepartmentList.class);
        pause();
        tap(deps.findViewById(R.id.cate_grid), 0);
        schedules = next(deps, DepartmentSchedule.class);
        waitFor(() -> list(schedules).getAdapter() != null);
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.list);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void confirm(Activity booking, String toast) throws Exception {
        booking.findViewById(R.id.btn_ensure_reg).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static View cell(View table, String text) {
        ArrayList<View> found = new ArrayList<View>();
        table.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        return found.get(0);
    }

    /** Opens the time-slot booking, and picks the first slot in the table's popup. */
    private RegistrationDeptTimeActivity pickFirstSlot() throws Exception {
        tap(list(schedules), 0);
        RegistrationDeptTimeActivity booking = next(schedules, RegistrationDeptTimeActivity.class);
        confirm(booking, "请选择时段");
        View table = booking.getSupportFragmentManager().findFragmentById(R.id.date_frag_detail).getView();
        View timeCell = cell(table, "选择时段");
        timeCell.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView slots = (GridView) popup.getContentView();
        assertEquals(4, slots.getAdapter().getCount());
        assertFalse(slots.getAdapter().isEnabled(1));
        assertFalse(slots.getAdapter().getView(1, null, slots).isEnabled());
        tap(slots, 0);
        assertFalse(popup.isShowing());
        cell(table, "08:00");
        return booking;
    }

    @Test
    public void bookingByTimeSlotTakesTheSlot() throws Exception {
        RegistrationDeptTimeActivity booking = pickFirstSlot();
        assertEquals("心血管内科", text(booking, R.id.dep_cate_name));
        assertEquals("挂号费：￥12.50元", text(booking, R.id.cate_doc_money));
        confirm(booking, "请选择就诊人");
        pickPatient(booking, booking.findViewById(R.id.go_reg_patient_layout), PatientListReturnActivity.class);
        assertEquals("张三", text(booking, R.id.go_reg_patient));
        booking.findViewById(R.id.btn_ensure_reg).performClick();
        RegSuccessActivity success = next(booking, RegSuccessActivity.class);
        assertTrue(booking.isFinishing());
        assertEquals("病人姓名：张三", text(success, R.id.reg_success_name));
        assertEquals("预约日期：" + date + " 08:00", text(success, R.id.reg_success_time));
        assertEquals("预约号：第1号", text(success, R.id.reg_success_NO));

        RegistrationDeptTimeActivity again = pickFirstSlot();
        pickPatient(again, again.findViewById(R.id.go_reg_patient_layout), PatientListReturnActivity.class);
        confirm(again, "该时段已被预约");
    }

    @Test
    public void bookingByDoctorThenTheResultScreen() throws Exception {
        setConfig("patient_mode", "2");
        tap(list(schedules), 1);
        RegistrationActivity booking = next(schedules, RegistrationActivity.class);
        assertEquals("王建国", text(booking, R.id.doc_name));
        assertTrue(text(booking, R.id.dateTime).startsWith(date) && text(booking, R.id.dateTime).endsWith("(下午)"));
        pickPatient(booking, booking.findViewById(R.id.go_reg_patient_layout),
                ManagerPatientListForSearchActivity.class);
        booking.findViewById(R.id.btn_ensure_reg).performClick();
        RegSuccessActivity success = next(booking, RegSuccessActivity.class);
        assertEquals("预约医生：王建国", text(success, R.id.reg_success_doctor));
        assertTrue(text(success, R.id.reg_success_time).endsWith("下午\n"));

        success.findViewById(R.id.btn_reg_detail).performClick();
        RegisterDetailActivity detail = next(success, RegisterDetailActivity.class);
        assertEquals(2, new JSONObject(detail.getIntent().getStringExtra("data")).getInt("flag"));
        assertTrue(success.isFinishing());
        success.findViewById(R.id.btn_go_main).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(success).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void payFirstWhenPayIsEnabled() throws Exception {
        setConfig("pay_enabled", "true");
        tap(list(schedules), 1);
        RegistrationActivity booking = next(schedules, RegistrationActivity.class);
        pickPatient(booking, booking.findViewById(R.id.go_reg_patient_layout), PatientListReturnActivity.class);
        booking.findViewById(R.id.btn_ensure_reg).performClick();
        PayActivity pay = next(booking, PayActivity.class);
        assertEquals("挂号费：￥30", text(pay, R.id.pay_cost));
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        PayClient.setPaid(true);
        pay.findViewById(R.id.btn_pay).performClick();
        next(pay, RegSuccessActivity.class);
    }
}
