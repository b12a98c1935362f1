/*
 * Declares the data access contract for dictionary entries, bank records and office contract
 * codes. Condition maps carry optional string filters. Each count and list pair takes the same
 * filter keys. Removing a dictionary entry changes a flag instead of deleting the row.
 */
package com.braberel.common.dictionary.dao;

import com.braberel.common.core.connection.dao.GenericDao;
import com.braberel.common.dictionary.entity.BankInfo;
import com.braberel.common.dictionary.entity.Dictionary;
import com.braberel.common.dictionary.entity.OfficeContractCode;
import com.braberel.common.utils.enums.DicType;
import com.braberel.common.utils.page.Pager;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface DictionaryDao extends GenericDao<Dictionary, Long> {

	int queryCount(Map<String, String> condition) throws Exception;

	/**
	 * Pager is optional, and only the first one passed is used.
	 */
	List<Dictionary> queryList(Map<String, String> condition, Pager... pager) throws Exception;

	void addDictionary(Dictionary dictionary) throws Exception;

	int queryMaxId(DicType dicType) throws Exception;

	void editDictionary(Dictionary dictionary) throws Exception;

	/**
	 * With a null condition only top-level banks are returned; type picks prefix, substring or
	 * exact name matching.
	 */
	List<BankInfo> queryBankList(Map<String, String> condition, int... type) throws Exception;

	BankInfo queryBankById(Long bankId) throws Exception;

	Map<Long, BankInfo> queryBankById(Set<Long> bankId) throws Exception;

	int queryContractCodeCount(Map<String, String> condition) throws Exception;

	List<OfficeContractCode> queryContractCodeList(Map<String, String> condition, Pager... pager) throws Exception;

	OfficeContractCode queryOfficeContractCode(Long officeId) throws Exception;

	void addOfficeContractCode(OfficeContractCode code) throws Exception;

	void editOfficeContractCode(OfficeContractCode code) throws Exception;

	/**
	 * remove and active toggle del_flag on one entry; the Child variants do the same for all of
	 * its direct children.
	 */
	void remove(Long dicid) throws Exception;

	void removeChild(Long parentid) throws Exception;

	void active(Long dicid) throws Exception;

	void activeChile(Long parentid) throws Exception;
	/**
	 * 根据字典类型和名字获取对象
	 * @param dicType
	 * @param dicName
	 * @return
	 */
	Dictionary dictionary(DicType dicType, String dicName) throws Exception;

}
