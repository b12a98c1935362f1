package com.braberel.common.sms.dao;

import com.braberel.common.core.connection.dao.GenericDao;
import com.braberel.common.sms.entity.SmsInfo;

/**
 * DAO for SMS records, built on the generic DAO keyed by Long.
 */
public interface SmsDao extends GenericDao<SmsInfo, Long>{
	
	/**
	 * 保存短信信息
	 * @param smsInfo 短信
	 * @throws Exception 任何异常
	 */
	public void saveSmsInfo(SmsInfo smsInfo) throws Exception;
}
