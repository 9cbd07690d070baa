package com.aldetor.huixindoctor.bean;

/**
 * Row of a picker list: id, shown name and whether it is selected.
 */
public class SelectItem {

    private String id;
    private String itemName;
    private boolean selected;

    /**
     * There are no setters, so changing the selection needs a new item.
     */
    public SelectItem(String id, String itemName, boolean selected) {
        this.id = id;
        this.itemName = itemName;
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public String getItemName() {
        return itemName;
    }

    public boolean isSelected() {
        return selected;
    }
}
