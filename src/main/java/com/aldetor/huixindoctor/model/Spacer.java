/*
 * Fieldless class; instances are interchangeable and carry only their type.
 */
package com.aldetor.huixindoctor.model;

public class Spacer {

    public Spacer() {
    }
}
