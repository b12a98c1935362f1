/*
 * Formats a date in the JVM's default time zone, using a new formatter on each call.
 */
package com.braberel.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

	public static String dateStr(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
