package com.braberel.common.sms.service;

import com.braberel.common.sms.entity.SmsInfo;

/**
 * Service entry point for storing SMS records. Implementations check the input before writing.
 */
public interface SmsService {
	/**
	 * 保存短信信息
	 * @param smsInfo 短信
	 * @throws Exception 任何异常
	 */
	public void saveSms(SmsInfo smsInfo) throws Exception;
}
