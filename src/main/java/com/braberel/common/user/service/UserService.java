package com.braberel.common.user.service;

import com.braberel.common.user.entity.PostInfo;
import com.braberel.common.user.entity.RoleInfo;
import com.braberel.common.user.entity.User;
import com.braberel.common.utils.enums.UserStatus;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Contract for user accounts, the post (岗位) tree, offices and role lookups. Every method declares
 * Exception, so callers must handle or propagate checked failures.
 */
public interface UserService {

	public abstract String validateUcname(User user)throws Exception;

	public abstract User queryUserByName(String ucname) throws Exception ;

	public abstract boolean addUser(User user)throws Exception ;

	public abstract User queryById(Long ucid)throws Exception ;

	public abstract Map<Long,User> queryByIds(Set<Long> ucids)throws Exception ;

	public abstract boolean editUser(Long ucid, String userName, String pwd) throws Exception ;

	public abstract void editUser(Long ucid, UserStatus status) throws Exception ;

	/**
	 * The overload taking a set of ids updates the user together with that id set; the other
	 * overloads change name/password or status only.
	 */
	public abstract void editUser(User user, Set<Long> ids)throws Exception ;

	public abstract String queryList(Map<String, String> map, int formType)throws Exception ;
	
	public abstract Long login(String userName, String pwd)throws Exception ;


	public abstract String initPostTree(Long postid, String Url,String from) throws Exception;


	public abstract String initPostUserTree(Long postid) throws Exception;


	public abstract String initOffice(Long ucid) throws Exception;


	public abstract String initUser(Long ucid, Long postid) throws Exception;


	public abstract List<RoleInfo> queryUserRoleInfo(Long ucid) throws Exception;
	
	/**
	 * officeid is varargs, so callers may pass no office, one office or several.
	 */
	public abstract List<RoleInfo> queryRoleInfoByUcid(Long ucid,Long... officeid) throws Exception;

	/**
	 * Set overload gathers ucids across many posts at once; the Long overload serves a single
	 * post.
	 */
	public abstract Set<Long> getPostUcid(Set<Long> postid) throws Exception;
	
	public abstract Set<Long> getPostUcid(Long postid) throws Exception;

	public abstract List<PostInfo> queryPostInfoById(List<Long> postidList) throws Exception;
	
	public abstract Long queryOfficeByUcid(Long ucid)throws Exception;
	
	/**
	 * Returns a Long like login, keyed by user name rather than ucid.
	 */
	public abstract Long resetPwd(String userName, String pwd)throws Exception;
	
	/**
	 * 根据角色code、岗位id 获取岗位下用户信息
	 * @param roleCode
	 * @param postIds
	 */
	public List<Long> queryUcidByRole(String roleCode, Set<Long> postIds) throws Exception;
	/**
	 * 根据角色code、岗位id 获取岗位下用户信息
	 * @param roleCode
	 * @param postIds
	 */
	public Map<Long,User> queryUserByRole(String roleCode, Set<Long> postIds) throws Exception ;
	
	
	/**
	 * 将人添加到岗位上
	 * @param ucids
	 * @param roleId
	 * @param branchOffice
	 * @throws Exception
	 */
	public void addUserRoleMap(List<Long> ucids,Long roleId,Long branchOffice)throws Exception;
}
