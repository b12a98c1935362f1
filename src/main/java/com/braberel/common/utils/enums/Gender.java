/*
 * Gender values; getText returns the Chinese label, or empty for constants without a case.
 */
package com.braberel.common.utils.enums;

public enum Gender {
	MALE, FEMALE;
		
	public static String getText(Gender type){
		switch (type) {
		case MALE:
			return "男";
		case FEMALE:
			return "女";
		default:
			return "";
		}
	}
}
