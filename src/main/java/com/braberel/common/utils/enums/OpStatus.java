/*
 * Lists four record states, each given a Chinese label by getText.
 */
package com.braberel.common.utils.enums;

/**
 * 记录状态类型
 */
public enum OpStatus {
	INIT, TOONLINE, ONLINE, OFFLINE;

	/**
	 * 获取枚举对应文字
	 * 
	 * @param type
	 * @return
	 */
	public static String getText(OpStatus type) {
		switch (type) {
		case INIT:
			return "未上线";
		case TOONLINE:
			return "待上线";
		case ONLINE:
			return "上线";
		case OFFLINE:
			return "下线";
		}
		// Reached only for a constant lacking a case above.
		return "";
	}
}
