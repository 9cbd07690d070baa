/*
 * Serializable record tying a hospital's id and name to one doctor through docId, with an empty
 * constructor, a full constructor and a getter and setter for each of its three fields.
 */
package com.aldetor.huixindoctor.bean.account;

import java.io.Serializable;

/**
 * Doctor's hospital; stored once per doctor (keyed by docId).
 */
public class Hospital implements Serializable {

    private String hospitalId;
    private String hospitalName;
    /**
     * docId links this row to its doctor; the other fields describe only the hospital.
     */
    private String docId;

    public Hospital() {
    }

    public Hospital(String hospitalId, String hospitalName, String docId) {
        this.hospitalId = hospitalId;
        this.hospitalName = hospitalName;
        this.docId = docId;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }
}
