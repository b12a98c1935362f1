/*
 * Manages user accounts on top of UserDao: creating them with a generated password that is mailed
 * out, changing password, status, roles and posts, and building paged lists and post trees for the
 * page. login assembles a LoginUser snapshot (profile, roles, authority values, menu tree, posts)
 * and stores it in MemCached under ConstantUser.USER + ucid. queryList, initPostTree,
 * initPostUserTree, initOffice and getPostUcid(Long) read that entry, so they need login to have
 * run for that ucid. Password and status edits write the database and then patch the cached entry
 * if one exists. Ids sent to the page are encrypted with SecurityTool.encryptValue, keyed by the
 * current user's ucid.
 */
package com.braberel.common.user.service.impl;

import com.braberel.common.core.cache.MemCached;
import com.braberel.common.user.dao.UserDao;
import com.braberel.common.user.entity.AuthInfo;
import com.braberel.common.user.entity.LoginUser;
import com.braberel.common.user.entity.PostChange;
import com.braberel.common.user.entity.PostInfo;
import com.braberel.common.user.entity.RoleInfo;
import com.braberel.common.user.entity.User;
import com.braberel.common.user.entity.UserInfo;
import com.braberel.common.user.service.UserService;
import com.braberel.common.utils.ConstantUser;
import com.braberel.common.utils.ObjectUtils;
import com.braberel.common.utils.StringUtils;
import com.braberel.common.utils.TimeUtils;
import com.braberel.common.utils.email.EmailTools;
import com.braberel.common.utils.enums.UserStatus;
import com.braberel.common.utils.freemarker.FreeMarkerTemplateHandler;
import com.braberel.common.utils.json.JsonUtils;
import com.braberel.common.utils.page.Pager;
import com.braberel.common.utils.security.SecurityTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.NullArgumentException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered under the bean name userService; its only state is the injected DAO.
 */
@Service("userService")
public class UserServiceImpl implements UserService {

	@Autowired
	UserDao userDao;

	/**
	 * Decides whether user.getUcname() may be used by this user. A name that no account holds, or
	 * that is held by the account with the same ucid (a user keeping their own name), gives status
	 * success; any other holder gives error. The result is a JSON object with a single status key.
	 */
	@Override
	public String validateUcname(User user) throws Exception {

		if (ObjectUtils.isNull(user)) {
			throw new NullArgumentException("user");
		}
		Map<String, String> result = new HashMap<String, String>();
		User u = userDao.queryUserByUcname(user.getUcname());
		if (ObjectUtils.isNull(u)) {
			result.put("status", "success");
		} else {
			if (u.getUcid().equals(user.getUcid())) {
				result.put("status", "success");
			} else {
				result.put("status", "error");
			}
		}
		return JsonUtils.map2Json(result);
	}

	@Override
	public User queryUserByName(String ucname) throws Exception {
		// A blank name returns null without querying the DAO.
		if (StringUtils.isBlank(ucname)) {
			return null;
		}
		return userDao.queryUserByUcname(ucname);
	}

