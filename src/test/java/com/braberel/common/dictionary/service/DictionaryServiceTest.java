/*
 * Drives the dicService bean against the dictionary, bank, office-code and user tables of the
 * running web app. Each test starts with those tables emptied and a small region tree: provinces
 * 110 and 120, cities 1101, 1102 and 1201, and areas 110101 and 110102, the last flagged deleted.
 * Tests seed extra rows with plain SQL, then check look-ups by type, parent and id, the JSON
 * strings of the list queries, the ConstantDic caches, and how edits and removals change ids and
 * del_flag.
 */
package com.braberel.common.dictionary.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.braberel.common.Hosted;
import com.braberel.common.dictionary.entity.Dictionary;
import com.braberel.common.dictionary.entity.OfficeContractCode;
import com.braberel.common.user.service.UserService;
import com.braberel.common.utils.ConstantDic;
import com.braberel.common.utils.enums.DicType;
import com.braberel.common.utils.security.SecurityTool;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 13 to 16: dictionary look-ups and upkeep, banks and office contract codes. */
public class DictionaryServiceTest {

	private DictionaryService dicService;

	@BeforeClass
	public static void start() throws Exception {
		Hosted.start();
	}

	@Before
	public void rows() throws Exception {
		// The user tables are cleared as well because officeContractCodes adds posts and users,
		// and uc_post_info is among them.
		Hosted.reset(Hosted.USER_TABLES);
		Hosted.reset("common_dictionary", "crm_bank_info", "crm_office_contract_code");
		dicService = Hosted.bean("dicService");
		dic(110, "北京", DicType.PROVINCE, 0, 0);
		dic(120, "天津", DicType.PROVINCE, 0, 0);
		dic(1101, "北京市", DicType.CITY, 110, 0);
		dic(1102, "延庆", DicType.CITY, 110, 0);
		dic(1201, "天津市", DicType.CITY, 120, 0);
		dic(110101, "东城区", DicType.AREA, 1101, 0);
		// del_flag 1 marks 110102 as deleted, so plain look-ups skip it while the "manage"
		// variants include it.
		dic(110102, "西城区", DicType.AREA, 1101, 1);
	}

	@Test
	public void lookUpsByTypeParentAndId() throws Exception {
		// PROVINCE sits at index 0, which both loops skip because they start at 1, so its count
		// stays at the two seeded provinces.
		DicType[] types = { DicType.PROVINCE, DicType.CATEGORY_PARENT, DicType.QUALIFICATION, DicType.GUESTINTENTION,
				DicType.CONTRACTREJECTEDCLASSIFICATION, DicType.LABEL, DicType.CUISINE, DicType.ENVIRONMENT,
				DicType.RECEPTIONCAPACITY, DicType.OTHERSERVICES };
		for (int i = 1; i < types.length; i++) {
			// Each type gets one live row 900+i and one deleted row 950+i; for example, LABEL at
			// i=5 gets 905 and 955.
			dic(900 + i, "项" + i, types[i], 0, 0);
			dic(950 + i, "删" + i, types[i], 0, 1);
		}
		for (int i = 1; i < types.length; i++) {
			List<Dictionary> list = dicService.dictionary(types[i]);
			assertEquals(1, list.size());
			assertEquals(types[i], list.get(0).getDictype());
			// Passing "manage" includes deleted rows, which gives 2 instead of 1.
			assertEquals(2, dicService.dictionary(types[i], "manage").size());
		}
		assertEquals(2, dicService.dictionary(DicType.PROVINCE).size());
		assertEquals("东城区", dicService.dictionary(DicType.AREA, 1101L).get(0).getDicname());
		assertEquals(1, dicService.dictionary(DicType.AREA, 1101L).size());
		assertEquals(2, dicService.dictionary(DicType.AREA, 1101L, "manage").size());
		// 901 is the CATEGORY_PARENT row seeded at i=1, so the child look-up by that parent finds
		// the new row.
		dic(5001, "川菜子类", DicType.CATEGORY_CHILD, 901, 0);
		assertEquals("川菜子类", dicService.dictionary(DicType.CATEGORY_CHILD, 901L).get(0).getDicname());
		// CITY and SERVICEEVENT must reject the one-argument look-up, and PROVINCE must reject a
		// parent look-up, each with IllegalArgumentException.
		for (DicType wrong : new DicType[] { DicType.CITY, DicType.SERVICEEVENT }) {
			try {
				dicService.dictionary(wrong);
				fail("no one-argument look-up of " + wrong);
			} catch (IllegalArgumentException expected) {
			}
		}
		try {
			dicService.dictionary(DicType.PROVINCE, 1L);
			fail("no parent look-up of PROVINCE");
		} catch (IllegalArgumentException expected) {
		}
		assertEquals(DicType.CITY, dicService.dictionary(1201L).getDictype());
	}

