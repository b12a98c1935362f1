package com.braberel.common.dictionary.service;

import com.braberel.common.dictionary.entity.BankInfo;
import com.braberel.common.dictionary.entity.Dictionary;
import com.braberel.common.dictionary.entity.OfficeContractCode;
import com.braberel.common.utils.enums.DicType;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 此Service接口主要处理字典常量表DIC_TAB数据；<br>
 * 字典分为：省，市，区，主类，子类，退单原因分类，退单原因，合作意向，就餐环境，菜系，接待能力，其他服务，标签；<br>
 * <b>注意：部分查询只能按父ID查出所有子记录</b>
 */
public interface DictionaryService {
	
	/**
	 * 查询字典的数据，主要用于:<br>
	 * 省，主类，资质问题，合作意向，退单原因分类，标签，菜系，就餐环境，接待能力，其他服务；查询全部<br>
	 * @param type
	 * @param filter 如果有此参数则会检索全部数据（包括已删除的）
	 * @return
	 * @throws IllegalArgumentException 字典类型不匹配时抛出
	 */
	public List<Dictionary> dictionary(DicType type, String ... filter) throws Exception;
	
	/**
	 * 查询对应父ID的子级字典项<br>
	 * 用于：区域，区，子类，退单原因（根据父ID查询）<br>
	 * @param type
	 * @param parentid 父ID，不能为空
	 * @param filter 如果此参数有值，则忽略父ID返回所有的数据
	 * @return 符合条件的字典
	 * @throws IllegalArgumentException 参数错误时抛出
	 * @throws Exception
	 */
	public List<Dictionary> dictionary(DicType type, Long parentid, String ... filter) throws Exception;
	
	/**
	 * 根据字典ID从数据库查询记录
	 * @param dicid
	 * @return
	 * @throws Exception
	 */
	public Dictionary dictionary(Long dicid) throws Exception;
	
	/**
	 * 根据省ID查询城市<br>
	 * @param provinceId 省份ID
	 * @param filter
	 * 	为"district"时只返回有下级区域的城市
	 * @throws Exception
	 * @return String jsonStr = "[{ "dicid": 2, "dicname": "北京市", "dictype": "CITY", "parentid": 1}]"
	 */
	public String city(Long provinceId, String filter) throws Exception;
	
	/**
	 * 查询银行信息的父类
	 * @return String jsonStr = "[{ "bankId": 1, "bankName": "中国银行"}]"
	 * @throws Exception
	 */
	public String pbank() throws Exception;
	
	/**
	 * 查询银行省<br>
	 * @return String jsonStr = "[{ "dicid": 1, "dicname": "北京市", "dictype": "PROVINCE", "parentid": 0}]"
	 * @throws Exception
	 */
	public String bankPro(Long pbankId) throws Exception;

	/**
	 * 查询银行市<br>
	 * @return String jsonStr = "[{ "dicid": 2, "dicname": "北京市", "dictype": "CITY", "parentid": 1}]"
	 * @throws Exception
	 */
	public String bankCity(Long pbankId, Long provinceId) throws Exception;
	
	/**
	 * 查询符合条件的支行的记录，最多返回7条，没有记录时返回空字符串<br>
	 * @return String jsonStr = "[{ "bankId": 1, "bankName": "中国银行北京市海淀区清华大学西南门分理处"}]"
	 * @throws Exception
	 */
	public String bankBranch(Long pbankId, Long provinceId, Long cityId, String branchName) throws Exception;
	
	/**
	 * 根据银行ID查询银行信息
	 * @param bankId
	 * @return
	 * @throws Exception
	 */
	public Map<Long, BankInfo> queryBankById(Set<Long> bankId) throws Exception;
	
	/**
	 * 分页查询字典项
	 * @param condition
	 * @return {"list": [], "pager": {}} 
	 * @throws Exception
	 */
	public String queryList(Map<String, String> condition, int cpage) throws Exception;
	
	/**
	 * 根据条件查询退单原因，相结合dicType进行查询，并且返回父级名称<br>
	 * @param condition
	 * @param cpage
	 * @return
	 * @throws Exception
	 */
	public String queryListR(Map<String, String> condition, int cpage) throws Exception;
	
	/**
	 * 编辑字典项目，dicid为空则新增，否则修改
	 * @param dictionary
	 * @throws Exception
	 */
	public void edit(Dictionary dictionary) throws Exception;
	
	/**
	 * 查询机构合同编号List，根据用户所在的岗位确定机构
	 * officeId存在用officeId，不存在用下级机构
	 * @param condition
	 * ucid 用户ID
	 * @param cpage
	 * @return String jsonStr = "{"list": [], "pager": {}}"
	 * @throws Exception
	 */
	public String contractCodeList(Map<String, String> condition, int cpage) throws Exception;
	
	/**
	 * 编辑机构的合同编号，用于添加，以及修改之用
	 * @param officeContractCode
	 * @throws Exception
	 */
	public void edit(OfficeContractCode officeContractCode) throws Exception;
	
	/**
	 * 逻辑删除字典中的指定的记录及其子记录
	 * @param dicType
	 * @param dicid
	 * @throws Exception
	 */
	public void remove(DicType dicType, Long dicid) throws Exception;
	
	/**
	 * dic_tab恢复逻辑删除的数据
	 * @param dicid
	 * @throws Exception
	 */
	public void reset(Long dicid) throws Exception;
}
