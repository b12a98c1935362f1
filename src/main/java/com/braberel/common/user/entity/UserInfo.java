/*
 * Serializable profile bean keyed by ucid, kept apart from the login data in User. It holds a
 * name, a gender, contact fields, entry and leave times, and audit fields. UserDao adds and edits
 * it through addUserInfo and editUserInfo.
 */
package com.braberel.common.user.entity;

import com.braberel.common.utils.enums.Gender;

import java.io.Serializable;
import java.sql.Timestamp;

public class UserInfo implements Serializable{
	private static final long serialVersionUID = -2183890177677015387L;
	
	private Long ucid;
	private String realname;
	/**
	 * sex uses the Gender enum, so only its constants or null can be stored.
	 */
	private Gender sex;
	/**
	 * The birthday is kept as a String rather than a timestamp, so its format is whatever the
	 * caller stores. No parsing happens here.
	 */
	private String birthday;
	private String email;
	private String plane;
	private String phone;
	private Timestamp entrytime;
	private Timestamp leavetime;
	/**
	 * updatetime with updateucid and regtime with regucid each pair a timestamp with a ucid. The
	 * bean fills none of them itself, so callers must set them.
	 */
	private Timestamp updatetime;
	private Long updateucid;
	private Timestamp regtime;
	private Long regucid;
	
	public Long getUcid() {
		return ucid;
	}
	public void setUcid(Long ucid) {
		this.ucid = ucid;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public Gender getSex() {
		return sex;
	}

	public void setSex(Gender sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPlane() {
		return plane;
	}
	public void setPlane(String plane) {
		this.plane = plane;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public Timestamp getEntrytime() {
		return entrytime;
	}
	public void setEntrytime(Timestamp entrytime) {
		this.entrytime = entrytime;
	}
	public Timestamp getLeavetime() {
		return leavetime;
	}
	public void setLeavetime(Timestamp leavetime) {
		this.leavetime = leavetime;
	}
	public Timestamp getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(Timestamp updatetime) {
		this.updatetime = updatetime;
	}
	public Long getUpdateucid() {
		return updateucid;
	}
	public void setUpdateucid(Long updateucid) {
		this.updateucid = updateucid;
	}
	public Timestamp getRegtime() {
		return regtime;
	}
	public void setRegtime(Timestamp regtime) {
		this.regtime = regtime;
	}
	public Long getRegucid() {
		return regucid;
	}
	public void setRegucid(Long regucid) {
		this.regucid = regucid;
	}
	
}
