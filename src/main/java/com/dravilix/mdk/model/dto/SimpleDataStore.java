/*
 * Single-record reply holder with setters only, so its fields reach the client through
 * serialization; T types the data field, and success is false for a missing record.
 */
package com.dravilix.mdk.model.dto;

/**
 * 返回给ExtJS的单条数据：成功标识、数据、额外数据与选项处理结果
 */
public class SimpleDataStore<T>
{
	private boolean success;

	private T data;

	private Object extraData;

	private Object optionResData;

	public void setSuccess(boolean success)
	{
		this.success = success;
	}

	public void setData(T data)
	{
		this.data = data;
	}

	public void setExtraData(Object extraData)
	{
		this.extraData = extraData;
	}

	public void setOptionResData(Object optionResData)
	{
		this.optionResData = optionResData;
	}
}
