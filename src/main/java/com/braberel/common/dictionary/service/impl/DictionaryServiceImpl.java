/*
 * Serves dictionary data in two ways: list-style reads take the in-memory maps from ConstantDic
 * and filter them in place, while paging, bank searches, lookup by id and all writes go through
 * DictionaryDao. The paged methods count rows first, build a Pager from that count and the
 * requested page, and fetch a page only when the count is positive. They return a JSON object with
 * pager and list keys. contractCodeList also uses UserService and ConstantUser to choose which
 * offices the query covers, then encrypts each office id with the user id.
 */
package com.braberel.common.dictionary.service.impl;

import com.braberel.common.dictionary.dao.DictionaryDao;
import com.braberel.common.dictionary.entity.BankInfo;
import com.braberel.common.dictionary.entity.Dictionary;
import com.braberel.common.dictionary.entity.OfficeContractCode;
import com.braberel.common.dictionary.service.DictionaryService;
import com.braberel.common.user.entity.User;
import com.braberel.common.user.service.UserService;
import com.braberel.common.utils.ConstantDic;
import com.braberel.common.utils.ConstantUser;
import com.braberel.common.utils.ObjectUtils;
import com.braberel.common.utils.StringUtils;
import com.braberel.common.utils.enums.DicType;
import com.braberel.common.utils.json.JsonUtils;
import com.braberel.common.utils.page.Pager;
import com.braberel.common.utils.security.SecurityTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.NullArgumentException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("dicService")
public class DictionaryServiceImpl implements DictionaryService {

	@Autowired DictionaryDao dicDao;
	@Autowired UserService userService;
	
	/**
	 * Serves categories that have no parent. When ObjectUtils.isNull judges filter absent, only
	 * entries with delFlag 0 are kept. Any filter value returns every entry, deleted ones
	 * included. Order follows the cached map's iteration.
	 */
	@Override
	public List<Dictionary> dictionary(DicType type, String ... filter) throws Exception {
		Map<Long, Dictionary> dictionary = null;
		switch(type) {
		case PROVINCE: /* 省 */
			dictionary = ConstantDic.PROVINCE();
			break;
		case CATEGORY_PARENT: /* 主类 */
			dictionary = ConstantDic.CATEGORY_PARENT();
			break;
		case QUALIFICATION: /* 资质问题 */
			dictionary = ConstantDic.QUALIFICATION();
			break;
		case GUESTINTENTION: /* 合作意向 */
			dictionary = ConstantDic.GUEST_INTENTION();
			break;
		case CONTRACTREJECTEDCLASSIFICATION: /* 退单原因分类 */
			dictionary = ConstantDic.CONTRACTREJECTEDCLASSIFICATION();
			break;
		case LABEL: /* 标签 */
			dictionary = ConstantDic.LABEL();
			break;
		case CUISINE: /* 菜系 */
			dictionary = ConstantDic.CUISINE();
			break;
		case ENVIRONMENT: /* 就餐环境 */
			dictionary = ConstantDic.ENVIRONMENT();
			break;
		case RECEPTIONCAPACITY: /* 接待能力 */
			dictionary = ConstantDic.RECEPTIONCAPACITY();
			break;
		case OTHERSERVICES: /* 其他服务 */
			dictionary = ConstantDic.OTHERSERVICES();
			break;
		default:
			// Child categories such as AREA or DISTRICT land here; they need the overload that
			// takes a parentid.
			throw new IllegalArgumentException("no match dictype(" + type + ") dictionary");
		}
		
		// A missing cache gives the caller null, not an empty list, so callers must check for
		// null.
		if(ObjectUtils.isNull(dictionary)) return null;
		
		List<Dictionary> list = new ArrayList<Dictionary>();
		/* dictionary中存的是全量的，根据条件只筛选有用的数据并且去掉delFlag项 */
		for(Map.Entry<Long, Dictionary> entry : dictionary.entrySet()) {
			if(ObjectUtils.isNull(filter)) {
				// delFlag must be non-null here, since compareTo is called on it.
				if(entry.getValue().getDelFlag().compareTo(0L) == 0) list.add(entry.getValue()); /* 查询的数据 */
			} else 
				list.add(entry.getValue()); /* 管理的数据 */
		}
		
		return list;
	}
	
