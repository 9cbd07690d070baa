package com.aldetor.huixindoctor.model;

public class ItemHolder {

    private String name;//名称
    private int count;//数量
    private String label;//标签
    private boolean enabled = false;

    public ItemHolder(String name, int count, String label) {
        this.name = name;
        this.count = count;
        this.label = label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getLabel() {
        return label;
    }

    public ItemHolder(String name, int count, String label, boolean enabled) {
        this(name, count, label);
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
