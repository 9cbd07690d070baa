/*
 * Two named integer modes, one and two, with no behaviour.
 */
package com.aldetor.huixindoctor.constant;

public class ModeFlags {

    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;

}
