/*
 * Loads lookup tables (dictionary rows selected by a DicType, bank records and office contract
 * codes) from the DictionaryDao and stores each in MemCached under its own fixed key as an
 * id-keyed TreeMap. The reload methods are the writers: each queries the DAO, builds a complete
 * map and publishes it with one MemCached.set call, while a null or failed query leaves the key as
 * it was. The accessor methods are the readers: they fetch their key and, when it is null, call
 * the matching reload and fetch again. No call order is required, since the first read fills a
 * missing key.
 */
package com.braberel.common.utils;

import com.braberel.common.core.cache.MemCached;
import com.braberel.common.dictionary.dao.DictionaryDao;
import com.braberel.common.dictionary.entity.BankInfo;
import com.braberel.common.dictionary.entity.Dictionary;
import com.braberel.common.dictionary.entity.OfficeContractCode;
import com.braberel.common.utils.enums.DicType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * All members are static, and the table data lives in the cache rather than in fields of this
 * class, so every reader of a key sees what the last successful reload wrote. Nothing here
 * synchronizes, so two callers that miss the same key at once may both reload, and the later set
 * replaces the earlier complete map.
 */
public class ConstantDic {
	
	/**
	 * Looked up by bean name once, during class initialization, and shared by every loader. A
	 * failure of this lookup or cast happens outside the loaders' try blocks, so it surfaces at
	 * the first method call that initializes the class rather than being printed and swallowed.
	 */
	private static DictionaryDao dicDao = (DictionaryDao) AppUtils.getBean("dicDao");

    /**
     * 省
     */
    private static final String DIC_PROVINCE = "QP_COMMON_DIC_PROVINCE";

    /**
     * 市
     */
    private static final String DIC_CITY = "QP_COMMON_DIC_CITY";

    /**
     * 区域
     */
    private static final String DIC_AREA = "QP_COMMON_DIC_AREA";

    /**
     * 庄站
     */
    private static final String DIC_DISTRICT = "QP_COMMON_DIC_DISTRICT";

    /**
     * 品类父类
     */
    private static final String DIC_CATEGORY_PARENT = "QP_COMMON_DIC_CATEGORY_PARENT";

    /**
     * 品类子类
     */
    private static final String DIC_CATEGORY_CHILD = "QP_COMMON_DIC_CATEGORY_CHILD";

    /**
     * 企业资质
     */
    private static final String DIC_QUALIFICATION = "QP_COMMON_DIC_QUALIFICATION";

    /**
     * 宾客意向
     */
    private static final String DIC_GUEST_INTENTION = "QP_COMMON_DIC_GUEST_INTENTION";

    /**
     * 银行父类
     */
    private static final String DIC_BANK_PARENT = "QP_COMMON_DIC_BANK_PARENT";
    
    /**
     * 合同拒绝分类
     */
    private static final String DIC_CONTRACTREJECTEDCLASSIFICATION = "QP_COMMON_DIC_CONTRACTREJECTEDCLASSIFICATION";
    
    /**
     * 合同拒绝原因
     */
    private static final String DIC_CONTRACTREJECTEDREASONS = "QP_COMMON_DIC_CONTRACTREJECTEDREASONS";
    
    /**
     * 子厅编码
     */
    private static final String DIC_OFFICE_CONTRACT_CODE = "QP_COMMON_DIC_OFFICE_CONTRACT_CODE";
    
    /**
     * 标签
     */
    private static final String DIC_LABEL = "QP_COMMON_DIC_LABEL";
    
    /**
     * 菜系
     */
    private static final String DIC_CUISINE = "QP_COMMON_DIC_CUISINE";
    
    /**
     * 环境
     */
    private static final String DIC_ENVIRONMENT = "QP_COMMON_DIC_ENVIRONMENT";
    
    /**
     * 接待能力
     */
    private static final String DIC_RECEPTIONCAPACITY = "QP_COMMON_DIC_RECEPTIONCAPACITY";
    
    /**
     * 其他服务
     */
    private static final String DIC_OTHERSERVICES = "QP_COMMON_DIC_OTHERSERVICES";
    
    /**
     * 服务事件类型
     */
    private static final String DIC_SERVICEEVENTCLASS = "QP_COMMON_DIC_SERVICEEVENTCLASS";
    
    /**
     * 服务事件
     */
    private static final String DIC_SERVICEEVENT = "QP_COMMON_DIC_SERVICEEVENT";

    /**
     * 增值服务
     */
    private static final String DIC_ZCB_SERVICE = "QP_COMMON_DIC_ZCB_SERVICE";
    
