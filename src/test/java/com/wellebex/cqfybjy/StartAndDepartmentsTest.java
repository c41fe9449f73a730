/*
 * Covers the start list, the department grid and the message shown when no server runs.
 */
package com.wellebex.cqfybjy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.*;

import com.wellebex.cqfybjy.activity.register.*;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StartAndDepartmentsTest extends AppTest {

    @Test
    public void startShowsTheFourEntries() {
        ListView list = main.findViewById(R.id.list);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("满意度调查", list.getAdapter().getItem(3));
    }

    @Test
    public void departmentGridOpensTheScheduleOnce() throws Exception {
        startServer();
        RegdepartmentList deps = open(0, RegdepartmentList.class);
        GridView grid = deps.findViewById(R.id.cate_grid);
        // The sixth cell is blank and disabled, a padding cell with no department behind it.
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals("心血管内科", ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString());
        assertEquals("", ((TextView) grid.getAdapter().getView(5, null, grid)).getText().toString());
        assertFalse(grid.getAdapter().isEnabled(5));

        pause();
        tap(grid, 2);
        DepartmentSchedule schedule = next(deps, DepartmentSchedule.class);
        // The grid's third department carries id "201" in the JSON extra.
        assertEquals("201", new JSONObject(schedule.getIntent().getStringExtra("data")).getString("id"));
        // This tap comes straight after the last one, so the double-tap guard drops it and nothing
        // starts.
        tap(grid, 1);
        assertNull(shadowOf(deps).getNextStartedActivity());
    }

    @Test
    public void serverDownShowsAMessage() throws Exception {
        // No server is started here, so the request fails and the request_fail toast appears.
        tap(main.findViewById(R.id.list), 0);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(main.getString(R.string.request_fail), ShadowToast.getTextOfLatestToast());
    }
}
