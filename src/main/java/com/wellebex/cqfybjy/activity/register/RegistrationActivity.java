/*
 * Confirms an appointment for one schedule slot. renderContentView inflates go_reg, reads the
 * hospital id, the optional doctor and the schedule from the extras, and shows the slot's date and
 * shift. The patient is chosen by opening a list for result with request code 2; onActivityResult
 * stores a PatientData or PatientDataNew depending on patient_mode. On confirm, a mode-2 patient
 * is converted into PatientData and the booking is POSTed. A successful response, with cost and
 * hid added, then opens PayActivity or RegSuccessActivity depending on AppConfig.isPayEnabled.
 */
package com.wellebex.cqfybjy.activity.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.cqfybjy.R;
import com.wellebex.cqfybjy.activity.depart.RegDoctorBaseActivity;
import com.wellebex.cqfybjy.activity.patient.PatientListReturnActivity;
import com.wellebex.cqfybjy.activity.patient.manager.ManagerPatientListForSearchActivity;
import com.wellebex.cqfybjy.activity.pay.PayActivity;
import com.wellebex.cqfybjy.application.AppConfig;
import com.wellebex.cqfybjy.application.UrlConfig;
import com.wellebex.cqfybjy.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientData;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.medclientengine.object.ScheduleData;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

public class RegistrationActivity extends RegDoctorBaseActivity implements View.OnClickListener {
    /**
     * Passed to setDoctorTitle and not changed anywhere in this class.
     */
    private boolean is_goodAt = false;
    private PatientData mPatient;
    private PatientDataNew mPatientDataNew;


