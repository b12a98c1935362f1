/*
 * A serializable bean pairing an office id and name with its contract code, its fax and a string
 * holding the office id in encrypted form. It has accessors only and does not override equals, so
 * two instances are equal only when they are the same object; callers index them by office id
 * themselves.
 */
package com.braberel.common.dictionary.entity;

import java.io.Serializable;

/**
 * 办事处合同编号
 */
public class OfficeContractCode implements Serializable {

	private static final long serialVersionUID = 5617238960153207765L;

	private Long officeid;
	private String officeName;
	private String code;
	private String fax;
	private String encryptOfficeId;		//办事处ID加密

	public Long getOfficeid() {
		return officeid;
	}

	public void setOfficeid(Long officeid) {
		this.officeid = officeid;
	}

	public String getOfficeName() {
		return officeName;
	}

	public void setOfficeName(String officeName) {
		this.officeName = officeName;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getEncryptOfficeId() {
		return encryptOfficeId;
	}

	public void setEncryptOfficeId(String encryptOfficeId) {
		this.encryptOfficeId = encryptOfficeId;
	}
}
