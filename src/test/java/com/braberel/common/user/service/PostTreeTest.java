/*
 * Exercises the userService post-tree, office and post-user queries, and the ConstantUser cached
 * look-ups, on a five-post tree rebuilt before every test. The tree has a root with three
 * children, and one grandchild under the branch. Most tests create users through login() so that
 * each has a role and a post, then inspect the JSON strings or collections returned. Both roles
 * point at /crm. The assertions show FGSYY widening the "self" scope from a post to the office
 * above it. They also show posts leaving the service with ids encrypted against the caller's ucid
 * rather than as a raw postid.
 */
package com.braberel.common.user.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.braberel.common.Hosted;
import com.braberel.common.user.entity.PostInfo;
import com.braberel.common.user.entity.User;
import com.braberel.common.utils.ConstantUser;
import com.braberel.common.utils.security.SecurityTool;

import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Job 12: the post tree, offices and post look-ups, on a tree the test inserts. */
public class PostTreeTest {

	private UserService userService;
	/**
	 * Generated ids of the inserted posts and roles, assigned afresh by tree() before each test.
	 */
	private long root, branch, team, sales, plain, xs, fgsyy;

	@BeforeClass
	public static void start() throws Exception {
		Hosted.start();
	}

	@Before
	public void tree() throws Exception {
		Hosted.reset(Hosted.USER_TABLES);
		userService = Hosted.bean("userService");
		// After the name, the arguments are parentid, office, post_type and shownum. cachedLookUps
		// expects the branch (office 1, type 1) to be the only office and the team (office 1, type
		// 2) to be the only team, so the two columns together decide the kind.
		root = post("总公司", 0, 0, 0, 1);
		branch = post("北京分公司", root, 1, 1, 2);
		team = post("编辑组", root, 1, 2, 3);
		plain = post("行政部", root, 0, 0, 4);
		sales = post("销售一组", branch, 0, 1, 5);
		xs = Hosted.role("XS", "/crm");
		fgsyy = Hosted.role("FGSYY", "/crm");
	}

	@Test
	public void postTreeByScopeTypeAndRole() throws Exception {
		long seller = login("seller", xs, sales);
		// With type crm and scope all, the seller sees the branch subtree but not the editor team.
		// Post ids appear only as encryptPostId values keyed on the seller's ucid, never as a raw
		// postid.
		String all = userService.initPostTree(seller, "crm", "all");
		assertTrue(all.contains("北京分公司") && all.contains("销售一组") && !all.contains("编辑组"));
		assertTrue(all.contains("\"encryptPostId\":\"" + SecurityTool.encryptValue(branch, String.valueOf(seller)) + "\""));
		assertTrue(all.contains("\"encryptPostId\":\"" + SecurityTool.encryptValue(sales, String.valueOf(seller)) + "\""));
		assertFalse(all.contains("\"postid\":" + branch) || all.contains("\"postid\":" + sales));
		// Type editor selects the team instead, while an empty type still yields the branch, as
		// crm does.
		String editor = userService.initPostTree(seller, "editor", "all");
		assertTrue(editor.contains("编辑组") && !editor.contains("北京分公司"));
		assertTrue(userService.initPostTree(seller, "", "all").contains("北京分公司"));
		// For XS, scope self narrows the tree to the caller's own post. For FGSYY the same post
		// reaches up to the branch office, and a post with no office above it, such as plain, is
		// returned as itself.
		String own = userService.initPostTree(seller, "crm", "self");
		assertTrue(own.contains("销售一组") && !own.contains("北京分公司"));
		long branchSeller = login("branchSeller", fgsyy, sales);
		assertTrue(userService.initPostTree(branchSeller, "crm", "self").contains("北京分公司"));
		long clerk = login("clerk", fgsyy, plain);
		assertTrue(userService.initPostTree(clerk, "crm", "self").contains("行政部"));
	}

	@Test
	public void postUserTree() throws Exception {
		// The seller is placed on the sub-post without logging in; the tree lists users as nodes
		// whose postname holds the ucname.
		long manager = login("manager", xs, branch);
		Hosted.user("seller", "secret", "NORMAL", "s@example.com", xs, sales);
		String json = userService.initPostUserTree(manager);
		assertTrue(json.contains("北京分公司") && json.contains("销售一组"));
		assertTrue(json.contains("\"postname\":\"seller\"") && json.contains("\"postname\":\"manager\""));
	}

