/*
 * Wraps one mutable String, set at construction and replaceable later.
 */
package com.aldetor.huixindoctor.model;

public class TextHolder {

    private String text;

    public TextHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
