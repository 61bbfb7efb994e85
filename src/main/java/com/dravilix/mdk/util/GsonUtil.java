/*
 * One shared Gson instance behind a singleton; Gson is safe to share between threads, so callers
 * need no instance of their own.
 */
package com.dravilix.mdk.util;

import com.google.gson.Gson;

/**
 * JSON解析工具
 */
public class GsonUtil
{
	private static final GsonUtil instance = new GsonUtil();

	private final Gson gson = new Gson();

	public static GsonUtil getInstance()
	{
		return instance;
	}

	public <T> T fromJson(String json, Class<T> clazz)
	{
		return gson.fromJson(json, clazz);
	}
}
