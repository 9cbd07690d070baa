package com.aldetor.huixindoctor.bean.account;

import java.io.Serializable;
import java.util.List;

/**
 * City of the region picker with its child areas.
 */
public class City implements Serializable {

    private String id;
    private String name;
    /**
     * Child areas use the same type, so the picker can walk the tree recursively.
     */
    private List<City> son;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<City> getSon() {
        return son;
    }
}
