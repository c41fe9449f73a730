/*
 * Holds a patient in mutable fields. It can be filled from the server's JSON or by the setters,
 * passed as a Serializable extra, and written back as JSON.
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/** A patient of the signed-in user: {id, ID, name, card, cardType, phone, sex}. */
public class PatientData implements Serializable {
    private String id;
    /**
     * Kept apart from id: JSON keys are case-sensitive, so "id" and "ID" are different fields.
     */
    private String ID;
    private String name;
    private String card;
    /**
     * Numeric here: it is read with getInt and written back as a number.
     */
    private int cardType;
    private String phone;
    private String sex;

    /**
     * Every field stays null, and cardType stays 0, until the setters fill them.
     */
    public PatientData() {
    }

    public PatientData(JSONObject json) {
        id = JsonUtils.getStr(json, "id");
        ID = JsonUtils.getStr(json, "ID");
        name = JsonUtils.getStr(json, "name");
        card = JsonUtils.getStr(json, "card");
        cardType = JsonUtils.getInt(json, "cardType");
        phone = JsonUtils.getStr(json, "phone");
        sex = JsonUtils.getStr(json, "sex");
    }

    public JSONObject toJson() {
        // Builds a new object on each call from the current fields, so edits to the result do not
        // change this patient.
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "id", id);
        JsonUtils.put(json, "ID", ID);
        JsonUtils.put(json, "name", name);
        JsonUtils.put(json, "card", card);
        JsonUtils.put(json, "cardType", cardType);
        JsonUtils.put(json, "phone", phone);
        JsonUtils.put(json, "sex", sex);
        return json;
    }

    /** The patient's id, as the servers' patId. */
    public String getPatId() {
        // Reads the lowercase id field, not the identity number held in ID.
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The identity card number. */
    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
