/*
 * Customer follow-up states: pending, in progress, or released to the open pool; getText returns
 * their Chinese labels.
 */
package com.braberel.common.utils.enums;

/**
 * 客户状态
 *
 */
public enum GuestStatus {
	
	BEFOLLOW, FOLLOW, OPEN;//'待跟进/跟进中/公海'
	
	public static String getText(GuestStatus type){
		switch (type) {
		case BEFOLLOW:
			return "待跟进";
		case FOLLOW:
			return "跟进中";
		case OPEN:
			return "公海";
		default:
			return "";
		}
	}

}
