/*
 * Single-method callback that delivers one untyped result object.
 */
package com.aldetor.huixindoctor.util;

public interface ResultCallback {
    void onResult(Object args);
}
