/*
 * Drives the userService bean against the database, the cache and a mail server. It covers signing
 * in and its numbered refusals, the LoginUser left in MemCached, account creation and edits that
 * must reach both the table and the cache, mailed passwords, the paged list scoped to the caller's
 * posts, and role look-ups. Before each test the user tables are reset and all mailboxes are
 * emptied. A chain of three posts and a role XS with two auth paths are then inserted. Tests that
 * mail a password wait for delivery, then pull the plain password out of the HTML body with
 * password().
 */
package com.braberel.common.user.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.braberel.common.Hosted;
import com.braberel.common.core.cache.MemCached;
import com.braberel.common.user.entity.AuthInfo;
import com.braberel.common.user.entity.LoginUser;
import com.braberel.common.user.entity.RoleInfo;
import com.braberel.common.user.entity.User;
import com.braberel.common.user.entity.UserInfo;
import com.braberel.common.utils.email.EmailTools;
import com.braberel.common.utils.enums.Gender;
import com.braberel.common.utils.enums.UserStatus;
import com.braberel.common.utils.security.SecurityTool;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 4 to 11 and 19: accounts through the userService bean, MariaDB, memcached and SMTP. */
public class UserServiceTest {

	private UserService userService;
	/**
	 * Ids of the three chained posts (root, its child post, and child beneath that) and of role
	 * XS, fresh for each test.
	 */
	private long root, post, child, role;

	@BeforeClass
	public static void start() throws Exception {
		Hosted.start();
	}

	@Before
	public void tree() throws Exception {
		Hosted.reset(Hosted.USER_TABLES);
		// Emptying the mailboxes keeps getReceivedMessages()[0] pointing at this test's own mail.
		Hosted.mail.purgeEmailFromAllMailboxes();
		userService = Hosted.bean("userService");
		root = Hosted.insert("INSERT INTO uc_post_info (postname, parentid) VALUES ('总公司', 0)");
		post = Hosted.insert("INSERT INTO uc_post_info (postname, parentid) VALUES ('销售部', ?)", root);
		child = Hosted.insert("INSERT INTO uc_post_info (postname, parentid) VALUES ('销售一组', ?)", post);
		// The two paths become the cached user's authvalues and, as loginCachesTheUser checks, one
		// parent menu entry with two children.
		role = Hosted.role("XS", "/crm/user", "/crm/order");
	}

	@Test
	public void loginCachesTheUser() throws Exception {
		long ucid = Hosted.user("zhangsan", "secret", "NORMAL", "a@example.com", role, post);
		// login takes the MD5 of the password and returns the ucid. It also stores a LoginUser
		// under QP_COMMONS_USER_ followed by the ucid, which is read back here.
		assertEquals(Long.valueOf(ucid), userService.login("zhangsan", SecurityTool.MD5Encode("secret")));
		LoginUser user = (LoginUser) MemCached.get("QP_COMMONS_USER_" + ucid);
		assertEquals("zhangsan", user.getUcname());
		assertEquals(new TreeSet<Long>(Arrays.asList(role)), user.getRoleids());
		assertEquals(new TreeSet<String>(Arrays.asList("XS")), user.getRoletags());
		assertEquals(new TreeSet<String>(Arrays.asList("/crm/order", "/crm/user")), user.getAuthvalues());
		assertEquals(new TreeSet<Long>(Arrays.asList(post)), user.getPostids());
		assertEquals("真名zhangsan", user.getUserInfo().getRealname());
		// The map is expected to hold one key whose two children each carry that key's authid as
		// their parentid.
		Map.Entry<AuthInfo, List<AuthInfo>> menu = user.getMenus().entrySet().iterator().next();
		assertEquals(1, user.getMenus().size());
		assertEquals(2, menu.getValue().size());
		assertEquals(menu.getKey().getAuthid(), menu.getValue().get(0).getParentid());
	}

	@Test
	public void loginRefusals() throws Exception {
		Hosted.user("zhangsan", "secret", "NORMAL", "a@example.com", role, post);
		Hosted.user("lisi", "secret", "DISABLED", "b@example.com", role, post);
		Hosted.user("wangwu", "secret", "DEPARTURE", "c@example.com", role, post);
		String pwd = SecurityTool.MD5Encode("secret");
		// The refusal codes are -1 for a blank name, -2 for a blank password, -3 for an unknown
		// name, -4 for a wrong password, -5 for a DISABLED account and -6 for a DEPARTURE account.
		assertEquals(Long.valueOf(-1), userService.login(" ", pwd));
		assertEquals(Long.valueOf(-2), userService.login("zhangsan", ""));
		assertEquals(Long.valueOf(-3), userService.login("nobody", pwd));
		assertEquals(Long.valueOf(-4), userService.login("zhangsan", SecurityTool.MD5Encode("wrong")));
		assertEquals(Long.valueOf(-5), userService.login("lisi", pwd));
		assertEquals(Long.valueOf(-6), userService.login("wangwu", pwd));
	}

