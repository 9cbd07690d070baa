/*
 * Holds a description, a long creation time and a FileInfo list; there are only getters, no
 * setters.
 */
package com.aldetor.huixindoctor.bean;

import java.util.List;

public class Diagnose {
	private String diagnoseDesc;
	private long creatTime;
	private List<FileInfo> imageList;


	public String getDiagnoseDesc() {
		return diagnoseDesc;
	}
	

	public long getCreatTime() {
		return creatTime;
	}

	public List<FileInfo> getImageList() {
		return imageList;
	}

}
