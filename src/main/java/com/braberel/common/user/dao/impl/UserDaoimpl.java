/*
 * Reads and writes the user-centre tables through Spring JDBC: accounts in uc_user, profiles in
 * uc_user_info, the user–post and user–role link tables, the role, post and auth lookup tables,
 * and post-change records. Writes bind entity getters as positional parameters. Reads map each row
 * into an entity with an anonymous RowMapper, or group rows into maps keyed by user id. addUser
 * returns the generated ucid, and the profile and link inserts take that ucid as their key. The
 * class declares no fields, so every call builds its own SQL and shares nothing with other calls.
 */
package com.braberel.common.user.dao.impl;

import com.braberel.common.core.connection.dao.impl.GenericDaoImpl;
import com.braberel.common.user.dao.UserDao;
import com.braberel.common.user.entity.AuthInfo;
import com.braberel.common.user.entity.PostChange;
import com.braberel.common.user.entity.PostInfo;
import com.braberel.common.user.entity.RoleInfo;
import com.braberel.common.user.entity.User;
import com.braberel.common.user.entity.UserInfo;
import com.braberel.common.user.entity.UserPostMap;
import com.braberel.common.utils.ConstantUser;
import com.braberel.common.utils.ObjectUtils;
import com.braberel.common.utils.StringUtils;
import com.braberel.common.utils.enums.Gender;
import com.braberel.common.utils.enums.UserStatus;
import com.braberel.common.utils.page.Pager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;

/**
 * Registered as the "userDao" bean. getJdbcTemplate and getSimpleJdbcTemplate are inherited
 * through GenericDaoImpl; the plain template is used where a key holder or batch setter is needed.
 */