	@Test
	public void addUserStoresRowsAndMailsThePassword() throws Exception {
		User user = newUser("zhaoliu", "zhaoliu@example.com");
		// validateUcname answers with a one-element JSON array whose status is success for a free
		// name and error for a taken one.
		assertEquals("[{\"status\":\"success\"}]", userService.validateUcname(user));
		// addUser mails a generated password to the user's email, and the test waits up to 5000 ms
		// for that single message.
		assertTrue(userService.addUser(user));
		assertTrue(Hosted.mail.waitForIncomingEmail(5000, 1));
		MimeMessage mail = Hosted.mail.getReceivedMessages()[0];
		assertEquals("zhaoliu@example.com", mail.getAllRecipients()[0].toString());
		assertTrue(mail.getSubject().contains("开户通知"));
		String passwd = password(mail);
		long ucid = Hosted.jdbc().queryForLong("SELECT ucid FROM uc_user WHERE ucname = 'zhaoliu'");
		// The mailed plain password, once MD5-encoded, must log in. This shows that the stored
		// password matches the one sent.
		assertEquals(Long.valueOf(ucid), userService.login("zhaoliu", SecurityTool.MD5Encode(passwd)));
		assertEquals(1, Hosted.jdbc().queryForInt("SELECT COUNT(1) FROM uc_user_role_map WHERE ucid = ? AND roleid = ?", ucid, role));
		assertEquals(1, Hosted.jdbc().queryForInt("SELECT COUNT(1) FROM uc_user_post_map WHERE ucid = ? AND postid = ?", ucid, post));
		assertEquals("[{\"status\":\"error\"}]", userService.validateUcname(newUser("zhaoliu", "y@example.com")));
		// A different ucid with the same name still clashes, and addUser refuses it by returning
		// false.
		User other = newUser("zhaoliu", "x@example.com");
		other.setUcid(ucid + 1);
		assertEquals("[{\"status\":\"error\"}]", userService.validateUcname(other));
		assertFalse(userService.addUser(other));
	}

	@Test
	public void editUserReplacesInfoRolesAndRecordsPostChange() throws Exception {
		long ucid = Hosted.user("zhangsan", "secret", "NORMAL", "a@example.com", role, post);
		long manager = Hosted.role("XSZG");
		User user = userService.queryById(ucid);
		user.getUserInfo().setRealname("张三");
		user.getUserInfo().setUpdatetime(new Timestamp(System.currentTimeMillis()));
		user.getUserInfo().setUpdateucid(9L);
		user.setRoleids(Arrays.asList(manager));
		user.setPostids(Arrays.asList(child));
		// The second argument is the set of roles held before the edit. Real name, roles and posts
		// are replaced, and moving from post to child writes a uc_post_change row with the old id,
		// the new id and updateucid.
		userService.editUser(user, new TreeSet<Long>(Arrays.asList(role)));
		User edited = userService.queryById(ucid);
		assertEquals("张三", edited.getUserInfo().getRealname());
		assertEquals(Arrays.asList(manager), edited.getRoleids());
		assertEquals(Arrays.asList(child), edited.getPostids());
		Map<String, Object> change = Hosted.jdbc().queryForMap("SELECT oldpostid, newpostid, updateucid FROM uc_post_change WHERE ucid = ?", ucid);
		assertEquals(post, ((Number) change.get("oldpostid")).longValue());
		assertEquals(child, ((Number) change.get("newpostid")).longValue());
		// Editing again with the post unchanged adds no second change row, so the count stays at
		// 1.
		userService.editUser(edited, new TreeSet<Long>(Arrays.asList(manager)));
		assertEquals(1, Hosted.jdbc().queryForInt("SELECT COUNT(1) FROM uc_post_change"));
	}

