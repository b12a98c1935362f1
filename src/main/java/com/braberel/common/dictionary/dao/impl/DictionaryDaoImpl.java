/*
 * Reads and writes the dictionary table, the bank table and office contract codes through the
 * Spring JDBC templates inherited from GenericDaoImpl. Query methods start from a fixed SQL prefix
 * and append an AND clause plus a bound parameter for each non-blank key in the condition map.
 * Some also append LIMIT from the first Pager, and each maps rows into entities with an inline
 * RowMapper. Dictionary removal only changes del_flag: remove and removeChild set it to 1, active
 * and activeChile set it to 0, and readers that pass a non-blank delFlag key see only rows with
 * del_flag = 0. Each count and list pair applies the same filters.
 */
package com.braberel.common.dictionary.dao.impl;

import com.braberel.common.core.connection.dao.impl.GenericDaoImpl;
import com.braberel.common.dictionary.dao.DictionaryDao;
import com.braberel.common.dictionary.entity.BankInfo;
import com.braberel.common.dictionary.entity.Dictionary;
import com.braberel.common.dictionary.entity.OfficeContractCode;
import com.braberel.common.utils.ObjectUtils;
import com.braberel.common.utils.StringUtils;
import com.braberel.common.utils.enums.DicType;
import com.braberel.common.utils.page.Pager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * Registered as the Spring bean named dicDao.
 */
@Repository("dicDao")
public class DictionaryDaoImpl extends GenericDaoImpl<Dictionary, Long> implements DictionaryDao {
	
	@Override
	public int queryCount(Map<String, String> condition) throws Exception {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT COUNT(1) ");
		sql.append("FROM common_dictionary ");
		// 1 = 1 is always true, so every optional filter below can begin with AND whichever
		// combination is present.
		sql.append("WHERE 1 = 1 ");
		List<Object> list = new ArrayList<Object>();
		// pdicid and dicid go through Long.parseLong, so a non-numeric value throws
		// NumberFormatException; a null condition map throws NullPointerException on the first
		// get.
		if (!StringUtils.isBlank(condition.get("dictype"))) {
			sql.append("AND dictype = ? ");
			list.add(condition.get("dictype"));
		}
		if (!StringUtils.isBlank(condition.get("pdicid"))) {
			sql.append("AND parentid = ? ");
			list.add(Long.parseLong(condition.get("pdicid")));
		}
		if (!StringUtils.isBlank(condition.get("dicid"))) {
			sql.append("AND dicid = ? ");
			list.add(Long.parseLong(condition.get("dicid")));
		}
		// Any non-blank delFlag value, even "1", restricts the rows to del_flag = 0; the value
		// itself is never bound.
		if (!StringUtils.isBlank(condition.get("delFlag"))) {
			sql.append("AND del_flag = 0 ");
		}
		// Parameters are bound in the order their placeholders were appended, e.g. dictype and
		// pdicid "5" give two placeholders bound with the type text and 5L.
		return this.getSimpleJdbcTemplate().queryForInt(sql.toString(),list.toArray());
	}

	@Override
	public List<Dictionary> queryList(Map<String, String> condition, Pager... pager) throws Exception {
		StringBuilder sql = new StringBuilder();
		List<Object> list = new ArrayList<Object>();
		sql.append("SELECT dicid, dicname, dictype, parentid, del_flag ");
		sql.append("FROM common_dictionary ");
		sql.append("WHERE 1 = 1 ");
		// These are the same filters as queryCount; keep both in step so a count matches the rows
		// a pager can reach.
		if (!StringUtils.isBlank(condition.get("dictype"))) {
			sql.append("AND dictype = ? ");
			list.add(condition.get("dictype"));
		}
		if (!StringUtils.isBlank(condition.get("pdicid"))) {
			sql.append("AND parentid = ? ");
			list.add(Long.parseLong(condition.get("pdicid")));
		}
		if (!StringUtils.isBlank(condition.get("dicid"))) {
			sql.append("AND dicid = ? ");
			list.add(Long.parseLong(condition.get("dicid")));
		}
		if (!StringUtils.isBlank(condition.get("delFlag"))) {
			sql.append("AND del_flag = 0 ");
		}
		// LIMIT takes the offset, then the row count: a start row of 20 and a page size of 10
		// return the 21st to 30th matching rows.
		if(!ObjectUtils.isNull(pager)) {
			sql.append("LIMIT ?, ? ");
			list.add(pager[0].getStartRow());
			list.add(pager[0].getPageSize());
		}
		return this.getSimpleJdbcTemplate().query(sql.toString(),new RowMapper<Dictionary>() {
			@Override
			public Dictionary mapRow(ResultSet rs, int index) throws SQLException {
				Dictionary dic = new Dictionary();
				dic.setDicid(rs.getLong("dicid"));
				dic.setDicname(rs.getString("dicname"));
				// DicType.valueOf throws IllegalArgumentException if the column holds a name that
				// is not a DicType constant; getLong reads SQL NULL as 0.
				dic.setDictype(DicType.valueOf(rs.getString("dictype")));
				dic.setParentid(rs.getLong("parentid"));
				dic.setDelFlag(rs.getLong("del_flag"));
				return dic;
			}
		},list.toArray());
	}

