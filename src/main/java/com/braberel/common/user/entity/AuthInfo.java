/*
 * Serializable holder for one permission row whose identity rests only on authid. equals and
 * hashCode compare and hash that field alone, so two instances with the same id but different
 * descriptions count as equal in sets and maps.
 */
package com.braberel.common.user.entity;

import java.io.Serializable;

/**
 * 权限类
 *
 */
public class AuthInfo implements Serializable{
	private static final long serialVersionUID = -464018893197679794L;
	
	private Long authid;
	private String authvalue;
	private String descr;
	private Long ismenu;
	private String menuclass;
	private Long parentid;
	private Float shownum;
	private Long app;
	
	public Long getAuthid() {
		return authid;
	}
	public void setAuthid(Long authid) {
		this.authid = authid;
	}
	public String getAuthvalue() {
		return authvalue;
	}
	public void setAuthvalue(String authvalue) {
		this.authvalue = authvalue;
	}
	public String getDescr() {
		return descr;
	}
	public void setDescr(String descr) {
		this.descr = descr;
	}
	public Long getIsmenu() {
		return ismenu;
	}
	public void setIsmenu(Long ismenu) {
		this.ismenu = ismenu;
	}
	public String getMenuclass() {
		return menuclass;
	}
	public void setMenuclass(String menuclass) {
		this.menuclass = menuclass;
	}
	public Long getParentid() {
		return parentid;
	}
	public void setParentid(Long parentid) {
		this.parentid = parentid;
	}
	public Float getShownum() {
		return shownum;
	}
	public void setShownum(Float shownum) {
		this.shownum = shownum;
	}
	public Long getApp() {
		return app;
	}
	public void setApp(Long app) {
		this.app = app;
	}
	
	/**
	 * An instance whose authid is still null throws NullPointerException here, so set authid
	 * before placing it in a hash-based collection.
	 */
	public int hashCode(){
		return authid.hashCode();
	}
	
	public boolean equals(Object obj){
		if(obj == null){
			return false;
		}
		if(obj instanceof AuthInfo){
			AuthInfo auth = (AuthInfo)obj;
			// Long.compareTo matches equal numeric ids. A null authid on either side throws
			// instead of returning false.
			if(auth.getAuthid().compareTo(authid) == 0){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
}
