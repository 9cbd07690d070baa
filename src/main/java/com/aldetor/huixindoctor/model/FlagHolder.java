/*
 * Wraps one mutable boolean flag, given at construction and changeable through the setter; there
 * is no no-arg constructor.
 */
package com.aldetor.huixindoctor.model;

public class FlagHolder {

    private boolean forceUpdate;

    public FlagHolder(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
}