	@Test
	public void citiesOfAProvince() throws Exception {
		// A null second argument lists every city of 110 as JSON, including the dictype field.
		// Passing "district" keeps 1101 and drops 1102.
		String all = dicService.city(110L, null);
		assertTrue(all.contains("北京市") && all.contains("延庆") && !all.contains("天津市"));
		assertTrue(all.contains("\"dictype\":\"CITY\""));
		String withDistricts = dicService.city(110L, "district");
		assertTrue(withDistricts.contains("北京市") && !withDistricts.contains("延庆"));
	}

	@Test
	public void cachedTablesOfConstantDic() throws Exception {
		dic(7001, "事件类", DicType.SERVICEEVENTCLASS, 0, 0);
		dic(7101, "事件", DicType.SERVICEEVENT, 7001, 0);
		dic(7201, "增值", DicType.ZCBSERVICE, 0, 0);
		dic(7301, "庄站", DicType.DISTRICT, 1101, 0);
		assertEquals("事件类", ConstantDic.SERVICEEVENTCLASS().get(7001L).getDicname());
		assertEquals(Long.valueOf(7001), ConstantDic.SERVICEEVENT().get(7101L).getParentid());
		assertEquals("增值", ConstantDic.ZCBSERVICE().get(7201L).getDicname());
		assertEquals("庄站", dicService.dictionary(DicType.DISTRICT, 1101L).get(0).getDicname());
		// The CITY cache returns its keys in ascending id order.
		assertEquals(Arrays.asList(1101L, 1102L, 1201L), new java.util.ArrayList<Long>(ConstantDic.CITY().keySet()));
		dic(1103, "怀柔", DicType.CITY, 110, 0);
		// CITY is cached, so a row added after the first read stays absent until reloadCITY is
		// called.
		assertFalse("cached until reloaded", ConstantDic.CITY().containsKey(1103L));
		ConstantDic.reloadCITY();
		assertTrue(ConstantDic.CITY().containsKey(1103L));
	}

	@Test
	public void upkeepAddsEditsRemovesAndResets() throws Exception {
		Map<String, String> condition = new HashMap<String, String>();
		condition.put("dictype", "AREA");
		// queryList takes string conditions and a page number and returns a JSON page with a
		// pages_num field. Adding delFlag "0" leaves out the deleted 110102.
		String page = dicService.queryList(condition, 1);
		assertTrue(page.contains("东城区") && page.contains("西城区") && page.contains("pages_num"));
		condition.put("delFlag", "0");
		assertFalse(dicService.queryList(condition, 1).contains("西城区"));

		dic(801, "价格", DicType.CONTRACTREJECTEDCLASSIFICATION, 0, 0);
		dic(8101, "太贵", DicType.CONTRACTREJECTEDREASONS, 801, 0);
		condition.clear();
		condition.put("dictype", "CONTRACTREJECTEDREASONS");
		// queryListR reports each reason with its parent class as pdicid and pdicname, here 801.
		String reasons = dicService.queryListR(condition, 1);
		assertTrue(reasons.contains("\"pdicid\":801") && reasons.contains("\"pdicname\":\"价格\"") && reasons.contains("太贵"));
		assertEquals("太贵", dicService.dictionary(DicType.CONTRACTREJECTEDREASONS, 801L).get(0).getDicname());

		Dictionary added = new Dictionary();
		added.setDicname("朝阳区");
		added.setDictype(DicType.AREA);
		added.setParentid(1101L);
		dicService.edit(added);
		// A new AREA under 1101 is expected to get 110103, one past the highest existing child
		// 110102, and the id is written back into the passed object.
		assertEquals(Long.valueOf(110103), added.getDicid());
		Dictionary stored = dicService.dictionary(110103L);
		assertEquals("朝阳区", stored.getDicname());
		stored.setDicname("朝阳");
		// An object that already has a dicid is updated in place.
		dicService.edit(stored);
		assertEquals("朝阳", dicService.dictionary(110103L).getDicname());

		// Removing city 1101 also flags its area 110101 as deleted, while reset is checked only
		// for clearing the flag on 1101.
		dicService.remove(DicType.CITY, 1101L);
		assertEquals(Long.valueOf(1), dicService.dictionary(1101L).getDelFlag());
		assertEquals(Long.valueOf(1), dicService.dictionary(110101L).getDelFlag());
		dicService.reset(1101L);
		assertEquals(Long.valueOf(0), dicService.dictionary(1101L).getDelFlag());
	}

