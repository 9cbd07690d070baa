/*
 * Holds one read flag keyed by objectId and bizId, with an all-argument constructor and a
 * getter/setter pair for each field.
 */
package com.aldetor.huixindoctor.bean.account;

/**
 * Read flag of a list item (objectId) within a business (bizId: 1001 case, 2001 appointment, 5001 notice,
 * 5020 new friend).
 */
public class Unread {

    private Long id;
    private String objectId;
    /**
     * bizId is a String, so a lookup by business must pass the code as text, for example "1001"
     * rather than the number 1001.
     */
    private String bizId;
    /**
     * isRead is a boxed Boolean, so using getIsRead directly in an if throws a
     * NullPointerException when the value is null.
     */
    private Boolean isRead;

    public Unread(Long id, String objectId, String bizId, Boolean isRead) {
        this.id = id;
        this.objectId = objectId;
        this.bizId = bizId;
        this.isRead = isRead;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }
}
