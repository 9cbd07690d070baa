/*
 * Fieldless class: an instance carries no data beyond its type.
 */
package com.aldetor.huixindoctor.model;

public class Divider {

    public Divider() {
    }
}