	/**
	 * parentid is checked before any lookup. With filter absent, it keeps entries whose parentid
	 * equals the argument and whose delFlag is 0. For parentid 1, it keeps {parentid 1, delFlag 0}
	 * and drops {1, 1} and {2, 0}. A filter value ignores parentid and returns the whole category.
	 */
	@Override
	public List<Dictionary> dictionary(DicType type, Long parentid, String ... filter) throws Exception {
		if(ObjectUtils.isNull(parentid)) throw new IllegalArgumentException("parentid is not null");
		Map<Long, Dictionary> dictionary = null;
		switch(type) {
		case AREA: /* 区域 */
			dictionary = ConstantDic.AREA();
			break;
		case DISTRICT: /* 区 */
			dictionary = ConstantDic.DISTRICT();
			break;
		case CATEGORY_CHILD: /* 子类 */
			dictionary = ConstantDic.CATEGORY_CHILD();
			break;
		case CONTRACTREJECTEDREASONS: /* 退单原因 */
			dictionary = ConstantDic.CONTRACTREJECTEDREASONS();
			break;
		default:
			throw new IllegalArgumentException("no match dictype(" + type + ") dictionary");
		}
		/* dictionary中存的是全量的，根据条件只筛选有用的数据并且去掉delFlag项 */
		if(ObjectUtils.isNull(dictionary)) return null;
		
		List<Dictionary> list = new ArrayList<Dictionary>();
		for(Map.Entry<Long, Dictionary> entry : dictionary.entrySet()) {
			if(ObjectUtils.isNull(filter)) { /* 查询的数据 */
				if(entry.getValue().getParentid().compareTo(parentid) == 0 && entry.getValue().getDelFlag().compareTo(0L) == 0)
					list.add(entry.getValue());
			} else 
				list.add(entry.getValue()); /* 管理的数据 */
		}
		
		return list;
	}
	
	/**
	 * Reads from the database, not the cache. The condition holds only dicid, and the first
	 * returned row is the result; the result is null when ObjectUtils.isNull reports the list.
	 */
	@Override
	public Dictionary dictionary(Long dicId) throws Exception {
		if(ObjectUtils.isNull(dicId)) throw new NullArgumentException("dicId is not null");
		Map<String, String> condition = new HashMap<String, String>();
		condition.put("dicid", dicId.toString());
		List<Dictionary> list = dicDao.queryList(condition);
		return ObjectUtils.isNull(list)? null : list.get(0);
	}

	/**
	 * Lists a province's cities from the CITY cache as a JSON array; a missing cache gives an
	 * empty array. With filter "district" it walks the AREA cache and maps each area to its parent
	 * city, so only cities that own an area appear. Neither branch checks delFlag.
	 */
	@Override
	public String city(Long provinceId, String filter) throws Exception {
		Map<Long, Dictionary> CITY = ConstantDic.CITY();
		List<Dictionary> cities = new ArrayList<Dictionary>();
		
		if(!ObjectUtils.isNull(CITY)) {
			if("district".equals(filter)) {
				Map<Long, Dictionary> AREA = ConstantDic.AREA();
				for(Map.Entry<Long, Dictionary> entry : AREA.entrySet()) {
					Dictionary city = CITY.get(entry.getValue().getParentid());
					// Several areas share one city, and contains uses identity because Dictionary
					// does not override equals. Each cached city object is therefore added once.
					if(cities.contains(city)) continue;
					// A city whose parentid differs from provinceId is skipped; provinceId must be
					// non-null or compareTo throws.
					if(city.getParentid().compareTo(provinceId) != 0) continue;
					cities.add(city);
				}
			} else {
				for(Map.Entry<Long, Dictionary> entry : CITY.entrySet()) {
					if(entry.getValue().getParentid().compareTo(provinceId) != 0) continue;
					cities.add(entry.getValue());
				}
			}
		}
		
		return JsonUtils.list2Json(cities);
	}

