/*
 * Spring routing data source that asks the injected DataSourceKey for the current key on each
 * connection lookup, and uses that key to pick the target data source.
 */
package com.braberel.common.core.connection.source;

import org.apache.log4j.Logger;
import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

public class DataSourceRouter extends AbstractRoutingDataSource {

	private final Logger log = Logger.getLogger(DataSourceRouter.class);
    private DataSourceKey dataSourceKey;
    @Override
    protected Object determineCurrentLookupKey() {
        try {
            // Any failure, including an unset key holder, surfaces as a RuntimeException that
            // keeps the cause.
            return dataSourceKey.getKey();
        } catch (Throwable throwable) {
            throw new RuntimeException("get data source key fail", throwable);
        }
    }

	public DataSourceKey getDataSourceKey() {
		return dataSourceKey;
	}

	public void setDataSourceKey(DataSourceKey dataSourceKey) {
		this.dataSourceKey = dataSourceKey;
	}
	

}
