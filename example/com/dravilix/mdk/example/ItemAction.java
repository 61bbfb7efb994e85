/*
 * Ties the framework's DirectAction to Item: the service and adapter bean IDs, ItemDTO as the
 * accepted type, and an Item built from a record map.
 */
package com.dravilix.mdk.example;

import com.dravilix.mdk.model.entity.BModel;
import com.dravilix.mdk.provider.direct.DirectAction;

import java.util.Map;

/**
 * 示例的Ext Direct远程方法，由DirectJNgine的Servlet提供
 */
public class ItemAction extends DirectAction
{
	@Override
	protected void initBeanConfig()
	{
		setServiceBeanId("itemService");
		setAdapterBeanId("itemAdapter");
		setDefaultClass(Item.class);
	}

	@Override
	protected Class<?> getAcceptClass()
	{
		return ItemDTO.class;
	}

	@Override
	protected BModel getModel(Map<String, Object> recordMap)
	{
		// Only uuid and name are read, so the id stays null and a missing key leaves its field
		// null.
		Item item = new Item();
		item.setUuid((String) recordMap.get("uuid"));
		item.setName((String) recordMap.get("name"));
		return item;
	}
}
