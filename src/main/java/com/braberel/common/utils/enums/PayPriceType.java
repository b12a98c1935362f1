/*
 * Three price-taking modes, declared as plain constants without labels.
 */
package com.braberel.common.utils.enums;

public enum PayPriceType {
	// 前顶高、取底价并且该价格和底价是固定的、取售卖流动价
	TOP, BOTTOM, ACTUAL

}
