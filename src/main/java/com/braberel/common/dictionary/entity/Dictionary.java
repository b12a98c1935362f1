/*
 * Serializable record for one dictionary row: an id, a display name, a DicType category, a parent
 * id and a numeric delete flag. The service keeps entries whose delFlag is 0 and matches parentid
 * to list children.
 */
package com.braberel.common.dictionary.entity;

import com.braberel.common.utils.enums.DicType;

import java.io.Serializable;

public class Dictionary implements Serializable {

	private static final long serialVersionUID = -4689663031072897051L;

	/**
	 * The service sorts provinces and cities by this id, and looks up the cached maps with a
	 * parent id as the key.
	 */
	private Long dicid;

	private String dicname;

	private DicType dictype;

	private Long parentid;

	private Long delFlag;// 状态 0：启用；1：删除

	public Long getDicid() {
		return dicid;
	}

	public void setDicid(Long dicid) {
		this.dicid = dicid;
	}

	public String getDicname() {
		return dicname;
	}

	public void setDicname(String dicname) {
		this.dicname = dicname;
	}

	public DicType getDictype() {
		return dictype;
	}

	public void setDictype(DicType dictype) {
		this.dictype = dictype;
	}

	public Long getParentid() {
		return parentid;
	}

	public void setParentid(Long parentid) {
		this.parentid = parentid;
	}

	public Long getDelFlag() {
		return delFlag;
	}

	public void setDelFlag(Long delFlag) {
		this.delFlag = delFlag;
	}

}
