/*
 * Gathers server result codes as string constants; the private constructor blocks instantiation,
 * so callers read them statically and compare with equals.
 */
package com.aldetor.huixindoctor.constant2;

public class ResultCodes {

    public static final String codeFirst = "1001";
    public static final String codeSecond = "2001";
    public static final String codeThird = "3001";
    public static final String codeFourth = "4001";
    public static final String codeFifth = "5001";
    public static final String codeSixth = "5020";

    private ResultCodes() {

    }
}
