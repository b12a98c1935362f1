/*
 * Checks an SMS before passing it to the injected DAO for insertion. The object must be non-null,
 * and its mobile, content and type must each be non-blank. If any check fails, a
 * NullArgumentException is thrown and nothing is written.
 */
package com.braberel.common.sms.service.impl;

import com.braberel.common.sms.dao.SmsDao;
import com.braberel.common.sms.entity.SmsInfo;
import com.braberel.common.sms.service.SmsService;
import com.braberel.common.utils.ObjectUtils;
import com.braberel.common.utils.StringUtils;

import org.apache.commons.lang.NullArgumentException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("smsService")
public class SmsServiceImpl implements SmsService {
	
	@Autowired
	private SmsDao smsDao;

	@Override
	public void saveSms(SmsInfo smsInfo) throws Exception {
		if(ObjectUtils.isNull(smsInfo)){
			throw new NullArgumentException("smsInfo is not null");
		}
		if(StringUtils.isBlank(smsInfo.getSmsMobile())){
			throw new NullArgumentException("SmsMobile is not null");
		}
		if(StringUtils.isBlank(smsInfo.getSmsContent())){
			throw new NullArgumentException("SmsContent is not null");
		}
		if(StringUtils.isBlank(smsInfo.getSmsType())){
			throw new NullArgumentException("SmsType is not null");
		}
		// This line runs only after all four checks pass, so the insert never binds a blank field.
		smsDao.saveSmsInfo(smsInfo);
	}
	
}
