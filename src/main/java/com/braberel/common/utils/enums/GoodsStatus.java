/*
 * Goods lifecycle states, running from scheduling through editing, review, merchant confirmation
 * and listing to delisting. Each ordinal equals its number in the comment below, from INIT 0 to
 * OFFLINE 12, so inserting or reordering constants shifts that correspondence.
 */
package com.braberel.common.utils.enums;

/**
 * 商品状态
 *
 */
public enum GoodsStatus {
	/**
	 * 描述	
	 * 0：待运营排期；1：待总部分配；2：待分单员分配；3：编辑制作中；4：已搁置；5：待责编审核；6：责编审核驳回；7：待商家确认上架；8：商家审核驳回；9：待上架；10：已上架；11：临时下架；12：永久下架
	 */
	INIT, TODISTRIBUTE, TOASSIGN, PRODUCTING, SHELVED, TOAUDIT, REJECT, CONFIRMONLINE, ONLINEREJECT, TOONLINE, ONLINE, TEMPORARYOFFLINE, OFFLINE;

	/**
	 * A null status throws NullPointerException before any case is tried.
	 */
	public static String getText(GoodsStatus type) {
		switch (type) {
		case INIT:
			return "待运营排期";
		case TODISTRIBUTE:
			return "待总部分配";
		case TOASSIGN:
			return "待分单员分配";
		case PRODUCTING:
			return "编辑制作中";
		case SHELVED:
			return "已搁置";
		case TOAUDIT:
			return "待责编审核";
		case REJECT:
			return "责编审核驳回";
		case CONFIRMONLINE:
			return "待商家确认上架";
		case ONLINEREJECT:
			return "商家审核驳回";
		case TOONLINE:
			return "待上架";
		case ONLINE:
			return "已上架";
		case TEMPORARYOFFLINE:
			return "临时下架";
		case OFFLINE:
			return "永久下架";
		default:
			return "";
		}
	}

}
