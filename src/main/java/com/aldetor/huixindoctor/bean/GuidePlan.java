/*
 * Serializable plan entry holding an id, text content, a day index and a long creation time.
 */
package com.aldetor.huixindoctor.bean;

import java.io.Serializable;

public class GuidePlan implements Serializable {
	private String operationGuideId;
	private String content;
	private int dayIndex;
	private long createTime;

	/**
	 * Content defaults to empty rather than null.
	 */
	public GuidePlan() {
		content = "";
	}

	/**
	 * Chains to the no-argument constructor, so content starts as an empty string.
	 */
	public GuidePlan(int dayIndex) {
		this();
		this.dayIndex = dayIndex;
	}

	/**
	 * Does not chain, so content is exactly what is passed, null included.
	 */
	public GuidePlan(String content, int dayIndex) {
		this.content = content;
		this.dayIndex = dayIndex;
	}

	public String getOperationGuideId() {
		return operationGuideId;
	}

	public void setOperationGuideId(String operationGuideId) {
		this.operationGuideId = operationGuideId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getDayIndex() {
		return dayIndex;
	}

	public void setDayIndex(int dayIndex) {
		this.dayIndex = dayIndex;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

}
