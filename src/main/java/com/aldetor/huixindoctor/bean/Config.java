/*
 * Holds login state: a login flag, the current login id and account, and an int audit status, all
 * with plain accessors. The id and account start as empty strings rather than null, and the audit
 * status starts at 0.
 */
package com.aldetor.huixindoctor.bean;

public class Config {
	private boolean isLogin;
	private String curLoginId = "";
	private String curLoginAccount = "";
	private int auditStatus;

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public String getCurLoginId() {
		return curLoginId;
	}

	public void setCurLoginId(String curLoginId) {
		this.curLoginId = curLoginId;
	}

	public String getCurLoginAccount() {
		return curLoginAccount;
	}

	public void setCurLoginAccount(String curLoginAccount) {
		this.curLoginAccount = curLoginAccount;
	}

	public int getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(int auditStatus) {
		this.auditStatus = auditStatus;
	}

}
