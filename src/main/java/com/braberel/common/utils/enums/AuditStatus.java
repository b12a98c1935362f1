/*
 * Audit workflow states whose ordinals 0 to 4 match the numbered comment below; getText returns
 * each state's Chinese label.
 */
package com.braberel.common.utils.enums;

public enum AuditStatus {
	// '审核状态（0：未审核；1：待审核；2：审核中；3：审核通过；4：审核驳回）'
	INIT, TOAUDIT, AUDITING, PASSED, REJECT;

	public static String getText(AuditStatus type) {
		switch (type) {
		case INIT:
			return "未审核";
		case TOAUDIT:
			return "待审核";
		case AUDITING:
			return "审核中";
		case PASSED:
			return "审核通过";
		case REJECT:
			return "审核驳回";
		default:
			return "";
		}
	}

}
