/*
 * start must run before url, bean or jdbc. url needs the port read once Jetty has started, and
 * bean and jdbc reach the Spring context through AppUtils, which the web app fills while it
 * starts. The fixture helpers write rows straight through the app's dataSource bean and return
 * generated ids. role and user build on insert, so tests can link users to roles, menus and posts.
 */
package com.braberel.common;

import com.braberel.common.utils.AppUtils;
import com.braberel.common.utils.security.SecurityTool;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.OutputStream;
import java.net.Socket;

import javax.sql.DataSource;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The web app as a servlet container runs it (src/main/webapp in Jetty, started once per test
 * run), an in-process GreenMail SMTP server, and helpers to reset MariaDB and memcached.
 */
public final class Hosted {

	public static GreenMail mail;
	private static Server server;
	private static int port;

	public static synchronized void start() throws Exception {
		// Later calls return at once, so every test class can call start in its setup without
		// starting a second server.
		if (server != null) {
			return;
		}
		mail = new GreenMail(ServerSetupTest.SMTP);
		mail.start();
		// Port 0 lets the system choose a free port; the actual port is read from the first
		// connector after start.
		server = new Server(0);
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
		// Loading parent-first lets the web app use the test class path's classes, so the AppUtils
		// that tests call is the one the app fills.
		webapp.setParentLoaderPriority(true);
		// A context that fails to start then makes server.start throw instead of leaving a dead
		// app running.
		webapp.setThrowUnavailableOnStartupException(true);
		server.setHandler(webapp);
		server.start();
		port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	public static String url(String path) {
		return "http://127.0.0.1:" + port + path;
	}

	@SuppressWarnings("unchecked")
	public static <T> T bean(String name) {
		return (T) AppUtils.getBean(name);
	}

	public static JdbcTemplate jdbc() {
		return new JdbcTemplate((DataSource) AppUtils.getBean("dataSource"));
	}

	public static final String[] USER_TABLES = { "uc_user", "uc_user_info", "uc_user_role_map", "uc_user_post_map",
			"uc_role_info", "uc_role_auth_map", "uc_auth_info", "uc_post_info", "uc_post_change" };

	/** A role with the tag, and for each authvalue a menu under one parent menu. */
	public static long role(String tag, String... authvalues) {
		long roleid = insert("INSERT INTO uc_role_info (rolename, roletag) VALUES (?, ?)", "角色" + tag, tag);
		// The parent row has an empty authvalue and ismenu 0. Each authvalue becomes an ismenu 1
		// child row under it, and all of these rows are mapped to the role.
		long parent = insert("INSERT INTO uc_auth_info (authvalue, descr, ismenu, parentid) VALUES ('', '菜单', 0, 0)");
		jdbc().update("INSERT INTO uc_role_auth_map (roleid, authid) VALUES (?, ?)", roleid, parent);
		for (String authvalue : authvalues) {
			long authid = insert("INSERT INTO uc_auth_info (authvalue, descr, ismenu, parentid) VALUES (?, ?, 1, ?)",
					authvalue, authvalue, parent);
			jdbc().update("INSERT INTO uc_role_auth_map (roleid, authid) VALUES (?, ?)", roleid, authid);
		}
		return roleid;
	}

	/** A user with its info row, on the role and the post (none for 0); the password is stored as MD5. */
	public static long user(String ucname, String passwd, String status, String email, long roleid, long postid) {
		long ucid = insert("INSERT INTO uc_user (ucname, passwd, status) VALUES (?, ?, ?)", ucname,
				SecurityTool.MD5Encode(passwd), status);
		jdbc().update("INSERT INTO uc_user_info (ucid, realname, sex, email, regtime) VALUES (?, ?, 'MALE', ?, NOW())",
				ucid, "真名" + ucname, email);
		// A value of 0 or less skips the link, as when FilterTest passes postid 0.
		if (roleid > 0) {
			jdbc().update("INSERT INTO uc_user_role_map (ucid, roleid, isgiven) VALUES (?, ?, 1)", ucid, roleid);
		}
		if (postid > 0) {
			jdbc().update("INSERT INTO uc_user_post_map (ucid, postid) VALUES (?, ?)", ucid, postid);
		}
		return ucid;
	}

	/**
	 * Binds args in order to placeholders 1 to n. If the statement generates no key, rs.next is
	 * false and getLong throws.
	 */
	public static long insert(String sql, Object... args) {
		JdbcTemplate jdbc = jdbc();
		// one connection for the insert and LAST_INSERT_ID
		return jdbc.execute(new org.springframework.jdbc.core.ConnectionCallback<Long>() {
			public Long doInConnection(java.sql.Connection con) throws java.sql.SQLException {
				java.sql.PreparedStatement pst = con.prepareStatement(sql, java.sql.Statement.RETURN_GENERATED_KEYS);
				for (int i = 0; i < args.length; i++) {
					pst.setObject(i + 1, args[i]);
				}
				pst.executeUpdate();
				java.sql.ResultSet rs = pst.getGeneratedKeys();
				rs.next();
				return rs.getLong(1);
			}
		});
	}

	/** Empties the given tables and memcached. */
	public static void reset(String... tables) throws Exception {
		for (String table : tables) {
			jdbc().update("DELETE FROM " + table);
		}
		// Uses memcached's text protocol on the local default port. Reading up to 16 reply bytes
		// before closing waits for flush_all to be answered.
		Socket socket = new Socket("127.0.0.1", 11211);
		try {
			OutputStream out = socket.getOutputStream();
			out.write("flush_all\r\n".getBytes("US-ASCII"));
			out.flush();
			socket.getInputStream().read(new byte[16]);
		} finally {
			socket.close();
		}
	}
}
