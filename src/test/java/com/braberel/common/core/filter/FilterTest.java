/*
 * Exercises the running web app's filters over HTTP. Each test starts with emptied user tables and
 * memcached and one user holding role XS with authvalue /crm/user. The tests cover these cases: no
 * cookies redirects to the login page; valid encrypted cookies pass and cache the user; a disabled
 * user, wrong credentials or an undecryptable cookie are sent back to login; and a path outside
 * the user's authvalues is redirected to forbidden.html.
 */
package com.braberel.common.core.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.braberel.common.Hosted;
import com.braberel.common.core.cache.MemCached;
import com.braberel.common.user.entity.LoginUser;
import com.braberel.common.user.service.UserService;
import com.braberel.common.utils.PropertiesReader;
import com.braberel.common.utils.enums.UserStatus;
import com.braberel.common.utils.security.SecurityTool;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 1 to 3: the web app started from web.xml, its sign-in gate and its permission gate. */
public class FilterTest {

	/**
	 * The expected redirect is this absolute value built from platform_path.
	 */
	private static final String LOGIN = PropertiesReader.getValue("project", "platform_path") + "/jsp/login.jsp";
	private long ucid;

	@BeforeClass
	public static void start() throws Exception {
		Hosted.start();
	}

	@Before
	public void user() throws Exception {
		Hosted.reset(Hosted.USER_TABLES);
		ucid = Hosted.user("zhangsan", "secret", "NORMAL", "zhangsan@example.com", Hosted.role("XS", "/crm/user"), 0L);
	}

	@Test
	public void startHandsTheContextToAppUtils() {
		assertNotNull(Hosted.<UserService>bean("userService"));
	}

	@Test
	public void withoutCookieRedirectsToLogin() throws Exception {
		HttpURLConnection c = get("/crm/user/list.do", null);
		assertEquals(302, c.getResponseCode());
		assertEquals(LOGIN, c.getHeaderField("Location"));
		// forbidden.html is served without cookies, so it lies outside the sign-in gate.
		assertEquals(200, get("/jsp/forbidden.html", null).getResponseCode());
	}

	@Test
	public void signsInFromDatabaseThenFromCache() throws Exception {
		String cookies = cookies(ucid, "zhangsan", SecurityTool.MD5Encode("secret"));
		// The cache is empty after reset, so the first request has to load the user from the
		// database.
		assertNull(MemCached.get("QP_COMMONS_USER_" + ucid));
		// no page stands at the path: 404 means both filters let the request through
		assertEquals(404, get("/crm/user/list.do", cookies).getResponseCode());
		assertNotNull(MemCached.get("QP_COMMONS_USER_" + ucid));
		assertEquals(404, get("/crm/user/list.do", cookies).getResponseCode());
		// A wrong password hash in the cookie is refused even though the user is now cached.
		assertEquals(LOGIN, get("/crm/user/list.do", cookies(ucid, "zhangsan", "wrong")).getHeaderField("Location"));
	}

	@Test
	public void refusesDisabledUserAndWrongCredentials() throws Exception {
		String cookies = cookies(ucid, "zhangsan", SecurityTool.MD5Encode("secret"));
		assertEquals(404, get("/crm/user/list.do", cookies).getResponseCode());
		Hosted.<UserService>bean("userService").editUser(ucid, UserStatus.DISABLED);
		// editUser also updates the cached LoginUser, so the filter sees DISABLED without a cache
		// reset.
		assertEquals(UserStatus.DISABLED, ((LoginUser) MemCached.get("QP_COMMONS_USER_" + ucid)).getStatus());
		assertEquals(LOGIN, get("/crm/user/list.do", cookies).getHeaderField("Location"));
		// With the cache flushed, the disabled status is still refused.
		Hosted.reset();
		assertEquals(LOGIN, get("/crm/user/list.do", cookies).getHeaderField("Location"));
		// A cookie value that is not valid hex is refused in the same way.
		assertEquals(LOGIN, get("/crm/user/list.do", "QP_COMMONS_UCID=garbled").getHeaderField("Location"));
	}

	@Test
	public void pathOutsideAuthvaluesIsForbidden() throws Exception {
		HttpURLConnection c = get("/crm/order/list.do", cookies(ucid, "zhangsan", SecurityTool.MD5Encode("secret")));
		assertEquals(302, c.getResponseCode());
		// Unlike the login redirect, this Location is the full URL on the test server.
		assertEquals(Hosted.url("/jsp/forbidden.html"), c.getHeaderField("Location"));
	}

	private static String cookies(long ucid, String ucname, String passwd) {
		String key = PropertiesReader.getValue("project", "cookie_key");
		// Each value is encrypted with cookie_key so that the filter side can decrypt it with the
		// same key.
		return "QP_COMMONS_UCID=" + SecurityTool.encryptValue(ucid, key) + "; QP_COMMONS_UCNAME="
				+ SecurityTool.encryptValue(ucname, key) + "; QP_COMMONS_PWD=" + SecurityTool.encryptValue(passwd, key);
	}

	private static HttpURLConnection get(String path, String cookies) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Hosted.url(path)).openConnection();
		// Redirects are not followed, so the tests can read the 302 and its Location header.
		c.setInstanceFollowRedirects(false);
		if (cookies != null) {
			c.setRequestProperty("Cookie", cookies);
		}
		// Sends the request now, so later header reads see the completed response.
		c.getResponseCode();
		return c;
	}
}
