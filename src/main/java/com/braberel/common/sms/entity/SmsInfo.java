/*
 * A serializable holder for a mobile number, message text and message type, all plain strings with
 * no checks, and no equals override, so equality is object identity.
 */
package com.braberel.common.sms.entity;

import java.io.Serializable;

/**
 * 短信记录
 */
public class SmsInfo implements Serializable {

	private static final long serialVersionUID = 8244907367359870142L;

	private String smsMobile;
	private String smsContent;
	private String smsType;

	public String getSmsMobile() {
		return smsMobile;
	}

	public void setSmsMobile(String smsMobile) {
		this.smsMobile = smsMobile;
	}

	public String getSmsContent() {
		return smsContent;
	}

	public void setSmsContent(String smsContent) {
		this.smsContent = smsContent;
	}

	public String getSmsType() {
		return smsType;
	}

	public void setSmsType(String smsType) {
		this.smsType = smsType;
	}
}
