/*
 * Two settlement triggers, by schedule or by amount, with no labels.
 */
package com.braberel.common.utils.enums;

public enum SettleType {
    // 定时，结算金额
    TIMING, AMOUNT
}
