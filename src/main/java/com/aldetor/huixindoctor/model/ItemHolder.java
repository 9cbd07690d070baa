/*
 * Bundles a message, an integer code, a label and an enabled flag into one mutable record. The
 * label has no setter, so it is fixed once constructed.
 */
package com.aldetor.huixindoctor.model;

public class ItemHolder {

    private String message;//提示
    private int code;//返回码
    private String label;//标签
    private boolean enabled = false;

    public ItemHolder(String message, int code, String label) {
        this.message = message;
        this.code = code;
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

    /**
     * Runs the three-argument constructor first, then replaces the false default of enabled with
     * the given value.
     */
    public ItemHolder(String message, int code, String label, boolean enabled) {
        this(message, code, label);
        this.enabled = enabled;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
