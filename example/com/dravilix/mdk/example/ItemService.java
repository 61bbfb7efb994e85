/*
 * Item service on AbstractService whose DAO list holds the Item DAO and the operation history DAO,
 * both injected by Spring through @Resource.
 */
package com.dravilix.mdk.example;

import com.dravilix.mdk.model.dao.OperationHistoryDAO;
import com.dravilix.mdk.service.impl.AbstractService;

import javax.annotation.Resource;

/**
 * 示例服务：把Item的调用交给ItemDAO，并记录操作历史
 */
public class ItemService extends AbstractService
{
	@Resource
	private ItemDAO itemDAO;

	@Resource
	private OperationHistoryDAO operationHistoryDAO;

	@Override
	protected void buildAbilityDao()
	{
		daoList.add(itemDAO);
		daoList.add(operationHistoryDAO);
	}
}
