/*
 * Id and name pair; its JSON is exactly these two keys, as a test compares.
 */
package com.dravilix.mdk.model.dto;

/**
 * ExtJS数据视图的项
 */
public class DataViewItem
{
	private Integer id;

	private String name;

	public void setId(Integer id)
	{
		this.id = id;
	}

	public void setName(String name)
	{
		this.name = name;
	}
}
