/*
 * User bean that also builds display strings for list pages. Status, role names and post paths are
 * derived on first request from the enum and ConstantUser lookups, then cached in their fields.
 * setStatus, setRoleids and setPostids do not reset these cached names, so a name built earlier
 * keeps being returned.
 */
package com.braberel.common.user.entity;

import com.braberel.common.utils.ConstantUser;
import com.braberel.common.utils.ObjectUtils;
import com.braberel.common.utils.StringUtils;
import com.braberel.common.utils.enums.UserStatus;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 用户基础信息类
 *
 */
public class User implements Serializable{
	
	private static final long serialVersionUID = 6831913144115446550L;
	
	private Long ucid;
	private String ucname;
	private String passwd;
	private UserStatus status;
	private String statusName;
	private String opHTML;			// 操作按钮栏
	private UserInfo userInfo;
	
	private List<Long> roleids;
	private List<Long> postids;
	
	private String roleName;
	private String postName;

	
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

	public String getStatusName() {
		if(statusName != null){
			return statusName;
		}
		if(status ==null){
			return "";
		}
		// Any status other than NORMAL is wrapped in a span with class fontred. A null status
		// returns empty text and is not cached.
		if(!UserStatus.NORMAL.equals(status)){
			statusName = "<span class=\"fontred\">" + UserStatus.getText(status) + "</span>";
		}else{
			statusName = UserStatus.getText(status);
		}
		return statusName;
	}
	
	public String getOpHTML() {
		return opHTML;
	}

	public void setOpHTML(String opHTML) {
		this.opHTML = opHTML;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public List<Long> getRoleids() {
		return roleids;
	}

	public void setRoleids(List<Long> roleids) {
		this.roleids = roleids;
	}

	public List<Long> getPostids() {
		return postids;
	}

	public void setPostids(List<Long> postids) {
		this.postids = postids;
	}
	
	/**
	 * 根据roleid拼接角色名称，以"|"分隔
	 * @return 角色名称
	 */
	public String getRoleName() {
		if(roleName != null){
			return roleName;
		}
		if(roleids == null){
			return "";
		}
		try {
			StringBuilder sb = new StringBuilder();
			for(Long roleid: roleids){
				sb.append(ConstantUser.ROLE(roleid).getRolename());
				sb.append("|");
			}
			// Drops the trailing separator: roleids [1, 2] gives "A|B|", trimmed to "A|B". An
			// empty list leaves sb empty, so substring(0, -1) throws and the catch returns an
			// empty string.
			roleName = sb.substring(0, sb.length() -1);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return this.roleName;
	}

	public String getPostName() {
		// Unlike the other two names, the cache test here is for blank rather than null, so an
		// empty result is rebuilt on every call.
		if(StringUtils.isBlank(postName) == false){
			return this.postName;
		}
		if(ObjectUtils.isNull(postids)){
			return "";
		}
		try {
			StringBuilder sb = new StringBuilder();
			for(Iterator<Long> iterator=postids.iterator(); iterator.hasNext();){
				Long postid = iterator.next();
				// For each post, the list from getParentPost is reversed and joined with "|", and
				// the last "|" is removed. Separate posts are joined with "<br />".
				List<Long> parent = ConstantUser.getParentPost(postid);
				Collections.reverse(parent);
				for(Long pid : parent) {
					sb.append(ConstantUser.POST(pid).getPostname());
					sb.append("|");
				}
				sb.deleteCharAt(sb.length()-1);
				if(iterator.hasNext()){
					sb.append("<br />");
				}
			}
			this.postName = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return this.postName;
	}
}
