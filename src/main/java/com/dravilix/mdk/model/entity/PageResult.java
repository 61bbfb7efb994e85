/*
 * One page of rows with the count over all pages, so total can be larger than the size of data.
 */
package com.dravilix.mdk.model.entity;

import java.util.List;

/**
 * 分页查询结果：当前页的数据列表与记录总数
 */
public class PageResult<T>
{
	private List<T> data;

	private int total;

	public List<T> getData()
	{
		return data;
	}

	public void setData(List<T> data)
	{
		this.data = data;
	}

	public int getTotal()
	{
		return total;
	}

	public void setTotal(int total)
	{
		this.total = total;
	}
}
