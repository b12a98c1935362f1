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

	public abstract boolean editUser(Long ucid, String orpasswd, String passwd) throws Exception ;

	public abstract void editUser(Long ucid, UserStatus status) throws Exception ;

	/**
	 * The overload taking a set of role ids updates the user's info, replaces those roles with the
	 * user's roleids and records a post change when the posts differ; the other overloads change
	 * password or status only.
	 */
	public abstract void editUser(User user, Set<Long> roleids)throws Exception ;

	public abstract String queryList(Map<String, String> condition, int cpage)throws Exception ;
	
	public abstract Long login(String userName, String pwd)throws Exception ;


	public abstract String initPostTree(Long ucid, String type, String scope) throws Exception;


	public abstract String initPostUserTree(Long postid) throws Exception;


	public abstract String initOffice(Long ucid) throws Exception;


	public abstract String initUser(Long postid, Long currentUcid) throws Exception;


	public abstract List<RoleInfo> queryUserRoleInfo(Long ucid) throws Exception;
	
	/**
	 * isGiven is varargs: with none every role of the user is returned, with one only the roles
	 * whose isgiven flag equals it.
	 */
	public abstract List<RoleInfo> queryRoleInfoByUcid(Long ucid,Long... isGiven) throws Exception;

	/**
	 * Set overload gathers ucids across many posts at once; the Long overload takes a user's ucid
	 * and serves that user's posts.
	 */
	public abstract Set<Long> getPostUcid(Set<Long> postid) throws Exception;
	
	public abstract Set<Long> getPostUcid(Long ucid) throws Exception;

	public abstract List<PostInfo> queryPostInfoById(List<Long> postidList) throws Exception;
	
	public abstract Long queryOfficeByUcid(Long ucid)throws Exception;
	
	/**
	 * Returns a Long like login, keyed by user name rather than ucid.
	 */
	public abstract Long resetPwd(String ucname, String email)throws Exception;
	
	/**
	 * 根据角色标签，从一组用户id中取出有该角色的用户id
	 * @param roleTag
	 * @param ucids
	 */
	public List<Long> queryUcidByRole(String roleTag, Set<Long> ucids) throws Exception;
	/**
	 * 根据角色标签，从一组用户id中取出有该角色的用户信息
	 * @param roleTag
	 * @param ucids
	 */
	public Map<Long,User> queryUserByRole(String roleTag, Set<Long> ucids) throws Exception ;
	
	
	/**
	 * 给用户添加角色
	 * @param roleids
	 * @param ucid
	 * @param isGiven
	 * @throws Exception
	 */
	public void addUserRoleMap(List<Long> roleids,Long ucid,Long isGiven)throws Exception;
}
