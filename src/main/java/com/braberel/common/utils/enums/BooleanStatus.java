/*
 * Yes/no flag; getText returns "是" only for TRUE, and every other value gets "否".
 */
package com.braberel.common.utils.enums;

/**
 * 是否
 *
 */
public enum BooleanStatus {

	TRUE, FALSE;
	
	public static String getText(BooleanStatus type){
		switch (type) {
		case TRUE:
			return "是";
		default:
			return "否";
		}
	}
}
