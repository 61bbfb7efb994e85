package com.dravilix.mdk.service;

import com.dravilix.mdk.model.dao.AbstractDAO;
import com.dravilix.mdk.model.entity.BModel;
import com.dravilix.mdk.model.entity.PageResult;

import java.util.List;
import java.util.Map;

/**
 * IBService接口，定义了BService需要实现的接口
 */
public interface IBService
{
	/**
	 * 初始化Service
	 */
	public void init();
	
	
	/**
	 * 按照指定的条件读取数据
	 *
	 * @param clazz  INFO/BASE对象的Class
	 * @param condition  读取条件
	 * @return List 持久化对象列表。
	 */
	public List<BModel> readRecord(Class<?> clazz, Map<String, Object> condition);
	
	
	/**
	 * 按照指定的条件读取分页数据
	 *
	 * @param clazz  INFO/BASE对象的Class
	 * @param condition  读取条件
	 * @return PageResult 分页数据结果。
	 */
	public PageResult<BModel> readPage(Class<?> clazz, Map<String, Object> condition);
	
	
	/**
	 * 创建记录
	 * 
	 * @param record  要创建的持久化对象
	 * @return 处理完成的持久化对象
	 */
	public BModel createRecord(BModel record);
	
	
	/**
	 * 删除记录
	 * 
	 * @param clazz  INFO/BASE对象的Class
	 * @param id     INFO/BASE对象的Id
	 */
	public boolean deleteRecord(Class<?> clazz, int id);
	

	/**
	 * 删除多条记录
	 * 
	 * @param clazz  INFO/BASE对象的Class
	 * @param ids    需要删除的INFO/BASE对象的Id列表
	 */
	public boolean deleteMultiRecord(Class<?> clazz, Integer[] ids);
	

	/**
	 * 加载指定的记录。
	 * 
	 * @param clazz  INFO/BASE对象的Class
	 * @param id     INFO/BASE对象的Id
	 * @return       按指定Id加载的INFO/BASE对象
	 */
	public BModel loadRecord(Class<?> clazz, int id);
	
	
	/**
	 * 按照查询条件查询数据
	 *
	 * @param clazz  INFO/BASE对象的Class
	 * @param queryCondition  查询条件
	 * @return 实体对象列表
	 */
	public List<BModel> searchRecord(Class<?> clazz, String queryCondition);
	
	
	/**
	 * 获取指定的记录
	 *
	 * @param clazz  INFO/BASE对象的Class
	 * @param id     INFO/BASE对象的Id
	 * @return       按指定Id获取的INFO/BASE对象
	 */
	public BModel getRecord(Class<?> clazz, int id);
	
	
	/**
	 * 选择指定的记录
	 *
	 * @param clazz  INFO/BASE对象的Class
	 * @param id     INFO/BASE对象的Id
	 * @return       按指定Id选择的INFO/BASE对象
	 */
	public BModel selectRecord(Class<?> clazz, int id);
	
	
	/**
	 * 更新记录
	 * 
	 * @param record  要更新的持久化对象
	 * @return 处理完成的持久化对象
	 */
	public BModel updateRecord(BModel record);
	
	
	/**
	 * 更新记录
	 * 
	 * @param clazz  INFO/BASE对象的Class
	 * @param id     INFO/BASE对象的Id
	 * @param propertys  INFO/BASE对象属性Map
	 * @return 处理完成的持久化对象
	 */
	public BModel updateRecord(Class<?> clazz, int id, Map<String, Object> propertys);
	
	
	/**
	 * 从会话中移除指定的记录，但不删除DB中对应的记录
	 * 
	 * @param record  要evict的持久化对象
	 */
	public void evictRecord(BModel record);

	
	/**
	 * 将分离对象关联到会话
	 * 
	 * @param record  要merge的持久化对象
	 * @return 处理完成且支持更新的持久化对象
	 */
	public BModel mergeRecord(BModel record);
	
	
	/**
	 * 获取指定BModel对应的能力Dao
	 * 
	 * @param clazz  INFO/BASE对象的Class
	 * @return AbstractDAO 能力Dao
	 */
	public AbstractDAO findAbilityDao(Class<?> clazz);
	
	
	/**
	 * 按指定的UUID加载记录。
	 * 
	 * @param clazz  INFO/BASE对象的Class
	 * @param uuid   加载BASE对象的UUID
	 * @return       按指定UUID加载的INFO/BASE对象
	 */
	public BModel loadRecord(Class<?> clazz, String uuid);
	
	
	/**
	 * 按指定的UUID删除记录。
	 * 
	 * @param clazz  INFO/BASE对象的Class
	 * @param uuid   删除BASE对象的UUID
	 */
	public boolean deleteRecord(Class<?> clazz, String uuid);
}
