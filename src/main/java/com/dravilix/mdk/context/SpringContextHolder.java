/*
 * Keeps the context Spring gives this bean in a static field, for static lookup by bean ID.
 */
package com.dravilix.mdk.context;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 持有Spring上下文，供非Spring管理的对象按ID获取BEAN
 */
public class SpringContextHolder implements ApplicationContextAware
{
	private static ApplicationContext applicationContext;

	@Override
	public void setApplicationContext(ApplicationContext context)
	{
		SpringContextHolder.applicationContext = context;
	}

	/**
	 * 按ID获取BEAN
	 */
	public static Object getBean(String name)
	{
		// Throws NullPointerException before Spring has set the context.
		return applicationContext.getBean(name);
	}
}
