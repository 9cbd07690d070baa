/*
 * Named integer levels one through three, with no behaviour attached.
 */
package com.aldetor.huixindoctor.constant;

public class LevelFlags {

    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;
    public static final int LEVEL_THREE = 3;
}