	@Override
	public void addDictionary(final Dictionary dictionary) throws Exception {
		StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO common_dictionary ");
		// del_flag is not inserted, so the column default applies; dicid comes from the caller,
		// not from the database.
		sql.append("(dicid, dicname, dictype, parentid) ");
		sql.append("VALUES(?, ?, ?, ?) ");
		this.getJdbcTemplate().update(sql.toString(),new PreparedStatementSetter() {
			public void setValues(PreparedStatement pst) throws SQLException {
				pst.setLong(1, dictionary.getDicid());
				pst.setString(2, dictionary.getDicname());
				// The type is stored as the enum's toString text, which the readers turn back into
				// a constant with DicType.valueOf.
				pst.setString(3, dictionary.getDictype().toString());
				pst.setLong(4, dictionary.getParentid());
			}
		});
	}

	@Override
	public int queryMaxId(DicType dicType) throws Exception {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT MAX(dicid)  ");
		sql.append("FROM common_dictionary ");
		// FOR UPDATE locks the matching rows until the surrounding transaction ends, so a second
		// caller reading the maximum for the same type waits. With no rows, MAX is NULL, which
		// queryForInt returns as 0.
		sql.append("WHERE dictype = ? FOR UPDATE");
		return this.getSimpleJdbcTemplate().queryForInt(sql.toString(), dicType.toString());
	}

	@Override
	public void editDictionary(final Dictionary dictionary) throws Exception {
		StringBuilder sql = new StringBuilder();
		sql.append("UPDATE common_dictionary ");
		// Overwrites the name, parent and del_flag in one statement; dictype is never changed
		// here.
		sql.append("SET dicname = ?, parentid = ?, del_flag = ? ");
		sql.append("WHERE dicid = ? ");
		getJdbcTemplate().update(sql.toString(),new PreparedStatementSetter() {
			public void setValues(PreparedStatement pst) throws SQLException {
				pst.setString(1, dictionary.getDicname());
				pst.setLong(2, dictionary.getParentid());
				pst.setLong(3, dictionary.getDelFlag());
				pst.setLong(4, dictionary.getDicid());
			}
		});
	}

