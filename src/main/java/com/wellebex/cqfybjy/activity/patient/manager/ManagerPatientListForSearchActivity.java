/*
 * Same flow as PatientListReturnActivity, with the sign-in check and the returned "data" extra
 * inherited. Only the request (1537), the returned type and the label fields patientName and
 * hosPatCardNo differ.
 */
package com.wellebex.cqfybjy.activity.patient.manager;

import com.medutilities.JsonUtils;
import com.wellebex.cqfybjy.activity.patient.PatientListReturnActivity;
import com.wellebex.medclientengine.object.PatientDataNew;

import java.io.Serializable;

import org.json.JSONObject;

/** The signed-in user's patients as PatientDataNew (patient_mode 2). */
public class ManagerPatientListForSearchActivity extends PatientListReturnActivity {

    @Override
    protected int requestCode() {
        return 1537;
    }

    @Override
    protected Serializable patient(JSONObject item) {
        return new PatientDataNew(item);
    }

    @Override
    protected String label(JSONObject item) {
        return JsonUtils.getStr(item, "patientName") + "  " + JsonUtils.getStr(item, "hosPatCardNo");
    }
}
