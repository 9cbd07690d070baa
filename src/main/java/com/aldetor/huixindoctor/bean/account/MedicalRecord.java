/*
 * Holds one case record as plain data, with a no-argument constructor and a getter/setter pair for
 * every field except diagnoses, which has only a getter. The nine-argument constructor fills every
 * field but diagnoses.
 */
package com.aldetor.huixindoctor.bean.account;

import com.aldetor.huixindoctor.bean.Diagnose;
import java.util.List;

/**
 * Recommended case; birth is in seconds, sex 0 male else female. Diagnoses are not stored.
 */
public class MedicalRecord {

    private String caseId;
    private String name;
    private String disease;
    private String sDocId;
    private String sName;
    private String sIcon;
    private Long recommandTime;
    /**
     * birth and recommandTime are boxed Longs, so either may be null, and using a null one in
     * arithmetic throws a NullPointerException on unboxing.
     */
    private Long birth;
    /**
     * sex is an Integer, so a null value matches no code and has to be checked before any
     * comparison by value.
     */
    private Integer sex;
    /**
     * Nothing in this class assigns diagnoses: neither constructor sets it and there is no setter,
     * so getDiagnoses returns null unless the field is written some other way, such as by
     * reflection.
     */
    private List<Diagnose> diagnoses;

    public MedicalRecord() {
    }

    public MedicalRecord(String caseId, String name, String disease, String sDocId, String sName, String sIcon, Long recommandTime, Long birth, Integer sex) {
        this.caseId = caseId;
        this.name = name;
        this.disease = disease;
        this.sDocId = sDocId;
        this.sName = sName;
        this.sIcon = sIcon;
        this.recommandTime = recommandTime;
        this.birth = birth;
        this.sex = sex;
    }

    public String getCaseId() {
        return caseId;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisease() {
        return disease;
    }

    public void setDisease(String disease) {
        this.disease = disease;
    }

    public String getSDocId() {
        return sDocId;
    }

    public void setSDocId(String sDocId) {
        this.sDocId = sDocId;
    }

    public String getSName() {
        return sName;
    }

    public void setSName(String sName) {
        this.sName = sName;
    }

    public String getSIcon() {
        return sIcon;
    }

    public void setSIcon(String sIcon) {
        this.sIcon = sIcon;
    }

    public Long getRecommandTime() {
        return recommandTime;
    }

    public void setRecommandTime(Long recommandTime) {
        this.recommandTime = recommandTime;
    }

    public Long getBirth() {
        return birth;
    }

    public void setBirth(Long birth) {
        this.birth = birth;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public List<Diagnose> getDiagnoses() {
        return diagnoses;
    }
}
