/*
 * Public fields; code starts at -100, and data and desc start empty.
 */
package com.aldetor.huixindoctor.bean;

public class Result {
	public int code = -100;
	public String data = "";
	public String desc = "";
}
