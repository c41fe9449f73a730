/*
 * An immutable patient record: every field is read from the JSON once, in the constructor, and the
 * getters only return it. Being Serializable, a record can travel as an Intent extra, as the
 * booking tests send one back to a picker's caller.
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/** A patient as the second patient list gives it: {patId, patientName, cardNo, hosPatCardNo, hosPatCardType, phoneNo, sex}. */
public class PatientDataNew implements Serializable {
    private final String patId;
    private final String patientName;
    private final String cardNo;
    private final String hosPatCardNo;
    /**
     * Text here, unlike the numeric cardType of PatientData.
     */
    private final String hosPatCardType;
    private final String phoneNo;
    private final String sex;

    /**
     * The values are copied out at construction, so later changes to the json do not reach this
     * record, and nothing can change the record once it is built.
     */
    public PatientDataNew(JSONObject json) {
        patId = JsonUtils.getStr(json, "patId");
        patientName = JsonUtils.getStr(json, "patientName");
        cardNo = JsonUtils.getStr(json, "cardNo");
        hosPatCardNo = JsonUtils.getStr(json, "hosPatCardNo");
        hosPatCardType = JsonUtils.getStr(json, "hosPatCardType");
        phoneNo = JsonUtils.getStr(json, "phoneNo");
        sex = JsonUtils.getStr(json, "sex");
    }

    public String getPatId() {
        return patId;
    }

    public String getPatientName() {
        return patientName;
    }

    /** The identity card number. */
    public String getCardNo() {
        return cardNo;
    }

    /** The hospital's patient card number. */
    public String getHosPatCardNo() {
        return hosPatCardNo;
    }

    public String getHosPatCardType() {
        return hosPatCardType;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getSex() {
        return sex;
    }
}
