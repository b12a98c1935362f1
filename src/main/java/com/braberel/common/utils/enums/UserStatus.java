/*
 * User states are normal, barred from login, or departed, each labelled in Chinese by getText.
 */
package com.braberel.common.utils.enums;

/**
 * 用户状态类型
 */
public enum UserStatus {
    NORMAL, DISABLED, DEPARTURE;

    /**
     * 获取枚举文本说明
     *
     * @param type 传入枚举
     * @return 返回文本信息
     */
    public static String getText(UserStatus type) {
        switch (type) {
            case NORMAL:
                return "正常";
            case DISABLED:
                return "禁止登录";
            case DEPARTURE:
                return "离职";
        }
        // Returned only for a constant lacking a case.
        return "";
    }
}
