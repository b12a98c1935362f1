/*
 * Against a running memcached, checks that a stored map comes back equal, that remove makes get
 * return null, and that an entry stored with 3 as its last argument reads back at once but is gone
 * after a 5 second sleep.
 */
package com.braberel.common.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.TreeMap;

import org.junit.Test;

/** Job 20: set, get, expiry and remove against the running memcached. */
public class MemCachedTest {

	@Test
	public void setGetExpireRemove() throws Exception {
		TreeMap<Long, String> value = new TreeMap<Long, String>();
		value.put(1L, "一");
		MemCached.set("TEST_MAP", value);
		assertEquals(value, MemCached.get("TEST_MAP"));
		MemCached.remove("TEST_MAP");
		assertNull(MemCached.get("TEST_MAP"));
		MemCached.set("TEST_SHORT", Arrays.asList(1L), 3);
		assertEquals(Arrays.asList(1L), MemCached.get("TEST_SHORT"));
		Thread.sleep(5000);
		assertNull(MemCached.get("TEST_SHORT"));
	}
}
