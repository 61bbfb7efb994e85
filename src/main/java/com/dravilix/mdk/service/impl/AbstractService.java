/*
 * Generic CRUD service that hands each call to the DAO registered in daoList for the requested
 * model class, which findAbilityDao finds by exact class match. Every public operation first looks
 * up that DAO and returns null or false when none matches. Otherwise it delegates and catches and
 * prints any exception, so a failure also shows up as null or false. Create, update by record, and
 * delete by int id also store an OperationHistory entry when the major DAO's isNeedHistoryFlag is
 * set. init calls buildAbilityDao, which is empty in this class, so daoList holds nothing until an
 * override or caller adds DAOs.
 */
package com.dravilix.mdk.service.impl;

import com.dravilix.mdk.constant.CommonConstants;
import com.dravilix.mdk.model.dao.AbstractDAO;
import com.dravilix.mdk.model.entity.BModel;
import com.dravilix.mdk.model.entity.OperationHistory;
import com.dravilix.mdk.model.entity.PageResult;
import com.dravilix.mdk.service.IBService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public abstract class AbstractService implements IBService {
	/**
	 * findAbilityDao searches this registry in insertion order, so if two DAOs share a model
	 * class, the first one added wins.
	 */
	protected List<AbstractDAO> daoList=new ArrayList<AbstractDAO>();
	public void init()
	{
		buildAbilityDao();
	}
	protected void buildAbilityDao()
	{
		
	}
	protected boolean canProceed(String function)
	{
		boolean ret=false;
		
		
		
		
		
		return ret;
		
	}
	/**
	 * The condition map goes straight to the DAO's find. A null result means either that no DAO
	 * matches clazz or that the query threw.
	 */
	public List<BModel> readRecord(Class<?> clazz,Map<String,Object> condition) {
		AbstractDAO majorDao=findAbilityDao(clazz);
		List<BModel> list =null ;
		if(majorDao==null)
		{
			return list;
		}
		try {
			
			list=majorDao.find(condition);
		} catch (Exception e) {e.printStackTrace();}
		 
		return list;
	}
	/**
	 * 功能:分页查询相关记录，并填充分页结果对象，如果需要查询返回总数，也
	 * 将总数字段填入
	 * @param condition pageFlag -分页标识
	 * @return
	 */
	public PageResult<BModel> readPage(Class<?> clazz,Map<String,Object> condition) {
		// Returns null when no DAO matches or find yields null. A PageResult is built only once
		// data is in hand.
		AbstractDAO majorDao=findAbilityDao(clazz);
		List<BModel> list =null ;
		PageResult<BModel> queryResult=null;
		Integer total=null;
		if(majorDao==null)
		{
			return queryResult;
		}
		try {
			
			list=majorDao.find(condition);
			if(list==null)
			{
				return queryResult;
			}
			queryResult=new PageResult<BModel>();
			queryResult.setData(list);
			// When the DAO asks for a separate count, the caller's condition map is changed in
			// place: the page flag is removed and the total flag is set, so the same map drives a
			// count query. A caller reusing the map afterwards sees these changes.
			if(majorDao.needTotalQuery(condition))
			{
				condition.remove(CommonConstants.PARAM_PAGE_FLAG);
				condition.put(CommonConstants.PARAM_TOTAL_FLAG, true);
				total=majorDao.getTotal(condition);
				// A null total leaves the result's total unset rather than zero.
				if(total!=null)
				{
					queryResult.setTotal(total);
				}
			}
			else
			{
				// Without a count query the total is just the number of rows returned; for
				// example, 7 rows gives a total of 7.
				queryResult.setTotal(list.size());
			}
		} catch (Exception e) {e.printStackTrace();}
		return queryResult;

	}

	public BModel createRecord(BModel record) {
		// The lookup uses the runtime class of record, so an instance of a subclass finds no DAO
		// unless one is registered for that exact subclass.
		AbstractDAO majorDao=findAbilityDao(record.getClass());
		BModel ret=null;
		if(majorDao==null)
		{
			return ret;
		}
		try {
			ret=majorDao.create(record);
			// History is written only after create returns, because a throwing create jumps to the
			// catch. The entry is built from the passed record, not the returned one.
			if(majorDao.isNeedHistoryFlag())
			{
				createOperationHistory(CommonConstants.OPERATE_HISTORY_ADD,majorDao,record);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	public BModel loadRecord(Class<?> clazz,int id) {
		
		AbstractDAO majorDao=findAbilityDao(clazz);
		BModel ret=null;
		if(majorDao==null)
		{
			return ret;
		}
		
		try {
			ret=(BModel) majorDao.load(id);
		} catch (Exception e) {e.printStackTrace();}
		return ret;
	}
	public BModel getRecord(Class<?> clazz,int id){
		AbstractDAO majorDao=findAbilityDao(clazz);
		BModel ret=null;
		if(majorDao==null)
		{
			return ret;
		}
		
		try {
			ret= (BModel)majorDao.get(id);
		} catch (Exception e) {e.printStackTrace();}
		return ret;
	}

	public List<BModel> searchRecord(Class<?> clazz,String conditonJson){
		AbstractDAO majorDao=findAbilityDao(clazz);
		List<BModel> ret=null;
		if(majorDao==null)
		{
			return ret;
		}
		
		try {
			ret=majorDao.search(conditonJson);
		} catch (Exception e) {e.printStackTrace();}
		
		return ret;
	}
	public BModel selectRecord(Class<?> clazz,int id) {
		AbstractDAO majorDao=findAbilityDao(clazz);
		BModel ret=null;
		if(majorDao==null)
		{
			return ret;
		}
		
		try {
			ret=majorDao.select(id);
		} catch (Exception e) {e.printStackTrace();}
		return ret;
	}
	public boolean deleteRecord(Class<?> clazz,int id) {
		AbstractDAO majorDao=findAbilityDao(clazz);
		boolean ret=false;
		if(majorDao==null)
		{
			return ret;
		}
		
		try {
			// The record is loaded before the delete so that the history entry can still read its
			// id and description.
			BModel record=loadRecord(clazz,id);
			ret=majorDao.delete(id);
			if(majorDao.isNeedHistoryFlag())
			{
				createOperationHistory(CommonConstants.OPERATE_HISTORY_DETELE,majorDao,record);
			}
		} catch (Exception e) {e.printStackTrace();}
		return ret;
	}
	/**
	 * Builds one OperationHistory entry from the operation code, the major DAO's table name, the
	 * record's id and the DAO's description of the record, stamps it with the current time, and
	 * stores it.
	 */
	private void createOperationHistory(int operateCode,
			AbstractDAO majorDao, BModel record) {
		// Stored through the DAO registered for OperationHistory; without one nothing is stored.
		AbstractDAO historyDao=findAbilityDao(OperationHistory.class);
		if(historyDao==null)
		{
			return;
		}
		OperationHistory history=new OperationHistory();
		history.setOperateCode(operateCode);
		history.setTableName(majorDao.getTable());
		history.setRecordId(record.getId());
		history.setDescription(majorDao.getModelDesc(record));
		history.setOperateTime(new Date());
		historyDao.create(history);
	}
	public boolean deleteMultiRecord(Class<?> clazz,Integer[] ids) {
		AbstractDAO majorDao=findAbilityDao(clazz);
		boolean ret=false;
		if(majorDao==null)
		{
			return ret;
		}
		
		try {
			// Bulk deletes write no history, even when the DAO's history flag is set.
			ret=majorDao.deleteByIdList(ids);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	public BModel updateRecord(BModel record) {
		AbstractDAO majorDao=findAbilityDao(record.getClass());
		
		BModel ret=null;
		if(majorDao==null)
		{
			return ret;
		}
		try {
			ret=majorDao.update(record);
			if(majorDao.isNeedHistoryFlag())
			{
				createOperationHistory(CommonConstants.OPERATE_HISTORY_UPDATE,majorDao,record);
			}
		} catch (Exception e) {e.printStackTrace();}
		return ret;
	}
	/**
	 * Updates by id with the values in the map. Unlike updateRecord(BModel), this path writes no
	 * history.
	 */
	public BModel updateRecord(Class<?> clazz,int id,Map<String,Object> condition) {
		AbstractDAO majorDao=findAbilityDao(clazz);
		BModel entity=null;
		if(majorDao==null)
		{
			return entity;
		}
		
		try {
			entity=majorDao.update(id,condition);
		} catch (Exception e) {e.printStackTrace();}
		return entity;
	}
	public void evictRecord(BModel entity) {
		AbstractDAO majorDao=findAbilityDao(entity.getClass());
		if(majorDao==null)
		{
			return ;
		}
		
		try {
			majorDao.evict(entity);
		} catch (Exception e) {e.printStackTrace();}
	}
	public BModel mergeRecord(BModel entity) {
		AbstractDAO majorDao=findAbilityDao(entity.getClass());
		BModel ret=null;
		if(majorDao==null)
		{
			return ret;
		}
		
		try {
			ret=majorDao.merge(entity);
		} catch (Exception e) {e.printStackTrace();}
		return ret;
	}
	public AbstractDAO findAbilityDao(Class<?> clazz)
	{
		AbstractDAO dao=null;
		if(daoList==null|| daoList.size()==0)
		{
			return dao;
		}
		for(AbstractDAO item:daoList)
		{
			// Classes are compared with ==, so only an exact match counts. The loop stops at the
			// first hit, and null comes back for an empty list or when nothing matches.
			if(item.getModelClass()==clazz)
				{
				dao=item;
				break;
				}
		}
		return dao;
	}
	
	/**
	 * Uses the same lookup-and-delegate pattern as the int id overload, but keyed by a uuid
	 * string.
	 */
	public BModel loadRecord(Class<?> clazz, String uuid) {
		AbstractDAO majorDao=findAbilityDao(clazz);
		BModel entity=null;
		if(majorDao==null)
		{
			return entity;
		}
		
		try {
			entity=majorDao.load(uuid);
		} catch (Exception e) {e.printStackTrace();}
		return entity;
	}
	public boolean deleteRecord(Class<?> clazz, String uuid) {
		AbstractDAO majorDao=findAbilityDao(clazz);
		boolean ret=false;
		if(majorDao==null)
		{
			return ret;
		}
		
		try {
			// Unlike deleteRecord by int id, this path writes no operation history.
			ret=majorDao.delete(uuid);
		} catch (Exception e) {e.printStackTrace();}
		return ret;
	}	
}
