/*
 * Provides a blank test and comma joining of id collections.
 */
package com.braberel.common.utils;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public class StringUtils {

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * id列表以逗号拼接，用于DAO的IN条件
	 */
	public static String list2str(List<Long> list) {
		return join(list);
	}

	public static String set2str(Set<Long> set) {
		return join(set);
	}

	/**
	 * A null collection gives an empty string, and a comma is added before every id except the
	 * first: for example, [3, 5, 9] becomes "3,5,9". A null element is written as "null".
	 */
	private static String join(Collection<Long> ids) {
		StringBuilder sb = new StringBuilder();
		if (ids == null) {
			return sb.toString();
		}
		for (Long id : ids) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(id);
		}
		return sb.toString();
	}
}
