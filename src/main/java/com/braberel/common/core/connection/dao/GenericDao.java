package com.braberel.common.core.connection.dao;

import java.io.Serializable;

/**
 * Generic DAO over entity type T with a serializable identifier ID.
 */
public interface GenericDao<T, ID extends Serializable> {

    /**
     * Get the last insert id .
     */
    public Long getLastInsertId();

}
