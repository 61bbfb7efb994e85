/*
 * JPA entity of the example with a database-generated id, a uuid that ItemDAO fills in when
 * missing, and a name.
 */
package com.dravilix.mdk.example;

import com.dravilix.mdk.model.entity.BModel;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * 示例实体
 */
@Entity
public class Item extends BModel
{
	/**
	 * IDENTITY leaves id null until the row is inserted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	private String uuid;

	private String name;

	@Override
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
