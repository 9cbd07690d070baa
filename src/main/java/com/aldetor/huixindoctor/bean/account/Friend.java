/*
 * Record for one friend or friend request, with an empty constructor, a full constructor in field
 * order, and a getter and setter per field. The same type carries both the friend list synced in
 * MyFriendsActivity and the request list in NewFriendActivity, where status tells them apart.
 */
package com.aldetor.huixindoctor.bean.account;

/**
 * Friend doctor, or a friend request (status 0 pending, 1 added, other refused).
 */
public class Friend {

    /**
     * sDocId is the key the friend screens use when opening FriendDetailActivity and when marking
     * a request read.
     */
    private String sDocId;
    private String sName;
    private String icon;
    private String city;
    private String hospital;
    private String deptName;
    private String title;
    private String sourceDes;
    /**
     * Boxed and possibly null. NewFriendActivity unboxes it with intValue() when opening a
     * request, so request entries need a value here.
     */
    private Integer status;
    /**
     * Boxed, so it may be null; nothing in this class gives it a default.
     */
    private Long mt;
    private String note;

    /** Status of a friend entry that does not carry one. */
    public static final int DEFAULT_STATUS = 1;

    public Friend() {
    }

    /**
     * Eleven arguments assigned in declaration order. Adjacent String parameters such as city,
     * hospital, deptName and title would compile silently if swapped.
     */
    public Friend(String sDocId, String sName, String icon, String city, String hospital, String deptName, String title, String sourceDes, Integer status, Long mt, String note) {
        this.sDocId = sDocId;
        this.sName = sName;
        this.icon = icon;
        this.city = city;
        this.hospital = hospital;
        this.deptName = deptName;
        this.title = title;
        this.sourceDes = sourceDes;
        this.status = status;
        this.mt = mt;
        this.note = note;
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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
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

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSourceDes() {
        return sourceDes;
    }

    public void setSourceDes(String sourceDes) {
        this.sourceDes = sourceDes;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getMt() {
        return mt;
    }

    public void setMt(Long mt) {
        this.mt = mt;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
