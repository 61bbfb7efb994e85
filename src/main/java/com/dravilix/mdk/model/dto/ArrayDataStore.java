/*
 * List reply holder with setters only; the client sees success, total and contents through
 * serialization, and in a page read total counts all records, not just contents.
 */
package com.dravilix.mdk.model.dto;

import java.util.List;

/**
 * 返回给ExtJS的列表数据：成功标识、总数与数据列表
 */
public class ArrayDataStore
{
	private boolean success;

	private int total;

	private List<?> contents;

	public void setSuccess(boolean success)
	{
		this.success = success;
	}

	public void setTotal(int total)
	{
		this.total = total;
	}

	public void setContents(List<?> contents)
	{
		this.contents = contents;
	}
}
