package com.braberel.common.utils.enums;

public enum VisitType {
	INTERVIEW, // 面谈
	PHONE; // 电话

	/**
	 * 获取枚举对应文字
	 * 
	 * @param type
	 * @return
	 */
	public static String getText(VisitType type) {
		// Null throws NullPointerException; an unmatched constant returns an empty string.
		switch (type) {
		case INTERVIEW:
			return "面谈";
		case PHONE:
			return "电话";
		}
		return "";
	}

}
