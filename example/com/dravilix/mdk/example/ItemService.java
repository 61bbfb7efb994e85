package com.dravilix.mdk.example;

import com.dravilix.mdk.service.impl.AbstractService;

import javax.annotation.Resource;

/**
 * 示例服务：把Item的调用交给ItemDAO
 */
public class ItemService extends AbstractService
{
	@Resource
	private ItemDAO itemDAO;

	@Override
	protected void buildAbilityDao()
	{
		daoList.add(itemDAO);
	}
}
