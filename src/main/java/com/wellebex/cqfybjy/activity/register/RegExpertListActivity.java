/*
 * Reuses DepartmentSchedule unchanged, except that its request adds expert=1.
 */
package com.wellebex.cqfybjy.activity.register;

/** The experts' schedules of the department it is handed. */
public class RegExpertListActivity extends DepartmentSchedule {

    @Override
    protected boolean expertsOnly() {
        return true;
    }
}
