/*
 * A serializable role bean with an id, a display name, a tag and an encrypted id string. It has
 * accessors only and equality is object identity; in the test fixtures the tag is the short code
 * passed to Hosted.role, such as XS.
 */
package com.braberel.common.user.entity;

import java.io.Serializable;

/**
 * 角色信息
 */
public class RoleInfo implements Serializable {

	private static final long serialVersionUID = 3468241539017650831L;

	private Long roleid;
	private String rolename;
	private String roletag;
	private String encryptRoleid;		//角色ID加密

	public Long getRoleid() {
		return roleid;
	}

	public void setRoleid(Long roleid) {
		this.roleid = roleid;
	}

	public String getRolename() {
		return rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public String getRoletag() {
		return roletag;
	}

	public void setRoletag(String roletag) {
		this.roletag = roletag;
	}

	public String getEncryptRoleid() {
		return encryptRoleid;
	}

	public void setEncryptRoleid(String encryptRoleid) {
		this.encryptRoleid = encryptRoleid;
	}
}
