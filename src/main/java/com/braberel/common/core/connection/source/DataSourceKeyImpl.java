/*
 * Each thread has its own key, while writeKey and readDataSourceMap are shared by all threads. A
 * thread that never set a key, or called clearKey, reads writeKey from getKey. setReadKey stores
 * the read key mapped from writeKey, so a caller that switches to read should call clearKey
 * afterwards to restore the default on that thread.
 */
package com.braberel.common.core.connection.source;

import java.util.HashMap;
import java.util.Map;

/**
 * 按线程保存数据源key：默认为写库key，setReadKey()切换到写库key对应的读库key
 */
public class DataSourceKeyImpl implements DataSourceKey {

	private final ThreadLocal<String> key = new ThreadLocal<String>();
	private Map<String, String> readDataSourceMap = new HashMap<String, String>();
	private String writeKey;

	@Override
	public void setReadDateSourceMap(Map<String, String> readDataSourceMap) {
		this.readDataSourceMap = readDataSourceMap;
	}

	@Override
	public String getKey(String writeKey) {
		return readDataSourceMap.get(writeKey);
	}

	@Override
	public String getWriteKey() {
		return writeKey;
	}

	@Override
	public void setWriteKey(String writeKey) {
		this.writeKey = writeKey;
	}

	@Override
	public void setWriteKey() {
		key.set(writeKey);
	}

	@Override
	public void setReadKey() {
		// If the map has no entry for writeKey, null is stored, and getKey then falls back to
		// writeKey.
		key.set(getKey(writeKey));
	}

	@Override
	public void setKey(String key) {
		this.key.set(key);
	}

	@Override
	public String getKey() {
		String current = key.get();
		return current == null ? writeKey : current;
	}

	@Override
	public void clearKey() {
		key.remove();
	}
}