    /**
     * 加载省信息到缓存.
     */
    public static void reloadPROVINCE() {
    	//可排序
    	Map<Long,Dictionary> PROVINCE = new TreeMap<Long,Dictionary>();
        try {
        	// The DAO gets a single condition, dictype, whose value is whatever
        	// DicType.PROVINCE.toString() returns, so changing that enum text changes which rows
        	// are selected.
        	Map<String, String> condition = new HashMap<String, String>();
        	condition.put("dictype", DicType.PROVINCE.toString());
            List<Dictionary> provinceList = dicDao.queryList(condition);
            // A null result is turned into a NullPointerException that the catch below handles at
            // once, so the method returns normally, prints the trace and skips MemCached.set; any
            // province map cached earlier stays in place.
            if (ObjectUtils.isNull(provinceList)) {
                throw new NullPointerException("PROVINCE is null");
            }
            // The TreeMap orders entries by id, not by query order: rows arriving with ids 30, 10,
            // 20 iterate as 10, 20, 30. Two rows with the same id keep only the later one, and a
            // null id would make TreeMap.put throw, which the catch also absorbs without touching
            // the cache.
            for(Dictionary dictionary:provinceList){
            	PROVINCE.put(dictionary.getDicid(), dictionary);
            }
            // The map is published only after it is fully built, so a reader never gets a
            // half-filled table; the third argument 0 is the same one every entry in this class is
            // written with.
            MemCached.set(DIC_PROVINCE,PROVINCE,0);
        } catch (Exception e) {
            // Errors are printed and swallowed, so a caller cannot tell a failed reload from a
            // successful one except by reading the key again, which is what the accessors do.
            e.printStackTrace();
        }
    }