@Repository("userDao")
public class UserDaoimpl extends GenericDaoImpl<User, Long> implements
		UserDao {

	/**
	 * Inserts only ucname, passwd and status, and returns the ucid the database generates; any
	 * ucid already set on the entity is ignored and the entity is not updated with the new one.
	 */
	@Override
	public Long addUser(final User user) throws Exception {
		StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO uc_user "); 
		sql.append("(ucname, passwd, status) ");
		sql.append("VALUES(?, ?, ?) ");
		// Filled by the driver during update with the generated key values of the single inserted
		// row.
		KeyHolder keyHolder = new GeneratedKeyHolder();
		getJdbcTemplate().update(new PreparedStatementCreator() {

			@Override
			public PreparedStatement createPreparedStatement(Connection con)
					throws SQLException {
				// The key column ucid is named so the driver reports the generated key; the inserted
				// ucid is read back from keyHolder below.
				PreparedStatement pst = con.prepareStatement(sql.toString(),
						new String[]{"ucid"});
				pst.setString(1, user.getUcname());
				pst.setString(2, user.getPasswd());
				// Status is stored as text, so getStatus must be non-null, and the stored text
				// must be a constant name that UserStatus.valueOf accepts, because every reader in
				// this class parses it back that way.
				pst.setString(3, user.getStatus().toString());
				return pst;
			}
			
		}, keyHolder);
		// getKey expects exactly one numeric key. A NullPointerException or a Spring exception
		// here means the driver returned no key or several keys.
		return keyHolder.getKey().longValue();
	}

	/**
	 * Inserts the profile row for an existing ucid, covering all 13 columns including the
	 * registration fields, which editUserInfo never changes afterwards.
	 */
	@Override
	public void addUserInfo(UserInfo userInfo) throws Exception {
		StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO uc_user_info ");
		sql.append("(");
		sql.append("ucid, realname, sex, birthday, email, plane, phone,  ");
		sql.append("entrytime, leavetime, updatetime, updateucid, regtime, regucid");
		sql.append(") ");
		sql.append("VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		// The order of the additions must match the column list above one for one. Swapping two
		// adds would silently write values into the wrong columns.
		List<Object> list = new ArrayList<Object>();
		list.add(userInfo.getUcid());
		list.add(userInfo.getRealname());
		// Sex is stored as text and read back with Gender.valueOf in queryUserInfoByUcid and
		// queryList, so getSex must be non-null here.
		list.add(userInfo.getSex().toString());
		list.add(userInfo.getBirthday());
		list.add(userInfo.getEmail());
		list.add(userInfo.getPlane());
		list.add(userInfo.getPhone());
		list.add(userInfo.getEntrytime());
		list.add(userInfo.getLeavetime());
		list.add(userInfo.getUpdatetime());
		list.add(userInfo.getUpdateucid());
		list.add(userInfo.getRegtime());
		list.add(userInfo.getRegucid());
		getSimpleJdbcTemplate().update(sql.toString(), list.toArray());
	}

	/**
	 * 添加用户岗位关联信息
	 * @param postids 岗位id
	 */
	@Override
	public void addUserPostMap(final List<Long> postids, final Long ucid)
			throws Exception {
		// Inserts one (ucid, postid) row for each element of postids as a JDBC batch. Spring calls
		// setValues once for each index from 0 to getBatchSize() - 1.
		StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO uc_user_post_map ");
		sql.append("(ucid, postid) ");
		sql.append("VALUES (?, ?)");
		getJdbcTemplate().batchUpdate(sql.toString(), new BatchPreparedStatementSetter() {
			
			@Override
			public void setValues(PreparedStatement pst, int i) throws SQLException {
				// Unboxing means a null ucid or a null element in postids throws a
				// NullPointerException while the batch is being built.
				pst.setLong(1, ucid);
				pst.setLong(2, postids.get(i));
			}
			
			@Override
			public int getBatchSize() {
				return postids.size();
			}
		});
	}

	/**
	 * 添加用户角色关联信息
	 * @param roleids 角色id
	 */
	@Override
	public void addUserRoleMap(final List<Long> roleids, final Long ucid)
			throws Exception {
		// Inserts one (ucid, roleid, isgiven) row for each role as a batch. Unlike the
		// three-argument overload, every row gets the fixed value ConstantUser.ISGIVEN.
		StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO uc_user_role_map ");
		sql.append("(ucid, roleid, isgiven) ");
		sql.append("VALUES (?, ?, ?)");
		getJdbcTemplate().batchUpdate(sql.toString(), new BatchPreparedStatementSetter() {

			@Override
			public void setValues(PreparedStatement pst, int i)
					throws SQLException {
				pst.setLong(1, ucid);
				pst.setLong(2, roleids.get(i));
				pst.setLong(3, ConstantUser.ISGIVEN);
			}

			@Override
			public int getBatchSize() {
				return roleids.size();
			}
		});
	}

	/**
	 * Builds a single multi-row INSERT instead of a batch. For ucid 9, roleids [5, 7] and isGiven
	 * g, the SQL ends "VALUES (?, ?, ?),(?, ?, ?)" with the parameters 9, 5, g, 9, 7, g. The
	 * method returns without touching the database when ObjectUtils.isNull flags roleids.
	 */
	@Override
	public void addUserRoleMap(List<Long> roleids, Long ucid, Long isGiven) throws Exception {
		if (ObjectUtils.isNull(roleids)) {
			return;
		}
		StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO uc_user_role_map ");
		sql.append("(ucid, roleid, isgiven) ");
		sql.append("VALUES ");
		List<Long> list = new ArrayList<Long>();
		for (Long roleId : roleids) {
			sql.append("(?, ?, ?),");
			list.add(ucid);
			list.add(roleId);
			list.add(isGiven);
		}
		//去掉最后的逗号
		getSimpleJdbcTemplate().update(sql.substring(0, sql.length() - 1), list.toArray());
	}

	/**
	 * 修改用户信息
	 * @param user 用户实体类
	 */
	@Override
	public void editUser(User user) throws Exception {
		// Rewrites passwd and status for one ucid; ucname is never changed by this method. Zero
		// matched rows raises no error.
		StringBuilder sql = new StringBuilder();
		sql.append("UPDATE uc_user ");
		sql.append("SET "); 
		sql.append("passwd = ?, status = ? ");
		sql.append("WHERE ucid = ?");
		List<Object> list = new ArrayList<Object>();
		list.add(user.getPasswd());
		list.add(user.getStatus().toString());
		list.add(user.getUcid());
		getSimpleJdbcTemplate().update(sql.toString(), list.toArray());
	}

	/**
	 * 修改用户详细信息
	 * @param userInfo 用户详细信息实体类
	 */
	@Override
	public void editUserInfo(UserInfo userInfo) throws Exception {
		// Updates every profile column except regtime and regucid. ucid is bound last because it
		// feeds the WHERE clause, not the SET list.
		StringBuilder sql = new StringBuilder();
		sql.append("UPDATE uc_user_info ");
		sql.append("SET ");
		sql.append("realname = ?, sex = ?, birthday = ?, email = ?, plane = ?, phone = ?, ");
		sql.append("entrytime = ?, leavetime = ?, updatetime = ?, updateucid = ? ");
		sql.append("WHERE ucid = ?");
		List<Object> list = new ArrayList<Object>();
		list.add(userInfo.getRealname());
		list.add(userInfo.getSex().toString());
		list.add(userInfo.getBirthday());
		list.add(userInfo.getEmail());
		list.add(userInfo.getPlane());
		list.add(userInfo.getPhone());
		list.add(userInfo.getEntrytime());
		list.add(userInfo.getLeavetime());
		list.add(userInfo.getUpdatetime());
		list.add(userInfo.getUpdateucid());
		list.add(userInfo.getUcid());
		getSimpleJdbcTemplate().update(sql.toString(), list.toArray());
	}

	/**
	 * 根据authid批量查询对应的详细信息
	 * @param authid 权限id
	 */
	@Override
	public List<AuthInfo> queryAuthInfoByAuthid(List<Long> authid)
			throws Exception {
		// Returns null rather than an empty list when ObjectUtils.isNull flags the input, so
		// callers must check for null. The ids are written into the IN clause as text by
		// StringUtils.list2str instead of being bound, and results come back ordered by shownum.
		if (ObjectUtils.isNull(authid)) {
			return null;
		}
		String authids = StringUtils.list2str(authid);
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT authid, authvalue, descr, ismenu, menuclass, parentid, shownum, app ");
		sql.append("FROM uc_auth_info ");
		sql.append("WHERE authid IN (").append(authids).append(") ORDER BY shownum ");
		return getSimpleJdbcTemplate().query(sql.toString(), new RowMapper<AuthInfo>() {
			@Override
			public AuthInfo mapRow(ResultSet rs, int index) throws SQLException {
				AuthInfo authInfo = new AuthInfo();
				authInfo.setAuthid(rs.getLong("authid"));
				authInfo.setAuthvalue(rs.getString("authvalue"));
				authInfo.setDescr(rs.getString("descr"));
				authInfo.setIsmenu(rs.getLong("ismenu"));
				authInfo.setMenuclass(rs.getString("menuclass"));
				authInfo.setParentid(rs.getLong("parentid"));
				// shownum is read as a float, so menu positions such as 1.5 can sit between
				// whole-numbered entries.
				authInfo.setShownum(rs.getFloat("shownum"));
				authInfo.setApp(rs.getLong("app"));
				return authInfo;
			}
		});
	}

	/**
	 * 根据roleid查询authid
	 * @param roleid 角色id
	 */
	@Override
	public List<Long> queryAuthidByRoleid(List<Long> roleid) throws Exception {
		// Returns one authid for each matching role–auth row, without DISTINCT. If roles 1 and 2
		// both grant auth 10, the result for [1, 2] is [10, 10].
		if (ObjectUtils.isNull(roleid)) {
			return null;
		}
		String roleids = StringUtils.list2str(roleid);
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT authid ");
		sql.append("FROM uc_role_auth_map ");
		sql.append("WHERE roleid IN (").append(roleids).append(") ");
		return getSimpleJdbcTemplate().query(sql.toString(), new RowMapper<Long>() {
			@Override
			public Long mapRow(ResultSet rs, int index) throws SQLException {
				return rs.getLong("authid");
			}
		});
	}

	/**
	 * 查询岗位全部信息
	 */
	@Override
	public List<PostInfo> queryPostInfo() throws Exception {
		// Returns every post ordered by shownum. shownum itself is not selected, and office and
		// post_type are filled only by this method, not by queryPostInfoByPostid.
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT postid, postname, parentid, office, post_type ");
		sql.append("FROM uc_post_info ORDER BY shownum ");
		return getSimpleJdbcTemplate().query(sql.toString(), new RowMapper<PostInfo>() {
			@Override
			public PostInfo mapRow(ResultSet rs, int index) throws SQLException {
				PostInfo postInfo = new PostInfo();
				postInfo.setPostid(rs.getLong("postid"));
				postInfo.setPostname(rs.getString("postname"));
				postInfo.setParentid(rs.getLong("parentid"));
				postInfo.setOffice(rs.getLong("office"));
                postInfo.setPostType(rs.getLong("post_type"));
                return postInfo;
			}
		});
	}

	/**
	 * 批量查询岗位信息
	 * @param postid 岗位id
	 */
	@Override
	public List<PostInfo> queryPostInfoByPostid(List<Long> postid)
			throws Exception {
		// Returns null when ObjectUtils.isNull flags the input. Only postid, postname and parentid
		// are filled, and with no ORDER BY the row order is up to the database.
		if (ObjectUtils.isNull(postid)) {
			return null;
		}
		String postids = StringUtils.list2str(postid);
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT postid, postname, parentid ");
		sql.append("FROM uc_post_info ");
		sql.append("WHERE postid IN (").append(postids).append(") ");
		return getSimpleJdbcTemplate().query(sql.toString(), new RowMapper<PostInfo>() {
			@Override
			public PostInfo mapRow(ResultSet rs, int index) throws SQLException {
				PostInfo postInfo = new PostInfo();
				postInfo.setPostid(rs.getLong("postid"));
				postInfo.setPostname(rs.getString("postname"));
				postInfo.setParentid(rs.getLong("parentid"));
				return postInfo;
			}
		});
	}

	/**
	 * 根据用户id批量查询岗位ID
	 * @param ucid 用户id
	 */
	@Override
	public List<Long> queryPostidByUcid(Long ucid) throws Exception {
		// Binds ucid as a parameter and returns an empty list when the user has no posts.
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT postid ");
		sql.append("FROM uc_user_post_map ");
		sql.append("WHERE ucid = ? ");
		return getSimpleJdbcTemplate().query(sql.toString(), new RowMapper<Long>() {
			@Override
			public Long mapRow(ResultSet rs, int index) throws SQLException {
				return rs.getLong("postid");
			}
			
		}, ucid);
	}

	@Override
	public Map<Long, Set<Long>> queryPostidByUcid(Set<Long> ucids)
			throws Exception {
		// The map is created before the guard, so the method returns an empty map rather than null
		// on flagged input, unlike the list-based lookups.
		Map<Long, Set<Long>> posts = new HashMap<Long, Set<Long>>();
		if (ObjectUtils.isNull(ucids)) {
			return posts;
		}
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ucid, postid ");
		sql.append("FROM uc_user_post_map ");
		sql.append("WHERE ucid IN (").append(StringUtils.set2str(ucids)).append(") ");
		List<Map<String, Long>> list = getSimpleJdbcTemplate().query(sql.toString(), new RowMapper<Map<String, Long>>() {

			@Override
			public Map<String, Long> mapRow(ResultSet rs, int index)
					throws SQLException {
				// Each row becomes a two-entry map so the grouping loop below can read ucid and
				// postid back by key.
				Map<String, Long> map = new HashMap<String, Long>();
				map.put("ucid", rs.getLong("ucid"));
				map.put("postid", rs.getLong("postid"));
				return map;
			}
		});
		
		if (ObjectUtils.isNull(list)) {
			return posts;
		}
		
		// Groups the rows into a TreeSet per user, so each user's post ids come out sorted and
		// without duplicates. The rows (3,20), (3,10), (4,10) give {3=[10, 20], 4=[10]}. Users
		// with no link rows get no key at all.
		for (Map<String,Long> map : list) {
			Long ucid = map.get("ucid");
			Long postid = map.get("postid");
			// Reuses the user's existing set if there is one, otherwise starts a new one. The put
			// is harmless when the set was already stored.
			Set<Long> postids = ObjectUtils.isNull(posts.get(ucid)) ? new TreeSet<Long>() : posts.get(ucid);
			postids.add(postid);
			posts.put(ucid, postids);
		}
		
		return posts;
	}

	/**
	 * 根据用户id集合，批量查询用户
	 * @param ucids 用户id
	 * @return 以用户id为key，用户对象为value-object的对应关系
	 */
	@Override
	public Map<Long, User> queryUserByUcid(Set<Long> ucids) throws Exception {
		// Returns users keyed by ucid. Ids with no uc_user row are simply absent, and flagged
		// input yields an empty map, not null.
		Map<Long, User> rsMap = new HashMap<Long, User>();
		if (ObjectUtils.isNull(ucids)) {
			return rsMap;
		}
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ucid, ucname, passwd, status ");
		sql.append("FROM uc_user ");
		sql.append("WHERE ucid IN (").append(StringUtils.set2str(ucids)).append(") ");
		List<User> list = getSimpleJdbcTemplate().query(sql.toString(), new RowMapper<User>() {
			@Override
			public User mapRow(ResultSet rs, int index) throws SQLException {
				User user = new User();
				user.setUcid(rs.getLong("ucid"));
				user.setUcname(rs.getString("ucname"));
				user.setPasswd(rs.getString("passwd"));
				// UserStatus.valueOf throws if the stored status is null or matches no constant,
				// so one bad row fails the whole query.
				user.setStatus(UserStatus.valueOf(rs.getString("status")));
				return user;
			}
		});
		if (ObjectUtils.isNull(list)) {
			return rsMap;
		}
		for (User user : list) {
			rsMap.put(user.getUcid(), user);
		}
		return rsMap;
	}

	/**
	 * 查询所有角色信息
	 */
	@Override
	public List<RoleInfo> queryRoleInfo() throws Exception {
		// Returns all roles with no filter and no ORDER BY.
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT roleid, rolename, roletag ");
		sql.append("FROM uc_role_info ");
		return getSimpleJdbcTemplate().query(sql.toString(), new RowMapper<RoleInfo>() {
			@Override
			public RoleInfo mapRow(ResultSet rs, int index) throws SQLException {
				RoleInfo roleInfo = new RoleInfo();
				roleInfo.setRoleid(rs.getLong("roleid"));
				roleInfo.setRolename(rs.getString("rolename"));
				roleInfo.setRoletag(rs.getString("roletag"));
				return roleInfo;
			}
		});
	}
	
	/**
	 * 根据角色id批量查询角色信息
	 * @param roleid，角色id
	 */
	@Override
	public List<RoleInfo> queryRoleInfoByRoleid(List<Long> roleid)
			throws Exception {
		// Returns null on flagged input. The ids are written into the IN clause as text, as in the
		// other list-based lookups.
		if (ObjectUtils.isNull(roleid)) {
			return null;
		}
		String roleids = StringUtils.list2str(roleid);
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT roleid, rolename, roletag ");
		sql.append("FROM uc_role_info ");
		sql.append("WHERE roleid IN (").append(roleids).append(") ");
		return getSimpleJdbcTemplate().query(sql.toString(), new RowMapper<RoleInfo>() {
			@Override
			public RoleInfo mapRow(ResultSet rs, int index) throws SQLException {
				RoleInfo roleInfo = new RoleInfo();
				roleInfo.setRoleid(rs.getLong("roleid"));
				roleInfo.setRolename(rs.getString("rolename"));
				roleInfo.setRoletag(rs.getString("roletag"));
				return roleInfo;
			}
		});
	}
	
	/**
	 * 根据用户id查询角色ID
	 * @param ucid 用户id
	 * @param isgiven 可选，只取第一个值作为isgiven筛选条件
	 */
	@Override
	public List<Long> queryRoleidByUcid(Long ucid, Long... isgiven) throws Exception {
		// Binds ucid first. When ObjectUtils.isNull does not flag the varargs array, it adds an
		// isgiven filter bound to the first element only; any further elements are ignored.
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT roleid ");
		sql.append("FROM uc_user_role_map ");
		sql.append("WHERE ucid = ? ");
		List<Object> list = new ArrayList<Object>();
		list.add(ucid);
		if (!ObjectUtils.isNull(isgiven)) {
			sql.append("AND isgiven = ? ");
			list.add(isgiven[0]);
		}
		return getSimpleJdbcTemplate().query(sql.toString(), new RowMapper<Long>() {
			@Override
			public Long mapRow(ResultSet rs, int index) throws SQLException {
				return rs.getLong("roleid");
			}
		},list.toArray());
	}

	@Override
	public Map<Long, Set<Long>> queryRoleidByUcid(Set<Long> ucids)
			throws Exception {
		// Same grouping as the post-based map lookup: an empty map on flagged input, and a sorted,
		// de-duplicated TreeSet of role ids per user.
		Map<Long, Set<Long>> roles = new HashMap<Long, Set<Long>>();
		if (ObjectUtils.isNull(ucids)) {
			return roles;
		}
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ucid, roleid ");
		sql.append("FROM uc_user_role_map ");
		sql.append("WHERE ucid IN (").append(StringUtils.set2str(ucids)).append(") ");
		List<Map<String, Long>> list = getSimpleJdbcTemplate().query(sql.toString(), new RowMapper<Map<String, Long>>() {

			@Override
			public Map<String, Long> mapRow(ResultSet rs, int index)
					throws SQLException {
				Map<String, Long> map = new HashMap<String, Long>();
				map.put("ucid", rs.getLong("ucid"));
				map.put("roleid", rs.getLong("roleid"));
				return map;
			}
		});
		
		if (ObjectUtils.isNull(list)) {
			return roles;
		}
		
		for (Map<String,Long> map : list) {
			Long ucid = map.get("ucid");
			Long roleid = map.get("roleid");
			Set<Long> roleids = ObjectUtils.isNull(roles.get(ucid)) ? new TreeSet<Long>() : roles.get(ucid);
			roleids.add(roleid);
			roles.put(ucid, roleids);
		}
		
		return roles;
	}
	
	/**
	 * 角色下都有哪些用户id
	 * @param roleid 角色id
	 * @param ucids 需要筛选的用户id
	 */
	@Override
	public List<Long> queryUcidByRole(Long roleid, Set<Long> ucids) throws Exception {
		// Returns null when roleid is null. When ucids is present, it narrows the result to those
		// users with a text IN clause, so roleid stays the only bound parameter.
		if (ObjectUtils.isNull(roleid)) {
			return null;
		}
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ucid ");
		sql.append("FROM uc_user_role_map ");
		sql.append("WHERE roleid = ? ");
		if (!ObjectUtils.isNull(ucids)) {
			sql.append("AND ucid IN (").append(StringUtils.set2str(ucids)).append(") ");
		}
		return getSimpleJdbcTemplate().query(sql.toString(), new RowMapper<Long>() {
			@Override
			public Long mapRow(ResultSet rs, int i) throws SQLException {
				return rs.getLong("ucid");
			}
		}, roleid);
	}

	/**
	 * 根据userid查询用户
	 * @param ucid 用户id
	 */
	@Override
	public User queryUserByUcid(Long ucid) throws Exception {
		// Returns the first matching row, or null when no row is found.
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ucid, ucname, passwd, status ");
		sql.append("FROM uc_user ");
		sql.append("WHERE ucid = ? ");
		List<User> list = getSimpleJdbcTemplate().query(sql.toString(), 
				new RowMapper<User>() {
			@Override
			public User mapRow(ResultSet rs, int index) throws SQLException {
				User user = new User();
				user.setUcid(rs.getLong("ucid"));
				user.setUcname(rs.getString("ucname"));
				user.setPasswd(rs.getString("passwd"));
				user.setStatus(UserStatus.valueOf(rs.getString("status")));
				return user;
			}
		}, ucid);
		return ObjectUtils.isNull(list) ? null : list.get(0);
	}

    /**
     * 根据多个用户Id查询用户
     */
    @Override
    public List<Map<String, Object>> queryUserByUcid(String ucids) throws Exception {
        // Returns null for a blank string. Otherwise each id from the comma-separated list is
        // bound as a trimmed string, and the rows come back as column-name maps from queryForList.
        if(StringUtils.isBlank(ucids)){
            return null;
        }
        StringBuilder sql = new StringBuilder();
        // The inner join drops any uc_user row that has no uc_user_info row, so such users are
        // never returned even when their id is listed.
        sql.append("SELECT t1.ucid, t1.ucname, t2.realname, t2.email ");
        sql.append("FROM uc_user t1 ");
        sql.append("INNER JOIN ");
        sql.append("uc_user_info t2 ");
        sql.append("ON t1.ucid = t2.ucid ");
        // 逗号分隔的用户id逐个作为参数绑定
        sql.append("AND t1.ucid IN (");
        List<Object> list = new ArrayList<Object>();
        // For "1, 2", split yields "1" and " 2", which are trimmed and bound to "IN (?, ?)".
        for (String id : ucids.split(",")) {
            sql.append("?, ");
            list.add(id.trim());
        }
        // Removes the ", " left after the last placeholder before the list is closed.
        sql.setLength(sql.length() - 2);
        sql.append(") ");
        return getSimpleJdbcTemplate().queryForList(sql.toString(), list.toArray());
    }
	/**
	 * 根据用户名查询用户
	 * @param ucname 用户名
	 */
	@Override
	public User queryUserByUcname(String ucname) throws Exception {
		// Matches ucname exactly and returns the first row, or null when none matches.
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ucid, ucname, passwd, status ");
		sql.append("FROM uc_user ");
		sql.append("WHERE ucname = ? ");
		List<User> list = getSimpleJdbcTemplate().query(sql.toString(), 
				new RowMapper<User>() {
			@Override
			public User mapRow(ResultSet rs, int index) throws SQLException {
				User user = new User();
				user.setUcid(rs.getLong("ucid"));
				user.setUcname(rs.getString("ucname"));
				user.setPasswd(rs.getString("passwd"));
				user.setStatus(UserStatus.valueOf(rs.getString("status")));
				return user;
			}
		}, ucname);
		return ObjectUtils.isNull(list) ? null : list.get(0);
	}

	/**
	 * 根据用户名和密码查询用户
	 * @param ucname 用户名
	 * @param passwd 密码
	 */
	@Override
	public User queryUserByUcnameAndPwd(String ucname, String passwd)
			throws Exception {
		// Compares passwd with the stored column as-is, so the caller must pass it in the same
		// form that addUser or editUser wrote. Returns the first match, or null.
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ucid, ucname, passwd, status ");
		sql.append("FROM uc_user ");
		sql.append("WHERE ucname = ? AND passwd = ? ");
		List<User> list = getSimpleJdbcTemplate().query(sql.toString(), 
				new RowMapper<User>() {
			@Override
			public User mapRow(ResultSet rs, int index) throws SQLException {
				User user = new User();
				user.setUcid(rs.getLong("ucid"));
				user.setUcname(rs.getString("ucname"));
				user.setPasswd(rs.getString("passwd"));
				user.setStatus(UserStatus.valueOf(rs.getString("status")));
				return user;
			}
		}, ucname, passwd);
		return ObjectUtils.isNull(list) ? null : list.get(0);
	}

	/**
	 * 根据id查询用户详细信息
	 * @param ucid 用户id
	 */
	@Override
	public UserInfo queryUserInfoByUcid(Long ucid) throws Exception {
		// Reads the full profile row for one user, or null when there is none. birthday is read as
		// a string, while the time columns are read as timestamps.
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		sql.append(
				"ucid, realname, sex, birthday, email, plane, phone, "
				);
		sql.append(
				"entrytime, leavetime, updatetime, updateucid, regtime, regucid "
				);
		sql.append("FROM uc_user_info ");
		sql.append("WHERE ucid = ? ");
		List<UserInfo> list = getSimpleJdbcTemplate().query(sql.toString(), 
				new RowMapper<UserInfo>() {
			@Override
			public UserInfo mapRow(ResultSet rs, int index) throws SQLException {
				UserInfo userInfo = new UserInfo();
				userInfo.setUcid(rs.getLong("ucid"));
				userInfo.setRealname(rs.getString("realname"));
				userInfo.setSex(Gender.valueOf(rs.getString("sex")));
				userInfo.setBirthday(rs.getString("birthday"));
				userInfo.setEmail(rs.getString("email"));
				userInfo.setPlane(rs.getString("plane"));
				userInfo.setPhone(rs.getString("phone"));
				userInfo.setEntrytime(rs.getTimestamp("entrytime"));
				userInfo.setLeavetime(rs.getTimestamp("leavetime"));
				userInfo.setUpdatetime(rs.getTimestamp("updatetime"));
				// getLong returns 0 for a SQL NULL, so a missing updateucid or regucid reads back
				// as 0, not null.
				userInfo.setUpdateucid(rs.getLong("updateucid"));
				userInfo.setRegtime(rs.getTimestamp("regtime"));
				userInfo.setRegucid(rs.getLong("regucid"));
				return userInfo;
			}
		}, ucid);
		return ObjectUtils.isNull(list) ? null : list.get(0);
	}

	/**
	 * 删除用户关联的岗位
	 * @param ucid 用户id
	 */
	@Override
	public void removeUserPostMap(Long ucid) throws Exception {
		// Deletes every post link of the user. Deleting zero rows raises no error.
		StringBuilder sql = new StringBuilder();
		sql.append("DELETE FROM uc_user_post_map ");
		sql.append("WHERE ucid = ? ");
		getSimpleJdbcTemplate().update(sql.toString(), ucid);
	}

	/**
	 * 删除用户所关联的角色
	 * @param ucid 用户id
	 * @param roleids 角色id
	 */
	@Override
	public void removeUserRoleMap(Long ucid, Set<Long> roleids)
			throws Exception {
		// Deletes only the listed roles of the user, and does nothing when ObjectUtils.isNull
		// flags roleids. The role ids are written into the SQL as text, and ucid is the only bound
		// parameter.
		if (ObjectUtils.isNull(roleids)) {
			return;
		}
		StringBuilder sql = new StringBuilder();
		sql.append("DELETE FROM uc_user_role_map ");
		sql.append("WHERE ucid = ? ");
		sql.append("AND roleid IN (").append(StringUtils.set2str(roleids)).append(")");
		getSimpleJdbcTemplate().update(sql.toString(), ucid);
	}

    
    
	/**
	 * 根据岗位id批量查询用户 id
	 * @param postid 岗位id集合
	 * @return 符合条件的用户id
	 */
    @Override
    public Set<Long> queryUcidByPostId(List<Long> postid) throws Exception {
        // Collects the users linked to any of the given posts. The TreeSet removes duplicates and
        // sorts, so the rows 5, 3, 5 give {3, 5}. Returns null for flagged input or an empty
        // result.
        if (ObjectUtils.isNull(postid)) {
            return null;
        }
        String postids = StringUtils.list2str(postid);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ucid ");
        sql.append("FROM uc_user_post_map ");
        sql.append("WHERE postid IN (").append(postids).append(") ");
        List<Long> list = getSimpleJdbcTemplate().query(sql.toString(), 
                new RowMapper<Long>() {
                @Override
                public Long mapRow(ResultSet rs, int index) throws SQLException {
                    return rs.getLong("ucid");
                }
            });
        return ObjectUtils.isNull(list) ? null : new TreeSet<Long>(list);
    }

    /**
     * 查询记录总数
     */
    @Override
    public int queryCount(Map<String, String> condition) throws Exception {
        // condition must be non-null. Blank or missing keys add no filter, and "WHERE 1 = 1" lets
        // each present filter begin with AND. These filters match queryList exactly, so the count
        // agrees with the paged rows.
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT COUNT(1) ");
        sql.append("FROM uc_user t1 INNER JOIN uc_user_info t2 ");
        sql.append("ON t1.ucid = t2.ucid ");
        sql.append("WHERE 1 = 1 ");
        List<Object> list = new ArrayList<Object>();
        if (!StringUtils.isBlank(condition.get("ucname"))) {
            sql.append("AND t1.ucname = ? ");
            list.add(condition.get("ucname"));
        }
        if (!StringUtils.isBlank(condition.get("email"))) {
            sql.append("AND t2.email = ? ");
            list.add(condition.get("email"));
        }
        if (!StringUtils.isBlank(condition.get("ucid"))) {
            // 逗号分隔的用户id逐个作为参数绑定
            sql.append("AND t1.ucid IN (");
            for (String id : condition.get("ucid").split(",")) {
                sql.append("?, ");
                list.add(id.trim());
            }
            sql.setLength(sql.length() - 2);
            sql.append(") ");
        }
        return getSimpleJdbcTemplate().queryForInt(sql.toString(), list.toArray());
    }

    /**
     * 分页查询用户
     */
    @Override
    public List<User> queryList(Map<String, String> condition, Pager pager) throws Exception {
        // Uses the same filters as queryCount, returns the newest regtime first, and pages with
        // the "LIMIT offset, count" form when a pager is given. For example, startRow 20 and
        // pageSize 10 return the 21st to 30th rows.
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append("t1.ucid, t1.ucname, t1.passwd, t1.status, t2.realname, t2.sex, t2.birthday, t2.email, t2.plane, ");
        sql.append("t2.phone, t2.entrytime, t2.leavetime, t2.updatetime, t2.updateucid, t2.regtime, t2.regucid ");
        sql.append("FROM uc_user t1 INNER JOIN uc_user_info t2 ");
        sql.append("ON t1.ucid = t2.ucid ");
        sql.append("WHERE 1 = 1 ");
        List<Object> list = new ArrayList<Object>();
        if (!StringUtils.isBlank(condition.get("ucname"))) {
            sql.append("AND t1.ucname = ? ");
            list.add(condition.get("ucname"));
        }
        if (!StringUtils.isBlank(condition.get("email"))) {
            sql.append("AND t2.email = ? ");
            list.add(condition.get("email"));
        }
        if (!StringUtils.isBlank(condition.get("ucid"))) {
            // 逗号分隔的用户id逐个作为参数绑定
            sql.append("AND t1.ucid IN (");
            for (String id : condition.get("ucid").split(",")) {
                sql.append("?, ");
                list.add(id.trim());
            }
            sql.setLength(sql.length() - 2);
            sql.append(") ");
        }
        // regtime is unqualified here but exists only in uc_user_info among the joined tables, so
        // it resolves to t2.
        sql.append("ORDER BY regtime DESC ");
        if (!ObjectUtils.isNull(pager)) {
            // The paging values are appended after all filter values, so their positions line up
            // with the two final placeholders.
            sql.append("LIMIT ?, ? ");
            list.add(pager.getStartRow());
            list.add(pager.getPageSize());
        }
        return getSimpleJdbcTemplate().query(sql.toString(), 
                new RowMapper<User>() {
            @Override
            public User mapRow(ResultSet rs, int index) throws SQLException {
                // Each row fills both a User and its attached UserInfo, so no second query per
                // user is needed.
                User user = new User();
                user.setUcid(rs.getLong("ucid"));
                user.setUcname(rs.getString("ucname"));
                user.setPasswd(rs.getString("passwd"));
                user.setStatus(UserStatus.valueOf(rs.getString("status")));
                UserInfo userInfo = new UserInfo();
                userInfo.setUcid(rs.getLong("ucid"));
                userInfo.setRealname(rs.getString("realname"));
                userInfo.setSex(Gender.valueOf(rs.getString("sex")));
                userInfo.setBirthday(rs.getString("birthday"));
                userInfo.setEmail(rs.getString("email"));
                userInfo.setPlane(rs.getString("plane"));
                userInfo.setPhone(rs.getString("phone"));
                userInfo.setEntrytime(rs.getTimestamp("entrytime"));
                userInfo.setLeavetime(rs.getTimestamp("leavetime"));
                userInfo.setUpdatetime(rs.getTimestamp("updatetime"));
                userInfo.setUpdateucid(rs.getLong("updateucid"));
                userInfo.setRegtime(rs.getTimestamp("regtime"));
                userInfo.setRegucid(rs.getLong("regucid"));
                user.setUserInfo(userInfo);
                return user;
            }
        }, list.toArray());
    }

    /**
     * 添加岗位变动信息（员工变岗）
     */
    @Override
    public void addPostChange(PostChange change) throws Exception {
        // Records one post move as old and new post ids with change and update metadata. This
        // method does not modify uc_user_post_map itself.
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO uc_post_change ");
        sql.append("(");
        sql.append("ucid, oldpostid, newpostid, changetime, updateucid, updatetime");
        sql.append(") ");
        sql.append("VALUES (?, ?, ?, ?, ?, ?)");
        List<Object> list = new ArrayList<Object>();
        list.add(change.getUcid());
        list.add(change.getOldpostid());
        list.add(change.getNewpostid());
        list.add(change.getChangetime());
        list.add(change.getUpdateucid());
        list.add(change.getUpdatetime());
        getSimpleJdbcTemplate().update(sql.toString(), list.toArray());
    }

	/**
	 * Returns every user–post link row, with no filter and no ordering.
	 */
	@Override
	public List<UserPostMap> queryUserPostMap() throws Exception {
		String sql = "SELECT ucid, postid FROM uc_user_post_map";
		return getSimpleJdbcTemplate().query(sql, new RowMapper<UserPostMap>() {

			@Override
			public UserPostMap mapRow(ResultSet rs, int index)
					throws SQLException {
				UserPostMap up = new UserPostMap();
				up.setUcid(rs.getLong("ucid"));
				up.setPostid(rs.getLong("postid"));
				return up;
			}
			
		});
	}
}
