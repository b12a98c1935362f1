/*
 * The filter tests read this object from memcached under QP_COMMONS_USER_ plus ucid once a request
 * has signed in. It carries the account, its status and profile, and the role, permission, menu
 * and post sets. Getters return the stored collections themselves and setters keep the passed
 * ones, so a change made through either side alters this object.
 */
package com.braberel.common.user.entity;

import com.braberel.common.utils.enums.UserStatus;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 登录用户，登录时写入缓存
 */
public class LoginUser implements Serializable {

	private static final long serialVersionUID = -6207391630946211826L;

	private Long ucid;
	private String ucname;
	private String passwd;
	/**
	 * The filter tests expect a DISABLED value here to send the cookie holder back to the login
	 * page.
	 */
	private UserStatus status;
	private UserInfo userInfo;
	private Set<Long> roleids;
	private Set<String> roletags;
	private Set<String> authvalues;
	private Map<AuthInfo, List<AuthInfo>> menus;	//父菜单及其子菜单
	/**
	 * The dictionary tests check that the root post linked by Hosted.user appears here after the
	 * user is loaded.
	 */
	private Set<Long> postids;

	public Long getUcid() {
		return ucid;
	}

	public void setUcid(Long ucid) {
		this.ucid = ucid;
	}

	public String getUcname() {
		return ucname;
	}

	public void setUcname(String ucname) {
		this.ucname = ucname;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public UserStatus getStatus() {
		return status;
	}

	public void setStatus(UserStatus status) {
		this.status = status;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public Set<Long> getRoleids() {
		return roleids;
	}

	public void setRoleids(Set<Long> roleids) {
		this.roleids = roleids;
	}

	public Set<String> getRoletags() {
		return roletags;
	}

	public void setRoletags(Set<String> roletags) {
		this.roletags = roletags;
	}

	public Set<String> getAuthvalues() {
		return authvalues;
	}

	public void setAuthvalues(Set<String> authvalues) {
		this.authvalues = authvalues;
	}

	public Map<AuthInfo, List<AuthInfo>> getMenus() {
		return menus;
	}

	public void setMenus(Map<AuthInfo, List<AuthInfo>> menus) {
		this.menus = menus;
	}

	public Set<Long> getPostids() {
		return postids;
	}

	public void setPostids(Set<Long> postids) {
		this.postids = postids;
	}
}
