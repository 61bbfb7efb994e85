/*
 * DAO for OperationHistory rows, with the entity name OperationHistory as its table and mapped
 * class.
 */
package com.dravilix.mdk.model.dao;

import com.dravilix.mdk.model.entity.OperationHistory;

/**
 * 操作历史的DAO；Service注册它后，需要历史的DAO的每次新增、更新与删除都会留下一条记录
 */
public class OperationHistoryDAO extends AbstractDAO
{
	public OperationHistoryDAO()
	{
		setTable("OperationHistory");
	}

	@Override
	public Class getModelClass()
	{
		return OperationHistory.class;
	}
}