	@Override
	public List<BankInfo> queryBankList(Map<String, String> condition, int... type) throws Exception {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT bank_id, bank_name, bank_province_id, bank_city_id, parentid ");
		sql.append("FROM crm_bank_info ");
		sql.append("WHERE 1 = 1 ");
		List<Object> list = new ArrayList<Object>();
		// A null map selects only top-level banks (parentid = 0), while an empty map adds no
		// filter and returns every bank.
		if(ObjectUtils.isNull(condition)) {
			sql.append("AND parentid = 0 ");
		} else {
			if(!StringUtils.isBlank(condition.get("pbankId"))) {
				sql.append("AND parentid = ? ");
				list.add(Long.parseLong(condition.get("pbankId")));
			}
			if(!StringUtils.isBlank(condition.get("provinceId"))) {
				sql.append("AND bank_province_id = ? ");
				list.add(Long.parseLong(condition.get("provinceId")));
			}
			if(!StringUtils.isBlank(condition.get("cityId"))) {
				sql.append("AND bank_city_id = ? ");
				list.add(Long.parseLong(condition.get("cityId")));
			}
			if(!StringUtils.isBlank(condition.get("branchName"))) {
				// type selects the name match: none or 0 gives a prefix match, 1 a substring match
				// capped by the len key, and any other value an exact match. E.g. branchName "Ag"
				// with type 1 and len "10" binds "%Ag%" and 10.
				if (type.length == 0 || type[0] == 0) {
					sql.append("AND bank_name LIKE ? ");
					list.add(condition.get("branchName") + "%");
				} else if(type[0] == 1) {
					sql.append("AND bank_name LIKE ? ");
					list.add("%" + condition.get("branchName") + "%");
					// LIMIT is appended inside this branch, so len is required whenever type is 1;
					// a missing or non-numeric len throws NumberFormatException.
					sql.append("LIMIT ? ");
					list.add(Integer.parseInt(condition.get("len")));
				} else {
					sql.append("AND bank_name = ? ");
					list.add(condition.get("branchName"));
				}
			}
		}
		return this.getSimpleJdbcTemplate().query(sql.toString(),new RowMapper<BankInfo>() {
			@Override
			public BankInfo mapRow(ResultSet rs, int index) throws SQLException {
				BankInfo bi = new BankInfo();
				bi.setBankId(rs.getLong("bank_id"));
				bi.setBankName(rs.getString("bank_name"));
				// Province and city ids read as 0 when the column is NULL.
				bi.setBankProvinceId(rs.getLong("bank_province_id"));
				bi.setBankCityId(rs.getLong("bank_city_id"));
				bi.setParentid(rs.getLong("parentid"));
				return bi;
			}
		},list.toArray());
	}

	@Override
	public BankInfo queryBankById(Long bankId) throws Exception {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT bank_id, bank_name, bank_province_id, bank_city_id, parentid ");
		sql.append("FROM crm_bank_info ");
		sql.append("WHERE bank_id = ? ");
		List<BankInfo> list = this.getSimpleJdbcTemplate().query(sql.toString(),new RowMapper<BankInfo>() {
			@Override
			public BankInfo mapRow(ResultSet rs, int index) throws SQLException {
				BankInfo bi = new BankInfo();
				bi.setBankId(rs.getLong("bank_id"));
				bi.setBankName(rs.getString("bank_name"));
				bi.setBankProvinceId(rs.getLong("bank_province_id"));
				bi.setBankCityId(rs.getLong("bank_city_id"));
				bi.setParentid(rs.getLong("parentid"));
				return bi;
			}
		},bankId);
		// If several rows share the id, only the first is returned.
		if(ObjectUtils.isNull(list)) {
			return null;
		}
		return list.get(0);
	}

	@Override
	public Map<Long, BankInfo> queryBankById(Set<Long> bankId) throws Exception {
		Map<Long, BankInfo> rsMap = new HashMap<Long, BankInfo>();
		// When ObjectUtils.isNull holds for the set, the empty map is returned and no query runs.
		if(ObjectUtils.isNull(bankId)) {
			return rsMap;
		}
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT bank_id, bank_name, bank_province_id, bank_city_id, parentid ");
		sql.append("FROM crm_bank_info ");
		// The ids are written into the SQL text by StringUtils.set2str rather than bound as
		// parameters.
		sql.append("WHERE bank_id IN (").append(StringUtils.set2str(bankId)).append(")");
		List<BankInfo> list = this.getSimpleJdbcTemplate().query(sql.toString(),new RowMapper<BankInfo>() {
			@Override
			public BankInfo mapRow(ResultSet rs, int index) throws SQLException {
				BankInfo bi = new BankInfo();
				bi.setBankId(rs.getLong("bank_id"));
				bi.setBankName(rs.getString("bank_name"));
				bi.setBankProvinceId(rs.getLong("bank_province_id"));
				bi.setBankCityId(rs.getLong("bank_city_id"));
				bi.setParentid(rs.getLong("parentid"));
				return bi;
			}
		});
		if(ObjectUtils.isNull(list)) {
			return rsMap;
		}
		// The map is keyed by bank id; ids with no matching row have no entry.
		for (BankInfo bank : list) {
			rsMap.put(bank.getBankId(), bank);
		}
		return rsMap;
	}

