/*
 * A single emptiness check for several types; UrlUtils relies on it to treat a null or empty
 * pattern set as no match.
 */
package com.braberel.common.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class ObjectUtils {

	/**
	 * 判断对象是否为空：null、空集合、空Map、空数组、空白字符串，以及等于0的数字
	 * （ConstantUser.getBranchOffice/getRootPost 以0表示"无"）。
	 */
	public static boolean isNull(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj instanceof String) {
			return StringUtils.isBlank((String) obj);
		}
		if (obj instanceof Collection) {
			return ((Collection<?>) obj).isEmpty();
		}
		if (obj instanceof Map) {
			return ((Map<?, ?>) obj).isEmpty();
		}
		if (obj.getClass().isArray()) {
			return Array.getLength(obj) == 0;
		}
		if (obj instanceof Number) {
			// Comparing as a double makes 0, 0L, 0.0 and -0.0 all empty, while NaN is not empty
			// because it never equals 0.
			return ((Number) obj).doubleValue() == 0;
		}
		return false;
	}
}
