/*
 * Contract for tracking the current data source key and switching it between a write key and read
 * keys mapped from write keys.
 */
package com.braberel.common.core.connection.source;

import java.util.Map;

public interface DataSourceKey {

	void setReadDateSourceMap(Map<String, String> readDataSourceMap);

	String getKey(String writeKey);

	String getWriteKey();

	void setWriteKey(String writeKey);

	void setWriteKey();

	void setReadKey();

	void setKey(String key);

	String getKey();

	public void clearKey();
}
