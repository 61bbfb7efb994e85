/*
 * Item data access on AbstractDAO: it names the table and class, turns on operation history, gives
 * new records a random uuid, and adds an exact name query for getByName and a partial name search
 * from JSON.
 */
package com.dravilix.mdk.example;

import com.dravilix.mdk.constant.CommonConstants;
import com.dravilix.mdk.model.dao.AbstractDAO;
import com.dravilix.mdk.model.entity.BModel;
import com.dravilix.mdk.util.GsonUtil;

import java.util.Map;
import java.util.UUID;

import org.hibernate.Query;

/**
 * 示例实体的DAO
 */
public class ItemDAO extends AbstractDAO
{
	public ItemDAO()
	{
		setTable("Item");
	}

	@Override
	public Class getModelClass()
	{
		return Item.class;
	}

	@Override
	public Boolean isNeedHistoryFlag()
	{
		return true;
	}

	@Override
	public String getModelDesc(BModel record)
	{
		return ((Item) record).getName();
	}

	@Override
	protected void initDefaultProperty(BModel record)
	{
		Item item = (Item) record;
		// Only a null uuid is replaced, so a uuid sent by the client is kept.
		if (item.getUuid() == null)
		{
			item.setUuid(UUID.randomUUID().toString());
		}
	}

	/**
	 * getByName：按名称查询
	 */
	@Override
	protected Query getQuery(String type, Map<String, Object> condition)
	{
		if (!CommonConstants.GETBYNAME.equalsIgnoreCase(type))
		{
			return null;
		}
		StringBuffer sb = getPreSB();
		sb.append("from " + this.table + " as record where record.name = :name");
		sb.append(getSubSB());
		Query query = getCurrentSession().createQuery(sb.toString());
		// A missing name binds null, and name = null matches no row.
		query.setParameter("name", condition.get(CommonConstants.PARAM_NAME));
		return query;
	}

	/**
	 * 按JSON条件（如{"name":"a"}）模糊搜索名称
	 */
	@Override
	protected Query getSearchQuery(String conditionJson)
	{
		ItemDTO condition = GsonUtil.getInstance().fromJson(conditionJson, ItemDTO.class);
		Query query = getCurrentSession().createQuery("from " + this.table + " as record where record.name like :name");
		// The name is wrapped in %: {"name":"zebra"} gives %zebra%, which matches zebra-1 but not
		// lion-1.
		query.setParameter("name", "%" + condition.getName() + "%");
		return query;
	}
}
