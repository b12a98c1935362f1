/*
 * A json-lib processor that changes only java.sql.Timestamp values, in both objects and arrays,
 * and returns every other value unchanged.
 */
package com.braberel.common.utils.json;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import net.sf.json.JsonConfig;
import net.sf.json.processors.JsonValueProcessor;

/**
 * Timestamp转json：不传格式输出毫秒数，否则按格式输出
 */
public class TimestampJsonValueProcessor implements JsonValueProcessor {

	private String datePattern;

	public TimestampJsonValueProcessor() {
	}

	public TimestampJsonValueProcessor(String datePattern) {
		this.datePattern = datePattern;
	}

	@Override
	public Object processArrayValue(Object value, JsonConfig jsonConfig) {
		return process(value);
	}

	@Override
	public Object processObjectValue(String key, Object value, JsonConfig jsonConfig) {
		return process(value);
	}

	private Object process(Object value) {
		if (!(value instanceof Timestamp)) {
			return value;
		}
		Timestamp time = (Timestamp) value;
		// With no pattern the value becomes epoch milliseconds: a Timestamp one second after the
		// epoch gives 1000. A new SimpleDateFormat on each call means no formatter is shared.
		if (datePattern == null) {
			return time.getTime();
		}
		return new SimpleDateFormat(datePattern).format(time);
	}
}
