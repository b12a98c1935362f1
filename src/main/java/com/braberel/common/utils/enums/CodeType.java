/*
 * Code kinds whose listed codes are ordinal plus one, e.g. DIMENSIONAL has ordinal 2 and code 3;
 * getText returns labels.
 */
package com.braberel.common.utils.enums;

/**
 * 编码
 * 
 * 
 */
public enum CodeType {
	// '1：示例码；2：商家码；3：商家二维码'
	QP, BUDINESS, DIMENSIONAL;

	public static String getText(CodeType type) {
		switch (type) {
		case QP:
			return "示例码";
		case BUDINESS:
			return "商家码";
		case DIMENSIONAL:
			return "商家二维码";
		default:
			return "";
		}
	}
}