	@Override
	public String pbank() throws Exception {
		Map<Long, BankInfo> BANK_PARENT = ConstantDic.BANK_PARENT();
		
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		
		for(Map.Entry<Long, BankInfo> entry : BANK_PARENT.entrySet()) {
			Map<String, String> map = new HashMap<String, String>();
			BankInfo bank = entry.getValue();
			map.put("bankId", bank.getBankId().toString());
			map.put("bankName", bank.getBankName());
			result.add(map);
		}
		
		return JsonUtils.list2Json(result);
	}
	
	/**
	 * Finds the provinces that hold at least one branch of the parent bank. It maps each branch's
	 * province id through the PROVINCE cache, skips repeats and sorts by dicid, so branches in
	 * provinces 3, 1, 3 give [1, 3]. pbankId must be non-null because toString is called on it.
	 */
	@Override
	public String bankPro(Long pbankId) throws Exception {
		List<Dictionary> provinces = new ArrayList<Dictionary>();
		
		/* get bank list */
		Map<String, String> condition = new HashMap<String, String>();
		condition.put("pbankId", pbankId.toString());
		List<BankInfo> bankList = dicDao.queryBankList(condition);
		/* get province base info */
		Map<Long, Dictionary> PROVINCE = ConstantDic.PROVINCE();
		if(!ObjectUtils.isNull(PROVINCE)) {
			/* find a province collection */
			for(BankInfo bankInfo : bankList) {
				Dictionary province = PROVINCE.get(bankInfo.getBankProvinceId());
				if(provinces.contains(province)) continue;
				provinces.add(province);
			}
			/* order by province id */
			Collections.sort(provinces, new Comparator<Dictionary>() {
				@Override
				public int compare(Dictionary o1, Dictionary o2) {
					return o1.getDicid().compareTo(o2.getDicid());
				}
			});
		}
		
		return JsonUtils.list2Json(provinces);
	}
	
	/**
	 * Same steps as bankPro, but narrowed by provinceId and mapping each branch's city id through
	 * the CITY cache. Both ids must be non-null.
	 */
	@Override
	public String bankCity(Long pbankId, Long provinceId) throws Exception {
		List<Dictionary> cities = new ArrayList<Dictionary>();
		
		/* get bank list */
		Map<String, String> condition = new HashMap<String, String>();
		condition.put("pbankId", pbankId.toString());
		condition.put("provinceId", provinceId.toString());
		List<BankInfo> bankList = dicDao.queryBankList(condition);
		/* get city base info */
		Map<Long, Dictionary> CITY = ConstantDic.CITY();
		if(!ObjectUtils.isNull(CITY)) {
			/* find a city collection */
			for(BankInfo bankInfo : bankList) {
				Dictionary city = CITY.get(bankInfo.getBankCityId());
				if(cities.contains(city)) continue;
				cities.add(city);
			}
			/* order by city id */
			Collections.sort(cities, new Comparator<Dictionary>() {
				@Override
				public int compare(Dictionary o1, Dictionary o2) {
					return o1.getDicid().compareTo(o2.getDicid());
				}
			});
		}
		
		return JsonUtils.list2Json(cities);
	}
	
