/*
 * Business kinds whose listed codes equal ordinal plus one (goods 1, brand 2); getText returns
 * their labels.
 */
package com.braberel.common.utils.enums;

/**
 * 业务类型
 *
 */
public enum BusinessType {
	
	goods,brand;  // '1：商品；2：品牌'
	
	public static String getText(BusinessType type){
		switch (type) {
		case goods:
			return "商品";
		case brand:
			return "品牌";
		default:
			return "";
		}
	}

}
