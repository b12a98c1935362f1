/*
 * Two settlement-account modes: everything to the main merchant account, or every linked merchant
 * settling.
 */
package com.braberel.common.utils.enums;

/**
 * 结算账户模式
 */
public enum SettleMode {
    MAIN, EVERY;


    /**
     * 获取文字
     *
     * @param type
     * @return
     */
    public static String getText(SettleMode type) {
        // A null type throws NullPointerException.
        switch (type) {
            case MAIN:
                return "统一结算至主签商家账户";
            case EVERY:
                return "各关联商家均可结算";
        }
        return "";
    }

}
