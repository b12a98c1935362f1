/*
 * Checks that saveSms refuses a record whose mobile, content or type is blank or null by throwing
 * NullArgumentException and writing nothing. It then checks that a complete record is stored
 * exactly as given, with status "0". The hosted context starts once per class, and common_sms_info
 * is emptied before the checks.
 */
package com.braberel.common.sms.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.braberel.common.Hosted;
import com.braberel.common.sms.entity.SmsInfo;

import java.util.Map;

import org.apache.commons.lang.NullArgumentException;
import org.junit.BeforeClass;
import org.junit.Test;

/** Job 17: SMS records. */
public class SmsServiceTest {

	@BeforeClass
	public static void start() throws Exception {
		Hosted.start();
	}

	@Test
	public void savesTheRecordAndRefusesBlankFields() throws Exception {
		Hosted.reset("common_sms_info");
		SmsService smsService = Hosted.bean("smsService");
		// Each row blanks a single field: first the mobile as a lone space, then the content as an
		// empty string, then the type as null. This way each field's check is reached on its own.
		for (String[] blank : new String[][] { { " ", "内容", "1" }, { "13800000000", "", "1" }, { "13800000000", "内容", null } }) {
			try {
				smsService.saveSms(sms(blank[0], blank[1], blank[2]));
				fail("a blank field is refused");
			} catch (NullArgumentException expected) {
			}
		}
		// A count of zero shows that none of the refused calls wrote a row before throwing.
		assertEquals(0, Hosted.jdbc().queryForInt("SELECT COUNT(1) FROM common_sms_info"));
		smsService.saveSms(sms("13800000000", "验证码1234", "VERIFY"));
		Map<String, Object> row = Hosted.jdbc().queryForMap("SELECT sms_mobile, sms_content, sms_type, sms_status FROM common_sms_info");
		assertEquals("13800000000", row.get("sms_mobile"));
		assertEquals("验证码1234", row.get("sms_content"));
		assertEquals("VERIFY", row.get("sms_type"));
		// sms() never sets a status, so this checks the value filled in when the record is saved.
		assertEquals("0", row.get("sms_status"));
	}

	private static SmsInfo sms(String mobile, String content, String type) {
		SmsInfo sms = new SmsInfo();
		sms.setSmsMobile(mobile);
		sms.setSmsContent(content);
		sms.setSmsType(type);
		return sms;
	}
}
