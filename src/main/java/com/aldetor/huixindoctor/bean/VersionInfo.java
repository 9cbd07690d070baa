/*
 * Plain holder of update details: two memo texts, an int size, a URL, a latest-version string, and
 * existNewVersion. existNewVersion is an int, not a boolean, so it holds a number rather than true
 * or false.
 */
package com.aldetor.huixindoctor.bean;

public class VersionInfo {
	private String memo;
	private String guideMemo;
	private int updateSize;
	private String updateUrl;
	private String latestVersion;
	/**
	 * Starts at 0, like updateSize, until a setter runs.
	 */
	private int existNewVersion;

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getGuideMemo() {
		return guideMemo;
	}

	public void setGuideMemo(String guideMemo) {
		this.guideMemo = guideMemo;
	}

	public int getUpdateSize() {
		return updateSize;
	}

	public void setUpdateSize(int updateSize) {
		this.updateSize = updateSize;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public String getLatestVersion() {
		return latestVersion;
	}

	public void setLatestVersion(String latestVersion) {
		this.latestVersion = latestVersion;
	}

	public int getExistNewVersion() {
		return existNewVersion;
	}

	public void setExistNewVersion(int existNewVersion) {
		this.existNewVersion = existNewVersion;
	}

}
