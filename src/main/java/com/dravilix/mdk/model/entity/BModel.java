package com.dravilix.mdk.model.entity;

import java.io.Serializable;

/**
 * 持久化实体的基类
 */
public abstract class BModel implements Serializable
{
	/**
	 * 获取实体的ID，由子类的映射字段提供
	 */
	public abstract Integer getId();
}
