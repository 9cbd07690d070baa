/*
 * Pairs a BizId with an optional update time and note; updateTime is a boxed Long and stays null
 * unless given.
 */
package com.aldetor.huixindoctor.bean.account;

public class BizUpdateTime {

    private String BizId;
    private Long updateTime;
    private String note;

    public BizUpdateTime() {
    }

    public BizUpdateTime(String BizId) {
        this.BizId = BizId;
    }

    public BizUpdateTime(String BizId, Long updateTime, String note) {
        this.BizId = BizId;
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

    /**
     * Chains to the one-argument constructor and leaves note null.
     */
    public BizUpdateTime(String BizId, Long updateTime) {
        this(BizId);
        this.updateTime = updateTime;
    }

    /**
     * A bare null second argument to the two-argument constructors matches both this and the Long
     * overload and will not compile; cast it to pick one.
     */
    public BizUpdateTime(String BizId, String note) {
        this(BizId);
        this.note = note;
    }

}
