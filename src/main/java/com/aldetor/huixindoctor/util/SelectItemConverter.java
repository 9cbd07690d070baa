/*
 * Each method walks its list in order and copies each bean's id and name into a new SelectItem
 * marked unselected. It returns a fresh list with the same length and order. The methods differ
 * only in which getters they read. A null list throws NullPointerException at the loop, and an
 * empty list gives an empty result.
 */
package com.aldetor.huixindoctor.util;

import com.aldetor.huixindoctor.bean.SelectItem;
import com.aldetor.huixindoctor.bean.account.City;
import com.aldetor.huixindoctor.bean.account.Dept;
import com.aldetor.huixindoctor.bean.account.Hospital;
import com.aldetor.huixindoctor.bean.account.Province;
import com.aldetor.huixindoctor.bean.account.Title;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds unselected picker items (id and name) from the region, department, title and hospital
 * lists.
 */
public class SelectItemConverter {

    /**
     * Gives one item per province; it reads getId and getName.
     */
    public static List<SelectItem> fromRegionList(List<Province> provinces) {
        List<SelectItem> items = new ArrayList<>();
        for (Province province : provinces) {
            items.add(new SelectItem(province.getId(), province.getName(), false));
        }
        return items;
    }

    /**
     * Gives one item per city in the list, using the same getters as the province items.
     */
    public static List<SelectItem> fromProvinceChildren(List<City> cities) {
        List<SelectItem> items = new ArrayList<>();
        for (City city : cities) {
            items.add(new SelectItem(city.getId(), city.getName(), false));
        }
        return items;
    }

    /**
     * Departments use their own id and name getters; duplicates are kept as they come.
     */
    public static List<SelectItem> fromDepts(List<Dept> depts) {
        List<SelectItem> items = new ArrayList<>();
        for (Dept dept : depts) {
            items.add(new SelectItem(dept.getDeptId(), dept.getDeptName(), false));
        }
        return items;
    }

    public static List<SelectItem> fromTitles(List<Title> titles) {
        List<SelectItem> items = new ArrayList<>();
        for (Title title : titles) {
            items.add(new SelectItem(title.getTitleId(), title.getTitleName(), false));
        }
        return items;
    }

    /**
     * Hospital items keep the input order; the list is not sorted, filtered or stripped of
     * duplicates.
     */
    public static List<SelectItem> fromHospitals(List<Hospital> hospitals) {
        List<SelectItem> items = new ArrayList<>();
        for (Hospital hospital : hospitals) {
            items.add(new SelectItem(hospital.getHospitalId(), hospital.getHospitalName(), false));
        }
        return items;
    }
}