	@Test
	public void changePasswordAndStatusFollowTheCache() throws Exception {
		long ucid = Hosted.user("zhangsan", "secret", "NORMAL", "a@example.com", role, post);
		// Logging in first puts a LoginUser in the cache, so the checks below can see the cached
		// copy being updated.
		userService.login("zhangsan", SecurityTool.MD5Encode("secret"));
		// This editUser overload takes the old and new passwords in plain text and returns false
		// when the old one does not match. On success the MD5 of the new password is stored in
		// both the row and the cached user.
		assertFalse(userService.editUser(ucid, "wrong", "newpass"));
		assertTrue(userService.editUser(ucid, "secret", "newpass"));
		assertEquals(SecurityTool.MD5Encode("newpass"), userService.queryById(ucid).getPasswd());
		assertEquals(SecurityTool.MD5Encode("newpass"), ((LoginUser) MemCached.get("QP_COMMONS_USER_" + ucid)).getPasswd());
		// The status change reaches both the row and the cached LoginUser in the same way.
		userService.editUser(ucid, UserStatus.DEPARTURE);
		assertEquals(UserStatus.DEPARTURE, userService.queryById(ucid).getStatus());
		assertEquals(UserStatus.DEPARTURE, ((LoginUser) MemCached.get("QP_COMMONS_USER_" + ucid)).getStatus());
	}

	@Test
	public void resetPasswordMailsTheNewOne() throws Exception {
		long ucid = Hosted.user("zhangsan", "secret", "NORMAL", "a@example.com", role, post);
		// resetPwd returns -1 for an unknown name, -2 when the email does not belong to that
		// account, and 1 on success. On success it mails a new password, whose MD5 becomes the
		// stored passwd.
		assertEquals(Long.valueOf(-1), userService.resetPwd("nobody", "a@example.com"));
		assertEquals(Long.valueOf(-2), userService.resetPwd("zhangsan", "b@example.com"));
		assertEquals(Long.valueOf(1), userService.resetPwd("zhangsan", "a@example.com"));
		assertTrue(Hosted.mail.waitForIncomingEmail(5000, 1));
		MimeMessage mail = Hosted.mail.getReceivedMessages()[0];
		assertTrue(mail.getSubject().contains("找回密码"));
		String passwd = password(mail);
		assertEquals(SecurityTool.MD5Encode(passwd), userService.queryById(ucid).getPasswd());
	}

	@Test
	public void listShowsUsersUnderTheCallersPosts() throws Exception {
		// boss is on post; member and norole are below it on child; outsider is above it on root;
		// norole has role id 0. Only users on the caller's post and below are expected, whatever
		// their status or role.
		long boss = Hosted.user("boss", "secret", "NORMAL", "boss@example.com", role, post);
		long member = Hosted.user("member", "secret", "DISABLED", "m@example.com", role, child);
		Hosted.user("outsider", "secret", "NORMAL", "o@example.com", role, root);
		Hosted.user("norole", "secret", "NORMAL", "n@example.com", 0, child);
		userService.login("boss", SecurityTool.MD5Encode("secret"));
		Map<String, String> condition = new HashMap<String, String>();
		condition.put("currentucid", String.valueOf(boss));
		// The caller is named by currentucid, and page 1 is requested.
		String json = userService.queryList(condition, 1);
		assertTrue(json.contains("\"ucname\":\"boss\"") && json.contains("\"ucname\":\"member\"") && json.contains("\"ucname\":\"norole\""));
		assertFalse(json.contains("outsider"));
		// Detail links carry the member's ucid encrypted with the caller's ucid. The JSON also
		// carries both action labels and the pager markup, escaped for JSON, for a single page.
		assertTrue(json.contains("detail('" + SecurityTool.encryptValue(String.valueOf(member), String.valueOf(boss)) + "')"));
		assertTrue(json.contains("恢复登录") && json.contains("禁止登录"));
		assertTrue(json.contains("\"postids\":[" + child + "]"));
		assertTrue(json.contains("共<font class=\\\"font478c2f\\\">1<\\/font>页"));
		// Adding postid narrows the list to that post, which drops boss, who sits on the parent
		// post.
		condition.put("postid", String.valueOf(child));
		json = userService.queryList(condition, 1);
		assertTrue(json.contains("\"ucname\":\"member\"") && !json.contains("\"ucname\":\"boss\""));
	}

