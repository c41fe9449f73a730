package com.wellebex.cqfybjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.cqfybjy.activity.MainActivity;
import com.wellebex.cqfybjy.activity.register.DepartmentSchedule;
import com.wellebex.cqfybjy.activity.register.RegdepartmentList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartAndDepartmentsTest extends AppTest {

    @Test
    public void startShowsTheFourEntries() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView list = main.findViewById(R.id.list);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("预约挂号", list.getAdapter().getItem(0));
        assertEquals("满意度调查", list.getAdapter().getItem(3));
    }

    @Test
    public void departmentGridOpensTheScheduleOnce() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        startServer();
        tap(main.findViewById(R.id.list), 0);
        RegdepartmentList deps = next(main, RegdepartmentList.class);
        GridView grid = deps.findViewById(R.id.cate_grid);
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals("心血管内科", ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString());
        assertEquals("", ((TextView) grid.getAdapter().getView(5, null, grid)).getText().toString());
        assertFalse(grid.getAdapter().isEnabled(5));

        pause();
        tap(grid, 2);
        DepartmentSchedule schedule = next(deps, DepartmentSchedule.class);
        JSONObject dep = new JSONObject(schedule.getIntent().getStringExtra("data"));
        assertEquals("201", dep.getString("id"));
        tap(grid, 1);
        assertNull(shadowOf(deps).getNextStartedActivity());
    }

    @Test
    public void serverDownShowsAMessage() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        tap(main.findViewById(R.id.list), 0);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(main.getString(R.string.request_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(main.findViewById(R.id.list).isShown());
    }
}
