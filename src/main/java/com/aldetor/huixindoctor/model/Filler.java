/*
 * Fieldless class whose instances hold no state, only their type.
 */
package com.aldetor.huixindoctor.model;

public class Filler {

    public Filler() {
    }
}
