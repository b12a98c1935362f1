/*
 * Discount rule kinds; getText returns a Chinese label per kind, and any constant without a case
 * gets an empty string.
 */
package com.braberel.common.utils.enums;

/**
 * 优惠引擎
 *
 */
public enum DiscountEngine {

	OVERALLFOLD, FULLLESS, INTERVALLESS;
	
	public static String getText(DiscountEngine type){
		switch (type) {
		case OVERALLFOLD:
			return "全场折扣";
		case FULLLESS:
			return "满额减";
		case INTERVALLESS:
			return "区间减";
		default:
			return "";
		}
	}
}
