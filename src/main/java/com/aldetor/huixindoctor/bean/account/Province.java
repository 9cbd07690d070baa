/*
 * Holds a province's id, name and son list of City entries, with getters only. Serializing a
 * province also serializes son and every City in it.
 */
package com.aldetor.huixindoctor.bean.account;

import java.io.Serializable;
import java.util.List;

/**
 * Province of the region picker with its cities.
 */
public class Province implements Serializable {

    private String id;
    private String name;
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
