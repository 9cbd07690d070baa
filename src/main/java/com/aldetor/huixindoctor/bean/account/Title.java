/*
 * Serializable bean for a doctor's title: an id, a display name, the owning doctor's id and a
 * numeric level. It declares no serialVersionUID, so the stream identity is computed from the
 * class shape, and adding or changing fields breaks reading of instances written earlier.
 */
package com.aldetor.huixindoctor.bean.account;

import java.io.Serializable;

/**
 * 医生职衔
 */
public class Title implements Serializable {

    private String titleId;

    private String titleName;

    private String docId;

    private Integer titleLevel;

    public Title() {
    }

    /**
     * Sets only the doctor id; titleId, titleName and titleLevel stay null.
     */
    public Title(String docId) {
        this.docId = docId;
    }

    public Title(String titleId, String titleName, String docId, Integer titleLevel) {
        this.titleId = titleId;
        this.titleName = titleName;
        this.docId = docId;
        this.titleLevel = titleLevel;
    }

    public String getTitleId() {
        return titleId;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public Integer getTitleLevel() {
        return titleLevel;
    }

    public void setTitleLevel(Integer titleLevel) {
        this.titleLevel = titleLevel;
    }
}