	@Test
	public void banks() throws Exception {
		// parentid 0 marks a head bank, and branches carry a province, a city and their head
		// bank's id.
		long icbc = bank("工商银行", 0, 0, 0);
		bank("建设银行", 0, 0, 0);
		long exact = bank("工商银行北京分行", 110, 1101, icbc);
		for (int i = 1; i <= 8; i++) {
			bank("工商银行北京分行第" + i + "支行", 110, 1101, icbc);
		}
		bank("北京工商银行北京分行营业部", 110, 1101, icbc);
		bank("工商银行天津分行", 120, 1201, icbc);
		String parents = dicService.pbank();
		assertTrue(parents.contains("建设银行") && !parents.contains("分行"));
		String provinces = dicService.bankPro(icbc);
		// Provinces where icbc has branches come back with 110 before 120.
		assertTrue(provinces.indexOf("北京") < provinces.indexOf("天津"));
		String cities = dicService.bankCity(icbc, 120L);
		assertTrue(cities.contains("天津市") && !cities.contains("北京市"));
		String branches = dicService.bankBranch(icbc, 110L, 1101L, "工商银行北京分行");
		// The exact-name branch must come first. The test expects exactly 7 bankId fields,
		// although 10 branches under 1101 contain the search text.
		assertTrue(branches.startsWith("[{\"bankId\":\"" + exact + "\""));
		assertEquals(7, branches.split("bankId").length - 1);
		assertTrue(dicService.bankBranch(icbc, 110L, 1101L, "营业部").contains("北京工商银行北京分行营业部"));
		// No match gives an empty string rather than an empty JSON array.
		assertEquals("", dicService.bankBranch(icbc, 110L, 1101L, "农业银行"));
		assertEquals("工商银行北京分行", dicService.queryBankById(new TreeSet<Long>(Arrays.asList(exact))).get(exact).getBankName());
		// A null id set gives an empty map rather than an error.
		assertTrue(dicService.queryBankById(null).isEmpty());
	}

	@Test
	public void officeContractCodes() throws Exception {
		// The post tree has a root with children beijing and tianjin flagged office 1, and sales
		// under beijing with office 0.
		long root = post("总公司", 0, 0);
		long beijing = post("北京分公司", root, 1);
		long tianjin = post("天津分公司", root, 1);
		long sales = post("销售一组", beijing, 0);
		UserService userService = Hosted.bean("userService");
		// seller is linked to sales under beijing and boss to the root, and neither has a role.
		long seller = Hosted.user("seller", "secret", "NORMAL", "s@example.com", 0, sales);
		long boss = Hosted.user("boss", "secret", "NORMAL", "b@example.com", 0, root);
		OfficeContractCode code = new OfficeContractCode();
		code.setOfficeid(beijing);
		code.setCode("BJ01");
		code.setFax("010-1");
		dicService.edit(code);
		code.setCode("BJ02");
		// A second edit of the same office updates its row instead of adding one, so the count
		// stays at 1.
		dicService.edit(code);
		assertEquals(1, Hosted.jdbc().queryForInt("SELECT COUNT(1) FROM crm_office_contract_code"));
		Map<String, String> condition = new HashMap<String, String>();
		condition.put("ucid", String.valueOf(seller));
		// A user under beijing sees only that office, while the root user sees both. Office ids in
		// the list are encrypted with the viewer's ucid as the key, so the same office reads
		// differently for each user.
		String own = dicService.contractCodeList(condition, 1);
		assertTrue(own.contains("北京分公司") && own.contains("BJ02") && !own.contains("天津分公司"));
		assertTrue(own.contains(SecurityTool.encryptValue(beijing, String.valueOf(seller))));
		condition.clear();
		condition.put("ucid", String.valueOf(boss));
		String all = dicService.contractCodeList(condition, 1);
		assertTrue(all.contains("北京分公司") && all.contains("天津分公司"));
		assertTrue(all.contains(SecurityTool.encryptValue(tianjin, String.valueOf(boss))));
		// The ConstantDic office map already holds the latest code, BJ02, keyed by office post id.
		assertEquals("BJ02", ConstantDic.OFFICECONTRACTCODE().get(beijing).getCode());
		assertTrue(userService.queryById(boss).getPostids().contains(root));
	}

	/**
	 * Inserts directly with the caller's dicid and the enum name as dictype, bypassing dicService.
	 */
	private static void dic(long dicid, String name, DicType type, long parentid, long delFlag) {
		Hosted.jdbc().update("INSERT INTO common_dictionary (dicid, dicname, dictype, parentid, del_flag) VALUES (?, ?, ?, ?, ?)",
				dicid, name, type.toString(), parentid, delFlag);
	}

	private static long bank(String name, long province, long city, long parentid) {
		return Hosted.insert("INSERT INTO crm_bank_info (bank_name, bank_province_id, bank_city_id, parentid) VALUES (?, ?, ?, ?)",
				name, province, city, parentid);
	}

	/**
	 * office 1 marks a post as an office, and post_type is always 1 here.
	 */
	private static long post(String name, long parentid, long office) {
		return Hosted.insert("INSERT INTO uc_post_info (postname, parentid, office, post_type) VALUES (?, ?, ?, 1)",
				name, parentid, office);
	}
}
