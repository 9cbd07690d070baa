/*
 * Serializable doctor profile whose hospital, dept and title are loaded lazily. When its field is
 * null, each of these getters queries the account database through AccountDatabaseLoader's DAO
 * session for a row whose DocId equals this docId. If none is found it falls back to an empty
 * object, and it keeps the result in the field so later calls skip the query. The other fields are
 * plain values with accessors, and skilledList starts as an empty list.
 */
package com.aldetor.huixindoctor.bean.account;

import com.aldetor.huixindoctor.bean.Skill;
import com.aldetor.huixindoctor.dao.account.DeptDao;
import com.aldetor.huixindoctor.dao.account.HospitalDao;
import com.aldetor.huixindoctor.dao.account.TitleDao;
import com.aldetor.huixindoctor.db.AccountDatabaseLoader;
import com.aldetor.huixindoctor.db.BaseDaoHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Being Serializable, it needs hospital, dept, title and each skill, when non-null, to be
 * Serializable themselves for serialization to succeed.
 */
public class Doctor implements Serializable {

    private String docId;
    private String name;
    private String mobile;
    private String mt;
    private String ct;
    private String qr;
    private String icon;
    private String achieve;
    private Integer auditStatus;
    private Hospital hospital;
    private Dept dept;
    private Title title;
    /**
     * Starts empty rather than null; setSkilledList can still replace it with null, and
     * getSkilledList never loads from the database.
     */
    private List<Skill> skilledList = new ArrayList<>();

    public Doctor() {
    }

    public Doctor(String docId) {
        this.docId = docId;
    }

    /**
     * Fills hospital, dept and title with empty objects, so their getters return those without
     * querying the database.
     */
    public Doctor(String docId, String name) {
        this.docId = docId;
        this.name = name;
        hospital= new Hospital();
        dept = new Dept();
        title= new Title();

    }

    /**
     * Leaves hospital, dept and title null, so the first call to each getter runs a database
     * query.
     */
    public Doctor(String docId, String name, String mobile, String mt, String ct, String qr, String icon, String achieve, Integer auditStatus) {
        this.docId = docId;
        this.name = name;
        this.mobile = mobile;
        this.mt = mt;
        this.ct = ct;
        this.qr = qr;
        this.icon = icon;
        this.achieve = achieve;
        this.auditStatus = auditStatus;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMt() {
        return mt;
    }

    public void setMt(String mt) {
        this.mt = mt;
    }

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public String getQr() {
        return qr;
    }

    public void setQr(String qr) {
        this.qr = qr;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAchieve() {
        return achieve;
    }

    public void setAchieve(String achieve) {
        this.achieve = achieve;
    }

    public Integer getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(Integer auditStatus) {
        this.auditStatus = auditStatus;
    }

    public Dept getDept() {
        // Only a null field triggers the query; passing null to setDept makes the next call query
        // again.
        if (dept == null) {
            DeptDao deptDao = AccountDatabaseLoader.getDaoSession().getDeptDao();
            BaseDaoHelper<Dept> baseDaoHelper = new BaseDaoHelper<>(deptDao);
            dept = baseDaoHelper.findFirst(DeptDao.Properties.DocId.eq(docId));
            // With no matching row an empty Dept is cached, so this getter never returns null, and
            // a row added later is not picked up by this instance.
            if (dept == null)
                dept = new Dept();
        }
        return dept;
    }

    public void setDept(Dept dept) {
        this.dept = dept;
    }

    public Hospital getHospital() {
        // Same lazy load as getDept, against HospitalDao.
        if (hospital == null) {
            HospitalDao hospitalDao = AccountDatabaseLoader.getDaoSession().getHospitalDao();
            BaseDaoHelper<Hospital> baseDaoHelper = new BaseDaoHelper<>(hospitalDao);
            hospital = baseDaoHelper.findFirst(HospitalDao.Properties.DocId.eq(docId));
            if (hospital == null)
                hospital = new Hospital();
        }
        return hospital;
    }

    public void setHospital(Hospital hospital) {
        this.hospital = hospital;
    }

    public List<Skill> getSkilledList() {
        return skilledList;
    }

    public void setSkilledList(List<Skill> skilledList) {
        this.skilledList = skilledList;
    }

    public Title getTitle() {
        if (title== null) {
            TitleDao titleDao = AccountDatabaseLoader.getDaoSession().getTitleDao();
            BaseDaoHelper<Title> baseDaoHelper = new BaseDaoHelper<>(titleDao);
            title = baseDaoHelper.findFirst(TitleDao.Properties.DocId.eq(docId));
            if (title == null)
                title = new Title();
        }
        return title;
    }

    public void setTitle(Title title) {
        this.title = title;
    }
}
