/*
 * Three editing states, each given a Chinese label by getText.
 */
package com.braberel.common.utils.enums;

public enum ProxyStatus {

	// 数据初始,编辑完成,重新编辑
	INIT, COMPLETE, REDO;

	public static String getText(ProxyStatus type) {
		switch (type) {
		case INIT:
			return "编辑制作中";
		case COMPLETE:
			return "编辑完成";
		case REDO:
			return "重新编辑";
		}
		// Reached by constants without a case.
		return "";
	}

}
