/*
 * Reads the whole response at a URL as UTF-8 text, ignoring any charset the server names, and
 * closes the stream.
 */
package com.dravilix.mdk.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * HTTP工具
 */
public class HttpUtil
{
	/**
	 * 读取指定地址返回的内容
	 */
	public static String getURLSource(URL url) throws IOException
	{
		try (InputStream in = url.openStream())
		{
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
