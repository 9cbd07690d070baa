/*
 * Named integer states one through three, holding no logic.
 */
package com.aldetor.huixindoctor.constant;

public class StateFlags {

    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;

}