    /**
     * 加载市到缓存.
     */
    public static void reloadCITY() {
    	//可排序
    	Map<Long,Dictionary> CITY = new TreeMap<Long,Dictionary>();
        try {
        	Map<String, String> condition = new HashMap<String, String>();
        	// The DicType passed here and the DIC_CITY key written below must stay paired with
        	// what CITY() reads; if the key differed, that accessor would find null and reload on
        	// every call.
        	condition.put("dictype", DicType.CITY.toString());
            List<Dictionary> cityList = dicDao.queryList(condition);
            if (ObjectUtils.isNull(cityList)) {
                throw new NullPointerException("CITY is null");
            }
            for(Dictionary dictionary:cityList){
            	CITY.put(dictionary.getDicid(), dictionary);
            }
            MemCached.set(DIC_CITY,CITY,0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载区域到缓存.
     */
    public static void reloadAREA() {
    	//可排序
    	Map<Long,Dictionary> AREA = new TreeMap<Long,Dictionary>();
        try {
        	Map<String, String> condition = new HashMap<String, String>();
        	condition.put("dictype", DicType.AREA.toString());
            List<Dictionary> areaList = dicDao.queryList(condition);
            // If the query itself throws rather than returning null, the same catch handles it, so
            // DAO errors never propagate out of a loader.
            if (ObjectUtils.isNull(areaList)) {
                throw new NullPointerException("AREA is null");
            }
            for(Dictionary dictionary:areaList){
            	AREA.put(dictionary.getDicid(), dictionary);
            }
            MemCached.set(DIC_AREA,AREA,0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载庄站到缓存.
     */
    public static void reloadDISTRICT() {
    	//可排序
    	Map<Long,Dictionary> DISTRICT = new TreeMap<Long,Dictionary>();
        try {
        	Map<String, String> condition = new HashMap<String, String>();
        	condition.put("dictype", DicType.DISTRICT.toString());
            List<Dictionary> districtList = dicDao.queryList(condition);
            if (ObjectUtils.isNull(districtList)) {
                throw new NullPointerException("DISTRICT is null");
            }
            for(Dictionary dictionary:districtList){
            	DISTRICT.put(dictionary.getDicid(), dictionary);
            }
            // The set replaces the whole district table in one step; rows removed from the
            // database leave the cache only through a reload like this, since nothing in this
            // class edits or deletes a cached map.
            MemCached.set(DIC_DISTRICT,DISTRICT,0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载品类父类到缓存.
     */
    public static void reloadCATEGORY_PARENT() {
    	//可排序
    	Map<Long,Dictionary> CATEGORY_PARENT = new TreeMap<Long,Dictionary>();
        // Same pattern as reloadPROVINCE, for the DIC_CATEGORY_PARENT key.
        try {
        	Map<String, String> condition = new HashMap<String, String>();
        	condition.put("dictype", DicType.CATEGORY_PARENT.toString());
            List<Dictionary> categoryList = dicDao.queryList(condition);
            if (ObjectUtils.isNull(categoryList)) {
                throw new NullPointerException("CATEGORY_PARENT is null");
            }
            for(Dictionary dictionary:categoryList){
            	CATEGORY_PARENT.put(dictionary.getDicid(), dictionary);
            }
            MemCached.set(DIC_CATEGORY_PARENT,CATEGORY_PARENT,0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载品类子类到缓存.
     */
    public static void reloadCATEGORY_CHILD() {
    	//可排序
    	Map<Long,Dictionary> CATEGORY_CHILD = new TreeMap<Long,Dictionary>();
        try {
        	Map<String, String> condition = new HashMap<String, String>();
        	// Parent and child categories are cached as two independent tables under two keys;
        	// this loader only filters by the child type and does not link children to their
        	// parents.
        	condition.put("dictype", DicType.CATEGORY_CHILD.toString());
            List<Dictionary> categoryList = dicDao.queryList(condition);
            if (ObjectUtils.isNull(categoryList)){
                throw new NullPointerException("CATEGORY_CHILD is null");
            }
            for(Dictionary dictionary:categoryList){
            	CATEGORY_CHILD.put(dictionary.getDicid(), dictionary);
            }
            MemCached.set(DIC_CATEGORY_CHILD,CATEGORY_CHILD,0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载企业资质到缓存.
     */
    public static void reloadQUALIFICATION() {
    	//可排序
    	Map<Long,Dictionary> QUALIFICATION = new TreeMap<Long,Dictionary>();
        try {
        	Map<String, String> condition = new HashMap<String, String>();
        	condition.put("dictype", DicType.QUALIFICATION.toString());
            List<Dictionary> qualificationList = dicDao.queryList(condition);
            if (ObjectUtils.isNull(qualificationList)) {
                throw new NullPointerException("QUALIFICATION is null");
            }
            for(Dictionary dictionary:qualificationList){
            	QUALIFICATION.put(dictionary.getDicid(), dictionary);
            }
            MemCached.set(DIC_QUALIFICATION,QUALIFICATION,0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载宾客意向到缓存.
     */
    public static void reloadGUESTINTENTION() {
    	//可排序
    	Map<Long,Dictionary> GUEST_INTENTION = new TreeMap<Long,Dictionary>();
        try {
        	Map<String, String> condition = new HashMap<String, String>();
        	// The enum constant and the method name are spelled GUESTINTENTION, while the cache
        	// key and the accessor use GUEST_INTENTION; the accessor reaches this loader through
        	// reloadGUESTINTENTION.
        	condition.put("dictype", DicType.GUESTINTENTION.toString());
            List<Dictionary> guestintentionList = dicDao.queryList(condition);
            if (ObjectUtils.isNull(guestintentionList)) {
                throw new NullPointerException("GUESTINTENTION is null");
            }
            for(Dictionary dictionary:guestintentionList){
            	GUEST_INTENTION.put(dictionary.getDicid(), dictionary);
            }
            MemCached.set(DIC_GUEST_INTENTION,GUEST_INTENTION,0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载银行到缓存.
     */
    public static void reloadBANK() {
    	//可排序
    	Map<Long,BankInfo> BANK_PARENT = new TreeMap<Long,BankInfo>();
        try {
            // Bank records come from a separate DAO query given an empty condition map, so no
            // dictype filter is applied and every row that query returns is loaded.
            List<BankInfo> bankList = dicDao.queryBankList(new HashMap<String, String>());
            if (ObjectUtils.isNull(bankList)) {
                throw new NullPointerException("BANK_PARENT is null");
            }
            for(BankInfo bankInfo:bankList){
            	// Keyed by getBankId instead of getDicid, so lookups in the map from BANK_PARENT()
            	// use bank ids.
            	BANK_PARENT.put(bankInfo.getBankId(), bankInfo);
            }
            MemCached.set(DIC_BANK_PARENT,BANK_PARENT,0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 加载合同拒绝分类到缓存.
     */
    public static void reloadCONTRACTREJECTEDCLASSIFICATION() {
    	// Also a TreeMap, so iteration follows ascending id order just as in the other loaders.
    	Map<Long,Dictionary> CONTRACTREJECTEDCLASSIFICATION = new TreeMap<Long,Dictionary>();
        try {
        	Map<String, String> condition = new HashMap<String, String>();
            condition.put("dictype", DicType.CONTRACTREJECTEDCLASSIFICATION.toString());
            List<Dictionary> list = dicDao.queryList(condition);
            if (ObjectUtils.isNull(list)) {
                throw new NullPointerException("CONTRACTREJECTEDCLASSIFICATION is null");
            }
            for(Dictionary dictionary:list){
            	CONTRACTREJECTEDCLASSIFICATION.put(dictionary.getDicid(), dictionary);
            }
            MemCached.set(DIC_CONTRACTREJECTEDCLASSIFICATION,CONTRACTREJECTEDCLASSIFICATION,0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 加载合同拒绝原因到缓存.
     */
    public static void reloadCONTRACTREJECTEDREASONS() {
    	Map<Long,Dictionary> CONTRACTREJECTEDREASONS = new TreeMap<Long,Dictionary>();
        try {
        	Map<String, String> condition = new HashMap<String, String>();
            // Classifications and reasons are separate dictionary types cached under separate
            // keys; nothing here relates a reason to its classification.
            condition.put("dictype", DicType.CONTRACTREJECTEDREASONS.toString());
            List<Dictionary> list = dicDao.queryList(condition);
            if (ObjectUtils.isNull(list)) {
                throw new NullPointerException("CONTRACTREJECTEDREASONS is null");
            }
            for(Dictionary dictionary:list){
            	CONTRACTREJECTEDREASONS.put(dictionary.getDicid(), dictionary);
            }
            MemCached.set(DIC_CONTRACTREJECTEDREASONS,CONTRACTREJECTEDREASONS,0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 加载子厅编码
     */
    public static void reloadOFFICECONTRACTCODE(){
    	Map<Long,OfficeContractCode> OFFICE_CONTRACT_CODE = new TreeMap<Long,OfficeContractCode>();
        try {
            // Office contract codes use their own DAO query with an empty condition map and yield
            // OfficeContractCode rows instead of Dictionary rows.
            List<OfficeContractCode> occList = dicDao.queryContractCodeList(new HashMap<String, String>());
            // On a null result this loader returns quietly instead of throwing, so it prints no
            // trace; the effect on the cache is the same as in the other loaders, because the set
            // below is skipped.
            if (ObjectUtils.isNull(occList)) {
                return;
            }
            for(OfficeContractCode occ:occList){
            	// Keyed by office id, so several codes returned for one office collapse to the
            	// last one in the list.
            	OFFICE_CONTRACT_CODE.put(occ.getOfficeid(), occ);
            }
            MemCached.set(DIC_OFFICE_CONTRACT_CODE,OFFICE_CONTRACT_CODE,0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 加载标签信息到缓存.
     */
    public static void reloadLABEL() {
    	//可排序
    	Map<Long,Dictionary> LABEL = new TreeMap<Long,Dictionary>();
        try {
        	Map<String, String> condition = new HashMap<String, String>();
            condition.put("dictype", DicType.LABEL.toString());
            List<Dictionary> list = dicDao.queryList(condition);
            if (ObjectUtils.isNull(list)) {
                throw new NullPointerException("LABEL is null");
            }
            for(Dictionary dictionary:list){
            	LABEL.put(dictionary.getDicid(), dictionary);
            }
            MemCached.set(DIC_LABEL,LABEL,0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 加载菜系信息到缓存.
     */
    public static void reloadCUISINE() {
    	//可排序
    	Map<Long,Dictionary> CUISINE = new TreeMap<Long,Dictionary>();
        try {
        	Map<String, String> condition = new HashMap<String, String>();
            condition.put("dictype", DicType.CUISINE.toString());
            List<Dictionary> list = dicDao.queryList(condition);
            if (ObjectUtils.isNull(list)) {
                throw new NullPointerException("CUISINE is null");
            }
            for(Dictionary dictionary:list){
            	CUISINE.put(dictionary.getDicid(), dictionary);
            }
            MemCached.set(DIC_CUISINE,CUISINE,0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 加载环境信息到缓存.
     */
    public static void reloadENVIRONMENT() {
    	//可排序
    	Map<Long,Dictionary> ENVIRONMENT = new TreeMap<Long,Dictionary>();
        try {
        	Map<String, String> condition = new HashMap<String, String>();
            // The condition map and the TreeMap are created per call, so concurrent reloads of
            // different tables share no mutable state besides the DAO and the cache.
            condition.put("dictype", DicType.ENVIRONMENT.toString());
            List<Dictionary> list = dicDao.queryList(condition);
            if (ObjectUtils.isNull(list)) {
                throw new NullPointerException("ENVIRONMENT is null");
            }
            for(Dictionary dictionary:list){
            	ENVIRONMENT.put(dictionary.getDicid(), dictionary);
            }
            MemCached.set(DIC_ENVIRONMENT,ENVIRONMENT,0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 加载接待能力信息到缓存.
     */
    public static void reloadRECEPTIONCAPACITY(){
    	//可排序
    	Map<Long,Dictionary> RECEPTIONCAPACITY = new TreeMap<Long,Dictionary>();
    	try {
        	Map<String, String> condition = new HashMap<String, String>();
            condition.put("dictype", DicType.RECEPTIONCAPACITY.toString());
            List<Dictionary> list = dicDao.queryList(condition);
            if (ObjectUtils.isNull(list)) {
                throw new NullPointerException("RECEPTIONCAPACITY is null");
            }
            for(Dictionary dictionary:list){
            	RECEPTIONCAPACITY.put(dictionary.getDicid(), dictionary);
            }
            MemCached.set(DIC_RECEPTIONCAPACITY,RECEPTIONCAPACITY,0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 加载其他服务信息到缓存.
     */
    public static void reloadOTHERSERVICES(){
    	//可排序
    	Map<Long,Dictionary> OTHERSERVICES = new TreeMap<Long,Dictionary>();
    	try {
        	Map<String, String> condition = new HashMap<String, String>();
            condition.put("dictype", DicType.OTHERSERVICES.toString());
            List<Dictionary> list = dicDao.queryList(condition);
            if (ObjectUtils.isNull(list)) {
                throw new NullPointerException("OTHERSERVICES is null");
            }
            for(Dictionary dictionary:list){
            	OTHERSERVICES.put(dictionary.getDicid(), dictionary);
            }
            MemCached.set(DIC_OTHERSERVICES,OTHERSERVICES,0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 加载服务事件类型
     */
    public static void reloadSERVICEEVENTCLASS(){
    	Map<Long,Dictionary> SERVICEEVENTCLASS = new TreeMap<Long,Dictionary>();
    	try {
        	Map<String, String> condition = new HashMap<String, String>();
            // Event classes and events are loaded independently, in the same way as the contract
            // classifications and reasons.
            condition.put("dictype", DicType.SERVICEEVENTCLASS.toString());
            List<Dictionary> list = dicDao.queryList(condition);
            if (ObjectUtils.isNull(list)) {
                throw new NullPointerException("SERVICEEVENTCLASS is null");
            }
            for(Dictionary dictionary:list){
            	SERVICEEVENTCLASS.put(dictionary.getDicid(), dictionary);
            }
            MemCached.set(DIC_SERVICEEVENTCLASS,SERVICEEVENTCLASS,0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 加载服务事件
     */
    public static void reloadSERVICEEVENT(){
    	Map<Long,Dictionary> SERVICEEVENT = new TreeMap<Long,Dictionary>();
    	try {
        	Map<String, String> condition = new HashMap<String, String>();
            condition.put("dictype", DicType.SERVICEEVENT.toString());
            List<Dictionary> list = dicDao.queryList(condition);
            if (ObjectUtils.isNull(list)) {
                throw new NullPointerException("SERVICEEVENT is null");
            }
            for(Dictionary dictionary:list){
            	SERVICEEVENT.put(dictionary.getDicid(), dictionary);
            }
            MemCached.set(DIC_SERVICEEVENT,SERVICEEVENT,0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载增值服务
     */
    public static void reloadZCBSERVICE(){
    	Map<Long,Dictionary> ZCBSERVICE = new TreeMap<Long,Dictionary>();
    	try {
        	Map<String, String> condition = new HashMap<String, String>();
            // Selected by DicType.ZCBSERVICE but written under DIC_ZCB_SERVICE, whose spelling
            // differs; ZCBSERVICE() reads that same key, so the pair stays consistent.
            condition.put("dictype", DicType.ZCBSERVICE.toString());
            List<Dictionary> list = dicDao.queryList(condition);
            if (ObjectUtils.isNull(list)) {
                throw new NullPointerException("ZCBSERVICE is null");
            }
            for(Dictionary dictionary:list){
            	ZCBSERVICE.put(dictionary.getDicid(), dictionary);
            }
            MemCached.set(DIC_ZCB_SERVICE,ZCBSERVICE,0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // -------------------------------------------------------------------

    /**
     * 省
     * @return Map<Long,Dictionary>省信息
     */
    @SuppressWarnings("unchecked")
	public static Map<Long,Dictionary> PROVINCE() {
    	// The cast checks only that the cached object is a Map; because of type erasure, wrong key
    	// or value types inside it would surface later, when a caller uses an entry.
    	Map<Long,Dictionary> PROVINCE = (Map<Long,Dictionary>)MemCached.get(DIC_PROVINCE);
    	// A null from the cache triggers one synchronous reload on the calling thread, so the
    	// first reader of a missing table pays for the database query.
    	if(ObjectUtils.isNull(PROVINCE)){
    		reloadPROVINCE();
    		// Read back from the cache rather than taken from the loader, since loaders return
    		// nothing; if the reload failed, this is still null.
    		PROVINCE = (Map<Long,Dictionary>)MemCached.get(DIC_PROVINCE);
    	}
       // Callers must handle null, which comes back when both the cache read and the reload came
       // up empty.
       return PROVINCE;
    }

    /**
     * 市
     * @return Map<Long,Dictionary>市信息
     */
    @SuppressWarnings("unchecked")
	public static Map<Long,Dictionary> CITY() {
    	Map<Long,Dictionary> CITY = (Map<Long,Dictionary>)MemCached.get(DIC_CITY);
    	if(ObjectUtils.isNull(CITY)){
    		reloadCITY();
    		CITY = (Map<Long,Dictionary>)MemCached.get(DIC_CITY);
    	}
       return CITY;
    }

    /**
     * 区域
     * @return Map<Long,Dictionary>区域信息
     */
    @SuppressWarnings("unchecked")
	public static Map<Long,Dictionary> AREA() {
    	Map<Long,Dictionary> AREA = (Map<Long,Dictionary>)MemCached.get(DIC_AREA);
    	if(ObjectUtils.isNull(AREA)){
    		reloadAREA();
    		AREA = (Map<Long,Dictionary>)MemCached.get(DIC_AREA);
    	}
       return AREA;
    }

    /**
     * 庄站
     * @return Map<Long,Dictionary>庄站信息
     */
    @SuppressWarnings("unchecked")
	public static Map<Long,Dictionary> DISTRICT() {
    	Map<Long,Dictionary> DISTRICT	= (Map<Long,Dictionary>)MemCached.get(DIC_DISTRICT);
    	if(ObjectUtils.isNull(DISTRICT)){
    		reloadDISTRICT();
    		DISTRICT = (Map<Long,Dictionary>)MemCached.get(DIC_DISTRICT);
    	}
       return DISTRICT;
    }

    /**
     * 品类父类
     * @return Map<Long,Dictionary>品类父类信息
     */
    @SuppressWarnings("unchecked")
	public static Map<Long,Dictionary> CATEGORY_PARENT() {
    	Map<Long,Dictionary> CATEGORY_PARENT = (Map<Long,Dictionary>)MemCached.get(DIC_CATEGORY_PARENT);
    	if(ObjectUtils.isNull(CATEGORY_PARENT)){
    		reloadCATEGORY_PARENT();
    		CATEGORY_PARENT = (Map<Long,Dictionary>)MemCached.get(DIC_CATEGORY_PARENT);
    	}
       return CATEGORY_PARENT;
    }

    /**
     * 品类子类
     * @return Map<Long,Dictionary>品类子类信息
     */
    @SuppressWarnings("unchecked")
	public static Map<Long,Dictionary> CATEGORY_CHILD() {
    	Map<Long,Dictionary> CATEGORY_CHILD = (Map<Long,Dictionary>)MemCached.get(DIC_CATEGORY_CHILD);
    	// Each accessor reads and reloads only its own key, so a miss here refreshes the child
    	// categories alone and leaves the cached parent table as it was.
    	if(ObjectUtils.isNull(CATEGORY_CHILD)){
    		reloadCATEGORY_CHILD();
    		CATEGORY_CHILD = (Map<Long,Dictionary>)MemCached.get(DIC_CATEGORY_CHILD);
    	}
       return CATEGORY_CHILD;
    }

    /**
     * 企业资质
     * @return Map<Long,Dictionary>企业资质信息
     */
    @SuppressWarnings("unchecked")
	public static Map<Long,Dictionary> QUALIFICATION() {
    	Map<Long,Dictionary> QUALIFICATION = (Map<Long,Dictionary>)MemCached.get(DIC_QUALIFICATION);
    	if(ObjectUtils.isNull(QUALIFICATION)){
    		reloadQUALIFICATION();
    		QUALIFICATION = (Map<Long,Dictionary>)MemCached.get(DIC_QUALIFICATION);
    	}
       return QUALIFICATION;
    }

    /**
     * 宾客意向
     * @return Map<Long,Dictionary>宾客意向信息
     */
    @SuppressWarnings("unchecked")
	public static Map<Long,Dictionary> GUEST_INTENTION() {
    	Map<Long,Dictionary> GUEST_INTENTION = (Map<Long,Dictionary>)MemCached.get(DIC_GUEST_INTENTION);
    	if(ObjectUtils.isNull(GUEST_INTENTION)){
    		reloadGUESTINTENTION();
    		GUEST_INTENTION = (Map<Long,Dictionary>)MemCached.get(DIC_GUEST_INTENTION);
    	}
       return GUEST_INTENTION;
    }

    /**
     * 银行
     * @return Map<Long,BankInfo>银行信息
     */
    @SuppressWarnings("unchecked")
    public static Map<Long,BankInfo> BANK_PARENT() {
        // Values are BankInfo rather than Dictionary, matching what reloadBANK stores under
        // DIC_BANK_PARENT.
        Map<Long, BankInfo> BANK_PARENT = (Map<Long, BankInfo>) MemCached.get(DIC_BANK_PARENT);
        if (ObjectUtils.isNull(BANK_PARENT)) {
            reloadBANK();
            BANK_PARENT = (Map<Long, BankInfo>) MemCached.get(DIC_BANK_PARENT);
        }
        return BANK_PARENT;
    }
    
    /**
     * 合同拒绝分类
     * @return Map<Long,Dictionary>合同拒绝分类信息
     */
    @SuppressWarnings("unchecked")
    public static Map<Long,Dictionary> CONTRACTREJECTEDCLASSIFICATION(){
    	Map<Long,Dictionary> CONTRACTREJECTEDCLASSIFICATION = (Map<Long, Dictionary>) MemCached.get(DIC_CONTRACTREJECTEDCLASSIFICATION);
    	if(ObjectUtils.isNull(CONTRACTREJECTEDCLASSIFICATION)){
    		reloadCONTRACTREJECTEDCLASSIFICATION();
    		CONTRACTREJECTEDCLASSIFICATION = (Map<Long, Dictionary>) MemCached.get(DIC_CONTRACTREJECTEDCLASSIFICATION);
    	}
    	return CONTRACTREJECTEDCLASSIFICATION;
    }
    
    /**
     * 合同拒绝原因
     * @return Map<Long,Dictionary>合同拒绝原因信息
     */
    @SuppressWarnings("unchecked")
    public static Map<Long,Dictionary> CONTRACTREJECTEDREASONS(){
    	Map<Long,Dictionary> CONTRACTREJECTEDREASONS = (Map<Long, Dictionary>) MemCached.get(DIC_CONTRACTREJECTEDREASONS);
    	if(ObjectUtils.isNull(CONTRACTREJECTEDREASONS)){
    		reloadCONTRACTREJECTEDREASONS();
    		CONTRACTREJECTEDREASONS = (Map<Long, Dictionary>) MemCached.get(DIC_CONTRACTREJECTEDREASONS);
    	}
    	return CONTRACTREJECTEDREASONS;
    }
    
    /**
     * 子厅编码
     * @return Map<Long,OfficeContractCode>子厅编码信息
     */
    @SuppressWarnings("unchecked")
    public static Map<Long,OfficeContractCode> OFFICECONTRACTCODE(){
    	Map<Long,OfficeContractCode> OFFICE_CONTRACT_CODE = (Map<Long, OfficeContractCode>) MemCached.get(DIC_OFFICE_CONTRACT_CODE);
    	// When reloadOFFICECONTRACTCODE writes nothing because its query returned null, this
    	// accessor keeps finding null, so each call queries the DAO again until a set succeeds;
    	// the same holds for every accessor whose loader fails.
    	if (ObjectUtils.isNull(OFFICE_CONTRACT_CODE)) {
    		reloadOFFICECONTRACTCODE();
    		OFFICE_CONTRACT_CODE = (Map<Long, OfficeContractCode>) MemCached.get(DIC_OFFICE_CONTRACT_CODE);
		}
    	return OFFICE_CONTRACT_CODE;
    }
    
    /**
     * 标签
     * @return Map<Long,Dictionary>标签信息
     */
    @SuppressWarnings("unchecked")
	public static Map<Long,Dictionary> LABEL() {
    	Map<Long,Dictionary> LABEL = (Map<Long,Dictionary>)MemCached.get(DIC_LABEL);
    	if(ObjectUtils.isNull(LABEL)){
    		reloadLABEL();
    		LABEL = (Map<Long,Dictionary>)MemCached.get(DIC_LABEL);
    	}
       return LABEL;
    }

    /**
     * 菜系
     * @return Map<Long,Dictionary>菜系信息
     */
    @SuppressWarnings("unchecked")
	public static Map<Long,Dictionary> CUISINE() {
    	Map<Long,Dictionary> CUISINE = (Map<Long,Dictionary>)MemCached.get(DIC_CUISINE);
    	if(ObjectUtils.isNull(CUISINE)){
    		reloadCUISINE();
    		CUISINE = (Map<Long,Dictionary>)MemCached.get(DIC_CUISINE);
    	}
       return CUISINE;
    }
    
    /**
     * 环境
     * @return Map<Long,Dictionary>环境信息
     */
    @SuppressWarnings("unchecked")
	public static Map<Long,Dictionary> ENVIRONMENT() {
    	Map<Long,Dictionary> ENVIRONMENT = (Map<Long,Dictionary>)MemCached.get(DIC_ENVIRONMENT);
    	if(ObjectUtils.isNull(ENVIRONMENT)){
    		reloadENVIRONMENT();
    		ENVIRONMENT = (Map<Long,Dictionary>)MemCached.get(DIC_ENVIRONMENT);
    	}
       return ENVIRONMENT;
    }
    
    /**
     * 接待能力
     * @return Map<Long,Dictionary>接待能力信息
     */
    @SuppressWarnings("unchecked")
	public static Map<Long,Dictionary> RECEPTIONCAPACITY() {
    	Map<Long,Dictionary> RECEPTIONCAPACITY = (Map<Long,Dictionary>)MemCached.get(DIC_RECEPTIONCAPACITY);
    	if(ObjectUtils.isNull(RECEPTIONCAPACITY)){
    		reloadRECEPTIONCAPACITY();
    		RECEPTIONCAPACITY = (Map<Long,Dictionary>)MemCached.get(DIC_RECEPTIONCAPACITY);
    	}
       return RECEPTIONCAPACITY;
    }
    
    /**
     * 其他服务
     * @return Map<Long,Dictionary>其他服务信息
     */
    @SuppressWarnings("unchecked")
	public static Map<Long,Dictionary> OTHERSERVICES() {
    	Map<Long,Dictionary> OTHERSERVICES = (Map<Long,Dictionary>)MemCached.get(DIC_OTHERSERVICES);
    	if(ObjectUtils.isNull(OTHERSERVICES)){
    		reloadOTHERSERVICES();
    		OTHERSERVICES = (Map<Long,Dictionary>)MemCached.get(DIC_OTHERSERVICES);
    	}
       return OTHERSERVICES;
    }

    /**
     * 服务事件类型
     * @return Map<Long,Dictionary>服务事件类型
     */
    @SuppressWarnings("unchecked")
	public static Map<Long,Dictionary> SERVICEEVENTCLASS() {
    	Map<Long,Dictionary> SERVICEEVENTCLASS = (Map<Long,Dictionary>)MemCached.get(DIC_SERVICEEVENTCLASS);
    	if(ObjectUtils.isNull(SERVICEEVENTCLASS)){
    		reloadSERVICEEVENTCLASS();
    		SERVICEEVENTCLASS = (Map<Long,Dictionary>)MemCached.get(DIC_SERVICEEVENTCLASS);
    	}
    	return SERVICEEVENTCLASS;
    }

    /**
     * 服务事件
     * @return Map<Long,Dictionary>服务事件
     */
    @SuppressWarnings("unchecked")
	public static Map<Long,Dictionary> SERVICEEVENT() {
    	Map<Long,Dictionary> SERVICEEVENT = (Map<Long,Dictionary>)MemCached.get(DIC_SERVICEEVENT);
    	if(ObjectUtils.isNull(SERVICEEVENT)){
    		reloadSERVICEEVENT();
    		SERVICEEVENT = (Map<Long,Dictionary>)MemCached.get(DIC_SERVICEEVENT);
    	}
       return SERVICEEVENT;
    }

    /**
     * 增值服务
     * @return Map<Long,Dictionary>增值服务
     */
    @SuppressWarnings("unchecked")
    public static Map<Long,Dictionary> ZCBSERVICE() {
        Map<Long,Dictionary> ZCBSERVICE = (Map<Long,Dictionary>)MemCached.get(DIC_ZCB_SERVICE);
        // Like the other accessors, this one fills its key only on demand; a table that is never
        // read through its accessor or reloaded directly stays absent from the cache.
        if(ObjectUtils.isNull(ZCBSERVICE)){
            reloadZCBSERVICE();
            ZCBSERVICE = (Map<Long,Dictionary>)MemCached.get(DIC_ZCB_SERVICE);
        }
       return ZCBSERVICE;
    }
}