	@Override
	public int queryContractCodeCount(Map<String, String> condition) throws Exception {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		sql.append("COUNT(1) ");
		sql.append("FROM ");
		sql.append("uc_post_info t1 ");
		// LEFT JOIN keeps rows of uc_post_info that have no contract code row, so they are counted
		// too; only rows with office = 1 are considered.
		sql.append("LEFT JOIN ");
		sql.append("crm_office_contract_code t2 ");
		sql.append("ON ");
		sql.append("t1.postid = t2.officeid ");
		sql.append("WHERE ");
		sql.append("t1.office = 1 ");
		List<Object> list = new ArrayList<Object>();
		if(!StringUtils.isBlank(condition.get("officeIds"))) {
			// bind each comma-separated id as a parameter
			String[] officeIds = condition.get("officeIds").split(",");
			// E.g. officeIds " 3, 7,9" produces IN (?, ?, ?), bound with the trimmed strings "3",
			// "7" and "9"; officeId and officeName, when present as well, narrow the result
			// further with AND.
			sql.append("AND t1.postid IN (");
			for (int i = 0; i < officeIds.length; i++) {
				sql.append(i == 0 ? "?" : ", ?");
				list.add(officeIds[i].trim());
			}
			sql.append(") ");
		}
		if(!StringUtils.isBlank(condition.get("officeId"))) {
			sql.append("AND t1.postid = ? ");
			list.add(Long.parseLong(condition.get("officeId")));
		}
		if(!StringUtils.isBlank(condition.get("officeName"))) {
			sql.append("AND t1.postname LIKE ? ");
			// officeName is a prefix match on postname.
			list.add(condition.get("officeName") + "%");
		}
		return this.getSimpleJdbcTemplate().queryForInt(sql.toString(),list.toArray());
	}

	@Override
	public List<OfficeContractCode> queryContractCodeList(Map<String, String> condition, Pager... pager) throws Exception {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		// code and fax come from the joined table and are null for offices without a contract row,
		// since getString returns null for SQL NULL.
		sql.append("t1.postid, t1.postname, t2.code, t2.fax ");
		sql.append("FROM ");
		sql.append("uc_post_info t1 ");
		sql.append("LEFT JOIN ");
		sql.append("crm_office_contract_code t2 ");
		sql.append("ON ");
		sql.append("t1.postid = t2.officeid ");
		sql.append("WHERE ");
		sql.append("t1.office = 1 ");
		List<Object> list = new ArrayList<Object>();
		// These are the same filters as queryContractCodeCount, so the count and the pages agree.
		if(!StringUtils.isBlank(condition.get("officeIds"))) {
			// bind each comma-separated id as a parameter
			String[] officeIds = condition.get("officeIds").split(",");
			sql.append("AND t1.postid IN (");
			for (int i = 0; i < officeIds.length; i++) {
				sql.append(i == 0 ? "?" : ", ?");
				list.add(officeIds[i].trim());
			}
			sql.append(") ");
		}
		if(!StringUtils.isBlank(condition.get("officeId"))) {
			sql.append("AND t1.postid = ? ");
			list.add(Long.parseLong(condition.get("officeId")));
		}
		if(!StringUtils.isBlank(condition.get("officeName"))) {
			sql.append("AND t1.postname LIKE ? ");
			list.add(condition.get("officeName") + "%");
		}
		// Only the first Pager applies, bound as the offset and then the row count.
		if(!ObjectUtils.isNull(pager)) {
			sql.append("LIMIT ?, ? ");
			list.add(pager[0].getStartRow());
			list.add(pager[0].getPageSize());
		}
		return this.getSimpleJdbcTemplate().query(sql.toString(),new RowMapper<OfficeContractCode>() {
			@Override
			public OfficeContractCode mapRow(ResultSet rs, int index) throws SQLException {
				OfficeContractCode occ = new OfficeContractCode();
				occ.setOfficeid(rs.getLong("postid"));
				occ.setOfficeName(rs.getString("postname"));
				occ.setCode(rs.getString("code"));
				occ.setFax(rs.getString("fax"));
				return occ;
			}
		},list.toArray());
	}

