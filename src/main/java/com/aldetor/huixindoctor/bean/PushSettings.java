/*
 * Four push flags (open, sound, vibrate, send SMS), all false until set.
 */
package com.aldetor.huixindoctor.bean;

public class PushSettings {
	private boolean isOpen;
	private boolean isSound;
	private boolean isVibrate;
	private boolean isSendSms;

	public boolean isSendSms() {
		return isSendSms;
	}

	/**
	 * Named setIsSendSms, while the other three setters drop the "is"; the getter is isSendSms.
	 */
	public void setIsSendSms(boolean isSendSms) {
		this.isSendSms = isSendSms;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public boolean isSound() {
		return isSound;
	}

	public void setSound(boolean isSound) {
		this.isSound = isSound;
	}

	public boolean isVibrate() {
		return isVibrate;
	}

	public void setVibrate(boolean isVibrate) {
		this.isVibrate = isVibrate;
	}

}