	@Test
	public void officesAndTheirFallBacks() throws Exception {
		// A post at the root finds the office below it, a post under the branch finds the branch
		// above it, and plain has neither, so initOffice throws IllegalArgumentException.
		String underRoot = userService.initOffice(login("boss", xs, root));
		assertTrue(underRoot.contains("北京分公司") && !underRoot.contains("编辑组"));
		long seller = login("seller", xs, sales);
		assertTrue(userService.initOffice(seller).contains(SecurityTool.encryptValue(branch, String.valueOf(seller))));
		try {
			userService.initOffice(login("clerk", xs, plain));
			fail("no office above or below the post");
		} catch (IllegalArgumentException expected) {
		}
		// queryOfficeByUcid returns the raw branch id, while initOffice exposes it only in
		// encrypted form. A user created with post 0 has no post and is refused.
		assertEquals(Long.valueOf(branch), userService.queryOfficeByUcid(seller));
		try {
			userService.queryOfficeByUcid(Hosted.user("nopost", "secret", "NORMAL", "n@example.com", xs, 0));
			fail("a user without post");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void usersOnPostsAndTheirSubPosts() throws Exception {
		long manager = login("manager", xs, branch);
		long seller = login("seller", xs, sales);
		long clerk = Hosted.user("clerk", "secret", "NORMAL", "c@example.com", xs, plain);
		// Given a set of posts, getPostUcid collects the users on those posts and on every post
		// below them. The branch reaches the manager and the seller, and the root also reaches the
		// clerk.
		assertEquals(new TreeSet<Long>(Arrays.asList(manager, seller)), userService.getPostUcid(new TreeSet<Long>(Arrays.asList(branch))));
		assertEquals(new TreeSet<Long>(Arrays.asList(manager, seller, clerk)), userService.getPostUcid(new TreeSet<Long>(Arrays.asList(root))));
		// Given a ucid, the result follows the user's own post for XS. FGSYY on sales widens it to
		// the branch office, which brings in the manager. The clerk, created without logging in,
		// gets null rather than an empty set.
		assertEquals(new TreeSet<Long>(Arrays.asList(manager, seller)), userService.getPostUcid(manager));
		assertEquals(new TreeSet<Long>(Arrays.asList(seller)), userService.getPostUcid(seller));
		long branchSeller = login("branchSeller", fgsyy, sales);
		assertEquals(new TreeSet<Long>(Arrays.asList(manager, seller, branchSeller)), userService.getPostUcid(branchSeller));
		assertNull(userService.getPostUcid(clerk));
		List<PostInfo> posts = userService.queryPostInfoById(Arrays.asList(sales));
		assertEquals("销售一组", posts.get(0).getPostname());
		assertEquals(Long.valueOf(branch), posts.get(0).getParentid());
	}

	@Test
	public void cachedLookUps() throws Exception {
		// These read the ConstantUser caches, which already hold the rows inserted in tree().
		// POST_PID lists the root's children as branch, team, plain, which matches both their
		// insert order and their shownum values 2, 3, 4.
		assertEquals("北京分公司", ConstantUser.POST(branch).getPostname());
		assertEquals(5, ConstantUser.POST().size());
		assertEquals(Arrays.asList(branch, team, plain), ConstantUser.POST_PID(root));
		assertEquals("北京分公司", ConstantUser.OFFICE(branch).getPostname());
		assertNull(ConstantUser.OFFICE(team));
		assertEquals(1, ConstantUser.OFFICE().size());
		assertEquals("编辑组", ConstantUser.TEAM(team).getPostname());
		assertEquals(1, ConstantUser.TEAM().size());
		assertEquals("FGSYY", ConstantUser.ROLE(fgsyy).getRoletag());
		assertEquals(2, ConstantUser.ROLE().size());
		// getChilePost returns every descendant, not only the direct children. getParentPost walks
		// from the post up to the root, with the post itself first.
		assertEquals(new TreeSet<Long>(Arrays.asList(branch, team, plain, sales)), new TreeSet<Long>(ConstantUser.getChilePost(root)));
		assertEquals("销售一组", ConstantUser.getChilePostInfo(branch).getChildPost().get(0).getPostname());
		assertEquals(Arrays.asList(sales, branch, root), ConstantUser.getParentPost(sales));
		assertEquals(Long.valueOf(branch), ConstantUser.getBranchOffice(sales));
		// A post with no office on its path gives 0 rather than null.
		assertEquals(Long.valueOf(0), ConstantUser.getBranchOffice(plain));
		assertEquals(Long.valueOf(root), ConstantUser.getRootPost(sales));
		PostInfo tree = ConstantUser.getChilePostInfo(root);
		// encryptPostid rewrites the tree in place for ucid 7. Each node's postid becomes 0, and
		// encryptPostId holds the id encrypted with "7"; this is checked on both the child and the
		// grandchild.
		ConstantUser.encryptPostid(tree, 7L);
		PostInfo child = tree.getChildPost().get(0);
		assertEquals(Long.valueOf(0), child.getPostid());
		assertEquals(SecurityTool.encryptValue(branch, "7"), child.getEncryptPostId());
		assertEquals(SecurityTool.encryptValue(sales, "7"), child.getChildPost().get(0).getEncryptPostId());
	}

	@Test
	public void userShowsRoleAndPostNames() {
		User user = new User();
		user.setRoleids(Arrays.asList(xs, fgsyy));
		user.setPostids(Arrays.asList(sales, team));
		// Both names are resolved through the cached posts and roles. Each post appears as its
		// path from the root joined by |, separate posts are joined by <br />, and role names are
		// joined by |.
		assertEquals("角色XS|角色FGSYY", user.getRoleName());
		assertEquals("总公司|北京分公司|销售一组<br />总公司|编辑组", user.getPostName());
	}

	/**
	 * Returns the generated key of the new uc_post_info row.
	 */
	private static long post(String name, long parentid, long office, long type, float shownum) {
		return Hosted.insert("INSERT INTO uc_post_info (postname, parentid, office, post_type, shownum) VALUES (?, ?, ?, ?, ?)",
				name, parentid, office, type, shownum);
	}

	/**
	 * Creates the user with password secret and status NORMAL, then logs in with the MD5 of that
	 * password, which is the form login takes. It returns the ucid that login gives.
	 */
	private long login(String ucname, long roleid, long postid) throws Exception {
		Hosted.user(ucname, "secret", "NORMAL", ucname + "@example.com", roleid, postid);
		return userService.login(ucname, SecurityTool.MD5Encode("secret"));
	}
}
