/*
 * Item's transfer object with the same property names and types, so AdapterUtil.convert copies id,
 * uuid and name both ways.
 */
package com.dravilix.mdk.example;

import com.dravilix.mdk.model.dto.BaseDTO;

/**
 * 示例实体的DTO
 */
public class ItemDTO extends BaseDTO
{
	private Integer id;

	private String uuid;

	private String name;

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public String getUuid()
	{
		return uuid;
	}

	public void setUuid(String uuid)
	{
		this.uuid = uuid;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}
}