	@Test
	public void lookUps() throws Exception {
		long a = Hosted.user("zhangsan", "secret", "NORMAL", "a@example.com", role, post);
		long b = Hosted.user("lisi", "secret", "NORMAL", "b@example.com", Hosted.role("CWJL"), child);
		// An empty name gives null. So does an id held by no row; a+b is used here because it is
		// larger than either ucid.
		assertEquals(Long.valueOf(a), userService.queryUserByName("zhangsan").getUcid());
		assertNull(userService.queryUserByName(""));
		assertEquals("a@example.com", userService.queryById(a).getUserInfo().getEmail());
		assertNull(userService.queryById(a + b));
		// queryByIds keys users by ucid, with info and posts filled in.
		Map<Long, User> users = userService.queryByIds(new TreeSet<Long>(Arrays.asList(a, b)));
		assertEquals("真名lisi", users.get(b).getUserInfo().getRealname());
		assertEquals(Arrays.asList(child), users.get(b).getPostids());
		Set<Long> both = new TreeSet<Long>(Arrays.asList(a, b));
		// From the given set, only ids holding the role tag are kept, returned as a list. An
		// unknown tag gives null rather than an empty list.
		assertEquals(Arrays.asList(b), userService.queryUcidByRole("CWJL", both));
		assertNull(userService.queryUcidByRole("NOSUCHTAG", both));
		assertEquals("lisi", userService.queryUserByRole("CWJL", both).get(b).getUcname());
		// Ids are encrypted with the caller's ucid. lisi, who is on the child post, also appears,
		// so sub-posts are included.
		String json = userService.initUser(post, a);
		assertTrue(json.contains(SecurityTool.encryptValue(a, String.valueOf(a))) && json.contains("lisi"));
	}

	@Test
	public void roles() throws Exception {
		long ucid = Hosted.user("zhangsan", "secret", "NORMAL", "a@example.com", role, post);
		long ungiven = Hosted.role("CWZY");
		// The last argument is 0 here. queryUserRoleInfo leaves this role out, while
		// queryRoleInfoByUcid counts it, and its two-argument form with 0 returns only this role.
		userService.addUserRoleMap(Arrays.asList(ungiven), ucid, 0L);
		List<RoleInfo> given = userService.queryUserRoleInfo(ucid);
		assertEquals(1, given.size());
		assertEquals(SecurityTool.encryptValue(role, String.valueOf(ucid)), given.get(0).getEncryptRoleid());
		assertEquals(2, userService.queryRoleInfoByUcid(ucid).size());
		assertEquals("CWZY", userService.queryRoleInfoByUcid(ucid, 0L).get(0).getRoletag());
	}

	@Test
	public void sendMailToOneAndWithCc() throws Exception {
		// The second send has a copy recipient, so its message is expected twice, once for each
		// recipient, and each copy names cc in its CC header.
		new EmailTools().sendMail("to@example.com", "<p>正文</p>", "标题");
		new EmailTools().sendMail("to@example.com", new String[] { "cc@example.com" }, "<p>抄送</p>", "抄送标题");
		assertTrue(Hosted.mail.waitForIncomingEmail(5000, 2));
		int copies = 0;
		for (MimeMessage mail : Hosted.mail.getReceivedMessages()) {
			if ("抄送标题".equals(mail.getSubject())) {
				assertEquals("cc@example.com", mail.getRecipients(javax.mail.Message.RecipientType.CC)[0].toString());
				copies++;
			}
		}
		assertEquals(2, copies);
	}

	/**
	 * Builds an unsaved user with role XS on post; no ucid is set.
	 */
	private User newUser(String ucname, String email) {
		User user = new User();
		user.setUcname(ucname);
		user.setStatus(UserStatus.NORMAL);
		UserInfo info = new UserInfo();
		info.setRealname("赵六");
		info.setSex(Gender.FEMALE);
		info.setEmail(email);
		info.setRegtime(new Timestamp(System.currentTimeMillis()));
		user.setUserInfo(info);
		user.setRoleids(Arrays.asList(role));
		user.setPostids(Arrays.asList(post));
		return user;
	}

	/** The password that the mail's HTML body (multipart, as MimeMessageHelper writes it) gives. */
	private static String password(MimeMessage mail) throws Exception {
		// Unwraps the outer multipart, then the nested one whose first part is the HTML text.
		MimeMultipart related = (MimeMultipart) ((MimeMultipart) mail.getContent()).getBodyPart(0).getContent();
		// Captures the word characters after the password label. If the label is absent, find()
		// fails the test.
		Matcher m = Pattern.compile("密码为：(\\w+)").matcher((String) related.getBodyPart(0).getContent());
		assertTrue(m.find());
		return m.group(1);
	}
}
