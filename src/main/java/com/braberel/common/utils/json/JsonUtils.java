package com.braberel.common.utils.json;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;
import net.sf.json.util.CycleDetectionStrategy;

public class JsonUtils {

	/**
	 * 自动配置JsonConfig类
	 * 
	 * @param datePattern
	 *            不传代表显示毫秒数,也可自定义输出时间格式
	 * @return
	 */
	public static JsonConfig config(String... datePattern) {
		JsonConfig config = new JsonConfig();
		config.setIgnoreDefaultExcludes(false);
		// LENIENT keeps self-referencing beans from failing serialization instead of throwing on a
		// cycle.
		config.setCycleDetectionStrategy(CycleDetectionStrategy.LENIENT);
		// Only the first pattern is used; any further varargs entries are ignored.
		if (datePattern.length == 0) {
			config.registerJsonValueProcessor(Timestamp.class,
					new TimestampJsonValueProcessor());
		} else {
			config.registerJsonValueProcessor(Timestamp.class,
					new TimestampJsonValueProcessor(datePattern[0]));
		}
		return config;
	}

	/**
	 * bean转json
	 * 
	 * @param bean
	 * @param datePattern
	 *            不传代表显示毫秒数,也可自定义输出时间格式
	 * @return
	 */
	public static String bean2Json(Object bean, String... datePattern) {
		JSONObject jsonObject = null;
		if (datePattern.length == 0) {
			// Each call builds a fresh JsonConfig, so patterns never leak between calls.
			jsonObject = JSONObject.fromObject(bean, config());
		} else {
			jsonObject = JSONObject.fromObject(bean, config(datePattern[0]));
		}

		return jsonObject.toString();
	}

	/**
	 * list to json
	 * 
	 * @param list
	 * @param datePattern
	 *            不传代表显示毫秒数,也可自定义输出时间格式
	 * @return
	 */
	public static String list2Json(List<?> list, String... datePattern) {
		JSONArray jsonArray = null;
		if (datePattern.length == 0) {
			jsonArray = JSONArray.fromObject(list, config());
		} else {
			jsonArray = JSONArray.fromObject(list, config(datePattern[0]));
		}
		return jsonArray.toString();
	}

	/**
	 * map to json
	 * 
	 * @param map
	 * @param datePattern
	 * @return
	 */
	public static String map2Json(Map<?, ?> map, String... datePattern) {
		// Serializes the map through JSONArray, so the output is an array wrapping the object,
		// e.g. [{"a":1}], not a bare object.
		JSONArray jsonArray = null;
		if (datePattern.length == 0) {
			jsonArray = JSONArray.fromObject(map, config());
		} else {
			jsonArray = JSONArray.fromObject(map, config(datePattern[0]));
		}
		return jsonArray.toString();
	}

	/**
	 * json to bean
	 *
	 * @param json
	 * @param clazz
	 * @return
	 */
	public static Object json2Bean(String json, Class<?> clazz) {
		// Only the brackets of an outer array are stripped, so a one-element array like [{"a":1}]
		// becomes {"a":1}; arrays and strings inside the object are kept.
		JSONObject jsonObject = JSONObject.fromObject(json.trim().replaceAll("^\\[|\\]$", ""));
		return JSONObject.toBean(jsonObject, clazz);
	}
}