	@Override
	public boolean addUser(User user) throws Exception {
		// A name that is already taken returns false before anything is inserted.
		User existing = userDao.queryUserByUcname(user.getUcname());
		if (!ObjectUtils.isNull(existing)) {
			return false;
		}
		if (ObjectUtils.isNull(user)) {
			throw new NullArgumentException("user");
		}
		if (ObjectUtils.isNull(user.getUserInfo())) {
			throw new NullArgumentException("userinfo");
		}
		if (ObjectUtils.isNull(user.getRoleids())) {
			throw new NullArgumentException("user-roleids");
		}
		if (ObjectUtils.isNull(user.getPostids())) {
			throw new NullArgumentException("user-postids");
		}
		// The plaintext from SecurityTool.random is kept only for the mail; the stored value is
		// its MD5 digest.
		String passwd =  SecurityTool.random();
		user.setPasswd(SecurityTool.MD5Encode(passwd));
		// The user row goes in first because its generated ucid is needed by the profile row, the
		// role map and the post map.
		Long ucid = userDao.addUser(user);
		user.getUserInfo().setUcid(ucid);
		userDao.addUserInfo(user.getUserInfo());
		userDao.addUserRoleMap(user.getRoleids(), ucid);
		userDao.addUserPostMap(user.getPostids(), ucid);
		
		// The mail template receives ucname, the plaintext password and the current date.
		FreeMarkerTemplateHandler fmtHandler = new FreeMarkerTemplateHandler();
		EmailTools emailTools = new EmailTools();
		Map<String, String> map = new HashMap<String, String>();
		map.put("ucname", user.getUcname());
		map.put("passwd", passwd);
		map.put("date", TimeUtils.dateStr(new Date()));
		String text = "";
		try {
			text = fmtHandler.applyTemplate(
					"com/braberel/common/user/service/impl/addUserMail.ftl", map);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		// A mail failure is rethrown to the caller; this method does not remove the rows it has
		// already inserted.
		try {
			emailTools
					.sendMail(user.getUserInfo().getEmail(),
							text,
							"示例站应用管理平台开户通知（自动发送邮件，请勿回复）");
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		
		return true;
	}

	/**
	 * Both the old and the new plaintext are hashed with MD5, and the old hash is compared with
	 * the stored one. On a mismatch it returns false and writes nothing.
	 */
	@Override
	public boolean editUser(Long ucid, String orpasswd, String passwd)
			throws Exception {

		if (ObjectUtils.isNull(ucid)) {
			throw new NullArgumentException("ucid");
		}
		if (StringUtils.isBlank(orpasswd)) {
			throw new NullArgumentException(ucid + "'s orpasswd");
		}
		if (StringUtils.isBlank(passwd)) {
			throw new NullArgumentException(ucid + "'s passwd");
		}
		String orpwd = SecurityTool.MD5Encode(orpasswd);
		String pwd = SecurityTool.MD5Encode(passwd);

		User user = userDao.queryUserByUcid(ucid);
		if (!user.getPasswd().equals(orpwd)) {
			return false;
		}
		user.setPasswd(pwd);
		userDao.editUser(user);
		
		// Only an existing cache entry is rewritten, so a logged-in session sees the new hash, and
		// no entry is created for users who are not logged in.
		LoginUser loginUser = (LoginUser) MemCached.get(ConstantUser.USER + ucid);
		if (!ObjectUtils.isNull(loginUser)) {
			loginUser.setPasswd(pwd);
			MemCached.set(ConstantUser.USER + ucid, loginUser);
		}
		return true;
	}

	/**
	 * Sets the account status in the database and mirrors it into the cached LoginUser, if one
	 * exists, so that session state matches the stored status.
	 */
	@Override
	public void editUser(Long ucid, UserStatus status) throws Exception {

		if (ObjectUtils.isNull(ucid)) {
			throw new NullArgumentException("ucid");
		}
		if (ObjectUtils.isNull(status)) {
			throw new NullArgumentException(ucid + "'s status");
		}

		User user = userDao.queryUserByUcid(ucid);
		user.setStatus(status);
		userDao.editUser(user);
		
		LoginUser loginUser = (LoginUser) MemCached.get(ConstantUser.USER + ucid);
		if (!ObjectUtils.isNull(loginUser)) {
			loginUser.setStatus(status);
			MemCached.set(ConstantUser.USER + ucid, loginUser);
		}
	}

	/**
	 * The roleids argument lists the role mappings to remove; the user's own getRoleids() are then
	 * added. The profile and roles are always rewritten, while posts change only when they differ.
	 */
	@Override
	public void editUser(User user, Set<Long> roleids) throws Exception {

		if (ObjectUtils.isNull(user)) {
			throw new NullArgumentException("user");
		}
		if (ObjectUtils.isNull(user.getUserInfo())) {
			throw new NullArgumentException("userinfo");
		}
		if (ObjectUtils.isNull(user.getRoleids())) {
			throw new NullArgumentException("user-roleids");
		}
		if (ObjectUtils.isNull(user.getPostids())) {
			throw new NullArgumentException("user-postids");
		}
		userDao.editUserInfo(user.getUserInfo());
		userDao.removeUserRoleMap(user.getUcid(), roleids);
		userDao.addUserRoleMap(user.getRoleids(), user.getUcid());
		List<Long> oldpostids = userDao.queryPostidByUcid(user.getUcid());
		List<Long> newpostids = user.getPostids();
		// List.equals depends on order, so [3,5] against [5,3] counts as a change. get(0) below
		// expects at least one new post whenever the lists differ.
		if (!oldpostids.equals(newpostids)) {
			PostChange change = new PostChange();
			change.setUcid(user.getUcid());
			// The change record keeps only the first old and first new post; the old one is null
			// when the user had no post.
			change.setOldpostid(oldpostids.isEmpty() ? null : oldpostids.get(0));
			change.setNewpostid(newpostids.get(0));
			change.setChangetime(user.getUserInfo().getUpdatetime());
			change.setUpdateucid(user.getUserInfo().getUpdateucid());
			change.setUpdatetime(user.getUserInfo().getUpdatetime());
			userDao.addPostChange(change);
			// The post map is cleared and rebuilt only when a post change was recorded.
			userDao.removeUserPostMap(user.getUcid());
			userDao.addUserPostMap(user.getPostids(), user.getUcid());
		}
	}

	/**
	 * Without a postid filter, the posts come from the current user's cached session; with one,
	 * only that post is used. getPostUcid widens either choice to child posts and then to user
	 * ids, which are passed to the DAO as a comma string, or as 0 when nothing is found.
	 */
	@Override
	public String queryList(Map<String, String> condition, int cpage)
			throws Exception {
		String ucid = condition.get("currentucid");
		Set<Long> postids = new TreeSet<Long>();
		if (StringUtils.isBlank(condition.get("postid"))) {
			LoginUser user = (LoginUser) MemCached.get(ConstantUser.USER + ucid);
			postids = user.getPostids();
		} else {
			postids.add(Long.parseLong(condition.get("postid")));
		}
		Set<Long> ucids = getPostUcid(postids);
		if (ObjectUtils.isNull(ucids)) {
			condition.put("ucid", "0");
		} else {
			condition.put("ucid", StringUtils.set2str(ucids));
		}
		int total = userDao.queryCount(condition);
		Pager pager = new Pager(total, cpage);
		List<User> list = null;
		// When total is 0 the list stays null and only the pager is returned.
		if (total > 0) {
			list = userDao.queryList(condition, pager);
			if (!ObjectUtils.isNull(list)) {
				String edit = "<a href=\"javascript:;\" onclick=\"detail('{userId}');\" class=\"a_link_3\">编辑</a>";
				String status = "<a href=\"javascript:;\" onclick=\"status('{userId}', '{status}');\" class=\"a_link_3\">{opname}</a>";
				// The set is reused to hold just this page's ucids, so the role and post lookups
				// below cover only the rows returned.
				ucids.clear();
				for (User user : list) {
					String encryptUcid = SecurityTool.encryptValue(user.getUcid().toString(),
							ucid);
					ucids.add(user.getUcid());
					// Links depend on status. NORMAL gets edit plus two status links (to DEPARTURE
					// and to DISABLED). DISABLED and DEPARTURE each get edit plus one link back to
					// NORMAL.
					if (UserStatus.NORMAL.equals(user.getStatus())) {
						user.setOpHTML(edit.replace("{userId}", encryptUcid)
								+ "<br />"
								+ status.replace("{userId}", encryptUcid)
										.replace("{status}",
												UserStatus.DEPARTURE.toString())
										.replace("{opname}", "离职")
								+ status.replace("{userId}", encryptUcid)
										.replace("{status}",
												UserStatus.DISABLED.toString())
										.replace("{opname}", "禁止登录"));
					}
					if (UserStatus.DISABLED.equals(user.getStatus())) {
						user.setOpHTML(edit.replace("{userId}", encryptUcid)
								+ status.replace("{userId}", encryptUcid)
										.replace("{status}",
												UserStatus.NORMAL.toString())
										.replace("{opname}", "恢复登录"));
					}
					if (UserStatus.DEPARTURE.equals(user.getStatus())) {
						user.setOpHTML(edit.replace("{userId}", encryptUcid)
								+ status.replace("{userId}", encryptUcid)
										.replace("{status}",
												UserStatus.NORMAL.toString())
										.replace("{opname}", "重新入职"));
					}
				}
				Map<Long, Set<Long>> roleMap = userDao
						.queryRoleidByUcid(ucids);
				Map<Long, Set<Long>> postMap = userDao
						.queryPostidByUcid(ucids);
				// Users with no role or post rows keep whatever ids the DAO row already held.
				for (User user : list) {
					if (!ObjectUtils.isNull(roleMap.get(user.getUcid()))) {
						user.setRoleids(new ArrayList<Long>(roleMap.get(user
								.getUcid())));
					}
					if (!ObjectUtils.isNull(postMap.get(user.getUcid()))) {
						user.setPostids(new ArrayList<Long>(postMap.get(user
								.getUcid())));
					}
				}
			}
		}
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("pager", pager.getPageJson());
		result.put("list", list);
		// Dates in the JSON are written as yyyy-MM-dd.
		return JsonUtils.map2Json(result, "yyyy-MM-dd");
	}

	/**
	 * Returns a code: -1 blank name, -2 blank password, -3 unknown user, -4 password mismatch, -5
	 * DISABLED, -6 DEPARTURE; otherwise the ucid, after caching the session. The password is
	 * compared directly with the stored value, so it must arrive in stored form, the MD5 digest
	 * written by addUser.
	 */
	@Override
	public Long login(String ucname, String passwd) throws Exception {
		if (StringUtils.isBlank(ucname)) {
			return -1L;
		}
		if (StringUtils.isBlank(passwd)) {
			return -2L;
		}
		User user = userDao.queryUserByUcname(ucname);
		if (ObjectUtils.isNull(user)) {
			return -3L;
		}
		if(!user.getPasswd().equals(passwd)){
			return -4L;
		}
		if (UserStatus.DISABLED.equals(user.getStatus())) {
			return -5L;
		}
		if (UserStatus.DEPARTURE.equals(user.getStatus())) {
			return -6L;
		}
		LoginUser loginUser = new LoginUser();
		// Commons BeanUtils takes the destination first and copies the same-named properties from
		// user into loginUser.
		BeanUtils.copyProperties(loginUser, user);

		Long ucid = loginUser.getUcid();
		UserInfo userInfo = userDao.queryUserInfoByUcid(ucid);
		loginUser.setUserInfo(userInfo);
		List<Long> roleid = userDao.queryRoleidByUcid(ucid);
		List<RoleInfo> roleinfoList = userDao.queryRoleInfoByRoleid(roleid);
		Set<String> roletags = new TreeSet<String>();
		if (!ObjectUtils.isNull(roleinfoList)) {
			for (RoleInfo roleInfo : roleinfoList) {
				roletags.add(roleInfo.getRoletag());
			}
		}
		loginUser.setRoletags(roletags);
		loginUser.setRoleids(new TreeSet<Long>(roleid));
		// Authority ids come from all of the user's roles. Blank authority values are skipped.
		// Entries with ismenu equal to 1 are kept in query order by the LinkedHashSet.
		List<Long> authid = userDao.queryAuthidByRoleid(roleid);
		List<AuthInfo> authinfoList = userDao.queryAuthInfoByAuthid(authid);
		Set<String> authvalues = new TreeSet<String>();
		Set<AuthInfo> menu = new LinkedHashSet<AuthInfo>();
		if (!ObjectUtils.isNull(authinfoList)) {
			for (AuthInfo authInfo : authinfoList) {
				if (!StringUtils.isBlank(authInfo.getAuthvalue())) {
					authvalues.add(authInfo.getAuthvalue());
				}
				if (authInfo.getIsmenu().compareTo(1L) == 0) {
					menu.add(authInfo);
				}
			}
		}
		loginUser.setAuthvalues(authvalues);
		Map<Long, List<AuthInfo>> childMenus = new HashMap<Long, List<AuthInfo>>();
		// authid is reused to collect parent ids. Menu items with parents 10, 10 and 20 give
		// childMenus {10:[A,B], 20:[C]}. The parents 10 and 20 are then loaded, and each maps to
		// its children in the order the DAO returns them.
		authid.clear();
		for (AuthInfo authInfo : menu) {
			authid.add(authInfo.getParentid());
			List<AuthInfo> cmenu = childMenus.get(authInfo.getParentid());
			if (cmenu == null) {
				cmenu = new ArrayList<AuthInfo>();
			}
			cmenu.add(authInfo);
			childMenus.put(authInfo.getParentid(), cmenu);
		}
		List<AuthInfo> pmenus = userDao.queryAuthInfoByAuthid(authid);
		Map<AuthInfo, List<AuthInfo>> menus = new LinkedHashMap<AuthInfo, List<AuthInfo>>();
		for (AuthInfo authInfo : pmenus) {
			menus.put(authInfo, childMenus.get(authInfo.getAuthid()));
		}
		loginUser.setMenus(menus);
		//用户岗位信息
		List<Long> postidList = userDao.queryPostidByUcid(ucid);
		// Posts are stored as a TreeSet, so later calls that take iterator().next() get the
		// smallest post id.
		Set<Long> postids = new TreeSet<Long>(postidList);
		loginUser.setPostids(postids);
		//添加进缓存
		MemCached.set(ConstantUser.USER + ucid, loginUser);
		return ucid;
	}

	/**
	 * Starts from the user's first cached post. Scope all moves to the root post and throws when
	 * there is none. Otherwise, holders of the FGSYY role tag move to their branch office, falling
	 * back to the first post.
	 */
	@SuppressWarnings("unlikely-arg-type")
	@Override
	public String initPostTree(Long ucid, String type, String scope)
			throws Exception {
		LoginUser user = (LoginUser) MemCached.get(ConstantUser.USER + ucid);
		Long postid = user.getPostids().iterator().next();
		List<PostInfo> posts = new ArrayList<PostInfo>();
		if ("all".equalsIgnoreCase(scope)) { // 查看所有人
			Long rootid = ConstantUser.getRootPost(postid);
			if (ObjectUtils.isNull(rootid)) {
				throw new NullArgumentException("the post(" + postid
						+ ") has not root post");
			}
			postid = rootid;
		} else {
			if (user.getRoletags().contains(ConstantUser.FGSYY)) {
				postid = ConstantUser.getBranchOffice(postid);
				if (ObjectUtils.isNull(postid)) {
					postid = user.getPostids().iterator().next();
				}
			}
		}
		PostInfo postInfo = ConstantUser.getChilePostInfo(postid);
		// For an entry node (parentid 0), type crm keeps only children of post type 1 and editor
		// keeps type 2; any other type keeps all children. The first remaining child then becomes
		// the tree root.
		if (postInfo.getParentid().compareTo(0L) == 0) { // 入口节点
			Long postType = -1L;
			if ("crm".equalsIgnoreCase(type)) {
				postType = 1L;
			} else {
				if ("editor".equalsIgnoreCase(type)) {
					postType = 2L;
				}
			}
			// Long.compareTo returns -1, 0 or 1, so this holds for post type 1 or 2.
			if (postType.compareTo(-1L) == 1) {
				List<PostInfo> childPost = postInfo.getChildPost();
				Iterator<PostInfo> iterator = childPost.iterator();
				while (iterator.hasNext()) {
					PostInfo child = iterator.next();
					if (child.getPostType().compareTo(postType) != 0) {
						iterator.remove();
					}
				}
			}
			postInfo = postInfo.getChildPost().get(0);
		}
		// Ids in the subtree and the root are encrypted for this ucid. The root's plain postid is
		// then set to 0, so the JSON carries 0 in its place.
		ConstantUser.encryptPostid(postInfo, ucid);
		postInfo.setEncryptPostId(SecurityTool.encryptValue(
				postInfo.getPostid(), ucid.toString()));
		postInfo.setPostid(0L);
		posts.add(postInfo);
		return JsonUtils.list2Json(posts);
	}

	/**
	 * Builds one tree per cached post of the user, with the users of every post appended as leaf
	 * nodes, and encrypts the post ids for this ucid.
	 */
	@Override
	public String initPostUserTree(Long ucid) throws Exception {

		LoginUser user = (LoginUser) MemCached.get(ConstantUser.USER + ucid);
		Set<Long> postids = user.getPostids();
		List<PostInfo> posts = new ArrayList<PostInfo>();
		for (Long postid : postids) {
			PostInfo postInfo = ConstantUser.getChilePostInfo(postid);
			initPostUser(postInfo);
			ConstantUser.encryptPostid(postInfo, ucid);
			postInfo.setEncryptPostId(SecurityTool.encryptValue(
					postInfo.getPostid(), ucid.toString()));
			posts.add(postInfo);
		}
		return JsonUtils.list2Json(posts);
	}

	/**
	 * Children are visited before users are added, so the user leaves appended here are never
	 * recursed into. Each leaf reuses PostInfo, with postid holding the ucid and postname holding
	 * the ucname.
	 */
	private void initPostUser(PostInfo postInfo) throws Exception {

		if (!ObjectUtils.isNull(postInfo.getChildPost())) {
			for (PostInfo pi : postInfo.getChildPost()) {
				initPostUser(pi);
			}
		}
		List<Long> postid = new ArrayList<Long>();
		postid.add(postInfo.getPostid());
		Set<Long> users = userDao.queryUcidByPostId(postid);
		if (ObjectUtils.isNull(users)) {
			return;
		} else {
			List<Map<String, Object>> userList = userDao
					.queryUserByUcid(StringUtils.set2str(users));
			if (ObjectUtils.isNull(userList)) {
				return;
			} else {
				for (Map<String, Object> user : userList) {
					PostInfo info = new PostInfo();
					info.setPostid(Long.parseLong(user.get("ucid").toString()));
					info.setPostname(user.get("ucname").toString());
					postInfo.getChildPost().add(info);
				}
				return;
			}
		}
	}

	/**
	 * Takes the first cached post, or 0 when there is none, together with all its descendants, and
	 * lists those that ConstantUser.OFFICE recognises, each with an encrypted id and a name.
	 */
	@Override
	public String initOffice(Long ucid) throws Exception {
		LoginUser user = (LoginUser) MemCached.get(ConstantUser.USER + ucid);
		Iterator<Long> iterator = user.getPostids().iterator();
		Long postid = 0L;
		if (iterator.hasNext()) {
			postid = iterator.next();
		}
		List<Long> postids = ConstantUser.getChilePost(postid);
		postids.add(postid);
		List<Map<String, String>> offices = new ArrayList<Map<String, String>>();
		for (Long pid : postids) {
			if (!ObjectUtils.isNull(ConstantUser.OFFICE(pid))) {
				Map<String, String> map = new HashMap<String, String>();
				String encryptPostId = SecurityTool.encryptValue(
						pid.toString(), ucid.toString());
				map.put("encryptId", encryptPostId);
				map.put("officeName", ConstantUser.OFFICE(pid).getPostname());
				offices.add(map);
			}
		}
		// When no office is found, it falls back to the post's branch office, and throws if that
		// is missing too.
		if (ObjectUtils.isNull(offices)) {
			Long office = ConstantUser.getBranchOffice(postid);
			if (ObjectUtils.isNull(office)) {
				throw new IllegalArgumentException("the user("
						+ user.getUcid() + ") has not office");
			}
			Map<String, String> map = new HashMap<String, String>();
			String encryptOfficeId = SecurityTool.encryptValue(office.toString(),
					ucid.toString());
			map.put("encryptId", encryptOfficeId);
			map.put("officeName", ConstantUser.OFFICE(office).getPostname());
			offices.add(map);
		}
		return JsonUtils.list2Json(offices);
	}

	/**
	 * Lists the users of the post and of its descendants, with each ucid replaced by an id
	 * encrypted for currentUcid. It returns an empty string when there are none.
	 */
	@Override
	public String initUser(Long postid, Long currentUcid) throws Exception {
		Set<Long> postids = new HashSet<Long>();
		postids.add(postid);
		Set<Long> ucid = getPostUcid(postids);
		String ucids = StringUtils.set2str(ucid);
		List<Map<String, Object>> list = userDao.queryUserByUcid(ucids);
		if (ObjectUtils.isNull(list)) {
			return "";
		}

		for (Map<String, Object> map : list) {
			String encryptUcid = SecurityTool.encryptValue(map.get("ucid"),
					currentUcid.toString());
			map.put("ucid", encryptUcid);
		}
		return JsonUtils.list2Json(list);
	}

	/**
	 * Returns null for an unknown ucid; otherwise it attaches the profile, role ids and post ids
	 * through separate DAO calls.
	 */
	@Override
	public User queryById(Long ucid) throws Exception {
		User user = userDao.queryUserByUcid(ucid);
		if (ObjectUtils.isNull(user)) {
			return null;
		}
		UserInfo userInfo = userDao.queryUserInfoByUcid(ucid);
		List<Long> roles = userDao.queryRoleidByUcid(ucid);
		user.setRoleids(roles);
		List<Long> posts = userDao.queryPostidByUcid(ucid);
		user.setPostids(posts);
		user.setUserInfo(userInfo);
		return user;
	}

	/**
	 * Builds light User objects from the DAO rows (ucid, ucname, realname, email). It uses one
	 * batch query for roles and one for posts, and leaves the id lists unset for users without
	 * rows.
	 */
	@Override
	public Map<Long, User> queryByIds(Set<Long> ucids) throws Exception {
		if (ObjectUtils.isNull(ucids)) {
			return null;
		}
		List<Map<String, Object>> users = userDao
				.queryUserByUcid(StringUtils.set2str(ucids));
		if (ObjectUtils.isNull(users)) {
			return null;
		}
		Map<Long, Set<Long>> roles = userDao.queryRoleidByUcid(ucids);
		Map<Long, Set<Long>> posts = userDao.queryPostidByUcid(ucids);
		Map<Long, User> result = new HashMap<Long, User>();
		for (Map<String, Object> user : users) {
			User u = new User();
			UserInfo info = new UserInfo();
			Long ucid = Long.parseLong(user.get("ucid").toString());
			String ucname = user.get("ucname").toString();
			u.setUcid(ucid);
			u.setUcname(ucname);
			info.setRealname(user.get("realname").toString());
			info.setEmail(user.get("email").toString());
			u.setUserInfo(info);
			if (!ObjectUtils.isNull(roles.get(ucid))) {
				u.setRoleids(new ArrayList<Long>(roles.get(ucid)));
			}
			if (!ObjectUtils.isNull(posts.get(ucid))) {
				u.setPostids(new ArrayList<Long>(posts.get(ucid)));
			}
			result.put(ucid, u);
		}
		return result;
	}

	/**
	 * Only roles flagged with ConstantUser.ISGIVEN are returned, each carrying its roleid
	 * encrypted for this ucid; it returns null when there are none.
	 */
	@Override
	public List<RoleInfo> queryUserRoleInfo(Long ucid) throws Exception {

		List<Long> roleid = userDao
				.queryRoleidByUcid(ucid, ConstantUser.ISGIVEN);
		List<RoleInfo> roles = userDao.queryRoleInfoByRoleid(roleid); // 角色信息
		if (ObjectUtils.isNull(roles)) {
			return null;
		}
		for (RoleInfo roleInfo : roles) {
			String encryptRoleid = SecurityTool.encryptValue(roleInfo.getRoleid(),
					ucid.toString());
			roleInfo.setEncryptRoleid(encryptRoleid);
		}
		return roles;
	}

	@Override
	public List<RoleInfo> queryRoleInfoByUcid(Long ucid, Long...isGiven) throws Exception {
		List<Long> roleid = userDao.queryRoleidByUcid(ucid, isGiven);
		return userDao.queryRoleInfoByRoleid(roleid);
	}

	/**
	 * Each post expands to its descendants plus itself: {4} with children [7,9] queries [7,9,4].
	 * The list may repeat ids when the posts overlap.
	 */
	@Override
	public Set<Long> getPostUcid(Set<Long> postids) throws Exception {
		if (ObjectUtils.isNull(postids)) {
			return null;
		}
		List<Long> allPostids = new ArrayList<Long>();
		for (Long postid : postids) {
			allPostids.addAll(ConstantUser.getChilePost(postid));
			allPostids.add(postid);
		}
		return userDao.queryUcidByPostId(allPostids);
	}

	/**
	 * Reads the cached session and moves FGSYY holders to their branch office. A post with no
	 * children under POST_PID yields only the user's own ucid; otherwise the users of every post
	 * in the set are returned.
	 */
	@Override
	public Set<Long> getPostUcid(Long ucid) throws Exception {
		if (ObjectUtils.isNull(ucid)) {
			return null;
		}
		LoginUser user = (LoginUser) MemCached.get(ConstantUser.USER + ucid);
		if (ObjectUtils.isNull(user)) {
			return null;
		}
		Set<Long> ucids = new HashSet<Long>();
		Set<Long> postids = user.getPostids();
		Long postid = postids.iterator().next();
		if (user.getRoletags().contains(ConstantUser.FGSYY)) {
			postid = ConstantUser.getBranchOffice(postid);
			if (!ObjectUtils.isNull(postid)) { // 分公司营业取所在办事处
				postids = Collections.singleton(postid);
			}
		}
		List<Long> child = ConstantUser.POST_PID(postid);
		if (ObjectUtils.isNull(child)) {
			ucids.add(ucid);
			return ucids;
		} else {
			return getPostUcid(postids);
		}
	}

	@Override
	public List<PostInfo> queryPostInfoById(List<Long> postidList) throws Exception {
		return userDao.queryPostInfoByPostid(postidList);
	}

	/**
	 * Uses the branch office of the first post; it throws when the user has no post.
	 */
	@Override
	public Long queryOfficeByUcid(Long ucid) throws Exception {

		List<Long> postids = userDao.queryPostidByUcid(ucid);
		if (ObjectUtils.isNull(postids)) {
			throw new IllegalArgumentException("the user(" + ucid
					+ ") has not post");
		}
		return ConstantUser.getBranchOffice(postids.get(0));
	}

	/**
	 * Returns -1 for an unknown name or missing profile and -2 when the email differs
	 * (String.equals, case-sensitive). Otherwise it stores the MD5 of a fresh random password,
	 * patches the cached session, mails the plaintext with the same template as addUser, and
	 * returns 1.
	 */
	@Override
	public Long resetPwd(String ucname, String email) throws Exception {
		User user = userDao.queryUserByUcname(ucname);
		if (ObjectUtils.isNull(user)) {
			return -1L;
		}
		UserInfo userInfo = userDao.queryUserInfoByUcid(user.getUcid());
		if (ObjectUtils.isNull(userInfo)) {
			return -1L;
		}
		if (!email.equals(userInfo.getEmail())) {
			return -2L;
		}
		String passwd = SecurityTool.random();
		String pwd = SecurityTool.MD5Encode(passwd);
		user.setPasswd(pwd);
		userDao.editUser(user);
		
		LoginUser loginUser = (LoginUser) MemCached.get(ConstantUser.USER + user.getUcid());
		if (!ObjectUtils.isNull(loginUser)) {
			loginUser.setPasswd(pwd);
			MemCached.set(ConstantUser.USER + user.getUcid(), loginUser);
		}

		FreeMarkerTemplateHandler fmtHandler = new FreeMarkerTemplateHandler();
		EmailTools emailTools = new EmailTools();
		Map<String, String> map = new HashMap<String, String>();
		map.put("ucname", user.getUcname());
		map.put("passwd", passwd);
		map.put("date", TimeUtils.dateStr(new Date()));
		String text = "";
		try {
			text = fmtHandler.applyTemplate(
					"com/braberel/common/user/service/impl/addUserMail.ftl", map);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		try {
			emailTools
					.sendMail(email,
							text,
							"示例站CRM客户管理平台找回密码通知（自动发送邮件，请勿回复）");
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return 1L;
	}

	/**
	 * Scans the cached ROLE map for the first entry whose role tag matches and passes that role
	 * id, with the candidate ucids, to the DAO. A blank tag or empty input returns null.
	 */
	@Override
	public List<Long> queryUcidByRole(String roleTag, Set<Long> ucids)
			throws Exception {
		if (StringUtils.isBlank(roleTag)) {
			return null;
		}
		if (ObjectUtils.isNull(ucids)) {
			return null;
		}
		Map<Long, RoleInfo> ROLE = ConstantUser.ROLE();
		if (ObjectUtils.isNull(ROLE)) {
			return null;
		}
		Long roleid = 0L;
		for (Map.Entry<Long, RoleInfo> entry : ROLE.entrySet()) {
			if (roleTag.equals(entry.getValue().getRoletag())) {
				roleid = entry.getKey();
				break;
			}
		}
		if (ObjectUtils.isNull(roleid)) {
			return null;
		}
		return userDao.queryUcidByRole(roleid, ucids);
	}

	@Override
	public Map<Long, User> queryUserByRole(String roleTag, Set<Long> ucids)
			throws Exception {
		// A null id list propagates as null; otherwise the ids are de-duplicated into a set for
		// queryByIds.
		List<Long> ids = queryUcidByRole(roleTag, ucids);
		if (ObjectUtils.isNull(ids)) {
			return null;
		}
		return queryByIds(new HashSet<Long>(ids));
	}

	/**
	 * Delegates directly, passing the isGiven flag through to the role mapping rows.
	 */
	@Override
	public void addUserRoleMap(List<Long> roleids, Long ucid, Long isGiven) throws Exception {
		userDao.addUserRoleMap(roleids, ucid, isGiven);
	}

}