    private String hospId;
    private ScheduleData shData;
    private ArrayAdapter<PatientData> patientAdapter;
    private TextView dateTime;
    private TextView yuyuexuzhi;
    /**
     * Holds -1 until renderContentView reads the configured value; it decides which patient list
     * opens and which patient field is validated.
     */
    private int patient_mode = -1;
    private RelativeLayout patientSelector;
    private TextView patientText;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject extras) {
        addMainView(R.layout.go_reg);
        patient_mode = AppConfig.versionParamInteger(mThis,"patient_mode");
        patientSelector = findViewById(R.id.go_reg_patient_layout);
        patientText = findViewById(R.id.go_reg_patient);

        // onClick dispatches on view id and handles both the patient selector and the confirm
        // button.
        patientSelector.setOnClickListener(this);
        dateTime = findViewById(R.id.dateTime);
        yuyuexuzhi = this.findViewById(R.id.yuyuexuzhi);
        // Opens the booking-notice screen, with no extras.
        yuyuexuzhi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openActivity(makeStyle(HospitalRegisterIntroActivity.class,2,"预约须知","back","返回",null,null), null);
            }
        });
        JSONObject json = CommonManager.parseToData(extras);
        hospId = JsonUtils.getStr(json, "hid");
        JSONObject data = JsonUtils.getJson(json, "doc");
        // The doctor header is set only when the extras carry a "doc" object.
        if (data != null) {
            setDoctorTitle(data, is_goodAt);
        }
        shData = new ScheduleData(JsonUtils.getJson(json, "schedule"));

        // Shift 1 shows morning and every other value shows afternoon. For example, shift 2 gives
        // "D W(下午)".
        dateTime.setText(shData.getDate() + " " + shData.getDay() + "("
                + (shData.getShift() == 1 ? "上午" : "下午") + ")");
    }

    /**
     * The right title button returns to the main screen instead of performing a screen-specific
     * action.
     */
    @Override
    protected void clickRightButton(View v) {
        CommonManager.gotoMain(mThis);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 病人新增
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            PatientData p = (PatientData) data.getSerializableExtra("data");
            patientAdapter.add(p);
        }
        // 病人选择
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            // The cast must match the list activity that the same patient_mode opened in onClick.
            // Mode 1 returns PatientData, and mode 2 returns PatientDataNew.
            if(patient_mode==1){
                mPatient = (PatientData) data.getSerializableExtra("data");
                patientText.setText(mPatient.getName());
            }else if(patient_mode==2){
                mPatientDataNew = (PatientDataNew) data.getSerializableExtra("data");
                patientText.setText(mPatientDataNew.getPatientName());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ensure_reg:
                // With a mode other than 1 or 2, neither check runs and mPatient stays as last
                // set. If it is null, mPatient.toJson throws inside the try below, and the catch
                // shows the failure message.
                if (patient_mode == 1) {
                    if (mPatient == null) {
                        MessageUtils.showMessage(this, "请选择就诊人");
                        return;
                    }
                }
                else if (patient_mode == 2) {
                    if (mPatientDataNew == null) {
                        MessageUtils.showMessage(this, "请选择就诊人");
                        return;
                    }

                    // The request body is built from PatientData.toJson, so a mode-2 record is
                    // copied field by field into a new PatientData first.
                    mPatient = new PatientData();
                    mPatient.setCard(mPatientDataNew.getHosPatCardNo());
                    try {
                        // A non-numeric card type stops the booking with a failure message before
                        // any request is sent.
                        mPatient.setCardType(Integer.valueOf(mPatientDataNew.getHosPatCardType()));
                    } catch (NumberFormatException e) {
                        MessageUtils.showMessage(mThis, "预约失败！");
                        return;
                    }
                    mPatient.setId(mPatientDataNew.getPatId());
                    mPatient.setID(mPatientDataNew.getCardNo());
                    mPatient.setName(mPatientDataNew.getPatientName());
                    mPatient.setPhone(mPatientDataNew.getPhoneNo());
                    mPatient.setSex(mPatientDataNew.getSex());

                }
                // The body is {hid, expect: {id, date}, patient}, with the slot identified by the
                // schedule's id and date.
                try {
                    JSONObject urlParam = new JSONObject();
                    JSONObject jsonEntity = new JSONObject();
                    JSONObject jsonExpect = new JSONObject();
                    jsonExpect.put("id", shData.getID());
                    jsonExpect.put("date", shData.getDate());
                    jsonEntity.put("hid", hospId);
                    jsonEntity.put("expect", jsonExpect);
                    jsonEntity.put("patient", mPatient.toJson());

                    // The URL comes from UrlConfig with an empty parameter object.
                    String url = UrlConfig.getRequestUrl(mThis,
                            1024, urlParam);
                    CloudUtils.sendPostRequest(url, jsonEntity, true, mThis,
                            new JsonResultHandler() {
                                // The handler methods are located by the InjectHttpOk and
                                // InjectHttpErr annotations, so their names are not what routes
                                // the response.
                                @InjectHttpOk
                                protected void onsuccess(
                                        ResponseEntity responseEntity) {
                                    JSONObject json = responseEntity
                                            .getResponse();
                                    // Cost is copied from the schedule into the response before
                                    // the success check, so the next screen receives it together
                                    // with hid.
                                    JsonUtils.put(json, "cost",
                                            shData.getCost());
                                    if (responseEntity.isSuccessResult()) {
                                        // With payment enabled the user goes to PayActivity to
                                        // pay; otherwise the booking is shown as done in
                                        // RegSuccessActivity.
                                        if (AppConfig.isPayEnabled(mThis)){
                                            JsonUtils.put(json, "hid", hospId);
                                            openActivity(
                                                    makeStyle(PayActivity.class, 0,
                                                            "预约成功", "back", "返回",
                                                            null, null), json.toString());
                                        }else{
                                            JsonUtils.put(json, "hid", hospId);
                                            openActivity(
                                                    makeStyle(RegSuccessActivity.class, 0, "预约成功",
                                                            "back", "返回", null, null),
                                                    json.toString());
                                        }

                                    } else {
                                        // A response that is not a success shows the server's msg
                                        // text.
                                        MessageUtils.showMessage(mThis, JsonUtils.getStr(json, "msg"));
                                    }
                                }

                                @InjectHttpErr
                                protected void onfail(
                                        ResponseEntity responseEntity) {
                                    String str = JsonUtils.getStr(
                                            responseEntity.getResponse(),
                                            "msg");
                                    // Uses the generic failure text when the error response has no
                                    // msg.
                                    MessageUtils.showMessage(mThis, str == null ? "预约失败！"
                                            : str);
                                }
                            });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    MessageUtils.showMessage(mThis, "预约失败！");
                }
                break;

            // Request code 2 must match the selection branch in onActivityResult. The activity
            // chosen follows patient_mode, and any other mode opens nothing.
            case R.id.go_reg_patient_layout:
                if(patient_mode==1){
                    openActivityForResult(2,
                            makeStyle(PatientListReturnActivity.class, 2, "就诊人信息列表", "back", "返回", null, "新增"), null);
                }else if(patient_mode==2){
                    openActivityForResult(2,
                            makeStyle(ManagerPatientListForSearchActivity.class, 2, "就诊人信息列表", "back", "返回", null, "新增"), null);
                }

                break;
        }
    }
}
