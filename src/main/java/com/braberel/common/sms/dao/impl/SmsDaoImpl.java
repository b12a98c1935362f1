/*
 * Persists one SMS record through the inherited JDBC template. Mobile, content and type are bound
 * as parameters, while the SQL itself sets the status to '0' and the creation time to the
 * database's now().
 */
package com.braberel.common.sms.dao.impl;

import com.braberel.common.core.connection.dao.impl.GenericDaoImpl;
import com.braberel.common.sms.dao.SmsDao;
import com.braberel.common.sms.entity.SmsInfo;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository("smsDao")
public class SmsDaoImpl extends GenericDaoImpl<SmsInfo, Long> implements SmsDao{
	
	@Override
	public void saveSmsInfo(SmsInfo smsInfo) throws Exception {
		String sql = "INSERT INTO common_sms_info(sms_mobile, sms_content, sms_type, sms_status, createtime) values(?, ?, ?, '0', now())";
		List<Object> list = new ArrayList<Object>();
		list.add(smsInfo.getSmsMobile());
		list.add(smsInfo.getSmsContent());
		list.add(smsInfo.getSmsType());
		getSimpleJdbcTemplate().update(sql, list.toArray());
	}
}
