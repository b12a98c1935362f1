/*
 * Names seven kinds of opened information, each mapped to a Chinese label by getText.
 */
package com.braberel.common.utils.enums;

public enum OpenType {
	GUEST,BRANCH,FLAGSHIP,PACKAGE,STORE,MARKETING,OFFERSINFO;
	
	/**
	 * 获取枚举对应文字
	 * @param type
	 * @return
	 */
	public static String getText(OpenType type){
		// A null type throws NullPointerException here, as in every enum switch.
		switch (type) {
		case GUEST:
			return "商家信息";
		case BRANCH:
			return "分店信息";
		case FLAGSHIP:
			return "旗舰店";
		case PACKAGE:
			return "团购套餐";
		case STORE:
			return "网店商品";
		case MARKETING:
			return "营销活动";
		case OFFERSINFO:
			return "优惠信息";
		}
		return "";
	}
}
