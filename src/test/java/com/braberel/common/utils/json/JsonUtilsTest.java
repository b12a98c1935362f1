/*
 * Checks that JsonUtils writes timestamps as epoch milliseconds by default or through a given
 * pattern. Maps and lists come out wrapped in a JSON array, while bean2Json gives a bare object.
 * JSON read back becomes beans or maps.
 */
package com.braberel.common.utils.json;

import static org.junit.Assert.assertEquals;

import com.braberel.common.dictionary.entity.BankInfo;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

/** Job 21: JSON with and without a date pattern. */
public class JsonUtilsTest {

	private static final Timestamp TIME = Timestamp.valueOf("2026-12-12 08:30:00");

	@Test
	public void timestampsAsMillisecondsOrPattern() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("time", TIME);
		// Without a pattern the value must equal TIME.getTime(), so the expected text follows
		// whatever zone parsed TIME.
		assertEquals("[{\"time\":" + TIME.getTime() + "}]", JsonUtils.map2Json(map));
		assertEquals("[{\"time\":\"2026-12-12\"}]", JsonUtils.map2Json(map, "yyyy-MM-dd"));
		assertEquals("[{\"time\":\"08:30\"}]", JsonUtils.list2Json(Arrays.asList(map), "HH:mm"));
		assertEquals("{\"time\":\"2026/12/12\"}", JsonUtils.bean2Json(map, "yyyy/MM/dd"));
	}

	@Test
	public void beanRoundTrip() {
		BankInfo bank = new BankInfo();
		bank.setBankId(3L);
		bank.setBankName("工商银行");
		// json2Bean accepts the one-element array written by list2Json and yields the bean inside
		// it.
		BankInfo back = (BankInfo) JsonUtils.json2Bean(JsonUtils.list2Json(Arrays.asList(bank)), BankInfo.class);
		assertEquals(Long.valueOf(3), back.getBankId());
		assertEquals("工商银行", back.getBankName());
		// Brackets inside a string value stay as text, and a JSON array becomes a list that equals
		// Arrays.asList of its items.
		Map<?, ?> map = (Map<?, ?>) JsonUtils.json2Bean("{\"name\":\"a[1].jpg\",\"tags\":[\"x\",\"y\"]}", LinkedHashMap.class);
		assertEquals("a[1].jpg", map.get("name"));
		assertEquals(Arrays.asList("x", "y"), map.get("tags"));
	}
}
