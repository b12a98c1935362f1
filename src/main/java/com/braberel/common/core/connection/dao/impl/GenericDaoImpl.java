/*
 * Subclasses reach the database only through the inherited templates, all bound to the one
 * autowired DataSource, and getLastInsertId reads the generated key through that same
 * JdbcTemplate.
 */
package com.braberel.common.core.connection.dao.impl;

import com.braberel.common.core.connection.dao.GenericDao;

import java.io.Serializable;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.simple.SimpleJdbcDaoSupport;

/**
 * DAO基类：提供JdbcTemplate与SimpleJdbcTemplate，数据源由Spring注入
 */
@SuppressWarnings("deprecation")
public class GenericDaoImpl<T, ID extends Serializable> extends SimpleJdbcDaoSupport implements GenericDao<T, ID> {

	@Autowired
	public void setDataSourceRouter(DataSource dataSource) {
		setDataSource(dataSource);
	}

	@Override
	public Long getLastInsertId() {
		// The database keeps LAST_INSERT_ID per connection, so the result matches an insert only
		// when both statements ran on the same connection.
		return getJdbcTemplate().queryForLong("SELECT LAST_INSERT_ID()");
	}
}
