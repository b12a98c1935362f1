/*
 * Through the web app's dataSource bean, checks that the router's lookup key follows its
 * DataSourceKey: write by default, read after setReadKey, and write again after clearKey.
 */
package com.braberel.common.core.connection.source;

import static org.junit.Assert.assertEquals;

import com.braberel.common.Hosted;

import java.sql.Connection;

import org.junit.Test;

/** Job 22: the router picks its target through the DataSourceKey of the shipped context. */
public class DataSourceRouterTest {

	@Test
	public void readKeyThenBackToWriteKey() throws Exception {
		Hosted.start();
		DataSourceRouter router = Hosted.bean("dataSource");
		DataSourceKey key = router.getDataSourceKey();
		assertEquals("write", router.determineCurrentLookupKey());
		key.setReadKey();
		try {
			assertEquals("read", router.determineCurrentLookupKey());
			Connection con = router.getConnection();
			// Obtaining and closing a connection shows that a target is configured under the read
			// key.
			con.close();
		} finally {
			key.clearKey();
		}
		assertEquals("write", router.determineCurrentLookupKey());
		// setWriteKey overwrites a thread key set to read, so the router goes back to write.
		key.setKey("read");
		key.setWriteKey();
		assertEquals("write", router.determineCurrentLookupKey());
	}
}
