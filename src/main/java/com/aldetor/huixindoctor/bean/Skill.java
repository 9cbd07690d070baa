/*
 * Serializable skill entry with a read-only id and name plus a select flag. setSelect is the only
 * way to change the flag; the other fields have no setters.
 */
package com.aldetor.huixindoctor.bean;

import java.io.Serializable;

/**
 * Doctor's skill; select is only the local picker state.
 */
public class Skill implements Serializable {

    private String skillId;
    private String skillName;
    private boolean select;

    public String getSkillId() {
        return skillId;
    }

    public String getSkillName() {
        return skillName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
