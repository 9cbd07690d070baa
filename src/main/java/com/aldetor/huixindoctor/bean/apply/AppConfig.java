/*
 * Stores one local configuration entry keyed by a business id, with an update time and a note, as
 * a plain mutable record with no logic.
 */
package com.aldetor.huixindoctor.bean.apply;

/**
 * 本地配置
 */
public class AppConfig {

    private String BizId;

    private Long updateTime;

    private String note;

    public AppConfig() {
    }

    /**
     * Sets only the key; updateTime and note stay null, so unboxing getUpdateTime() would throw.
     */
    public AppConfig(String bizId) {
        BizId = bizId;
    }

    public AppConfig(String bizId, Long updateTime, String note) {
        BizId = bizId;
        this.updateTime = updateTime;
        this.note = note;
    }

    public String getBizId() {
        return BizId;
    }

    public void setBizId(String BizId) {
        this.BizId = BizId;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
