/*
 * Voucher kinds, with INIT labelled as initialization; getText maps each to its label and defaults
 * to empty.
 */
package com.braberel.common.utils.enums;

/**
 * 凭证类型
 *
 */
public enum DocumentType {
	
	INIT,
	PAPER,
	ELECTRONIC;
	
	public static String getText(DocumentType type){
		switch (type) {
		case INIT:
			return "初始化";
		case PAPER:
			return "纸质";
		case ELECTRONIC:
			return "电子";
		default:
			return "";
		}
	}
}
