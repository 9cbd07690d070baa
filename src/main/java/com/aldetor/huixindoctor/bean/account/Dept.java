/*
 * Serializable department record tying a deptId and name to the doctor in docId. It also carries a
 * skills list and a selectCount that only the skill picker uses.
 */
package com.aldetor.huixindoctor.bean.account;

import com.aldetor.huixindoctor.bean.Skill;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Doctor's department; stored once per doctor (keyed by docId). Skills and their select count are only
 * used by the skill picker and are not stored.
 */
public class Dept implements Serializable {

    private String deptId;
    private String deptName;
    private String docId;
    /**
     * The list starts empty rather than null and has no setter, so callers fill and clear it
     * through getSkills().
     */
    private List<Skill> skills = new ArrayList<>();
    /**
     * This count is set separately and never computed from skills, so whoever toggles a Skill's
     * select flag must also update it.
     */
    private int selectCount;

    public Dept() {
    }

    public Dept(String deptId, String deptName, String docId) {
        this.deptId = deptId;
        this.deptName = deptName;
        this.docId = docId;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public List<Skill> getSkills() {
        return skills;
    }

    public int getSelectCount() {
        return selectCount;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }
}
