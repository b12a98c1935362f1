package com.braberel.common.user.dao;

import com.braberel.common.core.connection.dao.GenericDao;
import com.braberel.common.user.entity.AuthInfo;
import com.braberel.common.user.entity.PostChange;
import com.braberel.common.user.entity.PostInfo;
import com.braberel.common.user.entity.RoleInfo;
import com.braberel.common.user.entity.User;
import com.braberel.common.user.entity.UserInfo;
import com.braberel.common.user.entity.UserPostMap;
import com.braberel.common.utils.page.Pager;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * User, role, post and permission lookups, keyed by ucid, the user id.
 */
public interface UserDao extends GenericDao<User, Long>{
	
	/**
	 * 根据ucid获取用户信息
	 * @param ucid
	 * @return
	 * @throws Exception
	 */
	public User queryUserByUcid(Long ucid)throws Exception;
	
	/**
	 * 根据ucid获取用户信息
	 * @param ucids 逗号分隔的用户id
	 * @return
	 * @throws Exception
	 */
	public List<Map<String, Object>> queryUserByUcid(String ucids)throws Exception;
	
	/**
	 * 根据ucname获取用户信息
	 * @param ucname
	 * @return
	 * @throws Exception
	 */
	public User queryUserByUcname(String ucname)throws Exception;
	
	/**
	 * 根据ucname和密码获取用户信息
	 * @param ucname
	 * @param passwd
	 * @return
	 * @throws Exception
	 */
	public User queryUserByUcnameAndPwd(String ucname, String passwd)throws Exception;
	

	/**
	 * 根据ucid获取userInfo信息
	 * @param ucid
	 * @return
	 * @throws Exception
	 */
	public UserInfo queryUserInfoByUcid(Long ucid)throws Exception;
	
	/**
	 * 根据ucid获取roleid
	 * @param ucid
	 * @param isgiven
	 * @return
	 * @throws Exception
	 */
	public List<Long> queryRoleidByUcid(Long ucid, Long... isgiven)throws Exception;

	/**
	 * 根据一组ucid获取roleid
	 * @param ucids
	 * @return
	 * @throws Exception
	 */
	public Map<Long, Set<Long>> queryRoleidByUcid(Set<Long> ucids)throws Exception;

	
	/**
	 * 根据roleid查询所有的userId(直接，未级联)；
	 * @param roleid
	 * @param ucids
	 * @return
	 * @throws Exception
	 */
	public List<Long> queryUcidByRole(Long roleid, Set<Long> ucids)throws Exception;
	
	/**
	 * 获取完整的roleinfo
	 * @return
	 * @throws Exception
	 */
	public List<RoleInfo> queryRoleInfo() throws Exception;
	
	
	/**
	 * 根据roleid获取roleinfo
	 * @param roleids
	 * @return
	 * @throws Exception
	 */
	public List<RoleInfo> queryRoleInfoByRoleid(List<Long> roleids) throws Exception;
	
	/**
	 * 根据roleid获取所有的authid
	 * @param roleids
	 * @return
	 * @throws Exception
	 */
	public List<Long> queryAuthidByRoleid(List<Long> roleids) throws Exception;
	
	/**
	 * 根据authid【获取完整的】authinfo数据
	 * @param authids
	 * @return
	 * @throws Exception
	 */
	public List<AuthInfo> queryAuthInfoByAuthid(List<Long> authids) throws Exception;
	
	/**
	 * 根据ucid获取postid
	 * @param ucid
	 * @return
	 * @throws Exception
	 */
	public List<Long> queryPostidByUcid(Long ucid)throws Exception;
	
	/**
	 * 根据一组ucid获取postid
	 * @param ucids
	 * @return key is ucid; value is postid.
	 * @throws Exception
	 */
	public Map<Long, Set<Long>> queryPostidByUcid(Set<Long> ucids)throws Exception;
	
	/**
	 * 根据一组ucid获取user
	 * @param ucids
	 * @return
	 * @throws Exception
	 */
	public Map<Long, User> queryUserByUcid(Set<Long> ucids)throws Exception;
	
	/**
	 * 获取完整的postinfo
	 * @return
	 * @throws Exception
	 */
	public List<PostInfo> queryPostInfo()throws Exception;
	
	/**
	 * 根据postid获取一组postinfo
	 * @param postids
	 * @return
	 * @throws Exception
	 */
	public List<PostInfo> queryPostInfoByPostid(List<Long> postids) throws Exception;
	
	/**
	 * Role and post maps are written as lists against a single ucid. The overload that takes
	 * isGiven writes that flag on each role row instead of ConstantUser.ISGIVEN.
	 */
	public Long addUser(User user) throws Exception;
	public void editUser(User user) throws Exception;
	public void addUserInfo(UserInfo userInfo) throws Exception;
	public void editUserInfo(UserInfo userInfo) throws Exception;
	public void addUserRoleMap(List<Long> roleids, Long ucid) throws Exception;
	public void addUserRoleMap(List<Long> roleids, Long ucid, Long isGiven) throws Exception;
	/**
	 * Removes only the given roleids for the user. Post maps are removed all at once for the ucid.
	 */
	public void removeUserRoleMap(Long ucid, Set<Long> roleids) throws Exception;
	public void addUserPostMap(List<Long> postids, Long ucid) throws Exception;
	public void removeUserPostMap(Long ucid) throws Exception;
	public Set<Long> queryUcidByPostId(List<Long> postids) throws Exception;
	/**
	 * Meant to be paired with queryList using the same param map, so the count matches the paged
	 * rows.
	 */
	int queryCount(Map<String, String> param) throws Exception;
	List<User> queryList(Map<String, String> param, Pager pager) throws Exception;
	public void addPostChange(PostChange postChange) throws Exception;
	/**
	 * Returns every user-post mapping row, with no filter.
	 */
	public List<UserPostMap> queryUserPostMap() throws Exception;
	
	
}
