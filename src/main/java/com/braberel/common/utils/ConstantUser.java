/*
 * Keeps cache key strings and flag values for user, post and role data, and serves post, office,
 * team and role maps from MemCached, rebuilding each one on a miss. The post map, loaded through
 * the userDao bean, is the base: the parent-to-children map, the office map and the team map are
 * derived from it, and the descendant maps are derived from the parent-to-children map. Each
 * getter reads its key, calls the matching reload when the value is null, then reads again. A
 * failed reload is printed and swallowed, so most getters then return null.
 */
package com.braberel.common.utils;

import com.braberel.common.core.cache.MemCached;
import com.braberel.common.user.dao.UserDao;
import com.braberel.common.user.entity.PostInfo;
import com.braberel.common.user.entity.RoleInfo;
import com.braberel.common.utils.security.SecurityTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConstantUser {
	
	/** 密码错误次数*/
	public final static String COUNTOFERRORS = "QP_COMMONS_ERRORS_";
	/** 当前用户验证码*/
	public final static String VERICODE = "QP_COMMONS_VERICODE_";
	/** 当前用户*/
	public final static String USER = "QP_COMMONS_USER_";
	/** 客户端UCID*/
	public final static String COOKIE_UCID = "QP_COMMONS_UCID";
	/** 客户端UCNAME*/
	public final static String COOKIE_UCNAME = "QP_COMMONS_UCNAME";
	/** 客户端PWD*/
	public final static String COOKIE_PWD = "QP_COMMONS_PWD";
	/** 客户端UUID*/
	public final static String COOKIE_UUID = "QP_COMMONSUUID";
	/** 岗位信息*/
	private static final String USER_POST = "QP_COMMONS_USER_POST";
	/** 岗位上下级信息*/
	private final static String USER_POST_PID = "QP_COMMONS_USER_POST_PID";
	/** 岗位下级岗位ID信息*/
	private final static String USER_POST_CHILD_ID = "QP_COMMONS_USER_POST_CHILD_ID";
	/** 岗位下级岗位信息*/
	private final static String USER_POST_CHILD_BEAN = "QP_COMMONS_USER_POST_CHILD_BEAN";
	/** 办事处信息*/
	private final static String USER_OFFICE = "QP_COMMONS_USER_OFFICE";
	/** 办事组信息*/
	private final static String USER_TEAM = "QP_COMMONS_USER_TEAM";
	/** 角色信息*/
	private final static String USER_ROLE = "QP_COMMONS_USER_ROLE";
	/**未给以权限*/
	public final static Long UNGIVEN = 0L;
	/**已给以权限*/
	public final static Long ISGIVEN = 1L;
	
	public final static String YHGL="YHGL";
	
	/**销售*/
	public final static String XS = "XS";
	
	public final static String XSZG = "XSZG";
	/**分公司营业*/
	public final static String FGSYY = "FGSYY";
	
	public final static String FGSYYZG = "FGSYYZG";
	/**支部营业*/
	public final static String ZBYY = "ZBYY";
	
	public final static String HTSHY = "HTSHY";
	/**施工部负责人*/
	public final static String SGBFZR = "SGBFZR";
	/**国际合同审核员*/
	public final static String GJHTSHY = "GJHTSHY";
	
	public final static String WXHYKSH = "WXHYKSH";
	/**设计监管管理员*/
	public final static String SJJGGLY = "SJJGGLY";
	/**设计负责人*/
	public final static String SFFZR = "SFFZR";
	/**设计管家人*/
	public final static String SFGJR = "SFGJR";
	/**项目部门负责人*/
	public final static String BJFZR = "BJFZR";
	/**项目部门管家人*/
	public final static String BJGJR = "BJGJR";
	/**财务部门负责人*/
	public final static String CWFZR = "CWFZR";
	/**财务部门管家人*/
	public final static String CWGJR = "CWGJR";
	
	/** 开启签单人员信息入口---中标前*/
	public final static String ZD = "OPENZD";
	/** 开启签单人员信息入口---中标后*/
	public final static String FD = "OPENFD";
	/** 财务经理*/
	public final static String CWJL = "CWJL";
	/** 财务总裁*/
	public final static String CWZY = "CWZY";

	/**
	 * 获取全部岗位
	 */
	public static void reloadPOST() {
		// LinkedHashMap keeps the order in which userDao returned the posts, so every map later
		// built by iterating it follows that order too.
		Map<Long, PostInfo> POST = new LinkedHashMap<Long, PostInfo>();
		try {
			// AppUtils.initApp must have run, otherwise getApp throws; that exception, like the
			// NullPointerException below, is caught and printed, and it leaves the USER_POST entry
			// unchanged.
			UserDao userDao = (UserDao) AppUtils.getBean("userDao");
			List<PostInfo> postList = userDao.queryPostInfo();
			if (ObjectUtils.isNull(postList))
				throw new NullPointerException("POST is null");
			for (PostInfo postInfo : postList)
				POST.put(postInfo.getPostid(), postInfo);
			MemCached.set(USER_POST, POST, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取全部岗位上下级
	 */
	public static void reloadPOST_PID() {
		// Groups post ids under their parentid: posts 5 (parent 0), 7 and 8 (both parent 5) give
		// {0=[5], 5=[7, 8]}, so key 0 lists the root posts.
		Map<Long, List<Long>> POST_PID = new LinkedHashMap<Long, List<Long>>();
		Map<Long, PostInfo> POST = (Map<Long, PostInfo>) MemCached.get(USER_POST);
		// On a miss the post map is rebuilt once and read again; if it is still null nothing is
		// stored, so the next call tries again.
		if (ObjectUtils.isNull(POST)) {
			reloadPOST();
			POST = (Map<Long, PostInfo>) MemCached.get(USER_POST);
		}
		if (ObjectUtils.isNull(POST))
			return;
		for (PostInfo post : POST.values()) {
			Long parentId = post.getParentid();
			if (ObjectUtils.isNull(POST_PID.get(parentId))) {
				List<Long> list = new ArrayList<Long>();
				list.add(post.getPostid());
				POST_PID.put(post.getParentid(), list);
			} else
				POST_PID.get(parentId).add(post.getPostid());
		}
		MemCached.set(USER_POST_PID, POST_PID, 0);
	}
	
	/**
	 * 获取办事处信息
	 */
	public static void reloadOFFICE() {
		Map<Long, PostInfo> OFFICE = new LinkedHashMap<Long, PostInfo>();
		Map<Long, PostInfo> POST = (Map<Long, PostInfo>) MemCached.get(USER_POST);
		if (ObjectUtils.isNull(POST)) {
			reloadPOST();
			POST = (Map<Long, PostInfo>) MemCached.get(USER_POST);
		}
		if (ObjectUtils.isNull(POST))
			return;
		for (Map.Entry<Long, PostInfo> entry : POST.entrySet()) {
			// An office is a post whose office flag and postType both equal 1 (ISGIVEN);
			// reloadTEAM tests the same office flag but postType 2.
			if (entry.getValue().getOffice().compareTo(ConstantUser.ISGIVEN) == 0&&entry.getValue().getPostType().compareTo(ConstantUser.ISGIVEN) == 0)
				OFFICE.put(entry.getKey(), entry.getValue());
		}
		MemCached.set(USER_OFFICE, OFFICE, 0);
	}
	
	/**
	 * 获取办事组信息
	 */
	public static void reloadTEAM() {
		Map<Long, PostInfo> TEAM = new LinkedHashMap<Long, PostInfo>();
		Map<Long, PostInfo> POST = (Map<Long, PostInfo>) MemCached.get(USER_POST);
		if (ObjectUtils.isNull(POST)) {
			reloadPOST();
			POST = (Map<Long, PostInfo>) MemCached.get(USER_POST);
		}
		if (ObjectUtils.isNull(POST))
			return;
		for (Map.Entry<Long, PostInfo> entry : POST.entrySet()) {
			if (entry.getValue().getOffice().compareTo(ConstantUser.ISGIVEN) == 0&&entry.getValue().getPostType().compareTo(2L) == 0)
				TEAM.put(entry.getKey(), entry.getValue());
		}
		MemCached.set(USER_TEAM, TEAM, 0);
	}
	
	/**
	 * 获取全部角色
	 */
	public static void reloadROLE() {
		// Same pattern as reloadPOST: roles are keyed by roleid in query order, and any failure is
		// printed and leaves USER_ROLE as it was.
		Map<Long, RoleInfo> ROLE = new LinkedHashMap<Long, RoleInfo>();
		try {
			UserDao userDao = (UserDao) AppUtils.getBean("userDao");
			List<RoleInfo> roleList = userDao.queryRoleInfo();
			if (ObjectUtils.isNull(roleList))
				throw new NullPointerException("ROLE is null");
			for (RoleInfo roleInfo : roleList)
				ROLE.put(roleInfo.getRoleid(), roleInfo);
			MemCached.set(USER_ROLE, ROLE, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取下级（查4级）
	 */
	public static void reloadPOST_CHILD() {
		// Walks the hierarchy breadth first from the root posts (the children of 0) for at most
		// four levels; for every post reached it caches its full descendant id list and its
		// PostInfo with childPost filled in.
		int COUNT = 4;
		Map<Long, List<Long>> POST_CHILD_ID = new HashMap<Long, List<Long>>();
		Map<Long, PostInfo> POST_CHILD_BEAN = new HashMap<Long, PostInfo>();
		List<Long> postList = null;
		for (int i = 0; i < COUNT; i++) {
			if (i == 0)
				postList = ConstantUser.POST_PID(0L);
			if (ObjectUtils.isNull(postList))
				break;
			List<Long> temp = new ArrayList<Long>();
			for (Long postid : postList) {
				List<Long> chilePost=chilePost(postid);
				PostInfo postInfo = POST(postid);
				chilePost(postInfo);
				POST_CHILD_ID.put(postid, chilePost);
				POST_CHILD_BEAN.put(postid, postInfo);
				// Children of this level's posts make up the next level: with roots [5] and 5
				// having [7, 8], the second pass handles 7 and 8.
				List<Long> clist = ConstantUser.POST_PID(postid);
				if (!ObjectUtils.isNull(clist))
					temp.addAll(clist);
			}
			// The list is refilled in place rather than replaced, so the next pass iterates the
			// next level.
			postList.clear();
			postList.addAll(temp);
		}
		MemCached.set(USER_POST_CHILD_ID, POST_CHILD_ID, 0);
		MemCached.set(USER_POST_CHILD_BEAN, POST_CHILD_BEAN, 0);
	}

	/**
	 * 根据岗位id获取岗位信息
	 * 
	 * @param postid
	 * @return
	 */
	public static PostInfo POST(Long postid) {
		// Returns null both when the post is unknown and when the post map cannot be loaded.
		Map<Long, PostInfo> POST = (Map<Long, PostInfo>) MemCached
				.get(USER_POST);
		if (ObjectUtils.isNull(POST)) {
			reloadPOST();
			POST = (Map<Long, PostInfo>) MemCached.get(USER_POST);
		}
		return ObjectUtils.isNull(POST) ? null : POST.get(postid);
	}

	/**
	 * 获取全部岗位信息
	 * 
	 * @return
	 */
	public static Map<Long, PostInfo> POST() {
		Map<Long, PostInfo> POST = (Map<Long, PostInfo>) MemCached
				.get(USER_POST);
		if (ObjectUtils.isNull(POST)) {
			reloadPOST();
			POST = (Map<Long, PostInfo>) MemCached.get(USER_POST);
		}
		return ObjectUtils.isNull(POST) ? null : POST;
	}
	
	/**
	 * 根据上级岗位id查下级岗位id
	 * 
	 * @param parentid
	 * @return
	 */
	public static List<Long> POST_PID(Long parentid) {
		Map<Long, List<Long>> POST_PID = (Map<Long, List<Long>>) MemCached
				.get(USER_POST_PID);
		if (ObjectUtils.isNull(POST_PID)) {
			reloadPOST_PID();
			POST_PID = (Map<Long, List<Long>>) MemCached.get(USER_POST_PID);
		}
		// Gives null for a post with no children, because reloadPOST_PID only creates keys for ids
		// that appear as some post's parentid.
		return ObjectUtils.isNull(POST_PID) ? null : POST_PID.get(parentid);
	}
	
	/**
	 * 根据办事处id获取办事处信息
	 * 
	 * @param officeid
	 * @return
	 */
	public static PostInfo OFFICE(Long officeid) {
		Map<Long, PostInfo> OFFICE = (Map<Long, PostInfo>) MemCached
				.get(USER_OFFICE);
		if (ObjectUtils.isNull(OFFICE)) {
			reloadOFFICE();
			OFFICE = (Map<Long, PostInfo>) MemCached.get(USER_OFFICE);
		}
		return ObjectUtils.isNull(OFFICE) ? null : OFFICE.get(officeid);
	}
	
	/**
	 * 获取全部办事处信息
	 * 
	 * @return
	 */
	public static Map<Long, PostInfo> OFFICE() {
		Map<Long, PostInfo> OFFICE = (Map<Long, PostInfo>) MemCached
				.get(USER_OFFICE);
		if (ObjectUtils.isNull(OFFICE)) {
			reloadOFFICE();
			OFFICE = (Map<Long, PostInfo>) MemCached.get(USER_OFFICE);
		}
		// Unlike OFFICE(Long), this returns whatever is cached, which is null when the post map
		// could not be loaded.
		return OFFICE;
	}
	
	/**
	 * 根据办事组id获取办事组信息
	 * 
	 * @param teamid
	 * @return
	 */
	public static PostInfo TEAM(Long teamid) {
		Map<Long, PostInfo> TEAM = (Map<Long, PostInfo>) MemCached
				.get(USER_TEAM);
		if (ObjectUtils.isNull(TEAM)) {
			reloadTEAM();
			TEAM = (Map<Long, PostInfo>) MemCached.get(USER_TEAM);
		}
		return ObjectUtils.isNull(TEAM) ? null : TEAM.get(teamid);
	}
	
	/**
	 * 获取全部办事组信息
	 * 
	 * @return
	 */
	public static Map<Long, PostInfo> TEAM() {
		Map<Long, PostInfo> TEAM = (Map<Long, PostInfo>) MemCached
				.get(USER_TEAM);
		if (ObjectUtils.isNull(TEAM)) {
			reloadTEAM();
			TEAM = (Map<Long, PostInfo>) MemCached.get(USER_TEAM);
		}
		return TEAM;
	}
	
	/**
	 * 获取全部角色信息
	 * 
	 * @return
	 */
	public static Map<Long, RoleInfo> ROLE() {
		Map<Long, RoleInfo> ROLE = (Map<Long, RoleInfo>) MemCached
				.get(USER_ROLE);
		if (ObjectUtils.isNull(ROLE)) {
			reloadROLE();
			ROLE = (Map<Long, RoleInfo>) MemCached.get(USER_ROLE);
		}
		return ROLE;
	}
	
	/**
	 * 根据角色id获取角色信息
	 * 
	 * @param roleid
	 * @return
	 */
	public static RoleInfo ROLE(Long roleid) {
		Map<Long, RoleInfo> ROLE = (Map<Long, RoleInfo>) MemCached
				.get(USER_ROLE);
		if (ObjectUtils.isNull(ROLE)) {
			reloadROLE();
			ROLE = (Map<Long, RoleInfo>) MemCached.get(USER_ROLE);
		}
		// Returns null for a null roleid, or when the roles could not be loaded.
		return ObjectUtils.isNull(roleid) || ObjectUtils.isNull(ROLE) ? null : ROLE.get(roleid);
	}

	/**
	 * 递归查找下级岗位ID
	 * 
	 * @param postid
	 * @return
	 */
	private static List<Long> chilePost(Long postid) {
		// Collects the direct children first, then each child's descendants in that order: 5 → [7,
		// 8] and 7 → [9] give [7, 8, 9]. Relies on parent links forming a tree, since the
		// recursion keeps no visited set.
		List<Long> postids = new ArrayList<Long>();
		List<Long> cList = ConstantUser.POST_PID(postid);
		if (ObjectUtils.isNull(cList))
			return postids;
		postids.addAll(cList);
		// Descendants go into temp because postids is being iterated; adding to it inside the loop
		// would throw ConcurrentModificationException.
		List<Long> temp=new ArrayList<Long>();
		for(Long pid:postids){
			temp.addAll(chilePost(pid));
		}
		postids.addAll(temp);
		return postids;
	}

	/**
	 * 查询下级岗位ID
	 * 
	 * @param postid
	 * @return
	 */
	public static List<Long> getChilePost(Long postid) {
		Map<Long, List<Long>> POST_CHILD_ID = (Map<Long, List<Long>>) MemCached
				.get(USER_POST_CHILD_ID);
		if (ObjectUtils.isNull(POST_CHILD_ID)) {
			reloadPOST_CHILD();
			POST_CHILD_ID = (Map<Long, List<Long>>) MemCached
					.get(USER_POST_CHILD_ID);
		}
		// Posts cached by reloadPOST_CHILD are answered from the map; any other post, such as one
		// deeper than four levels, is recomputed with chilePost on each call.
		List<Long> postids=POST_CHILD_ID.get(postid);
		return !ObjectUtils.isNull(postids)?postids:chilePost(postid);
	}

	/**
	 * 递归查找下级岗位
	 * 
	 * @param postInfo
	 */
	private static void chilePost(PostInfo postInfo) {
		// Links the whole subtree: each child's PostInfo from the post map is appended to
		// childPost, then the same is done for every child.
		List<Long> cList = ConstantUser.POST_PID(postInfo.getPostid());
		if (ObjectUtils.isNull(cList))
			return;
		for (Long id : cList) {
			postInfo.getChildPost().add(POST(id));
		}
		for (PostInfo pi : postInfo.getChildPost()) {
			chilePost(pi);
		}
	}

	/**
	 * 查询下级岗位对象
	 * 
	 * @param postid
	 * @return
	 */
	public static PostInfo getChilePostInfo(Long postid) {
		Map<Long, PostInfo> POST_CHILD_BEAN = (Map<Long, PostInfo>) MemCached
				.get(USER_POST_CHILD_BEAN);
		// Shares its reload with getChilePost: one reloadPOST_CHILD call fills both the id map and
		// the PostInfo map.
		if (ObjectUtils.isNull(POST_CHILD_BEAN)) {
			reloadPOST_CHILD();
			POST_CHILD_BEAN = (Map<Long, PostInfo>) MemCached
					.get(USER_POST_CHILD_BEAN);
		}
		PostInfo postInfo = POST_CHILD_BEAN.get(postid);
		if (ObjectUtils.isNull(postInfo)) {
			postInfo = POST(postid);
			// Outside the cached levels, the child tree is built on the PostInfo from the post map
			// itself; an unknown post gives null.
			if (!ObjectUtils.isNull(postInfo))
				chilePost(postInfo);
		}
		return postInfo;
	}

	/**
	 * 查询所在岗位上级岗位id
	 * 
	 * @param postid
	 * @return
	 */
	public static List<Long> getParentPost(Long postid) {
		// Collects the post itself and then each ancestor upward, stopping at the first parentid
		// with no post: 9 → 7 → 5 → 0 gives [9, 7, 5] when no post has id 0.
		List<Long> postids = new ArrayList<Long>();
		PostInfo postInfo = POST(postid);
		while (true) {
			if (ObjectUtils.isNull(postInfo))
				break;
			postids.add(postInfo.getPostid());
			postInfo = POST(postInfo.getParentid());
		}
		return postids;
	}

	/**
	 * 查询当前岗位所在办事处ID
	 * 
	 * @param postid
	 * @return
	 */
	public static Long getBranchOffice(Long postid) {
		// Walks up from the post itself and returns the first post whose office flag is 1, so an
		// office post returns its own id; 0 means no office was found or the post is unknown.
		PostInfo postInfo = POST(postid);
		while (true) {
			if (ObjectUtils.isNull(postInfo))
				break;
			if (postInfo.getOffice().compareTo(ConstantUser.ISGIVEN)==0)
				return postInfo.getPostid();
			postInfo = POST(postInfo.getParentid());
		}
		return 0l;
	}
	/**
	 * 查询当前岗位所在总公司ID
	 * 
	 * @param postid
	 * @return
	 */
	public static Long getRootPost(Long postid) {
		// Returns the first post on the way up whose parentid is 0; 0 is returned when the chain
		// reaches an unknown post first.
		PostInfo postInfo = POST(postid);
		while (true) {
			if (ObjectUtils.isNull(postInfo))
				break;
			if (postInfo.getParentid().compareTo(ConstantUser.UNGIVEN)==0)
				return postInfo.getPostid();
			postInfo = POST(postInfo.getParentid());
		}
		return 0l;
	}
	
	/**
	 * 加密下级岗位postid
	 * 
	 * @param postInfo
	 * @param ucid
	 */
	public static void encryptPostid(PostInfo postInfo,Long ucid){
		// Encrypts every descendant's postid with ucid as the key string, recursing through
		// childPost; the postInfo passed in keeps its own id.
		if(ObjectUtils.isNull(postInfo.getChildPost()))
			return;
		List<PostInfo> childPost=postInfo.getChildPost();
		for(PostInfo child:childPost){
			// The id is read before setPostid(0l) overwrites it, so only the encrypted form
			// remains on the child.
			Long postid=child.getPostid();
			String encryptPostid=SecurityTool.encryptValue(postid, ucid.toString());
			child.setEncryptPostId(encryptPostid);
			child.setPostid(0l);
			encryptPostid(child,ucid);
		}
	}
}
