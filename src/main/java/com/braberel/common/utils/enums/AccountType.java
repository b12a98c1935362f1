/*
 * Maps each account type to its Chinese label; a null argument throws NullPointerException at the
 * switch.
 */
package com.braberel.common.utils.enums;

/**
 * 账户类型    PUBLIC(因公(公司账号)), PRIVATE(因私(私人账号)), 
 *
 */
public enum AccountType {

	PUBLIC, PRIVATE;
	
	public static String getText(AccountType type){
		switch (type) {
		case PUBLIC:
			return "因公(公司账号)";
		case PRIVATE:
			return "因私(私人账号)";
		default:
			return "";
		}
	}
}
