/*
 * A bean of bank name, province, city and parent id. Because equality and hash use bankId alone,
 * two instances with the same id count as one element in a set or map, even when their other
 * fields differ.
 */
package com.braberel.common.dictionary.entity;

import java.io.Serializable;

/**
 * 银行信息，按bankId判等
 */
public class BankInfo implements Serializable {

	private static final long serialVersionUID = -1544237090861718135L;

	private Long bankId;
	private String bankName;
	private Long bankProvinceId;
	private Long bankCityId;
	private Long parentid;

	public Long getBankId() {
		return bankId;
	}

	public void setBankId(Long bankId) {
		this.bankId = bankId;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public Long getBankProvinceId() {
		return bankProvinceId;
	}

	public void setBankProvinceId(Long bankProvinceId) {
		this.bankProvinceId = bankProvinceId;
	}

	public Long getBankCityId() {
		return bankCityId;
	}

	public void setBankCityId(Long bankCityId) {
		this.bankCityId = bankCityId;
	}

	public Long getParentid() {
		return parentid;
	}

	public void setParentid(Long parentid) {
		this.parentid = parentid;
	}

	@Override
	public int hashCode() {
		// A null bankId hashes to 0, which matches equals treating two null ids as equal.
		return bankId == null ? 0 : bankId.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// instanceof is false for null, and it also accepts subclasses with an equal id.
		if (!(obj instanceof BankInfo)) {
			return false;
		}
		Long other = ((BankInfo) obj).getBankId();
		return bankId == null ? other == null : bankId.equals(other);
	}
}
