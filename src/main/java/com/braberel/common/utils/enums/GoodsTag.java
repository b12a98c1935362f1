/*
 * Goods tags (normal, brand or expedited); getText returns the label, or empty for uncovered
 * constants.
 */
package com.braberel.common.utils.enums;

/**
 * 商品标签
 *
 */
public enum GoodsTag {

	NORMAL, BRAND, EXPEDITED;
	
	public static String getText(GoodsTag type){
		switch (type) {
		case NORMAL:
			return "普通";
		case BRAND:
			return "品牌";
		case EXPEDITED:
			return "加急";
		default:
			return "";
		}
	}
}
