/*
 * Matches a request path against a set of patterns.
 */
package com.braberel.common.utils;

import java.util.SortedSet;

public class UrlUtils {

	/**
	 * 以*结尾的规则匹配以其余部分开头的路径，其他规则须与路径完全相同
	 */
	public static boolean urlMatch(SortedSet<String> patterns, String path) {
		if (ObjectUtils.isNull(patterns) || path == null) {
			return false;
		}
		for (String pattern : patterns) {
			if (pattern.endsWith("*")) {
				if (path.startsWith(pattern.substring(0, pattern.length() - 1))) {
					return true;
				}
			} else if (pattern.equals(path)) {
				return true;
			}
		}
		return false;
	}
}
