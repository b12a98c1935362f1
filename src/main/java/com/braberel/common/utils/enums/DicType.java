/*
 * Dictionary-table categories; unlike the sibling enums it declares only constants, with no
 * getText label lookup.
 */
package com.braberel.common.utils.enums;

/**
 * 字典表类型
 *
 */
public enum DicType {

	AREA,
	CITY,
	PROVINCE,
	DISTRICT,
	CATEGORY_PARENT,
	CATEGORY_CHILD,
	QUALIFICATION,
	GUESTINTENTION,
	CONTRACTREJECTEDCLASSIFICATION,
	CONTRACTREJECTEDREASONS,
	LABEL,
	CUISINE,
	ENVIRONMENT,
	RECEPTIONCAPACITY,
	OTHERSERVICES,
	SERVICEEVENTCLASS,
	SERVICEEVENT,
	ZCBSERVICE
}