	/**
	 * Gathers candidates in up to three DAO passes with mode arguments 2, 0 and 1, all sharing one
	 * condition map. The later passes run only while fewer than len distinct rows are held. For
	 * example, 5 rows from the first pass and 4 new from the second give 9, which skips the third
	 * pass and is later trimmed to 7.
	 */
	@Override
	public String bankBranch(Long pbankId, Long provinceId, Long cityId, final String branchName) throws Exception {
		/* 顺次，完全，前缀，模糊 */
		Map<String, String> condition = new HashMap<String, String>();
		condition.put("pbankId", pbankId.toString());
		condition.put("provinceId", provinceId.toString());
		condition.put("cityId", cityId.toString());
		condition.put("branchName", branchName);
		// The DAO receives this value under the key len, and the method also uses it to stop
		// passes and to trim the result.
		final int len = 7; /* max result line */
		condition.put("len", String.valueOf(len));
		// The HashSet removes rows that more than one pass returns, using BankInfo's own equality.
		Set<BankInfo> set = new HashSet<BankInfo>();
		
		List<BankInfo> list_full = dicDao.queryBankList(condition, 2);
		set.addAll(list_full);
		if(set.size() < len) {
			List<BankInfo> list_front = dicDao.queryBankList(condition, 0);
			set.addAll(list_front);
		}
		if(set.size() < len) {
			List<BankInfo> list_fuzzy = dicDao.queryBankList(condition, 1);
			set.addAll(list_fuzzy);
		}
		
		// An empty result returns an empty string, not "[]"; callers must handle both shapes.
		if(ObjectUtils.isNull(set)) return "";
		
		List<BankInfo> list = new ArrayList<BankInfo>(set);
		// An exact or case-insensitive name match ranks first. Otherwise the earlier position of
		// branchName inside the name ranks first, so index 0 precedes index 4, and a name without
		// it (indexOf -1) precedes both. It never returns 0. branchName must be non-null.
		Collections.sort(list, new Comparator<BankInfo>() {
			@Override
			public int compare(BankInfo o1, BankInfo o2) {
				if(branchName.equals(o1.getBankName())) return -1;
				if(branchName.equalsIgnoreCase(o1.getBankName())) return -1;
				if(o1.getBankName().indexOf(branchName) < o2.getBankName().indexOf(branchName)) return -1;
				return 1;
			}});
		
		// Trimming happens after sorting so the top-ranked rows survive; each survivor is reduced
		// to bankId and bankName strings.
		if(list.size() > len) list = list.subList(0, len);
		
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		for(BankInfo bank : list) {
			Map<String, String> jsonMap = new HashMap<String, String>();
			jsonMap.put("bankId", bank.getBankId().toString());
			jsonMap.put("bankName", bank.getBankName());
			result.add(jsonMap);
		}
		
		return JsonUtils.list2Json(result);
	}
	
	/**
	 * Skips the DAO call and returns a new empty map when ObjectUtils.isNull reports the id set.
	 */
	@Override
	public Map<Long, BankInfo> queryBankById(Set<Long> bankId) throws Exception {
		if(ObjectUtils.isNull(bankId)) 
			return new HashMap<Long, BankInfo>();
		else
			return dicDao.queryBankById(bankId);
	}
	
	@Override
	public String queryList(Map<String, String> condition, int cpage) throws Exception {
		/* list count */
		int total = dicDao.queryCount(condition);
		Pager pager = new Pager(total, cpage);
		List<Dictionary> list = null;
		/* page list */
		if(total > 0) {
			list = dicDao.queryList(condition, pager);
		}
		/* result */
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("pager", pager.getPageJson());
		result.put("list", list);
		
		return JsonUtils.map2Json(result);
	}
	
	/**
	 * Like queryList, but each row becomes dicid and dicname plus its parent's pdicid and
	 * pdicname, taken from the classification cache. Every returned row's parentid must exist in
	 * that cache.
	 */
	@Override
	public String queryListR(Map<String, String> condition, int cpage) throws Exception {
		/* list count */
		int total = dicDao.queryCount(condition);
		Pager pager = new Pager(total, cpage);
		List<Dictionary> list = null;
		List<Map<String, Object>> reasonList = null;
		/* page list */
		if(total > 0) {
			reasonList = new ArrayList<Map<String, Object>>();
			Map<Long, Dictionary> dictionaryMap = null;
			// The parent map is loaded only when the condition's dictype equals the
			// CONTRACTREJECTEDREASONS name; callers must pass that dictype.
			if(DicType.CONTRACTREJECTEDREASONS.toString().equals(condition.get("dictype"))) 
				dictionaryMap = ConstantDic.CONTRACTREJECTEDCLASSIFICATION();
			list = dicDao.queryList(condition, pager);
			for(Dictionary dictionary : list) {
				Dictionary pdic = dictionaryMap.get(dictionary.getParentid());
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("dicid", dictionary.getDicid());
				map.put("dicname", dictionary.getDicname());
				map.put("pdicid", pdic.getDicid());
				map.put("pdicname", pdic.getDicname());
				reasonList.add(map);
			}
		}
		/* result */
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("pager", pager.getPageJson());
		result.put("list", reasonList);
		
		return JsonUtils.map2Json(result);
	}
	
