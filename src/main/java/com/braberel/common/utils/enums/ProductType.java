package com.braberel.common.utils.enums;

/**
 * 商品类型枚举
 *
 */
public enum ProductType {
	PACKAGE, // 团宝套餐类型
	CASH, // 现金券类型
	VOUCHER; // 代金券类型

	/**
	 * 获取枚举文本说明
	 * 
	 * @param type
	 *            传入枚举
	 * @return 返回文本信息
	 */
	public static String getText(ProductType type) {
		// Passing null throws NullPointerException; a new constant without a case yields an empty
		// string.
		switch (type) {
		case PACKAGE:
			return "团宝套餐";
		case CASH:
			return "现金券";
		case VOUCHER:
			return "代金券";
		}
		return "";
	}

}
