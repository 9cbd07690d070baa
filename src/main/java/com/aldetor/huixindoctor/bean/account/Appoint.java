/*
 * Plain record for one appointment, with an empty constructor, a full constructor taking every
 * field in declaration order, and a getter and setter per field. status and appointmentTime are
 * boxed, so either can be null, and code that unboxes them must check first.
 */
package com.aldetor.huixindoctor.bean.account;

/**
 * Appointment (status 1 pending, 2 accepted, 4 plan made, 5 in progress).
 */
public class Appoint {

    private String appointmentId;
    private String patientName;
    private String operation;
    private String sDocId;
    private String sName;
    private String sIcon;
    private Integer status;
    /**
     * Nothing here derives statusDes from status, so the two can disagree if only one of them is
     * set.
     */
    private String statusDes;
    /**
     * subTime is a Date while appointmentTime is a Long, so the two times need different handling
     * when formatted or compared.
     */
    private java.util.Date subTime;
    private Long appointmentTime;
    private String city;
    private String hospital;
    private String mark;
    private String caseId;

    public Appoint() {
    }

    /**
     * Arguments are assigned in the order given. Several neighbouring String parameters, such as
     * city, hospital and mark, would compile silently if swapped.
     */
    public Appoint(String appointmentId, String patientName, String operation, String sDocId, String sName, String sIcon, Integer status, String statusDes, java.util.Date subTime, Long appointmentTime, String city, String hospital, String mark, String caseId) {
        this.appointmentId = appointmentId;
        this.patientName = patientName;
        this.operation = operation;
        this.sDocId = sDocId;
        this.sName = sName;
        this.sIcon = sIcon;
        this.status = status;
        this.statusDes = statusDes;
        this.subTime = subTime;
        this.appointmentTime = appointmentTime;
        this.city = city;
        this.hospital = hospital;
        this.mark = mark;
        this.caseId = caseId;
    }

    public String getAppointmentId() {
        return appointmentId;
    }

    public void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getStatusDes() {
        return statusDes;
    }

    public void setStatusDes(String statusDes) {
        this.statusDes = statusDes;
    }

    public java.util.Date getSubTime() {
        return subTime;
    }

    public void setSubTime(java.util.Date subTime) {
        this.subTime = subTime;
    }

    public Long getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(Long appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getCaseId() {
        return caseId;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }
}
