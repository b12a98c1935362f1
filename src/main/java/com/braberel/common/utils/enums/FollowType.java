/*
 * Follow-up channels, face-to-face or phone; getText returns the Chinese label.
 */
package com.braberel.common.utils.enums;

/**
 * 跟进类型
 *
 */
public enum FollowType {
	
	INTERVIEW,PHONE;
	
	public static String getText(FollowType type){
		switch (type) {
		case INTERVIEW:
			return "面谈";
		case PHONE:
			return "电话";
		default:
			return "";
		}
	}

}
