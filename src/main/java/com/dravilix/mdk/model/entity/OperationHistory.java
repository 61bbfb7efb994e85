/*
 * JPA entity for one logged change: operation code, table name, record id, description and time.
 * After creating, updating and deleting an Item, the tests find codes 1, 2 and 3 with the Item's
 * id as recordId and its current name as description.
 */
package com.dravilix.mdk.model.entity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * 操作历史：记录经由Service对数据的新增、更新与删除
 */
@Entity
public class OperationHistory extends BModel
{
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	// 操作代码，见CommonConstants.OPERATE_HISTORY_*
	private int operateCode;

	private String tableName;

	private Integer recordId;

	private String description;

	/**
	 * There is no getter, so the time is set but not read through this class.
	 */
	private Date operateTime;

	@Override
	public Integer getId()
	{
		return id;
	}

	public int getOperateCode()
	{
		return operateCode;
	}

	public void setOperateCode(int operateCode)
	{
		this.operateCode = operateCode;
	}

	public String getTableName()
	{
		return tableName;
	}

	public void setTableName(String tableName)
	{
		this.tableName = tableName;
	}

	public Integer getRecordId()
	{
		return recordId;
	}

	public void setRecordId(Integer recordId)
	{
		this.recordId = recordId;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setOperateTime(Date operateTime)
	{
		this.operateTime = operateTime;
	}
}