	/**
	 * 编辑字典项目，dicid为空则新增，否则修改
	 * 
	 * @param dictionary
	 * @throws Exception
	 */
	@Override
	public void edit(Dictionary dictionary) throws Exception {
		if(ObjectUtils.isNull(dictionary.getDicid())) {
			// A new id is the DAO's maximum for this dictype plus one, so a maximum of 120 gives
			// 121. It is written into the passed object before the insert, so the caller sees the
			// new id.
			int maxid = dicDao.queryMaxId(dictionary.getDictype());
			dictionary.setDicid(new Long(maxid + 1));
			dicDao.addDictionary(dictionary);
		} else {
			dicDao.editDictionary(dictionary);
		}
	}
	
	@Override
	public String contractCodeList(Map<String, String> condition, int cpage) throws Exception {
		/* user's information */
		if(StringUtils.isBlank(condition.get("ucid"))) throw new NullArgumentException("ucid");
		Long ucid = Long.parseLong(condition.get("ucid"));
		// Only the first post id in the user's post collection decides the offices; postid stays
		// 0L if the collection is empty.
		User user = userService.queryById(ucid);
		Long postid = 0L;
		/* get a post */
		for(Long id : user.getPostids()) {
			postid = id;
			break;
		}
		if(ObjectUtils.isNull(postid)) throw new NullArgumentException("user(" + ucid + ") has not post");
		
		/* Long officeId */
		Long officeId = ConstantUser.getBranchOffice(postid);
		/* officeId is null, use the child posts that are offices */
		if(ObjectUtils.isNull(officeId)) {
			/* keep only child posts that are offices */
			List<Long> childPosts = ConstantUser.getChilePost(postid);
			// An explicit iterator allows removing entries during the loop, which a for-each loop
			// calling list.remove would break with ConcurrentModificationException.
			for(Iterator<Long> it = childPosts.iterator(); it.hasNext(); ) {
				Long child = it.next();
				if(ObjectUtils.isNull(ConstantUser.OFFICE(child))) it.remove();
			}
			condition.put("officeIds", StringUtils.list2str(childPosts));
		} else 
			condition.put("officeId", officeId.toString());
		
		/* list count */
		int total = dicDao.queryContractCodeCount(condition);
		Pager pager = new Pager(total, cpage);
		List<OfficeContractCode> list = null;
		/* page list */
		if(total > 0) {
			list = dicDao.queryContractCodeList(condition, pager);
			/* encrypt officeId */
			for(OfficeContractCode code : list) {
				// The encrypted value uses the user id as its second argument, and the plain
				// officeid is set to 0 so the JSON carries only the encrypted form.
				code.setEncryptOfficeId(SecurityTool.encryptValue(code.getOfficeid(), ucid.toString()));
				code.setOfficeid(0L);
			}
		}
		/* result */
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("pager", pager.getPageJson());
		result.put("list", list);
		
		return JsonUtils.map2Json(result);
	}
	
	/**
	 * 编辑机构的合同编号，用于添加，以及修改之用
	 * @param code
	 * @throws Exception
	 */
	@Override
	public void edit(OfficeContractCode code) throws Exception {
		// Upserts by office id: it updates when a code already exists for the office and inserts
		// otherwise, so one office keeps at most one code through this path.
		OfficeContractCode occ = dicDao.queryOfficeContractCode(code.getOfficeid());
		if(ObjectUtils.isNull(occ)) 
			dicDao.addOfficeContractCode(code);
		else 
			dicDao.editOfficeContractCode(code);
	}
	
	/**
	 * Makes two DAO calls in order: it marks the entry itself deleted, then calls removeChild with
	 * the same id for its child records.
	 */
	@Override
	public void remove(DicType type, Long dicid) throws Exception {
		/* 逻辑删除本记录 */
		dicDao.remove(dicid);
		/* 逻辑删除子记录 */
		dicDao.removeChild(dicid);
	}
	
	@Override
	public void reset(Long dicid) throws Exception {
		// Restores only the given id through the DAO's active call.
		dicDao.active(dicid);
	}
	
}