	@Override
	public OfficeContractCode queryOfficeContractCode(Long officeId) throws Exception {
		StringBuilder sql = new StringBuilder();
		// Only officeid and code are read, so the returned object carries no office name or fax.
		sql.append("SELECT officeid, code FROM crm_office_contract_code WHERE officeid = ? ");
		List<OfficeContractCode> list = this.getSimpleJdbcTemplate().query(sql.toString(),new RowMapper<OfficeContractCode>() {
			@Override
			public OfficeContractCode mapRow(ResultSet rs, int index) throws SQLException {
				OfficeContractCode occ = new OfficeContractCode();
				occ.setOfficeid(rs.getLong("officeid"));
				occ.setCode(rs.getString("code"));
				return occ;
			}
		},officeId);
		if(ObjectUtils.isNull(list)) {
			return null;
		}
		// When several rows match, only the first is returned.
		return list.get(0);
	}

	@Override
	public void addOfficeContractCode(OfficeContractCode code) throws Exception {
		StringBuilder sql = new StringBuilder();
		// No column list is given, so the bound order officeid, code, fax must match the table's
		// column order.
		sql.append("INSERT INTO crm_office_contract_code VALUES(?, ?, ?) ");
		List<Object> list = new ArrayList<Object>();
		list.add(code.getOfficeid());
		list.add(code.getCode());
		list.add(code.getFax());
		this.getSimpleJdbcTemplate().update(sql.toString(),list.toArray());
	}

	@Override
	public void editOfficeContractCode(OfficeContractCode code) throws Exception {
		StringBuilder sql = new StringBuilder();
		// Updates by officeid only; when no row exists nothing is written and no error is raised,
		// so a new office needs addOfficeContractCode first.
		sql.append("UPDATE crm_office_contract_code SET code = ?, fax = ? WHERE officeid = ? ");
		List<Object> list = new ArrayList<Object>();
		list.add(code.getCode());
		list.add(code.getFax());
		list.add(code.getOfficeid());
		this.getSimpleJdbcTemplate().update(sql.toString(),list.toArray());
	}
	
	@Override
	public void remove(Long dicid) throws Exception {
		// The row stays; del_flag = 1 hides it from readers that pass a delFlag condition.
		String sql = "UPDATE common_dictionary SET del_flag = 1 WHERE dicid = ? ";
		getSimpleJdbcTemplate().update(sql, dicid);
	}

	@Override
	public void removeChild(Long parentid) throws Exception {
		// Flags only the direct children of the given parent; grandchildren keep their flag.
		String sql = "UPDATE common_dictionary SET del_flag = 1 WHERE parentid = ? ";
		getSimpleJdbcTemplate().update(sql, parentid);
	}
	
	@Override
	public void active(Long dicid) {
		// Reverses remove by resetting del_flag to 0.
		String sql = "UPDATE common_dictionary SET del_flag = 0 WHERE dicid = ? ";
		getSimpleJdbcTemplate().update(sql, dicid);
	}
	
	@Override
	public void activeChile(Long parentid) throws Exception {
		// Restores only the direct children of the parent, mirroring removeChild.
		String sql = "UPDATE common_dictionary SET del_flag = 0 WHERE parentid = ? ";
		getSimpleJdbcTemplate().update(sql, parentid);
	}

	@Override
	public Dictionary dictionary(DicType dicType, String dicName) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT dicid, dicname, dictype, parentid, del_flag ");
		sql.append("FROM common_dictionary ");
		// There is no del_flag filter, so an entry with del_flag = 1 is still found.
		sql.append("WHERE dictype = ? AND dicname = ? ");
		List<Dictionary> list = getSimpleJdbcTemplate().query(sql.toString(), new RowMapper<Dictionary>() {
			@Override
			public Dictionary mapRow(ResultSet rs, int i) throws SQLException {
				Dictionary dic = new Dictionary();
				dic.setDicid(rs.getLong("dicid"));
				dic.setDicname(rs.getString("dicname"));
				dic.setDictype(DicType.valueOf(rs.getString("dictype")));
				dic.setParentid(rs.getLong("parentid"));
				dic.setDelFlag(rs.getLong("del_flag"));
				return dic;
			}
		}, dicType.toString(), dicName);
		// When several rows share the type and name, the first returned row is used.
		return ObjectUtils.isNull(list)?null:list.get(0);
	}

}
